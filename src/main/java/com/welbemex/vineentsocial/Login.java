/*
 * Signs a user in through Google or Twitter, then pulls the server data the home screen needs
 * before opening HomeMainActivity. A successful SNS_login stores the returned token under "jwt"
 * and starts a chain of Retrofit callbacks. The chain runs checkUserInfoVersion, then loadUserInfo
 * if the version changed, then loadGroupList to pick groupCd, then checkMainVersions.
 * checkMainVersions calls loadVersionData once for each section whose stored version is stale.
 * Five boolean fields shared by these callbacks record which sections are current, and whichever
 * callback sees all five true opens home and finishes this activity.
 */
package com.welbemex.vineentsocial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.welbemex.vineentsocial.join.LostPWActivity;
import com.welbemex.vineentsocial.join.RegUserInfo;

import com.google.android.gms.auth.api.Auth;
import com.google.gson.JsonObject;
import app.sync.VersionSyncActivity;
import app.model.EventItem;
import app.model.FeedItem;
import app.model.HotClipItem;
import app.model.IssueItem;
import app.model.StarGroup;
import app.model.StarMember;
import app.model.UserInfo;
import app.network.LoginApiClient;
import app.network.ServiceApiClient;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.LocaleUtils;
import app.ui.PrefUtil;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * OnConnectionFailedListener is needed because onCreate passes this activity to
 * GoogleApiClient.Builder.enableAutoManage as the failure listener. OnClickListener routes taps on
 * the email, Google, Twitter, lost-password and back views to onClick.
 */
public class Login extends VersionSyncActivity implements com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {
    public RelativeLayout emailButton, twitterButton, googleButton;
    public com.google.android.gms.common.api.GoogleApiClient googleSignInClient;
    public TwitterAuthClient twitterAuthClient;
    public TwitterAuthConfig twitterAuthConfig;
    public TwitterConfig twitterClient;
    public ImageView backButton;
    /**
     * Each version is computed when a version check arrives and is written to preferences only
     * after that section has been stored. checkUserInfoVersion sets userInfoVersion and
     * loadUserInfo saves it. checkMainVersions sets the five section versions and loadVersionData
     * saves them. channelListVersion2 is not assigned anywhere in this class.
     */
    public long userInfoVersion, issueVersion3, hotClipVersion, fromStarVersion, starGroupMemberVersion3, eventVersion3, noticeVersion3, channelListVersion2;
    /**
     * These flags start false. checkMainVersions and loadVersionData set one to true when its
     * section is current or freshly stored. Only the error codes E02005, E02006, E02007 and E02009
     * in loadVersionData set a flag back to false. No code resets eventLoaded or userInfoLoaded.
     */
    public boolean issueLoaded = false, hotClipLoaded = false, fromStarLoaded = false, starGroupMemberLoaded = false, eventLoaded = false, userInfoLoaded;
    public ProgressBar progressBar;
    public TextView lostPwText;
    /**
     * Created when the activity object is built, so it posts to that thread's looper. Every hide
     * of the progress bar goes through it.
     */
    public Handler handler = new Handler();
    /**
     * Group code that every per-group request and preference key uses. onCreate seeds it from
     * preferences and loadGroupList overwrites it before checkMainVersions reads it.
     */
    public int groupCd;

    /**
     * Hiding the progress bar also clears the in-flight guard in onClick, which refuses Google or
     * Twitter taps while the bar is visible. Every terminal branch of both SNS login flows must
     * post this, or those buttons stay disabled.
     */
    public Runnable hideProgressRunnable = new Runnable() {
        @Override
        public void run() {

            progressBar.setVisibility(View.GONE);

        }

    };


    /**
     * Static reference to the most recently created Login instance, assigned in onCreate. It is
     * never cleared in this class.
     */
    public static Activity loginActivity;

    /**
     * The user-info check runs first; the group-list load starts once the user info is stored,
     * because opening home reads it.
     */
    public void checkVersions(){
        checkUserInfoVersion();
    }
    /**
     * First step after sign-in. It sends the stored "jwt" as a Bearer token and compares the
     * returned Ver with the saved "userinfo_version". If they match, the user-info fetch is
     * skipped and the chain jumps to loadGroupList. Otherwise loadUserInfo(0) refreshes the data
     * and saves the new version.
     */
    public void checkUserInfoVersion() {
        // The token is read from preferences, not passed in, so SNS_login must store "jwt" before
        // checkVersions is called.
        String memToken = PrefUtil.getString(Login.this, "jwt");
        Call<JsonObject> call = ServiceApiClient.getInstance().getApiService().getUserInfoVersion("Bearer " + memToken);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                AppUtils2.showToast(Login.this, R.string.toast_message1);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    AppUtils2.logDebug("getUserInfoVersion");
                    AppUtils2.logDebug("Response : " + response.body().toString());
                    JSONObject jsonResponse;
                    try {
                        jsonResponse = new JSONObject(response.body().toString());

                        String result = jsonResponse.getString("ResultCode");

                        String s_result = "";
                        switch (result) {
                            //조회 성공
                            case "S00001":
                                s_result = jsonResponse.getString("Ver");

                                // The parsed value is kept in the field because loadUserInfo needs
                                // it later to save the version once the user row is stored.
                                userInfoVersion = AppUtils2.parseTimestampMillis(s_result);
                                // Exact equality is the only test, so any change on the server,
                                // older or newer, triggers a reload. A missing preference reads as
                                // 0L and forces the first fetch.
                                if (userInfoVersion == PrefUtil.getLong(Login.this, "userinfo_version", 0L)) {
                                    userInfoLoaded = true; loadGroupList();
                                } else {
                                    loadUserInfo(0);
                                }
                                break;
                            // E02002 ends the chain silently, with no toast and no navigation.
                            case "E02002":
                                break;
                            default:
                                // Any other code goes to the shared error handler, and the chain
                                // stops here as well.
                                AppUtils2.handleErrorCode(Login.this, result);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppUtils2.showToast(Login.this, R.string.toast_message1);
                    }
                } else {
                    AppUtils2.showToast(Login.this, R.string.toast_message1);
                }
            }
        });

    }
    /**
     * Re-runs the whole version chain from the user-info check, using whatever token is currently
     * stored.
     */
    public void refresh() {

        checkVersions();
    }
    /**
     * Replaces the local group table with the server's sorted group list. It then picks the main
     * group, stores it as "main_Group" and continues to checkMainVersions with that groupCd.
     */
    public void loadGroupList() {
        String memToken = PrefUtil.getString(Login.this, "jwt");
        Call<JsonObject> call = ServiceApiClient.getInstance().getApiService().getGroupSortList("Bearer " + memToken);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                AppUtils2.showToast(Login.this, R.string.toast_message1);

            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response.isSuccessful()) {
                    AppUtils2.logDebug("getChannelVersion  Response : " + response.body().toString());
                    JSONObject jsonResponse;
                    try {
                        jsonResponse = new JSONObject(response.body().toString());

                        String result = jsonResponse.getString("ResultCode");

                        // Only S00001 is handled here. Any other ResultCode leaves the groups
                        // unchanged and ends the chain without a message.
                        switch (result) {
                            //조회 성공
                            case "S00001":
                                // The empty default means a response without "List" still runs the
                                // loop zero times. Because the table is cleared just below, that
                                // leaves no groups stored.
                                JSONArray groupArray = new JSONArray();
                                // The table is cleared before inserting, so groups the server no
                                // longer returns do not survive. A JSONException in the loop
                                // leaves the table partly filled.
                                AppUtils.syncManager.clearGroups();
                                if (jsonResponse.has("List")) {
                                    groupArray = jsonResponse.getJSONArray("List");
                                }

                                // Each StarGroup is built with getInt, getString and getLong. A
                                // missing or wrongly typed field throws JSONException, which stops
                                // the loop and shows the generic toast.
                                for (int i = 0; i < groupArray.length(); i++) {
                                    JSONObject jsonObject = groupArray.getJSONObject(i);
                                    AppUtils.syncManager.insertGroup(new StarGroup(
                                            jsonObject.getInt("groupCD")
                                            , jsonObject.getString("groupNM")
                                            , jsonObject.getString("groupURL")
                                            , jsonObject.getLong("groupFanCnt")
                                            , jsonObject.getString("groupSymbolURL")
                                            , jsonObject.getInt("isJoin")
                                            , jsonObject.getInt("groupMainChk")
                                            , jsonObject.getString("memNickURL")
                                            , jsonObject.getString("groupBackGroundURL")
                                            ,jsonObject.getLong("memGroupCD")
                                            ,jsonObject.getInt("memLvl")
                                            ,jsonObject.getString("memNickNM")
                                            ,jsonObject.getInt("memGB")
                                            ,jsonObject.getString("groupFullURL")
                                    ));
                                }
                                PrefUtil.put(Login.this, "channellist_version", channelListVersion2);

                                // Uses the stored main group when there is one. Otherwise it falls
                                // back to the first group in getAllGroups order. For example, with
                                // groups 12 and 40 and no main group set, getMainGroupCd returns 0
                                // and groupCd becomes 12. With no groups at all, groupCd stays 0
                                // and 0 is stored.
                                groupCd = AppUtils.syncManager.getMainGroupCd();
                                if(groupCd== 0 && !AppUtils.syncManager.getAllGroups().isEmpty()){
                                    groupCd = AppUtils.syncManager.getAllGroups().get(0).getGroupCd();
                                    PrefUtil.put(context, "main_Group",groupCd);
                                }else {
                                    PrefUtil.put(Login.this, "main_Group",groupCd);
                                }
                                // Called only after groupCd is final, because every per-group
                                // request and version key in the next step uses it.
                                checkMainVersions();

                                break;
                        }
                    } catch (JSONException e) {
                        AppUtils2.showToast(Login.this, R.string.toast_message1);

                        e.printStackTrace();
                    }
                } else {
                    AppUtils2.showToast(Login.this, R.string.toast_message1);
                }
            }
        });
    }
    /**
     * Fetches the five section versions and the notice version for groupCd. Sections whose stored
     * version matches are marked loaded, and each stale one starts its own loadVersionData
     * request. It sets the notice badge and opens home right away only if every section was
     * already current.
     */
    public void checkMainVersions() {
        // Unlike the user-info and group calls, this request carries no Bearer token, only
        // groupCd.
        Call<JsonObject> call = ServiceApiClient.getInstance().getApiService().getGroupDataVersion(groupCd);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                AppUtils2.showToast(Login.this, R.string.toast_message1);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response.isSuccessful()) {
                    AppUtils2.logDebug("getMainVersionList");
                    AppUtils2.logDebug("Response : " + response.body().toString());
                    JSONObject jsonResponse;
                    try {
                        jsonResponse = new JSONObject(response.body().toString());

                        String result = jsonResponse.getString("ResultCode");
                        String issueVer = "", hotClipVer = "", starVer = "", postVer = "", eventVer = "", noticeVer = "";
                        switch (result) {
                            //조회 성공
                            case "S00001":
                                issueVer = jsonResponse.getString("IssueVer");
                                hotClipVer = jsonResponse.getString("HotClipVer");
                                starVer = jsonResponse.getString("StarVer");
                                postVer = jsonResponse.getString("PostVer");
                                eventVer = jsonResponse.getString("EventVer");
                                // optString returns a value even when NoticeVer is absent. A
                                // missing IssueVer, HotClipVer, StarVer, PostVer or EventVer makes
                                // getString throw JSONException, which is caught below with the
                                // generic toast.
                                noticeVer = jsonResponse.optString("NoticeVer");

                                // Each stored version is groupCd plus the parsed server value. For
                                // example, groupCd 3 with a parsed value of 500 gives 503, and
                                // that is compared with the preference "issue_version_3".
                                issueVersion3 = groupCd + AppUtils2.parseTimestampMillis(issueVer);

                                hotClipVersion = groupCd + AppUtils2.parseTimestampMillis(hotClipVer);
                                fromStarVersion = groupCd + AppUtils2.parseTimestampMillis(postVer);
                                // StarVer pairs with the star-group member section and PostVer
                                // with the fromstar section, not the other way round.
                                starGroupMemberVersion3 = groupCd + AppUtils2.parseTimestampMillis(starVer);
                                eventVersion3 = groupCd + AppUtils2.parseTimestampMillis(eventVer);
                                noticeVersion3 = groupCd + AppUtils2.parseTimestampMillis(noticeVer);

                                // Each match sets its flag at once, and each mismatch starts an
                                // asynchronous load that sets the flag later in loadVersionData.
                                // All five checks run before the gate below, so stale sections are
                                // all requested in parallel.
                                if (issueVersion3 == PrefUtil.getLong(Login.this, "issue_version_" + groupCd, 0L)) {
                                    issueLoaded = true;
                                } else {
                                    loadVersionData(1);
                                }

                                if (hotClipVersion == PrefUtil.getLong(Login.this, "hotclip_version_" + groupCd, 0L)) {
                                    hotClipLoaded = true;
                                } else {
                                    loadVersionData(2);
                                }
                                if (fromStarVersion == PrefUtil.getLong(Login.this, "fromstar_version_" + groupCd, 0L)) {
                                    fromStarLoaded = true;
                                } else {
                                    loadVersionData(3);
                                }
                                if (starGroupMemberVersion3 == PrefUtil.getLong(Login.this, "stargroupmember_version_" + groupCd, 0L)) {
                                    starGroupMemberLoaded = true;
                                } else {
                                    // The type numbers skip 4. loadVersionData accepts 1, 2, 3, 5
                                    // and 6.
                                    loadVersionData(5);
                                }

                                if (eventVersion3 == PrefUtil.getLong(Login.this, "event_version_" + groupCd, 0L)) {
                                    eventLoaded = true;
                                } else {
                                    loadVersionData(6);
                                }
                                //공지 뱃지
                                if(noticeVersion3 == PrefUtil.getLong(Login.this, "notice_version_" + groupCd, 0L)){
                                    // When the notice version matches the stored "notice_version_"
                                    // key the badge is switched off. This class only reads that
                                    // key and never writes it.
                                    PrefUtil.put(Login.this,"noti_badge_"+groupCd, false);
                                }else {
                                    // On a mismatch the badge time and the per-group badge flag
                                    // are saved for later screens to read.
                                    PrefUtil.put(Login.this,"noti_badge_time", noticeVersion3);
                                    PrefUtil.put(Login.this,"noti_badge_"+groupCd, true);
                                }

                                // This gate passes here only when no load was needed. Otherwise
                                // the last loadVersionData response to finish runs the same gate
                                // and opens home.
                                if (issueLoaded && hotClipLoaded && fromStarLoaded && starGroupMemberLoaded && eventLoaded) {
                                    // The locale comes from the stored user info. This is why user
                                    // info must be saved earlier in the chain, or getUserInfo
                                    // would have nothing to return.
                                    LocaleUtils.applyLocale(Login.this, AppUtils.appSettings.getUserInfo().getLanguage());
                                    Intent toHome= new Intent(Login.this, HomeMainActivity.class);
                                    toHome.putExtra("GroupCD", groupCd);
                                    // CLEAR_TASK together with NEW_TASK starts home in a fresh
                                    // task, so Back from home does not return to this screen.
                                    // CLEAR_TASK has no effect without NEW_TASK.
                                    toHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    toHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(toHome);
                                    finish();
                                }

                                break;
                            // E02004 ends the chain silently. No sections load and home is not
                            // opened.
                            case "E02004":
                                break;
                            default:
                                AppUtils2.handleErrorCode(Login.this, result);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppUtils2.showToast(Login.this, R.string.toast_message1);
                    }
                } else {
                    AppUtils2.showToast(Login.this, R.string.toast_message1);
                }
            }
        });

    }
    /**
     * Runs Twitter OAuth, then sends the session token and secret to SNS_login with MemInChannel
     * 102. Success stores the token and starts the version chain. E01101 opens registration with
     * the Twitter token, E01104 shows a notice dialog, and every other outcome hides the progress
     * bar.
     */
    public void loginWithTwitter() {
        twitterAuthClient
                .authorize(Login.this, new com.twitter.sdk.android.core.Callback<TwitterSession>() {

                    @Override
                    public void success(Result<TwitterSession> sessionResult) {
                        String tag = "ASdfgg";
                        AppUtils2.logWithTag(tag, "트위터 로그인성공");

                        sessionResult.data.getAuthToken().toString();
                        // The server receives token and secret as one string joined by "&". For
                        // example, token "abc" and secret "xyz" are sent as "abc&xyz".
                        final String accessToken = sessionResult.data.getAuthToken().token + "&" + sessionResult.data.getAuthToken().secret;

                        // A one-element array because the anonymous email callback can only
                        // capture effectively final locals but must write the result back.
                        final String[] email = new String[1];
                        twitterAuthClient.requestEmail(sessionResult.data, new com.twitter.sdk.android.core.Callback<String>() {
                            @Override
                            public void success(Result<String> result) {
                                email[0] = result.data;
                            }

                            @Override
                            public void failure(TwitterException exception) {
                            }
                        });


                        // The request body has the same fields as the Google path in
                        // onActivityResult. Only AccessToken and MemInChannel differ.
                        JsonObject req = new JsonObject();
                        Call<JsonObject> call;
                        req.addProperty("AppVer", "01.00.11");
                        req.addProperty("ModelType", "A");
                        req.addProperty("ModelNM", AppUtils2.getDeviceName());
                        req.addProperty("AccessToken", accessToken);
                        // The same channel number 102 is saved under "SNS_LOGIN" on success, and
                        // the Google path uses 101 in both places.
                        req.addProperty("MemInChannel", 102);
                        req.addProperty("MemPushID", PrefUtil.getString(Login.this,"fcm_token"));
                        req.addProperty("MemPushType", 0);
                        call = LoginApiClient.getInstance().getApiService().SNS_login(req);
                        call.enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {

                                // A network failure only hides the bar and shows a toast. The user
                                // can then tap a login button again.
                                handler.post(hideProgressRunnable);
                                AppUtils2.showToast(Login.this, R.string.toast_message1);
                            }

                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                                if (response.isSuccessful()) {
                                    AppUtils2.logDebug("SNS_login");
                                    JSONObject jsonResponse;
                                    try {
                                        jsonResponse = new JSONObject(response.body().toString());

                                        String result = jsonResponse.getString("ResultCode");

                                        switch (result) {
                                            //성공
                                            case "S00001":
                                                String memToken = jsonResponse.getString("MemToken");
                                                // The token must be saved before checkVersions,
                                                // because checkUserInfoVersion and loadGroupList
                                                // read "jwt" from preferences rather than taking it
                                                // as an argument.
                                                PrefUtil.put(Login.this, "jwt", memToken);
                                                PrefUtil.put(getApplicationContext(), "SNS_LOGIN", 102);
                                                checkVersions();
                                                handler.post(hideProgressRunnable);
                                                break;
                                            case "E01101":
                                                AppUtils2.logWithTag("Asdfgg", "SNS_LOGIN_ERROR_NOMEMBER2222");
                                                // The registration screen receives the email, the
                                                // channel number and the same combined token that
                                                // was sent to SNS_login. This activity stays in the
                                                // back stack.
                                                Intent toInfo = new Intent(Login.this, RegUserInfo.class);
                                                toInfo.putExtra("email", email[0]);
                                                toInfo.putExtra("sns_type", 102);
                                                toInfo.putExtra("sns_token", accessToken);
                                                startActivity(toInfo);
                                                handler.post(hideProgressRunnable);
                                                break;

                                            case "E01104":
                                                // E01104 shows a dialog with a single OK button that
                                                // only dismisses it. No navigation follows.
                                                AlertDialog.Builder builder = new AlertDialog.Builder(Login.this, R.style.AlertDialogTheme);
                                                builder.setTitle(R.string.intro_noti)
                                                        .setMessage(R.string.toast_message7)
                                                        .setPositiveButton(getText(R.string.dialog_exit_ok), new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                AlertDialog dialog = builder.create();
                                                dialog.show();
                                                handler.post(hideProgressRunnable);
                                                break;
                                            default:
                                                // The bar is hidden before the shared error handler
                                                // runs, so the buttons become usable again whatever
                                                // that handler shows.
                                                handler.post(hideProgressRunnable);
                                                AppUtils2.handleErrorCode(Login.this, result);
                                                break;
                                        }
                                    } catch (JSONException e) {
                                        handler.post(hideProgressRunnable);
                                        e.printStackTrace();
                                        AppUtils2.showToast(Login.this, R.string.toast_message1);
                                    }
                                } else {
                                    handler.post(hideProgressRunnable);
                                    AppUtils2.showToast(Login.this, R.string.toast_message1);
                                }
                            }
                        });
                    }

                    @Override
                    public void failure(TwitterException twitterException) {
                        AppUtils2.logDebug("트위터 로그인실패");
                        handler.post(hideProgressRunnable);
                    }
                });
    }


    /**
     * Required by the listener interface. A Google API connection failure is only delivered here
     * and nothing is done with it.
     */
    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {

    }
    /**
     * Downloads one home section for groupCd, replaces the locally stored copy and saves that
     * section's version. It then sets the section flag and opens home if all five flags are true.
     * Type 1 is issues, 2 hot clips, 3 fromstar posts, 5 star-group members and 6 events, matching
     * the calls in checkMainVersions.
     */
    public void loadVersionData(int type){

        Call<JsonObject> call = null;
        switch (type){
            case 1:
                call = ServiceApiClient.getInstance().getApiService().getMainIssueList(groupCd);
                break;
            case 2:
                call = ServiceApiClient.getInstance().getApiService().getMainHotclipList(groupCd);
                break;
            case 3:
                call = ServiceApiClient.getInstance().getApiService().getMainFromstarList(groupCd);
                break;

            case 5:
                // The member request passes 0 rather than groupCd, and type 5 below clears the
                // whole member table, not one group's rows.
                call = ServiceApiClient.getInstance().getApiService().getGroupMemList(0);
                break;
            case 6:
                call = ServiceApiClient.getInstance().getApiService().getEventList(groupCd);
                break;
            default:
                break;
        }
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                AppUtils2.showToast(Login.this, R.string.toast_message1);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    AppUtils2.logDebug("getVersionData " + type+" Response : " + response.body().toString());
                    JSONObject jsonResponse;
                    try {
                        jsonResponse = new JSONObject(response.body().toString());
                        String result = jsonResponse.getString("ResultCode");
                        switch (result) {
                            //조회 성공
                            case "S00001":
                                // Both arrays default to empty, so a success response without
                                // "List" stores zero items but still saves the version and sets
                                // the flag.
                                JSONArray issueArray = new JSONArray(), starArray = new JSONArray();


                                switch (type) {
                                    case 1:
                                        if (jsonResponse.has("List")) {
                                            issueArray = jsonResponse.getJSONArray("List");
                                        }
                                        // Only rows for the current group are removed, so other
                                        // groups' issues stay cached under their own version keys.
                                        AppUtils.userStore.deleteByGroup(groupCd);

                                        for (int i = 0; i < issueArray.length(); i++) {
                                            JSONObject jsonObject = issueArray.getJSONObject(i);

                                            AppUtils.userStore.insertIssue(new IssueItem(
                                                    jsonObject.getLong("issueCD")
                                                    , jsonObject.getInt("groupCD")
                                                    , jsonObject.getString("issueThumbURL")
                                                    , jsonObject.getString("issueTitle")
                                                    , jsonObject.getString("issueContent")
                                                    , jsonObject.getInt("issueNum")
                                                    , jsonObject.getString("issueDate")
                                                    , jsonObject.getString("issueSourceMaster")));
                                        }
                                        // The version is written only after every insert succeeds.
                                        // A JSONException partway through leaves the old version,
                                        // so the next login reloads this section.
                                        PrefUtil.put(Login.this, "issue_version_" + groupCd, issueVersion3);
                                        issueLoaded = true;
                                        break;
                                    case 2:
                                        if (jsonResponse.has("List")) {
                                            issueArray = jsonResponse.getJSONArray("List");
                                        }
                                        AppUtils.sessionStore.deleteByGroup(groupCd);

                                        for (int i = 0; i < issueArray.length(); i++) {
                                            JSONObject jsonObject = issueArray.getJSONObject(i);

                                            AppUtils.sessionStore.insertHotClip(new HotClipItem(
                                                    jsonObject.getString("groupMediaCD")
                                                    , jsonObject.getInt("groupCD")
                                                    , jsonObject.getString("groupMediaThumbURL")
                                                    , jsonObject.getString("groupMediaVideoURL")
                                                    , jsonObject.getString("groupMediaNM")
                                                    , jsonObject.getString("groupMediaTContent")
                                                    , jsonObject.getInt("groupMediaCategoryCD")
                                                    , jsonObject.getString("regDT")
                                                    , jsonObject.getInt("niceCnt")
                                                    , jsonObject.getInt("commentCnt")
                                            ));
                                        }
                                        PrefUtil.put(Login.this, "hotclip_version_" + groupCd, hotClipVersion);
                                        hotClipLoaded = true;
                                        break;
                                    case 3:
                                        // Here the delete runs before the "List" check, unlike
                                        // types 1 and 2. The outcome is the same because the
                                        // stored version is saved only after the loop.
                                        AppUtils.fileStore.deleteByGroup(groupCd);
                                        if (jsonResponse.has("List")) {
                                            starArray = jsonResponse.getJSONArray("List");
                                        }
                                        for (int i = 0; i < starArray.length(); i++) {
                                            JSONObject jsonObject = starArray.getJSONObject(i);
                                            FeedItem feedItem = (new FeedItem(
                                                    jsonObject.getString("postCD")
                                                    , 3
                                                    , jsonObject.getString("postImageURL")
                                                    , jsonObject.getString("postContent")
                                                    , jsonObject.getString("postTag")
                                                    , jsonObject.getInt("starCD")
                                                    , jsonObject.getString("regDT")
                                                    , jsonObject.getInt("groupCD")));

                                            AppUtils.fileStore.insertPost(feedItem);
                                        }
                                        PrefUtil.put(Login.this, "fromstar_version_" + groupCd, fromStarVersion);
                                        fromStarLoaded = true;

                                        break;
                                    case 5:
                                        // clearMembers empties the table for every group, matching
                                        // the unfiltered request made for type 5.
                                        AppUtils.networkState.clearMembers();
                                        if (jsonResponse.has("List")) {
                                            starArray = jsonResponse.getJSONArray("List");
                                        }
                                        for (int i = 0; i < starArray.length(); i++) {
                                            JSONObject jsonObject = starArray.getJSONObject(i);
                                            AppUtils.networkState.insertMember(new StarMember(
                                                    jsonObject.getLong("starCD")
                                                    , jsonObject.getLong("memCD")
                                                    , jsonObject.getInt("groupCD")
                                                    , jsonObject.getString("starNM")
                                                    , jsonObject.getString("starURL")
                                                    , jsonObject.getInt("notcancel")
                                            ));
                                        }
                                        PrefUtil.put(Login.this, "stargroupmember_version_" + groupCd, starGroupMemberVersion3);
                                        starGroupMemberLoaded = true;
                                        break;
                                    case 6:
                                        // The event table is cleared for every group. Each group's
                                        // "event_version_" is then reset to 0, so other groups no
                                        // longer match on their next check and refetch their
                                        // events. The current group's version is written back
                                        // after the inserts.
                                        AppUtils.alarmScheduler.clearEvents();
                                        for (StarGroup group : AppUtils.syncManager.getAllGroups()) {
                                            PrefUtil.put(Login.this, "event_version_" + group.getGroupCd(), 0L);
                                        }
                                        if (jsonResponse.has("List")) {
                                            starArray = jsonResponse.getJSONArray("List");
                                        }
                                        for (int i = 0; i < starArray.length(); i++) {
                                            JSONObject jsonObject = starArray.getJSONObject(i);
                                            AppUtils.alarmScheduler.insertEvent(new EventItem(
                                                    jsonObject.getInt("adcd")
                                                    , jsonObject.getString("adTitle")
                                                    , jsonObject.getString("adImageURL")
                                                    , jsonObject.getString("adLinkURL")
                                                    , jsonObject.getInt("adgb")
                                                    , jsonObject.getString("adStartD")
                                                    , jsonObject.getString("adEndD")
                                                    , jsonObject.getInt("adNum")
                                                    , jsonObject.getString("regDT")
                                                    , jsonObject.getInt("groupCD")
                                                    , jsonObject.getString("adTitleSub")
                                            ));
                                        }
                                        PrefUtil.put(Login.this, "event_version_" + groupCd, eventVersion3);
                                        eventLoaded = true;
                                        break;

                                }
                                AppUtils2.logDebug("issue_ver   " + issueLoaded);
                                AppUtils2.logDebug("hotclipe_ver   " + hotClipLoaded);
                                AppUtils2.logDebug("fromstar_ver   " + fromStarLoaded);
                                AppUtils2.logDebug("stargroupmember_ver   " + starGroupMemberLoaded);
                                AppUtils2.logDebug("event_ver   " + eventLoaded);
                                // This is the same gate as in checkMainVersions. With several
                                // stale sections, each response re-checks it, and only the one
                                // that completes the set opens home.
                                if (issueLoaded && hotClipLoaded && fromStarLoaded && starGroupMemberLoaded && eventLoaded) {
                                    LocaleUtils.applyLocale(Login.this, AppUtils.appSettings.getUserInfo().getLanguage());
                                    Intent toHome= new Intent(Login.this, HomeMainActivity.class);
                                    toHome.putExtra("GroupCD", groupCd);
                                    toHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    toHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(toHome);
                                    finish();
                                }
                                break;
                            // These codes clear a flag that was already false on this path, so
                            // home is not opened from this response. E02009 pairs with the member
                            // section.
                            case "E02005":
                                issueLoaded = false;
                                break;
                            case "E02006":
                                hotClipLoaded = false;
                                break;
                            case "E02007":
                                fromStarLoaded = false;
                                break;
                            case "E02009":
                                starGroupMemberLoaded = false;
                                break;
                            // Unknown codes, including any for type 6, go to the shared handler
                            // and leave the flags as they are.
                            default:
                                AppUtils2.handleErrorCode(Login.this, result);
                                break;
                        }

                    } catch (JSONException e) {
                        AppUtils2.showToast(Login.this, R.string.toast_message1);
                        e.printStackTrace();
                    }
                } else {
                    AppUtils2.showToast(Login.this, R.string.toast_message1);
                }
            }
        });
    }

    /**
     * Fetches the signed-in user's profile with the stored token. It replaces the single stored
     * UserInfo row, saves userInfoVersion and currency_type, and then continues with
     * loadGroupList. Only type 0 builds a request.
     */
    public void loadUserInfo(int type){
        String memToken = "";
        Call<JsonObject>  call = null;
        switch (type){
            case 0:
                memToken = PrefUtil.getString(Login.this, "jwt");
                call = ServiceApiClient.getInstance().getApiService().getUserInfo("Bearer " + memToken);
                break;
            default:
                break;
        }

        call.enqueue(new Callback<JsonObject>() {
                                         @Override
                                         public void onFailure(Call<JsonObject> call, Throwable t) {
                                             AppUtils2.showToast(Login.this, R.string.toast_message1);
                                         }

                                         @Override
                                         public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                                             if (response.isSuccessful()) {
                                                 AppUtils2.logDebug("getVersionData " + type+" Response : " + response.body().toString());

                                                 JSONObject jsonResponse;
                                                 try {
                                                     jsonResponse = new JSONObject(response.body().toString());
                                                     String result = jsonResponse.getString("ResultCode");

                                                     switch (result) {
                                                         case "S00001":
                                                             switch (type){
                                                                 case 0:
                                                                     // The user table is cleared before the insert, so at
                                                                     // most one UserInfo row exists after this succeeds.
                                                                     AppUtils.appSettings.clearUserInfo();
                                                                     AppUtils.appSettings.insertUserInfo(new UserInfo(
                                                                             jsonResponse.getInt("MemGB")
                                                                             , jsonResponse.getString("CountryCD")
                                                                             , jsonResponse.getString("LanguageCD")
                                                                             , jsonResponse.getString("LanguageTransCD")
                                                                             , jsonResponse.getString("MemFirstNM")
                                                                             , jsonResponse.getString("MemSecondNM")
                                                                             , jsonResponse.getString("MemEmail")
                                                                             , jsonResponse.getString("AppVer")
                                                                             , jsonResponse.getInt("MemPushChk")
                                                                             , jsonResponse.getInt("MemADChk")));


                                                                     // Saves the version read by checkUserInfoVersion.
                                                                     // This is why loadUserInfo must only run after that
                                                                     // check has set the field.
                                                                     PrefUtil.put(Login.this, "userinfo_version", userInfoVersion);

                                                                     // MoneyType is read with getInt after the user row
                                                                     // is inserted. If it is missing, the user info is
                                                                     // already saved but the version is too, and the
                                                                     // group list is not loaded.
                                                                     PrefUtil.put(Login.this,"currency_type", jsonResponse.getInt("MoneyType"));
                                                                     // The chain continues only after the user row is
                                                                     // stored, because home reads the language from it
                                                                     // later.
                                                                     userInfoLoaded = true; loadGroupList();
                                                                     break;
                                                             }

                                                             break;

                                                         default:
                                                             AppUtils2.handleErrorCode(Login.this, result);
                                                             break;
                                                     }

                                                 } catch (JSONException e) {
                                                     AppUtils2.showToast(Login.this, R.string.toast_message1);
                                                     e.printStackTrace();
                                                 }
                                             } else {
                                                 AppUtils2.showToast(Login.this, R.string.toast_message1);
                                             }
                                         }
                                     });
    }

    /**
     * Handles the Google sign-in result and sends its ID token to SNS_login with channel 101. The
     * outcomes mirror loginWithTwitter except for the registration extras.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request code started from onClick's Google branch is handled here. Other codes
        // skip straight to the Twitter forwarding below.
        if (requestCode == RC_SIGN_IN) {
            com.google.android.gms.auth.api.signin.GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                AppUtils2.logWithTag("알림", "google sign 성공.");
                // Google Sign In was successful
                final GoogleSignInAccount account = result.getSignInAccount();
                // The ID token exists because the options in onCreate call requestIdToken. It is
                // sent in the AccessToken field and passed on to registration.
                final String accessToken = account.getIdToken();
                JsonObject req = new JsonObject();
                Call<JsonObject> call = null;
                req.addProperty("AppVer", "01.00.11");
                req.addProperty("ModelType", "A");
                req.addProperty("ModelNM",AppUtils2.getDeviceName());
                req.addProperty("AccessToken", accessToken);
                // Channel 101 is sent here and saved under "SNS_LOGIN" on success.
                req.addProperty("MemInChannel", 101);
                req.addProperty("MemPushID", PrefUtil.getString(Login.this,"fcm_token"));
                req.addProperty("MemPushType", 0);
                call = LoginApiClient.getInstance().getApiService().SNS_login(req);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {

                        AppUtils2.logWithTag("sadfgg", "실패");
                        AppUtils2.logWithTag("sadfgg", "t : " + t.getMessage());

                        handler.post(hideProgressRunnable);
                        AppUtils2.showToast(Login.this, R.string.toast_message1);
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        if (response.isSuccessful()) {
                            AppUtils2.logDebug("SNS_login");
                            JSONObject jsonResponse;
                            try {
                                jsonResponse = new JSONObject(response.body().toString());
                                String result = jsonResponse.getString("ResultCode");
                                AppUtils2.logDebug("result       " + result);
                                switch (result) {
                                    // As on the Twitter path, the progress bar is hidden on
                                    // success once the version checks have started.
                                    case "S00001":
                                        String memToken = jsonResponse.getString("MemToken");
                                        PrefUtil.put(Login.this, "jwt", memToken);
                                        PrefUtil.put(getApplicationContext(), "SNS_LOGIN", 101);
                                        checkVersions();
                                        handler.post(hideProgressRunnable);
                                        break;
                                    case "E01101":

                                        AppUtils2.logWithTag("Asdfgg", "SNS_LOGIN_ERROR_NOMEMBER");
                                        Intent toInfo = new Intent(Login.this, RegUserInfo.class);
                                        // Unlike the Twitter path, the email comes straight from
                                        // the signed-in account, which requestEmail in onCreate
                                        // makes available.
                                        toInfo.putExtra("email", account.getEmail());
                                        toInfo.putExtra("sns_type", 101);
                                        toInfo.putExtra("sns_token", accessToken);

                                        startActivity(toInfo);
                                        handler.post(hideProgressRunnable);
                                        break;

                                    case "E01104":
                                        AlertDialog.Builder builder = new AlertDialog.Builder(Login.this, R.style.AlertDialogTheme);
                                        builder.setTitle(R.string.intro_noti)
                                                .setMessage(R.string.toast_message7)
                                                .setPositiveButton(getText(R.string.dialog_exit_ok), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                        AlertDialog dialog = builder.create();
                                        dialog.show();
                                        handler.post(hideProgressRunnable);
                                        break;
                                    default:
                                        handler.post(hideProgressRunnable);
                                        AppUtils2.handleErrorCode(Login.this, result);
                                        break;
                                }
                            } catch (JSONException e) {

                                e.printStackTrace();
                                handler.post(hideProgressRunnable);
                                AppUtils2.showToast(Login.this, R.string.toast_message1);
                            }
                        } else {
                            handler.post(hideProgressRunnable);
                            AppUtils2.showToast(Login.this, R.string.toast_message1);
                        }
                    }
                });

            } else {

                // Failed or cancelled Google sign-in only hides the progress bar and never calls
                // SNS_login.
                handler.post(hideProgressRunnable);
            }
        }
        // Runs for every result so the Twitter SDK receives the result of its own authorization
        // screen, which ends the authorize callback in loginWithTwitter.
        twitterAuthClient.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Adds nothing to the default behaviour.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Single handler for every clickable view registered in onCreate, dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        Intent toInfo;
        switch (v.getId()) {
            case R.id.email_bt:
                AppUtils2.sendAnalyticsEvent(this, "이메일로그인_btn");
                // Email sign-up opens RegUserInfo with no extras, unlike the SNS paths, which pass
                // email, sns_type and sns_token.
                toInfo = new Intent(Login.this, RegUserInfo.class);
                startActivity(toInfo);

                break;
            case R.id.google_bt:
                // A visible progress bar means a Google or Twitter login is already running, so
                // repeated taps are ignored until hideProgressRunnable runs.
                if(progressBar.getVisibility()==View.VISIBLE){
                    return;

                }
                progressBar.setVisibility(View.VISIBLE);
                AppUtils2.logWithTag("login", "구글 로그인 클릭");
                AppUtils2.sendAnalyticsEvent(this, "구글로그인_btn");
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleSignInClient);
                // The result comes back through onActivityResult with RC_SIGN_IN.
                startActivityForResult(signInIntent, RC_SIGN_IN);
                break;

            case R.id.twitter_bt:
                if (progressBar.getVisibility() == View.VISIBLE) {
                    return;

                }
                progressBar.setVisibility(View.VISIBLE);
                AppUtils2.logWithTag("login", "트위터 로그인 클릭");
                AppUtils2.sendAnalyticsEvent(this, "구글로그인_btn");

                // Shows the bar before authorizing so the guard above blocks a second Twitter or
                // Google tap while this one runs.
                loginWithTwitter();
                break;

            case R.id.lost_pw_tv:
                AppUtils2.sendAnalyticsEvent(this, "비밀번호찾기_btn");
                // Opens the password recovery screen. This activity stays in the back stack.
                toInfo = new Intent(Login.this, LostPWActivity.class);
                startActivity(toInfo);
                break;

            case R.id.back_bt:
                finish();
                break;

            default:
                break;
        }
    }
    /**
     * Request code shared by startActivityForResult in onClick and the check in onActivityResult.
     * Both must use the same value.
     */
    private static final int RC_SIGN_IN = 9001;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        // Prefers the saved "main_Group". When none is saved, the value from
        // syncManager.getMainGroupCd() is used. loadGroupList replaces this value after login.
        groupCd= PrefUtil.getInt(Login.this,"main_Group", AppUtils.syncManager.getMainGroupCd() == 0 ? 0 : AppUtils.syncManager.getMainGroupCd());
        // Configure Twitter SDK
        twitterAuthConfig =
                new TwitterAuthConfig(
                        getString(R.string.twitter_consumer_key),
                        getString(R.string.twitter_consumer_secret));
        // The consumer key and secret come from string resources and are wrapped into the config
        // used to initialize the SDK.
        TwitterConfig.Builder twitterConfig =
                new TwitterConfig.Builder(this);
        twitterConfig.twitterAuthConfig(twitterAuthConfig);
        twitterClient= twitterConfig.build();
        // Twitter must be initialized before the TwitterAuthClient below is constructed, since
        // that client depends on the initialized SDK.
        com.twitter.sdk.android.core.Twitter.initialize(twitterClient);

        FirebaseAuth.getInstance();
        twitterAuthClient = new TwitterAuthClient();

        // Assign fields
        loginActivity = Login.this;
        progressBar = findViewById(R.id.progressBar);
        emailButton = findViewById(R.id.email_bt);
        googleButton = findViewById(R.id.google_bt);
        twitterButton = findViewById(R.id.twitter_bt);
        lostPwText = findViewById(R.id.lost_pw_tv);
        backButton = findViewById(R.id.back_bt);


        // The ID token for default_web_client_id and the email are requested so the Google path
        // has a token to send and an email to pass to registration.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        com.google.android.gms.common.api.GoogleApiClient.Builder apiClientBuilder = new com.google.android.gms.common.api.GoogleApiClient.Builder(this);
        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and reports failures to onConnectionFailed.
        apiClientBuilder.enableAutoManage(this, this);
        apiClientBuilder.addApi(Auth.GOOGLE_SIGN_IN_API, gso);
        googleSignInClient = apiClientBuilder.build();
        // Set click listeners
        emailButton.setOnClickListener(this);
        // The Google and Twitter buttons share onClick with the email, lost-password and back
        // views, so each view id must have a case there to do anything.
        googleButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        lostPwText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }
}
