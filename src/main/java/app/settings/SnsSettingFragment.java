/*
 * Runs the settings screen where the user links or unlinks Google and Twitter accounts with their
 * member account on the server. onCreate sets up the Twitter SDK and a Google API client.
 * onCreateView binds the views and asks the server for the linked accounts, which fill
 * selectedSnsList. The "_btn2" buttons start a provider sign-in; the Google result arrives in
 * onActivityResult, and the Twitter result arrives in the loginWithTwitter callback. Either way
 * the token goes to setSnsAdd, and the "_btn" buttons call setSnsDel. Each accepted change updates
 * selectedSnsList and then calls updateSnsViews, which sets every visibility from that list.
 */
package app.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.setting.SettingActivity;

import java.util.ArrayList;

import app.network.ApiRequest;
import app.ui.AppUtils2;
import app.ui.PrefUtil;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Implements OnConnectionFailedListener because onCreate passes this fragment to enableAutoManage,
 * which needs a listener. Implements OnClickListener so one onClick handles all four switch
 * buttons by view id.
 */
public class SnsSettingFragment extends Fragment implements com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {

    /**
     * Built at most once per instance in onCreate and managed by the host activity. It supplies
     * the Google sign-in intent and the sign-out calls, and onDestroy releases it.
     */
    public com.google.android.gms.common.api.GoogleApiClient googleApiClient;
    public TwitterAuthConfig twitterAuthConfig;
    public TwitterConfig twitterConfig;
    /**
     * Runs the Twitter authorize flow; onActivityResult forwards activity results to it so its
     * callback in loginWithTwitter can fire.
     */
    public com.twitter.sdk.android.core.identity.TwitterAuthClient twitterAuthClient;

    /**
     * The "on" layout groups the rows of linked accounts and the "off" layout groups the link
     * buttons; each group has one row per provider.
     */
    public View snsOnLayout, snsOffLayout, googleLayout, twitterLayout;
    public View googleOffLayout, twitterOffLayout;
    /**
     * The "_btn" buttons sit in the linked rows and unlink; the "_btn2" buttons start a sign-in to
     * link.
     */
    public TextView googleSwitchButton, googleSwitchButton2, twitterSwitchButton, twitterSwitchButton2;

    /**
     * Holds provider codes as strings ("101" Google, "102" Twitter). getSnsList fills it, a
     * successful add appends to it and a successful delete removes from it; updateSnsViews reads
     * only its size and first element.
     */
    public ArrayList<String> selectedSnsList = new ArrayList<>();


    /**
     * An instance method, so a caller needs an existing fragment to get a new one; it passes no
     * arguments.
     */
    public SnsSettingFragment newInstance() {
        return new SnsSettingFragment();
    }

    // 101: Google, 102: Twitter
    public void updateSnsViews() {
        // Chooses the layout by count. For example ["102"] goes to case 1, else branch: the
        // Twitter row and the Google link button show, and the Google row and Twitter link button
        // hide. Case 1 tests only for "101", so any other single code is shown as Twitter. Sizes
        // above 2 fall to default and leave every view as it was.
        switch (selectedSnsList.size()) {
            // Nothing linked: hides the linked section and both rows, and shows every link button.
            case 0: {
                snsOnLayout.setVisibility(View.GONE);
                googleLayout.setVisibility(View.GONE);
                twitterLayout.setVisibility(View.GONE);

                snsOffLayout.setVisibility(View.VISIBLE);
                googleOffLayout.setVisibility(View.VISIBLE);
                twitterOffLayout.setVisibility(View.VISIBLE);
            }
            break;
            case 1: {
                if (selectedSnsList.get(0).equals("101")) {
                    snsOnLayout.setVisibility(View.VISIBLE);
                    snsOffLayout.setVisibility(View.VISIBLE);
                    googleLayout.setVisibility(View.VISIBLE);
                    twitterLayout.setVisibility(View.GONE);
                    googleOffLayout.setVisibility(View.GONE);
                    twitterOffLayout.setVisibility(View.VISIBLE);
                } else {
                    snsOnLayout.setVisibility(View.VISIBLE);
                    snsOffLayout.setVisibility(View.VISIBLE);
                    googleLayout.setVisibility(View.GONE);
                    twitterLayout.setVisibility(View.VISIBLE);
                    googleOffLayout.setVisibility(View.VISIBLE);
                    twitterOffLayout.setVisibility(View.GONE);
                }
            }
            break;
            // Both linked: hides the whole off section; the off rows keep their old visibility but
            // are hidden with their parent.
            case 2: {
                snsOnLayout.setVisibility(View.VISIBLE);
                snsOffLayout.setVisibility(View.GONE);
                googleLayout.setVisibility(View.VISIBLE);
                twitterLayout.setVisibility(View.VISIBLE);
            }
            break;
            default:
                break;
        }
    }

    /**
     * authorize opens the Twitter sign-in; the outcome returns through onActivityResult, which
     * forwards it to twitterAuthClient, and then reaches success or failure below.
     */
    public void loginWithTwitter() {
        twitterAuthClient.authorize(getActivity(), new com.twitter.sdk.android.core.Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                AppUtils2.logWithTag("ASdfgg", "트위터 로그인성공");

                AppUtils2.logDebug("twitter    ***     ");
                AppUtils2.logDebug("twitter secret    ***     ");


                // Joins token and secret with "&" into one string, e.g. token "abc" and secret
                // "xyz" give "abc&xyz", sent with channel code 102.
                String accessToken = result.data.getAuthToken().token + "&" + result.data.getAuthToken().secret;


                ApiRequest.setSnsAdd(getActivity(), accessToken, 102, new retrofit2.Callback() {
                    @Override
                    public void onFailure(retrofit2.Call call, Throwable error) {
                        AppUtils2.showToast(getActivity(), R.string.toast_message1);
                    }

                    @Override
                    public void onResponse(retrofit2.Call call, Response response) {

                        // Each handled result code returns early. An unsuccessful HTTP status or a
                        // JSON parse error falls through to the generic toast_message1 at the end.
                        if ( response.isSuccessful()) {

                            AppUtils2.logDebug("setSNSAdd");
                            AppUtils2.logDebug("Response : " +  response.body().toString());
                            try {
                                JSONObject jsonObject = new JSONObject(  response.body().toString());
                                String resultCode = jsonObject.getString("ResultCode");

                                switch (resultCode) {
                                    case "S00001": {
                                        // The server returns a member token, which replaces the
                                        // stored "jwt" preference.
                                        String jwt = jsonObject.getString("MemToken");
                                        PrefUtil.putString( getActivity(), "jwt", jwt);

                                        // "102" is added only after the server accepts the link,
                                        // so the list follows the server state.
                                        selectedSnsList.add("102");
                                        updateSnsViews();
                                    }
                                    return;
                                    case "E01105":
                                        AppUtils2.showToast( getActivity(), R.string.toast_message9);

                                        return;
                                    default:
                                        AppUtils2.handleErrorCode( getActivity(), resultCode);
                                        return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        AppUtils2.showToast(getActivity(), R.string.toast_message1);

                    }
                });

            }

            @Override
            public void failure(TwitterException exception) {
                // A Twitter sign-in failure is only logged; the user sees no toast.
                AppUtils2.logDebug("트위터 로그인실패");
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.setting_fragment_sns, container, false);

        ((SettingActivity) getActivity()).titleView.setText(getString(R.string.setting_title1_4));

        snsOnLayout = view.findViewById(R.id.setting_sns_on_layout);
        snsOffLayout = view.findViewById(R.id.setting_sns_off_layout);

        googleLayout = view.findViewById(R.id.sns_google);
        twitterLayout = view.findViewById(R.id.sns_twitter);
        googleOffLayout = view.findViewById(R.id.sns_google_off);
        twitterOffLayout = view.findViewById(R.id.sns_twitter_off);

        googleSwitchButton = view.findViewById(R.id.google_switch_btn);
        googleSwitchButton2 = view.findViewById(R.id.google_switch_btn2);
        twitterSwitchButton = view.findViewById(R.id.twitter_switch_btn);
        twitterSwitchButton2 = view.findViewById(R.id.twitter_switch_btn2);

        // All four buttons route to onClick, which tells them apart by view id.
        googleSwitchButton.setOnClickListener(this);
        googleSwitchButton2.setOnClickListener(this);
        twitterSwitchButton.setOnClickListener(this);
        twitterSwitchButton2.setOnClickListener(this);


        // Fetches the linked accounts each time the view is created; views update only after the
        // response arrives.
        ApiRequest.getSnsList(getActivity(), new retrofit2.Callback() {
            @Override
            public void onFailure(retrofit2.Call call, Throwable error) {
                AppUtils2.showToast(getActivity(), R.string.toast_message1);

            }

            @Override
            public void onResponse(retrofit2.Call call, Response response) {

                if ( response.isSuccessful()) {

                    AppUtils2.logDebug("getSNSList");
                    AppUtils2.logDebug("Response : " +  response.body().toString());

                    try {
                        JSONObject j = new JSONObject( response.body().toString());
                        String resultCode = j.getString("ResultCode");

                        switch (resultCode) {
                            case "S00001": {
                                // If the response has no "List", nothing changes and no toast is
                                // shown, because the case still returns.
                                if (j.has("List")) {
                                    JSONArray array = j.getJSONArray("List");
                                    JSONObject sns;

                                    // For an empty array the link buttons are shown directly;
                                    // selectedSnsList stays empty and updateSnsViews is not
                                    // called.
                                    if (array.length() == 0) {
                                        //버튼 다 나오게
                                        snsOffLayout.setVisibility(View.VISIBLE);
                                        googleOffLayout.setVisibility(View.VISIBLE);
                                        twitterOffLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        for (int i = 0; i < array.length(); i++) {
                                            sns = array.getJSONObject(i);
                                            // Entries whose snsGB is "103" are skipped. For
                                            // example [{"snsGB":"101"},{"snsGB":"103"}] leaves
                                            // ["101"], so case 1 shows the Google row.
                                            if (!sns.getString("snsGB").equals("103")) {
                                                selectedSnsList.add(sns.getString("snsGB"));
                                            }
                                        }
                                        updateSnsViews();

                                    }
                                }
                            }
                            // Returning here skips the generic failure toast below the try block.
                            return;
                            default:
                                AppUtils2.handleErrorCode(getActivity(), resultCode);
                                return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                AppUtils2.showToast(getActivity(), R.string.toast_message1);

            }
        });





        return view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        AppUtils2.logDebug("sns   requestCode " + requestCode);
        AppUtils2.logDebug("sns   resultCode  " + resultCode);

        // 9001 is the request code that onClick uses for the Google sign-in intent; other codes
        // skip straight to the Twitter forwarding.
        if (requestCode == 9001) {
            // Decodes the sign-in outcome from the returned intent. An unsuccessful result only
            // produces the logs above.
            com.google.android.gms.auth.api.signin.GoogleSignInResult result = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            if (result.isSuccess()) {
                // 구글 로그인 성공
                AppUtils2.logWithTag("알림", "google sign 성공.");
                GoogleSignInAccount acct = result.getSignInAccount();
                AppUtils2.logWithTag("GOOGLE","Google email:" + acct.getEmail() );
                AppUtils2.logWithTag("GOOGLE","Google id:" + acct.getId());
                AppUtils2.logWithTag("GOOGLE","Google profile:" + acct.getPhotoUrl());
                AppUtils2.logWithTag("GOOGLE","Google DispName > " + acct.getDisplayName() );
                AppUtils2.logWithTag("GOOGLE","Google IDToken > ***" );

                // The ID token exists because onCreate requested one with requestIdToken; it is
                // sent as the access token with channel 101.
                String accessToken = acct.getIdToken();
                AppUtils2.logDebug("accessToken    ***");

                final com.google.gson.JsonObject request = new com.google.gson.JsonObject();
                request.addProperty("AccessToken", accessToken);
                request.addProperty("MemInChannel", 101);

                ApiRequest.setSnsAdd( getActivity(), accessToken, 101, new retrofit2.Callback() {
                    @Override
                    public void onFailure(retrofit2.Call call, Throwable error) {
                        AppUtils2.showToast(getActivity(), R.string.toast_message1);
                    }

                    @Override
                    public void onResponse(retrofit2.Call call, Response response) {
                        if ( response.isSuccessful()) {
                            AppUtils2.logDebug("setSNSAdd");
                            AppUtils2.logDebug("Response : " + response.body().toString());
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().toString());
                                String resultCode = jsonObject.getString("ResultCode");

                                switch (resultCode) {
                                    case "S00001":
                                        String jwt = jsonObject.getString("MemToken");
                                        PrefUtil.putString( getActivity(), "jwt", jwt);

                                        selectedSnsList.add("101");
                                        updateSnsViews();
                                        return;

                                    case "E01105":
                                        // When the server refuses the link, the local Google
                                        // sign-in is undone if the client is connected; the S00001
                                        // path keeps it.
                                        if (googleApiClient.isConnected()) com.google.android.gms.auth.api.Auth.GoogleSignInApi.signOut(googleApiClient);
                                        AppUtils2.showToast( getActivity(), R.string.toast_message9);
                                        return;

                                    default:
                                        if (googleApiClient.isConnected()) com.google.android.gms.auth.api.Auth.GoogleSignInApi.signOut(googleApiClient);

                                        AppUtils2.handleErrorCode( getActivity(), resultCode);
                                        return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        AppUtils2.showToast(getActivity(), R.string.toast_message1);
                    }
                });


            }
        }

        // Every result is forwarded, including 9001, so the Twitter flow started in
        // loginWithTwitter can deliver its callback.
        twitterAuthClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK is initialized with the consumer key and secret from resources before
        // TwitterAuthClient is created, because the client depends on an initialized Twitter
        // instance.
        twitterAuthConfig = new TwitterAuthConfig(getString(R.string.twitter_consumer_key), getString(R.string.twitter_consumer_secret));
        twitterConfig = new TwitterConfig.Builder(getActivity())
                .twitterAuthConfig(twitterAuthConfig)
                .build();
        com.twitter.sdk.android.core.Twitter.initialize(twitterConfig);

        twitterAuthClient = new com.twitter.sdk.android.core.identity.TwitterAuthClient();


        // Requests an ID token for the web client id, which onActivityResult sends to the server,
        // plus the email the logs show.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();


        // The null check keeps one client per fragment instance if onCreate runs again.
        if (googleApiClient == null) {
            // enableAutoManage ties connect and disconnect to the host activity's lifecycle and
            // reports failures to this fragment.
            googleApiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(getActivity())
                    .enableAutoManage(getActivity(), this)
                    .addApi(com.google.android.gms.auth.api.Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopAutoManage frees the activity's auto-manage slot, so a later instance of this
        // fragment can call enableAutoManage on the same activity without an
        // IllegalStateException.
        googleApiClient.stopAutoManage(getActivity());
        googleApiClient.disconnect();

        AppUtils2.logDebug("onDestroy   sns");
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.google_switch_btn: {
                AppUtils2.sendAnalyticsEvent(getActivity(), "구글계정연결_btn");

                // Asks the server to unlink code "101". On S00001 it signs out of Google and
                // removes "101" from the list.
                ApiRequest.setSnsDel( getActivity(), "101", new retrofit2.Callback() {
                    @Override
                    public void onFailure(retrofit2.Call call, Throwable error) {
                        AppUtils2.showToast(getActivity(), R.string.toast_message1);
                    }

                    @Override
                    public void onResponse(retrofit2.Call call, Response response) {

                        if ( response.isSuccessful()) {
                            AppUtils2.logDebug("setSNSDel");
                            AppUtils2.logDebug("Response : " +  response.body().toString());

                            try {
                                JSONObject j = new JSONObject(  response.body().toString());
                                String resultCode = j.getString("ResultCode");

                                switch (resultCode) {
                                    case "S00001":
                                        //구글 로그아웃
                                        if (googleApiClient.isConnected()) com.google.android.gms.auth.api.Auth.GoogleSignInApi.signOut(googleApiClient);

                                        // Removes the first matching string, and does nothing if
                                        // "101" is absent.
                                        selectedSnsList.remove("101");
                                        updateSnsViews();
                                        return;
                                    default:
                                        AppUtils2.handleErrorCode( getActivity(), resultCode);
                                        return;
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        AppUtils2.showToast(getActivity(), R.string.toast_message1);
                    }
                });

                break;
            }

            case R.id.google_switch_btn2: {
                AppUtils2.logWithTag("login", "구글 로그인 클릭");

                // Launches the Google account picker with request code 9001; onActivityResult
                // handles the result.
                Intent signInIntent = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                startActivityForResult(signInIntent, 9001);

                break;
            }
            case R.id.twitter_switch_btn: {
                AppUtils2.sendAnalyticsEvent(getActivity(), "트위터연결_btn");

                // Unlinks code "102" on the server. On S00001 only the list and views change; no
                // Twitter SDK sign-out is done.
                ApiRequest.setSnsDel( getActivity(), "102", new retrofit2.Callback() {
                    @Override
                    public void onFailure(retrofit2.Call call, Throwable error) {
                        AppUtils2.showToast(getActivity(), R.string.toast_message1);
                    }

                    @Override
                    public void onResponse(retrofit2.Call call, Response response) {
                        if ( response.isSuccessful()) {
                            AppUtils2.logDebug("setSNSDel");
                            AppUtils2.logDebug("Response : " +  response.body().toString());
                            try {
                                JSONObject j = new JSONObject(  response.body().toString());
                                String resultCode = j.getString("ResultCode");

                                switch (resultCode) {
                                    case "S00001":
                                        selectedSnsList.remove("102");
                                        updateSnsViews();
                                        return;
                                    default:
                                        AppUtils2.handleErrorCode( getActivity(), resultCode);
                                        return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        AppUtils2.showToast(getActivity(), R.string.toast_message1);
                    }
                });
                break;
            }
            case R.id.twitter_switch_btn2: {
                // Starts the Twitter link flow; the server is called only after Twitter
                // authorizes.
                loginWithTwitter();
                break;
            }
        }
    }
}
