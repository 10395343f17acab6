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
import k.l.e.a.a.l_2;
import k.l.e.a.a.r_2;
import k.l.e.a.a.u;
import k.l.e.a.a.x;
import k.l.e.a.a.z;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import t.t_2;

/**
 * Shows which of Google (101) and Twitter (102) are linked, and links or unlinks them through
 * ApiRequest. selectedSnsList holds only the codes the server has confirmed.
 */
public class SnsSettingFragment extends Fragment implements k.e.a.b.d.o.f.c, View.OnClickListener {

    public k.e.a.b.d.o.f googleApiClient;
    public r_2 twitterAuthConfig;
    public u twitterConfig;
    public k.l.e.a.a.a0.h_2 twitterAuthClient;

    public View snsOnLayout, snsOffLayout, googleLayout, twitterLayout;
    public View googleOffLayout, twitterOffLayout;
    public TextView googleSwitchButton, googleSwitchButton2, twitterSwitchButton, twitterSwitchButton2;

    public ArrayList<String> selectedSnsList = new ArrayList<>();


    public SnsSettingFragment newInstance() {
        return new SnsSettingFragment();
    }

    // 101: Google, 102: Twitter
    public void updateSnsViews() {
        // The layout is chosen by list size alone, so each code must appear at most once. A
        // repeated "101" would count as two and show the both-linked state. Sizes above 2 change
        // nothing.
        switch (selectedSnsList.size()) {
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
                // With one entry, only "101" is checked. Any other code, not just "102", takes the
                // Twitter branch.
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
            // This case leaves googleOffLayout and twitterOffLayout as they were and only hides
            // snsOffLayout.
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
     * Starts Twitter sign-in and, on success, registers the account with the server under code
     * 102. A failed sign-in is only logged; no toast is shown.
     */
    public void loginWithTwitter() {
        twitterAuthClient.a(i(), new k.l.e.a.a.c<z>() {
            @Override
            public void a(l_2<z> result) {
                AppUtils2.logWithTag("ASdfgg", "트위터 로그인성공");

                AppUtils2.logDebug("twitter    ***     ");
                AppUtils2.logDebug("twitter secret    ***     ");


                // Joins the two values with "&" into the one string sent to setSnsAdd. For
                // example, "abc" and "xyz" give "abc&xyz".
                String accessToken = result.a.a().c + "&" + result.a.a().d;


                ApiRequest.setSnsAdd(i(), accessToken, 102, new t.f() {
                    @Override
                    public void a(t.d call, Throwable error) {
                        AppUtils2.showToast(i(), R.string.toast_message1);
                    }

                    @Override
                    public void a(t.d call, t_2 response) {

                        if ( response.e()) {

                            AppUtils2.logDebug("setSNSAdd");
                            AppUtils2.logDebug("Response : " +  response.a().toString());
                            try {
                                JSONObject jsonObject = new JSONObject(  response.a().toString());
                                String resultCode = jsonObject.getString("ResultCode");

                                switch (resultCode) {
                                    case "S00001": {
                                        String jwt = jsonObject.getString("MemToken");
                                        // A successful add overwrites the stored "jwt" with the
                                        // returned MemToken before the list and views are updated.
                                        PrefUtil.putString( i(), "jwt", jwt);

                                        selectedSnsList.add("102");
                                        updateSnsViews();
                                    }
                                    return;
                                    case "E01105":
                                        // Only a toast here. The Google path makes an extra call
                                        // on this code.
                                        AppUtils2.showToast( i(), R.string.toast_message9);

                                        return;
                                    default:
                                        AppUtils2.handleErrorCode( i(), resultCode);
                                        return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached only on a failed response check or a JSONException. Each parsed
                        // ResultCode returns earlier.
                        AppUtils2.showToast(i(), R.string.toast_message1);

                    }
                });

            }

            @Override
            public void a(x exception) {
                AppUtils2.logDebug("트위터 로그인실패");
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_fragment_sns, container, false);

        ((SettingActivity) i()).titleView.setText(a(R.string.setting_title1_4));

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

        // The buttons respond before getSnsList answers, so a click can act while selectedSnsList
        // is still empty.
        googleSwitchButton.setOnClickListener(this);
        googleSwitchButton2.setOnClickListener(this);
        twitterSwitchButton.setOnClickListener(this);
        twitterSwitchButton2.setOnClickListener(this);


        ApiRequest.getSnsList(i(), new t.f() {
            @Override
            public void a(t.d call, Throwable error) {
                AppUtils2.showToast(i(), R.string.toast_message1);

            }

            @Override
            public void a(t.d call, t_2 response) {

                if ( response.e()) {

                    AppUtils2.logDebug("getSNSList");
                    AppUtils2.logDebug("Response : " +  response.a().toString());

                    try {
                        JSONObject j = new JSONObject( response.a().toString());
                        String resultCode = j.getString("ResultCode");

                        switch (resultCode) {
                            case "S00001": {
                                // If S00001 arrives without a List key, nothing changes and no
                                // toast appears, because the case still returns.
                                if (j.has("List")) {
                                    JSONArray array = j.getJSONArray("List");
                                    JSONObject sns;

                                    // An empty List sets the off views here without calling
                                    // updateSnsViews, so the other views keep whatever visibility
                                    // they already have.
                                    if (array.length() == 0) {
                                        //버튼 다 나오게
                                        snsOffLayout.setVisibility(View.VISIBLE);
                                        googleOffLayout.setVisibility(View.VISIBLE);
                                        twitterOffLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        // Codes are appended to the list's current contents. The
                                        // list is not cleared first.
                                        for (int i = 0; i < array.length(); i++) {
                                            sns = array.getJSONObject(i);
                                            // Entries with snsGB "103" are skipped, so they never
                                            // count toward the size that updateSnsViews switches
                                            // on.
                                            if (!sns.getString("snsGB").equals("103")) {
                                                selectedSnsList.add(sns.getString("snsGB"));
                                            }
                                        }
                                        // Called once, after the whole array has been read, so the
                                        // size seen is the final count.
                                        updateSnsViews();

                                    }
                                }
                            }
                            return;
                            default:
                                AppUtils2.handleErrorCode(i(), resultCode);
                                return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Reached only when the response check fails or the JSON cannot be parsed. Every
                // parsed ResultCode returns before this line.
                AppUtils2.showToast(i(), R.string.toast_message1);

            }
        });





        return view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        AppUtils2.logDebug("sns   requestCode " + requestCode);
        AppUtils2.logDebug("sns   resultCode  " + resultCode);

        // 9001 must match the request code passed to startActivityForResult in onClick.
        if (requestCode == 9001) {
            k.e.a.b.b.a.e.b result = k.e.a.b.b.a.a.f.a(data);

            if (result.b()) {
                // 구글 로그인 성공
                AppUtils2.logWithTag("알림", "google sign 성공.");
                GoogleSignInAccount acct = result.a();
                AppUtils2.logWithTag("GOOGLE","Google email:" + acct.o() );
                AppUtils2.logWithTag("GOOGLE","Google id:" + acct.r());
                AppUtils2.logWithTag("GOOGLE","Google profile:" + acct.t());
                AppUtils2.logWithTag("GOOGLE","Google DispName > " + acct.n() );
                AppUtils2.logWithTag("GOOGLE","Google IDToken > ***" );

                String accessToken = acct.s();
                AppUtils2.logDebug("accessToken    ***");

                final k.e.c.o_2 request = new k.e.c.o_2();
                request.a("AccessToken", accessToken);
                request.a("MemInChannel", 101);

                ApiRequest.setSnsAdd( i(), accessToken, 101, new t.f() {
                    @Override
                    public void a(t.d call, Throwable error) {
                        AppUtils2.showToast(i(), R.string.toast_message1);
                    }

                    @Override
                    public void a(t.d call, t_2 response) {
                        if ( response.e()) {
                            AppUtils2.logDebug("setSNSAdd");
                            AppUtils2.logDebug("Response : " + response.a().toString());
                            try {
                                JSONObject jsonObject = new JSONObject(response.a().toString());
                                String resultCode = jsonObject.getString("ResultCode");

                                switch (resultCode) {
                                    case "S00001":
                                        String jwt = jsonObject.getString("MemToken");
                                        // Same rule as the Twitter path: the stored "jwt" is
                                        // replaced before "101" is added.
                                        PrefUtil.putString( i(), "jwt", jwt);

                                        selectedSnsList.add("101");
                                        updateSnsViews();
                                        return;

                                    case "E01105":
                                        // This is the same call made after a successful Google
                                        // delete. Network errors and parse failures reach the
                                        // toast below without it.
                                        k.e.a.b.b.a.a.f.c(googleApiClient);
                                        AppUtils2.showToast( i(), R.string.toast_message9);
                                        return;

                                    default:
                                        k.e.a.b.b.a.a.f.c(googleApiClient);

                                        AppUtils2.handleErrorCode( i(), resultCode);
                                        return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // As above, only a failed response check or a parse error gets here.
                        AppUtils2.showToast(i(), R.string.toast_message1);
                    }
                });


            }
        }

        // Every result reaches twitterAuthClient, including request 9001. The Google branch above
        // does not return early.
        twitterAuthClient.a(requestCode, resultCode, data);
    }

    @Override
    public void a(k.e.a.b.d.b connectionResult) {

    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);

        twitterAuthConfig = new r_2(a(R.string.twitter_consumer_key), a(R.string.twitter_consumer_secret));
        twitterConfig = new u.b(i())
                .a(twitterAuthConfig)
                .a();
        k.l.e.a.a.o_2.b(twitterConfig);

        twitterAuthClient = new k.l.e.a.a.a0.h_2();


        GoogleSignInOptions gso = new GoogleSignInOptions.a(GoogleSignInOptions.p)
                .a(a(R.string.default_web_client_id))
                .b()
                .a();


        // The client is built only when none exists, so a repeated call keeps the existing one.
        if (googleApiClient == null) {
            googleApiClient = new k.e.a.b.d.o.f.a(i())
                    .a(i(), this)
                    .a(k.e.a.b.b.a.a.e, gso)
                    .a();
        }

    }

    @Override
    public void g0() {
        super.g0();
        googleApiClient.a(i());
        googleApiClient.d();

        AppUtils2.logDebug("onDestroy   sns");
    }

    @Override
    public void k0() {
        super.k0();

    }

    @Override
    public void l0() {
        super.l0();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.google_switch_btn: {
                AppUtils2.sendAnalyticsEvent(i(), "구글계정연결_btn");

                // Unlinking is sent to the server first. The list and views change only after
                // S00001 comes back.
                ApiRequest.setSnsDel( i(), "101", new t.f() {
                    @Override
                    public void a(t.d call, Throwable error) {
                        AppUtils2.showToast(i(), R.string.toast_message1);
                    }

                    @Override
                    public void a(t.d call, t_2 response) {

                        if ( response.e()) {
                            AppUtils2.logDebug("setSNSDel");
                            AppUtils2.logDebug("Response : " +  response.a().toString());

                            try {
                                JSONObject j = new JSONObject(  response.a().toString());
                                String resultCode = j.getString("ResultCode");

                                switch (resultCode) {
                                    case "S00001":
                                        //구글 로그아웃
                                        k.e.a.b.b.a.a.f.c(googleApiClient);

                                        // remove(Object) is chosen because the argument is a
                                        // String. It removes one matching entry and does nothing
                                        // if the code is absent.
                                        selectedSnsList.remove("101");
                                        updateSnsViews();
                                        return;
                                    default:
                                        AppUtils2.handleErrorCode( i(), resultCode);
                                        return;
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        AppUtils2.showToast(i(), R.string.toast_message1);
                    }
                });

                break;
            }

            case R.id.google_switch_btn2: {
                AppUtils2.logWithTag("login", "구글 로그인 클릭");

                Intent signInIntent = k.e.a.b.b.a.a.f.a(googleApiClient);
                // The result comes back through onActivityResult under request code 9001.
                startActivityForResult(signInIntent, 9001);

                break;
            }
            case R.id.twitter_switch_btn: {
                AppUtils2.sendAnalyticsEvent(i(), "트위터연결_btn");

                ApiRequest.setSnsDel( i(), "102", new t.f() {
                    @Override
                    public void a(t.d call, Throwable error) {
                        AppUtils2.showToast(i(), R.string.toast_message1);
                    }

                    @Override
                    public void a(t.d call, t_2 response) {
                        if ( response.e()) {
                            AppUtils2.logDebug("setSNSDel");
                            AppUtils2.logDebug("Response : " +  response.a().toString());
                            try {
                                JSONObject j = new JSONObject(  response.a().toString());
                                String resultCode = j.getString("ResultCode");

                                switch (resultCode) {
                                    case "S00001":
                                        // Same remove(Object) rule: an absent "102" leaves the
                                        // list unchanged, and the views are still refreshed.
                                        selectedSnsList.remove("102");
                                        updateSnsViews();
                                        return;
                                    default:
                                        AppUtils2.handleErrorCode( i(), resultCode);
                                        return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        AppUtils2.showToast(i(), R.string.toast_message1);
                    }
                });
                break;
            }
            case R.id.twitter_switch_btn2: {
                loginWithTwitter();
                break;
            }
        }
    }
}
