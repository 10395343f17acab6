/*
 * Builds the main settings screen: it shows the service language, translation language, currency,
 * email and a version label, and routes each tapped row to a child settings fragment, a separate
 * activity, a bottom sheet or a server logout. refreshLabels reads the shared AppUtils.appSettings
 * user record and stored preferences; it runs when the view is created and again on every resume.
 * onClick picks a child screen into currentFragment, and when that is non-null it is added over
 * the host container with a back-stack entry while the activity's settingFragment is hidden.
 * Logout goes through ApiRequest and, on the expected result code, signs out of Google, clears
 * stored session fields, user info and groups, then restarts at Login.
 */
package app.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.db.StarGroupDbHelper;
import app.db.UserInfoDbHelper;
import app.dialog.StarGroupSheet;
import app.model.StarGroup;
import app.model.UserInfo;
import app.network.ApiRequest;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.PrefUtil;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.welbemex.vineentsocial.Login;
import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.notice.noticeActivity;
import com.welbemex.vineentsocial.setting.SettingActivity;
import com.welbemex.vineentsocial.setting.Setting_order_Activity;
import com.welbemex.vineentsocial.terms.Terms_Activity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the inflated rows and labels in fields so refreshLabels and onClick can reach them after
 * onCreateView. settingActivity must already be set by onCreate before any click adds a child
 * screen, because that transaction hides settingActivity.settingFragment.
 */
public class SettingFragment extends Fragment implements View.OnClickListener {
    public SettingActivity settingActivity;
    public View passwordLayout;
    public View langLayout;
    public View transLangLayout;
    public View snsLayout;
    public View homePickLayout;
    public View notiLayout;
    public View faqLayout;
    public TextView emailText;
    public TextView langText;
    public TextView langText2;
    public View orderLayout;
    public View moneyLayout;
    public View subscriptLayout;
    public View noticeLayout;
    public View termsLayout;
    public TextView moneyText;
    public View versionLayout;
    public View logoutButton;
    public View exitButton;
    public TextView versionText;
    /**
     * Snapshot of the user record, replaced on each refreshLabels call; onCreateView reads the
     * email from it only after the first such call.
     */
    public UserInfo userInfoDb;
    /**
     * Display names matched to codes by position: in langNames, 0 is used for ko, 1 for en and 2
     * for id; in langNames2, positions 0 to 11 follow the case order in refreshLabels, so
     * reordering either resource array changes what is shown.
     */
    public String[] langNames;
    public String[] langNames2;
    /**
     * Child screen chosen by the latest click. Rows that open an activity, a sheet or the logout
     * request set it to null, so the add transaction at the end of onClick is skipped.
     */
    public Fragment currentFragment;

    /**
     * Rewrites the language, translation-language and currency labels from the user record and
     * preferences; it needs langNames and langNames2 loaded and the label views bound first.
     */
    public void refreshLabels() {
        userInfoDb = AppUtils.appSettings.getUserInfo();
        String language = userInfoDb.getLanguage();
        // equalsIgnoreCase folds any case of "id" or "in" into "id", so the older Indonesian code
        // "in" selects position 2 as well. getLanguage must return a non-null string for this call
        // to work.
        if (language.equalsIgnoreCase("id") || language.equalsIgnoreCase("in")) { //호환성
            language = "id";
        }
        // After the fold, only all-lowercase or all-uppercase codes match; for example "Ko" or any
        // unknown code falls to default and shows position 1.
        switch (language) {
            case "ko":
            case "KO":
                langText.setText(langNames[0]);
                break;
            case "en":
            case "EN":
                langText.setText(langNames[1]);
                break;
            case "id":
            case "ID":
                langText.setText(langNames[2]);
                break;
            default:
                langText.setText(langNames[1]);
                break;
        }

        // A null or empty translation language shows the setting_noname string instead of any list
        // entry.
        if (userInfoDb.getTransLanguage() == null || userInfoDb.getTransLanguage().equals("")) {
            langText2.setText(getResources().getString(R.string.setting_noname));
        } else {
            // Accepts lowercase, uppercase and region-tagged forms; Chinese is split by script or
            // region, so "zh-Hans" and "zh-CN" both give position 3 and "zh-Hant" and "zh-TW"
            // position 4. Any other code shows position 1.
            switch (userInfoDb.getTransLanguage()) {
                case "ko":
                case "KO":
                    langText2.setText(langNames2[0]);
                    break;
                case "en":
                case "EN":
                    langText2.setText(langNames2[1]);
                    break;
                case "ja":
                case "JA":
                    langText2.setText(langNames2[2]);
                    break;
                case "zh-Hans":
                case "zh-CN":
                    langText2.setText(langNames2[3]);
                    break;
                case "zh-Hant":
                case "zh-TW":
                    langText2.setText(langNames2[4]);
                    break;
                case "vi":
                case "VI":
                case "vi-VN":
                    langText2.setText(langNames2[5]);
                    break;
                case "id":
                case "ID":
                case "id-ID":
                    langText2.setText(langNames2[6]);
                    break;
                case "de":
                case "DE":
                case "de-DE":
                    langText2.setText(langNames2[7]);
                    break;
                case "ru":
                case "RU":
                case "ru-RU":
                    langText2.setText(langNames2[8]);
                    break;
                case "es":
                case "ES":
                case "es-ES":
                    langText2.setText(langNames2[9]);
                    break;
                case "it":
                case "IT":
                case "it-IT":
                    langText2.setText(langNames2[10]);
                    break;
                case "fr":
                case "FR":
                case "fr-FR":
                    langText2.setText(langNames2[11]);
                    break;
                default:
                    langText2.setText(langNames2[1]);
                    break;
            }
        }

        // The stored currency type is 1-based and defaults to 2 when unset; it indexes
        // currency_list at type minus one, so the default shows entry 1. A value of zero or below
        // leaves moneyText unchanged.
        int getCurrenyType = PrefUtil.getInt(getActivity(), "currency_type", 2);
        AppUtils2.logDebug("currency_typecurrency_typecurrency_type      " + getCurrenyType);
        if (getCurrenyType > 0) {
            String[] getmoneyList = getResources().getStringArray(R.array.currency_list);
            moneyText.setText(getmoneyList[(getCurrenyType - 1)]);
        }
    }

    /**
     * Returns a new fragment with no arguments; it does not reuse the instance it is called on.
     */
    public SettingFragment newInstance() {
        return new SettingFragment();
    }

    /**
     * Inflates the layout, binds every row, fills the labels, sets the version label, registers
     * this fragment as the click listener and decides whether the main-star row appears.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppUtils2.logDebug("onCreateView     setting_main");
        View view = inflater.inflate(R.layout.setting_fragment, container, false);

        // Opens the shared user-info helper if nothing has yet; refreshLabels below reads from it.
        if (AppUtils.appSettings == null)
            AppUtils.appSettings = new UserInfoDbHelper(getActivity(), "UserInfo.db", null, 1);

        emailText = (TextView) view.findViewById(R.id.my_email);
        langText = (TextView) view.findViewById(R.id.my_lang);
        langText2 = (TextView) view.findViewById(R.id.my_translang);
        moneyText = (TextView) view.findViewById(R.id.my_money);
        // Both name arrays must be loaded before refreshLabels, which indexes them.
        langNames = getResources().getStringArray(R.array.lang_list);
        langNames2 = getResources().getStringArray(R.array.translang_list);
        refreshLabels();
        // userInfoDb is assigned only inside refreshLabels, so this line has to stay after that
        // call.
        emailText.setText(userInfoDb.getEmail());

        passwordLayout = view.findViewById(R.id.my_password_layout);
        langLayout = view.findViewById(R.id.my_lang_layout);
        transLangLayout = view.findViewById(R.id.my_translang_layout);
        snsLayout = view.findViewById(R.id.my_sns_layout);
        homePickLayout = view.findViewById(R.id.my_home_pick_layout);
        orderLayout = view.findViewById(R.id.order_layout);
        moneyLayout = view.findViewById(R.id.money_layout);
        notiLayout = view.findViewById(R.id.my_noti_layout);
        faqLayout = view.findViewById(R.id.app_faq_layout);
        noticeLayout = view.findViewById(R.id.app_notice_layout);
        termsLayout = view.findViewById(R.id.app_terms_layout);
        versionLayout = view.findViewById(R.id.app_version_layout);
        logoutButton = view.findViewById(R.id.logout_btn);
        exitButton = view.findViewById(R.id.exit_btn);
        versionText = (TextView) view.findViewById(R.id.app_version_text);
        subscriptLayout = view.findViewById(R.id.subscript_layout);

        // Compares the version saved in preferences with the fixed current version by removing the
        // dots and parsing as int, e.g. "01.00.12" becomes 10012 against 10011, which is greater
        // and shows the update label in blue; an equal or lower value shows the other label. The
        // stored string must contain only digits and dots for parseInt to succeed.
        int code = Integer.parseInt(PrefUtil.getString(getActivity(), "app_version", "").replace(".", ""));
        int real_code = Integer.parseInt("01.00.11".replace(".", ""));
        if ((code > real_code) && !PrefUtil.getString(getActivity(), "app_version", "").equals("01.00.11")) { //프리퍼런스 버전과 현재 버전 비교
            versionText.setText(getResources().getString(R.string.setting_title4_2_2));
            versionText.setTextColor(Color.parseColor("#4672ee"));
        } else {
            versionText.setText(getResources().getString(R.string.setting_title4_2_1));
        }

        // Both the label TextViews and their row layouts register; onClick treats my_lang with
        // my_lang_layout and my_translang with my_translang_layout as one case each.
        langText.setOnClickListener(this);
        langText2.setOnClickListener(this);
        transLangLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        langLayout.setOnClickListener(this);
        snsLayout.setOnClickListener(this);
        homePickLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        moneyLayout.setOnClickListener(this);
        notiLayout.setOnClickListener(this);
        faqLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        termsLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        subscriptLayout.setOnClickListener(this);

        // Opens the shared group helper if needed; the count below and the logout path both use
        // it.
        if (AppUtils.syncManager == null)
            AppUtils.syncManager = new StarGroupDbHelper(getActivity(), "StarGroup_list.db", null, 4);
        // Counts groups flagged with getMyStar() == 1 by adding a placeholder per match; only the
        // resulting size is used.
        ArrayList<StarGroup> tmpList = AppUtils.syncManager.getAllGroups();
        ArrayList<String> StarTmepList2 = new ArrayList<>();
        for (int i = 0; i < AppUtils.syncManager.getAllGroups().size(); i++) {
            if (tmpList.get(i).getMyStar() == 1)
                StarTmepList2.add("");
        }

        // The main-star row is made visible only with two or more starred groups; otherwise it
        // keeps the visibility set in the layout.
        if (StarTmepList2.size() > 1) { //나의 스타가 두명이상 일때만 메인스타설정 활성화
            homePickLayout.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils2.logDebug("onCreate     setting_main");
        // Casts the host activity to SettingActivity, so attaching this fragment to any other
        // activity throws ClassCastException here.
        settingActivity = (SettingActivity) getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores an is_start flag in the saved state; nothing in this class reads it back.
        outState.putBoolean("is_start", true);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils2.logDebug("onResume     setting_main");

        // Re-reads the labels each time the fragment resumes, for example when an activity started
        // from this screen returns.
        refreshLabels();
    }

    @Override
    public void onClick(View view) {
        // Ignores the click when AppUtils2.canProceedAfterDelay(1000) refuses it, guarding against
        // rapid repeated taps that could add two child screens or send two logout requests.
        if (!AppUtils2.canProceedAfterDelay(1000)) { // 잦은 클릭방지
            return;
        }

        // Tag for the added fragment; only the SNS row sets one ("sns"), every other child is
        // added with an empty tag.
        String name = "";
        switch (view.getId()) {
            case R.id.app_faq_layout:
                AppUtils2.sendAnalyticsEvent(getActivity(), "설정_FAQ_btn");

                currentFragment = new HelpFragment().newInstance();
                break;
            case R.id.app_notice_layout:
                AppUtils2.sendAnalyticsEvent(getActivity(), "설정_서비스공지_btn");

                // Cleared because this row opens an activity; a leftover value from an earlier
                // click would otherwise be added again at the end of onClick.
                currentFragment = null;

                Intent intent3 = new Intent(getActivity(), noticeActivity.class);
                intent3.putExtra("noti_type", 1);
                startActivity(intent3);
                break;

            case R.id.app_terms_layout:
                AppUtils2.sendAnalyticsEvent(getActivity(), "설정_약관및정책_btn");

                currentFragment = null;

                Intent intent2 = new Intent(getActivity(), Terms_Activity.class);
                startActivity(intent2);
                break;

            case R.id.app_version_layout:
                AppUtils2.sendAnalyticsEvent(getActivity(), "설정_앱버전정보_btn");

                currentFragment = new AppVersionFragment().newInstance();
                break;
            case R.id.exit_btn:

                currentFragment = new ExitFragment().newInstance();
                break;
            case R.id.logout_btn:
                AppUtils2.sendAnalyticsEvent(getActivity(), "설정_로그아웃_btn");

                currentFragment = null;

                // Handles the logout response; any path that does not return inside the switch
                // ends with the generic failure toast.
                Callback logoutCallback = new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        // A non-successful response, a JSON parse error or a missing ResultCode
                        // all fall through to the toast below; only the switch cases return early.
                        if (response.isSuccessful()) {
                            AppUtils2.logDebug("Logout");
                            AppUtils2.logDebug("Response : " + response.body().toString());
                            JSONObject jObj;
                            try {
                                jObj = new JSONObject(response.body().toString());
                                String ResultCode = jObj.getString("ResultCode");
                                switch (ResultCode) {
                                    // On code S00001 the local session is torn down: Google
                                    // sign-out, preference wipe, user info and groups cleared,
                                    // then a fresh start at Login.
                                    case "S00001":
                                        //로그인 되었으니 로그아웃을 위해 AccessToken과 즐겨찾기 리스트를 없앤다.
                                        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                                .requestIdToken(getString(R.string.default_web_client_id))
                                                .requestEmail()
                                                .build();
                                        //클라이언트 객체 생성
                                        final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(getActivity())
                                                .enableAutoManage(getActivity(), null)
                                                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                                                .build();
                                        // signOut is issued only inside onConnected and its result
                                        // is ignored, so the local wipe below runs without waiting
                                        // for it.
                                        googleApiClient.connect();
                                        googleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                                            @Override
                                            public void onConnected(Bundle bundle) {
                                                if (googleApiClient.isConnected()) {
                                                    Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback<Status>() {
                                                        @Override
                                                        public void onResult(Status status) {
                                                        }
                                                    });
                                                }
                                            }

                                            @Override
                                            public void onConnectionSuspended(int i) {

                                            }
                                        });
                                        // Clears the stored token and customer fields and resets
                                        // userinfo_version to 0 so the next login starts from
                                        // empty values.
                                        PrefUtil.putString(getActivity(), "jwt", null);
                                        PrefUtil.putLong(getActivity(), "userinfo_version", 0L);
                                        PrefUtil.putString(getActivity(), "customer_first_name", null);
                                        PrefUtil.putString(getActivity(), "customer_second_name", null);
                                        PrefUtil.putString(getActivity(), "customer_phone", null);
                                        PrefUtil.putString(getActivity(), "customer_email", null);
                                        PrefUtil.putString(getActivity(), "customer_country_code", null);

                                        if (AppUtils.appSettings == null)
                                            AppUtils.appSettings = new UserInfoDbHelper(getActivity(), "UserInfo.db", null, 1);

                                        AppUtils.appSettings.clearUserInfo();
                                        Toast.makeText(getActivity(), getResources().getString(R.string.setting_logout_toast), Toast.LENGTH_SHORT).show();
                                        // Saves the first group's id as main_Group before the
                                        // groups are cleared, so that preference survives logout;
                                        // this needs at least one group in syncManager.
                                        int mainGroupId = AppUtils.syncManager.getAllGroups().get(0).getGroupId();
                                        PrefUtil.putInt(getActivity(), "main_Group", mainGroupId);

                                        if(AppUtils.syncManager == null)    //로그아웃할 때 즐겨찾기 삭제
                                        {
                                            AppUtils.syncManager = new StarGroupDbHelper(getActivity(), "StarGroup_list.db", null, 4);
                                        }
                                        // Removes all locally stored groups as part of logout.
                                        AppUtils.syncManager.clearGroups();

                                        Intent logoutIntent = new Intent(getActivity(), Login.class);
                                        // CLEAR_TASK together with NEW_TASK drops the whole
                                        // existing task, so Back cannot return to settings after
                                        // logout; finish also ends the host activity.
                                        logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        logoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(logoutIntent);
                                        getActivity().finish();
                                        return;
                                    default:
                                        // Any other result code is passed to handleErrorCode and
                                        // skips the generic toast.
                                        AppUtils2.handleErrorCode(getActivity(), ResultCode);
                                        return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        AppUtils2.showToast(getActivity(), R.string.toast_message1);
                    }

                    @Override
                    public void onFailure(Call call, Throwable throwable) {
                        // A transport failure shows the same generic toast and leaves all local
                        // data in place.
                        AppUtils2.showToast(getActivity(), R.string.toast_message1);
                    }
                };
                // currentFragment is null here, so no child screen is added; the screen stays as
                // it is until the callback runs.
                ApiRequest.logout(getActivity(), logoutCallback);

                break;

            case R.id.money_layout:
                AppUtils2.sendAnalyticsEvent(getActivity(), "설정_통화설정_btn");

                currentFragment = new CurrencyFragment().newInstance();
                break;
            case R.id.my_home_pick_layout:
                AppUtils2.sendAnalyticsEvent(getActivity(), "설정_메인스타변경_btn");

                currentFragment = null;
                StarGroupSheet stargroupsheet = new StarGroupSheet();
                // Forces the show transaction to run now so the sheet exists before its dismiss
                // listener is attached.
                stargroupsheet.show(getFragmentManager(), "mainstar");

                getFragmentManager().executePendingTransactions();
                stargroupsheet.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                break;

            case R.id.my_lang:
            case R.id.my_lang_layout:
                AppUtils2.sendAnalyticsEvent(getActivity(), "설정_서비스언어_btn");

                // LanguageSettingFragment serves both language rows; this row passes true and the
                // translation rows pass false.
                currentFragment = new LanguageSettingFragment().newInstance(true);
                break;
            case R.id.my_noti_layout:
                AppUtils2.sendAnalyticsEvent(getActivity(), "설정_알림_btn");

                currentFragment = new NotificationSettingFragment().newInstance(false);
                break;
            case R.id.my_password_layout:
                AppUtils2.sendAnalyticsEvent(getActivity(), "설정_비밀번호_btn");

                currentFragment = new PasswordChangeFragment().createInstance();
                break;
            case R.id.my_sns_layout:
                AppUtils2.sendAnalyticsEvent(getActivity(), "설정_계정연결_btn");

                currentFragment = new SnsSettingFragment().newInstance();
                name = "sns";
                break;
            case R.id.my_translang:
            case R.id.my_translang_layout:
                AppUtils2.sendAnalyticsEvent(getActivity(), "설정_번역언어_btn");

                currentFragment = new LanguageSettingFragment().newInstance(false);
                break;
            case R.id.order_layout:
                AppUtils2.sendAnalyticsEvent(getActivity(), "설정_주문내역_btn");

                currentFragment = null;
                Intent intent10 = new Intent(getActivity(), Setting_order_Activity.class);
                startActivity(intent10);
                break;

            case R.id.subscript_layout:
                AppUtils2.sendAnalyticsEvent(getActivity(), "설정_정기구독관리_btn");

                currentFragment = null;
                // Opens the subscription management page in whichever app handles this view
                // intent; the settings screen stays underneath.
                Intent subIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?sku=fanadds_premium&package=com.welbemex.vineentsocial"));
                startActivity(subIntent);
                break;
        }

        // Adds the child over setting_host instead of replacing, and hides the activity's
        // settingFragment; the back-stack entry lets Back remove the child and show settings
        // again.
        if (currentFragment != null) {
            androidx.fragment.app.FragmentManager fm = getActivity().getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction tx = fm.beginTransaction();
            tx.addToBackStack(null);
            tx.add(R.id.setting_host, currentFragment, name);
            tx.hide(settingActivity.settingFragment);
            tx.commit();
        }
    }
}
