/*
 * Runs a sign-up flow inside one activity by swapping fragments in R.id.reg_frame as the field
 * step moves from 0 (email) through 1 (password) and 2 (name and terms) to 3 (completion). The
 * next button passes the current step to showStep, which checks the email with the server, shows
 * the name screen, submits the join request, or logs in. The back button passes it to goBackStep,
 * which returns one screen. Fragments and the static setNextButtonBackground share state with the
 * activity through its public fields and the static nextEnabled flag, which gates the next button.
 * A successful join or login stores the returned member token in preferences under "jwt".
 */
package com.welbemex.vineentsocial.join;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welbemex.vineentsocial.Login;
import com.welbemex.vineentsocial.R;

import androidx.fragment.app.FragmentTransaction;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import app.sync.VersionSyncActivity;
import app.network.LoginApiClient;
import app.join.signup.EmailCertifyFragment;
import app.join.signup.EmailInputFragment;
import app.join.signup.PasswordInputFragment;
import app.join.signup.RegRuleFragment;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.PrefUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the Google API client callbacks so onResume can register this activity on the client
 * it builds; all three callback bodies are empty.
 */
public class RegUserInfo extends VersionSyncActivity implements View.OnClickListener, com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks, com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener {

    /**
     * onCreate builds each screen fragment once, passing this activity, and every visit to a
     * screen replaces the frame with that same instance.
     */
    public EmailInputFragment emailFragment;
    public PasswordInputFragment passwordFragment;
    public EmailCertifyFragment completeFragment;
    public RegRuleFragment nameFragment;
    public ProgressBar progressBar;
    /**
     * Holds the transaction most recently begun by onCreate, showStep or goBackStep. The server
     * callbacks and showConfirmDialog commit on whatever transaction this field holds when they
     * run, not on one of their own.
     */
    public FragmentTransaction fragmentTransaction;


    /**
     * Index of the current screen: 0 email, 1 password, 2 name and terms, 3 completion. The
     * progress bar is set to step plus one. Only the success paths in showStep and
     * showConfirmDialog raise it, and goBackStep lowers it.
     */
    public int step = 0;

    /**
     * Set before an email check, join or login is enqueued from showStep, and cleared in both
     * callbacks. A repeated tap while it is set breaks out of the switch without sending anything.
     */
    private boolean requestInFlight = false;
    private com.google.android.gms.common.api.GoogleApiClient apiClient;

    /**
     * 회원가입 변수.
     */
    public String snsToken = "";
    /**
     * Defaults to 1 when the intent has no "sns_type" extra. It is sent as MemInChannel and saved
     * as SNS_LOGIN after a successful join.
     */
    public int snsType = 1;
    public String email = "";
    public String password = "";
    public String lastName = "";
    public String firstName = "";
    /**
     * Both are sent as TermAgree values for term types 1 and 2. alertCheck equal to 1 also makes a
     * successful join show showConfirmDialog before the completion screen.
     */
    public int alertCheck = 0;
    public int eventCheck = 0;
    public String countryCode = "";
    public String languageCode = "";
    public String appVersion = "";
    /**
     * Sent as ModelType in the join request. requestEmailLogin sends its own literal instead of
     * reading this field.
     */
    public String osType = "A";
    public String deviceModel = "";
    public String pushId = "";
    public int pushType = 0;
    /**
     * Filled from MemToken when the join succeeds, then saved to preferences as "jwt".
     */
    public String memToken;
    public TextView titleText;
    public ImageView backButton;

    /**
     * Static, so the static setNextButtonBackground can set it. Both onClick and showStep read it
     * before moving forward.
     */
    public static boolean nextEnabled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_user_info);
        // The email field is replaced only when the intent carries an "email" extra. Otherwise it
        // stays empty.
        String email_intent = getIntent().getStringExtra("email");
        snsToken = getIntent().getStringExtra("sns_token");
        snsType = getIntent().getIntExtra("sns_type", 1);
        if (email_intent != null) {
            email = email_intent;
            AppUtils2.logDebug("Email    " + email);
        }
        // A missing sns_token extra becomes an empty string, so the join and login payloads get a
        // non-null AccessToken.
        if (snsToken == null) {
            snsToken = "";
        }
        progressBar = findViewById(R.id.progressBar);
        titleText = findViewById(R.id.my_star_list_tv);
        nextButton = findViewById(R.id.next_bt);
        backButton = findViewById(R.id.back_bt);

        // This first transaction shows the email screen, matching step 0 and progress 1.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        //초기화
        emailFragment = new EmailInputFragment(this);
        passwordFragment = new PasswordInputFragment(this);
        nameFragment = new RegRuleFragment(this);
        completeFragment = new EmailCertifyFragment(this);

        progressBar.setProgress(1);
        fragmentTransaction.replace(R.id.reg_frame, emailFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Device and push details are read once here. countryCode is read again from preferences
        // just before the join request.
        deviceModel = AppUtils2.getDeviceName();
        appVersion = "01.00.11";
        pushId = PrefUtil.getStringPreference(this, "fcm_token");
        countryCode = PrefUtil.getStringPreference(this, "CountryCode");
        languageCode = PrefUtil.getStringPreference(this, "app_lang");

        AppUtils2.logDebug("SharedPrefsUtils.getStringPreference(this,\"CountryCode\")   " + PrefUtil.getStringPreference(this, "CountryCode"));
    }

    /**
     * Closes the whole activity rather than popping the fragment back stack. Moving back one
     * screen happens only through back_bt and goBackStep.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shown when the email check says the address is already known. The login button opens
     * Email_LoginActivity with the email, channel and SNS token and closes this activity. Cancel
     * only dismisses the dialog, leaving the flow on the email screen.
     */
    public void showLoginDialog(Context mContext, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(getText(R.string.login), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //go to login
                        Intent email_login = new Intent(getApplicationContext(), Email_LoginActivity.class);
                        email_login.putExtra("e_mail", email);
                        email_login.putExtra("sns_type", snsType);
                        email_login.putExtra("sns_token", snsToken);
                        startActivity(email_login);
                        finish();
                    }
                })
                .setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        //do nothing.
                    }
                });
        builder.create().show();
    }

    /**
     * Shown after a successful join when alertCheck is 1. Because it is not cancelable, its single
     * button is the only way on. The button runs the same completion steps as the join callback's
     * other branch, moving step to 3 and saving the token, email and channel.
     */
    public void showConfirmDialog(Context mContext, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
        builder.setTitle(title)
                .setMessage(message).setCancelable(false)
                .setPositiveButton(getText(R.string.og_link_check), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // 완료화면으로 이동
                        progressBar.setProgress(4);
                        step++;
                        nextButton.setText(getText(R.string.certify_email_5));
                        fragmentTransaction.replace(R.id.reg_frame, completeFragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                        backButton.setVisibility(View.GONE);
                        PrefUtil.setStringPreference(RegUserInfo.this, "jwt", memToken);
                        PrefUtil.setStringPreference(RegUserInfo.this, "u_email", email);
                        PrefUtil.setIntegerPreference(RegUserInfo.this, "SNS_LOGIN", snsType);
                    }
                });
        builder.create().show();
    }

    // Advances the sign-up flow from the given step; only acts while the next button is enabled.
    public void showStep(int step, int enAni, int exAni) {
        // A new transaction is begun on every call, even when nextEnabled is false or the guard
        // breaks early. Animations are applied only when both resource ids are non-zero.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (enAni != 0 && exAni != 0)
            fragmentTransaction.setCustomAnimations(enAni, exAni);
        AppUtils2.logDebug("bt_checked? : " + nextEnabled);
        if (nextEnabled) {
            // The parameter step shadows the field, so the branches raise the field through
            // this.step or RegUserInfo.this.step.
            switch (step) {
                case 0:
                    if (requestInFlight) break;
                    requestInFlight = true;
                    AppUtils2.sendAnalyticsEvent(this, "이메일입력_다음_btn");
                    JsonObject param = new JsonObject();
                    param.addProperty("MemEmail", email);
                    // The reply's ResultCode picks the outcome. S00001 offers the login dialog,
                    // E01101 opens the password screen, and E01103 shows an information dialog and
                    // stays put. Any other code is shown raw in a toast.
                    LoginApiClient.getInstance().getApiService().EmailCheck(param).enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            requestInFlight = false;
                            AppUtils2.showToast(RegUserInfo.this, R.string.toast_message1);
                        }

                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            requestInFlight = false;
                            if (response.isSuccessful()) {
                                AppUtils2.logDebug("EmailCheck");
                                AppUtils2.logDebug("Response : " + response.body().toString());

                                JSONObject resultJSON = null;
                                try {
                                    // The body is re-parsed with org.json. getString throws when
                                    // ResultCode is absent, so such a body ends in the catch
                                    // block's generic toast.
                                    resultJSON = new JSONObject(response.body().toString());
                                    String resultCode = resultJSON.getString("ResultCode");

                                    switch (resultCode) {
                                        case "S00001":
                                            RegUserInfo.this.showLoginDialog(RegUserInfo.this, getString(R.string.intro_noti), getString(R.string.mem_check));
                                            break;
                                        case "E01101":
                                            //같은 이메일 없음.
                                            RegUserInfo.this.step++;
                                            progressBar.setProgress(2);
                                            fragmentTransaction.replace(R.id.reg_frame, passwordFragment);
                                            fragmentTransaction.addToBackStack(null);
                                            fragmentTransaction.commit();
                                            break;
                                        case "E01103":
                                            AlertDialog.Builder builder = new AlertDialog.Builder(RegUserInfo.this, R.style.AlertDialogTheme);
                                            builder.setTitle(R.string.intro_noti)
                                                    .setMessage(R.string.toast_message8)
                                                    .setPositiveButton(getText(R.string.dialog_exit_ok), new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                            builder.create().show();
                                            break;
                                        default:
                                            AppUtils2.showToast(RegUserInfo.this, resultCode);
                                            break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    AppUtils2.showToast(RegUserInfo.this, R.string.toast_message1);
                                }
                            } else {
                                AppUtils2.showToast(RegUserInfo.this, R.string.toast_message1);
                            }
                        }
                    });
                    break;
                // Makes no server call. The name and terms screen is shown and step becomes 2 at
                // once.
                case 1:
                    progressBar.setProgress(3);
                    fragmentTransaction.replace(R.id.reg_frame, nameFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                    this.step++;

                    logRegisterInfo();
                    break;
                case 2:
                    //call join
                    if (requestInFlight) break;
                    requestInFlight = true;

                    // The stored country code is preferred. When it is null or empty,
                    // AppUtils2.getCountryCode is tried, and a null result there becomes an empty
                    // string so CountryCD is never null.
                    countryCode = PrefUtil.getStringPreference(this, "CountryCode");
                    if (countryCode == null || countryCode.equalsIgnoreCase("")) {
                        countryCode = AppUtils2.getCountryCode(this);
                        if (countryCode == null) {
                            countryCode = "";
                        }
                    }
                    final long timeNow = System.currentTimeMillis();
                    Date resultdate = new Date(timeNow);
                    final String currentTime = AppUtils.dateFormat.format(resultdate);
                    logRegisterInfo();
                    // Builds a two-entry terms list. For example, alertCheck 1 and eventCheck 0
                    // give [{TermType 1, TermAgree 1}, {TermType 2, TermAgree 0}], and TermCount
                    // is 2.
                    JsonArray termList = new JsonArray();
                    JsonObject t1 = new JsonObject();
                    t1.addProperty("TermType", 1);
                    t1.addProperty("TermAgree", alertCheck);
                    termList.add(t1);

                    JsonObject t2 = new JsonObject();
                    t2.addProperty("TermType", 2);
                    t2.addProperty("TermAgree", eventCheck);
                    termList.add(t2);

                    JsonObject param2 = new JsonObject();
                    param2.addProperty("AccessToken", snsToken);
                    param2.addProperty("MemInChannel", snsType);
                    param2.addProperty("MemEmail", email);
                    // The password goes through AppUtils2.sha256Hex before sending. The field
                    // itself keeps what was entered, and requestEmailLogin hashes it again the
                    // same way.
                    param2.addProperty("MemPW", AppUtils2.sha256Hex(password));
                    // lastName is sent as MemFirstNM and firstName as MemSecondNM.
                    param2.addProperty("MemFirstNM", lastName);
                    param2.addProperty("MemSecondNM", firstName);
                    param2.addProperty("TermCount", termList.size());
                    param2.add("Termlist", termList);
                    param2.addProperty("CountryCD", countryCode);
                    param2.addProperty("LanguageCD", languageCode);
                    param2.addProperty("AppVer", appVersion);
                    param2.addProperty("ModelType", osType);
                    param2.addProperty("ModelMN", deviceModel);
                    param2.addProperty("MemPushID", pushId);
                    param2.addProperty("MemPushType", pushType);

                    LoginApiClient.getInstance().getApiService().Join_Member(param2).enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            // A transport failure clears the guard, shows a toast and closes the
                            // whole sign-up activity. An unsuccessful HTTP status, handled further
                            // down, only shows a toast and stays on the screen.
                            requestInFlight = false;
                            AppUtils2.showToast(RegUserInfo.this, R.string.toast_message1);
                            RegUserInfo.this.finish();
                        }

                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            requestInFlight = false;
                            if (response.isSuccessful()) {
                                AppUtils2.logDebug("Email_login");
                                AppUtils2.logDebug("Response : " + response.body().toString());
                                JSONObject resultJSON = null;
                                try {
                                    resultJSON = new JSONObject(response.body().toString());
                                    String resultCode = resultJSON.getString("ResultCode");

                                    switch (resultCode) {
                                        case "S00001":
                                            // Only S00001 reads MemToken. Any other result code is
                                            // shown raw in a toast and leaves step at 2, so the
                                            // next button retries the join.
                                            memToken = resultJSON.getString("MemToken");
                                            //알림 체크 했으면, 다이얼로그 띄워주고
                                            if (alertCheck == 1) {
                                                // The completion steps wait for the dialog's button.
                                                // The message ends with today's date in
                                                // year.month.day form.
                                                SimpleDateFormat dateFormat_date = new SimpleDateFormat("yyyy.MM.dd");
                                                Date resultdate = new Date(System.currentTimeMillis());
                                                showConfirmDialog(
                                                        RegUserInfo.this,
                                                        getResources().getString(R.string.event_popup_title),
                                                        getResources().getString(R.string.event_popup_content) + dateFormat_date.format(resultdate));
                                            } else {
                                                // Same completion steps as showConfirmDialog's
                                                // button: progress 4, step 3, completion screen,
                                                // back button hidden, and token, email and channel
                                                // saved to preferences.
                                                progressBar.setProgress(4);
                                                RegUserInfo.this.step++;
                                                nextButton.setText(getText(R.string.certify_email_5));
                                                fragmentTransaction.replace(R.id.reg_frame, completeFragment);
                                                fragmentTransaction.addToBackStack(null);
                                                fragmentTransaction.commit();
                                                backButton.setVisibility(View.GONE);
                                                PrefUtil.setStringPreference(RegUserInfo.this, "jwt", memToken);
                                                PrefUtil.setStringPreference(RegUserInfo.this, "u_email", email);
                                                PrefUtil.setIntegerPreference(RegUserInfo.this, "SNS_LOGIN", snsType);
                                            }
                                            break;
                                        default:
                                            AppUtils2.showToast(RegUserInfo.this, resultCode);
                                            break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    AppUtils2.showToast(RegUserInfo.this, R.string.toast_message1);
                                }
                            } else {
                                AppUtils2.showToast(RegUserInfo.this, R.string.toast_message1);
                            }
                        }
                    });
                    break;
                case 3:
                    // From the completion screen the next button logs in with the new credentials,
                    // under the same guard as the other requests.
                    if (requestInFlight) break;
                    requestInFlight = true;
                    requestEmailLogin();
                    break;

            }

        }
    }

    /**
     * Writes each registration field except the password and SNS token through AppUtils2.logDebug.
     * It is called when leaving step 1 and again before the join request.
     */
    public void logRegisterInfo() {
        AppUtils2.logDebug("SNS_Type      " + snsType);
        AppUtils2.logDebug("Email         " + email);
        AppUtils2.logDebug("last_name     " + lastName);
        AppUtils2.logDebug("first_name    " + firstName);
        AppUtils2.logDebug("alert_check   " + alertCheck);
        AppUtils2.logDebug("event_check   " + eventCheck);
        AppUtils2.logDebug("CountryCD     " + countryCode);
        AppUtils2.logDebug("LanguageCD    " + languageCode);
        AppUtils2.logDebug("AppVersion    " + appVersion);
        AppUtils2.logDebug("OS            " + osType);
        AppUtils2.logDebug("Device        " + deviceModel);
        AppUtils2.logDebug("PushID        " + pushId);
        AppUtils2.logDebug("PushTYPE      " + pushType);
    }

    /**
     * Logs in with the entered email and the hashed password. Unlike the join payload, it reads
     * the device name again and sends literal app version and model type values instead of the
     * fields.
     */
    public void requestEmailLogin() {
        JsonObject param2 = new JsonObject();
        param2.addProperty("AppVer", "01.00.11");
        param2.addProperty("ModelType", "A");
        param2.addProperty("ModelNM", AppUtils2.getDeviceName());
        param2.addProperty("MemEmail", email);
        param2.addProperty("MemPW", AppUtils2.sha256Hex(password));
        param2.addProperty("MemPushID", pushId);
        param2.addProperty("MemPushType", pushType);
        param2.addProperty("AccessToken", snsToken);
        param2.addProperty("MemInChannel", snsType);
        LoginApiClient.getInstance().getApiService().Email_login(param2).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Both callbacks clear the guard set in showStep case 3, so a failed login can be
                // retried from the completion screen.
                requestInFlight = false;
                AppUtils2.showToast(RegUserInfo.this, R.string.toast_message1);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                requestInFlight = false;
                if (response.isSuccessful()) {
                    AppUtils2.logDebug("Email_login");
                    AppUtils2.logDebug("Response : " + response.body().toString());

                    JSONObject resultJSON = null;
                    try {
                        resultJSON = new JSONObject(response.body().toString());
                        String resultCode = resultJSON.getString("ResultCode");
                        switch (resultCode) {
                            case "S00001":
                                //use MemToken
                                String memToken = resultJSON.getString("MemToken");
                                // The token is saved with the application context before
                                // finishing. refresh is then called on the static
                                // Login.loginActivity, which this cast requires to be a Login
                                // instance.
                                PrefUtil.setStringPreference(getApplicationContext(), "jwt", memToken);
                                finish();
                                ((Login) Login.loginActivity).refresh();
                                break;
                            case "E01104":
                                // A non-cancelable dialog whose OK button closes the activity, so
                                // the user cannot stay on the completion screen after this code.
                                AlertDialog.Builder builder = new AlertDialog.Builder(RegUserInfo.this, R.style.AlertDialogTheme);
                                builder.setTitle(R.string.intro_noti)
                                        .setMessage(R.string.toast_message7)
                                        .setCancelable(false)
                                        .setPositiveButton(getText(R.string.dialog_exit_ok), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                finish();
                                            }
                                        });
                                builder.create().show();
                                break;
                            default:
                                // Any other code closes both this activity and
                                // Login.loginActivity, then shows the raw code in a toast.
                                finish();
                                Login.loginActivity.finish();
                                AppUtils2.showToast(RegUserInfo.this, resultCode);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppUtils2.showToast(RegUserInfo.this, R.string.toast_message1);
                    }
                } else {
                    AppUtils2.showToast(RegUserInfo.this, R.string.toast_message1);
                }
            }
        });

    }

    /**
     * Moves back one screen. Step 0 closes the activity. Steps 1 to 3 show the previous screen,
     * set the progress to match and lower the field. Any other value changes nothing on screen.
     * The parameter shadows the field, hence this.step.
     */
    public void goBackStep(int step, int enAni, int exAni) {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (enAni != 0 && exAni != 0)
            fragmentTransaction.setCustomAnimations(enAni, exAni);
        switch (step) {
            case 0:
                this.finish();
                break;
            case 1:
                //첫번째 프레그먼트 메일
                this.step--;
                progressBar.setProgress(1);
                fragmentTransaction.replace(R.id.reg_frame, emailFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case 2:
                //비밀번호
                this.step--;
                progressBar.setProgress(2);
                fragmentTransaction.replace(R.id.reg_frame, passwordFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case 3:
                //이름입력
                this.step--;
                progressBar.setProgress(3);
                fragmentTransaction.replace(R.id.reg_frame, nameFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
        }
    }

    /**
     * Static so the static setNextButtonBackground can reach it. It is assigned in onCreate, so
     * that must have run before setNextButtonBackground is called.
     */
    public static Button nextButton;

    /**
     * Passing true shows the given drawable and enables forward moves. Passing false paints a flat
     * fixed color and blocks them, since both onClick and showStep check nextEnabled.
     */
    public static void setNextButtonBackground(boolean on, Drawable resource) {
        if (on) {
            nextButton.setBackground(resource);
            nextEnabled = true;
        } else {
            nextButton.setBackgroundColor(Color.parseColor("#D1D1D1"));
            nextEnabled = false;
        }
    }

    @Override
    public void onClick(View view) {
        // The default label sits before next_bt but catches only other view ids. The back button
        // is not gated by nextEnabled.
        switch (view.getId()) {
            case R.id.back_bt:
                AppUtils2.logWithTag("Asdfgg", "fragment_count ?" + step);
                goBackStep(step, R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            default:
                break;
            case R.id.next_bt:
                AppUtils2.logWithTag("Asdfgg", "fragment_count : " + step);
                if (nextEnabled) {
                    // Steps below 4 go through showStep. At step 4 requestEmailLogin is called
                    // directly, without the requestInFlight check that showStep applies.
                    if (step < 4) {
                        showStep(step, R.anim.slide_left_enter, R.anim.slide_left_exit);
                        AppUtils2.logWithTag("asdfgg : asfo", " ? : " + step);
                    } else if (step == 4) {
                        AppUtils2.sendAnalyticsEvent(this, "시작하기_btn");
                        requestEmailLogin();
                    }
                }
                break;
        }
    }

    /**
     * Connection results are ignored. A failed connection leaves the flow unaffected.
     */
    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult result) {

    }

    @Override
    public void onConnectionSuspended(final int cause) {
    }

    @Override
    public void onConnected(final Bundle bundle) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds and connects a new client with the Google sign-in API on every resume. This
        // activity is registered for both connection callbacks.
        com.google.android.gms.common.api.GoogleApiClient.Builder apiClientBuilder = new com.google.android.gms.common.api.GoogleApiClient.Builder(this);
        apiClientBuilder.addApi((com.google.android.gms.common.api.Api) com.google.android.gms.auth.api.Auth.GOOGLE_SIGN_IN_API);
        apiClientBuilder.addConnectionCallbacks((com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks) this);
        apiClientBuilder.addOnConnectionFailedListener((com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener) this);
        apiClient = apiClientBuilder.build();
        apiClient.connect();
    }

    @Override
    public void onPause() {
        // Disconnects and drops the client so the next onResume builds a fresh one. The null check
        // covers a pause with no client built.
        if (apiClient != null) {
            apiClient.disconnect();
            apiClient = null;
        }
        super.onPause();
    }

}
