/*
 * Takes a password for an e-mail passed in the intent and sends a login request that can also
 * carry a social token and a channel. onCreate wires the views: a text watcher enables login once
 * the password is non-empty, the login button hashes the password with SHA-256 and calls login, a
 * lost-password link asks the server for a reset mail to the same address, and an icon toggles
 * password visibility. login builds the JSON body and turns the returned ResultCode into one of
 * three outcomes. It either stores the token and closes, shows a toast, or shows a dialog.
 */
package com.welbemex.vineentsocial.join;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.welbemex.vineentsocial.Login;
import com.welbemex.vineentsocial.R;

import app.sync.VersionSyncActivity;
import app.network.ApiRequest;
import app.network.LoginApiClient;
import app.ui.AppUtils2;
import app.ui.PrefUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Email_LoginActivity extends VersionSyncActivity {

    public Toolbar toolbar;
    public TextView emailTextView;
    public EditText pwEditText;
    public TextView loginButton;
    public TextView lostPwTextView;
    public View pwViewLayout;
    public ImageView pwViewImage;
    /**
     * onCreate replaces this with the "e_mail" extra, which is null when the extra is absent.
     */
    public String email = "";
    /**
     * onCreate turns a missing extra into "", so the request always carries an AccessToken field.
     */
    public String accessToken;
    /**
     * Sent as MemInChannel; onCreate uses 1 when the intent has no "sns_type".
     */
    public int snsType = 1;
    /**
     * Follows whether the password field holds any text; the login click does nothing while this
     * is false.
     */
    public boolean loginEnabled = false;

    /**
     * pw is sent as given; the only caller passes the SHA-256 hex of the typed password.
     * Retrofit's enqueue returns at once and reports through the callback.
     */
    public void login(String email, String pw){

        JsonObject req = new JsonObject();
        req.addProperty("AppVer", "01.00.11");
        req.addProperty("ModelType", "A");
        req.addProperty("ModelNM", AppUtils2.getDeviceName());
        req.addProperty("MemEmail", email);
        req.addProperty("MemPW", pw);
        // The push token is read from preferences under the key "fcm_token".
        req.addProperty("MemPushID", PrefUtil.getString(this, "fcm_token"));
        req.addProperty("MemPushType", 0);

        req.addProperty("AccessToken", accessToken);

        req.addProperty("MemInChannel", snsType);
        LoginApiClient.getInstance().getApiService().Email_login(req).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network error or a request that could not be made gets the same generic
                // message as a bad response.
                AppUtils2.showToast(Email_LoginActivity.this,R.string.toast_message1 );
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only successful HTTP statuses are parsed; any other status falls to the generic
                // toast below.
                if(response.isSuccessful()) {
                    try {

                        AppUtils2.logDebug("Email_login");

                        // The Gson body is turned back into text and parsed with org.json, so a
                        // missing ResultCode or MemToken throws JSONException and reaches the
                        // catch.
                        JSONObject resObj = new JSONObject(response.body().toString());

                        String responseCd = resObj.getString("ResultCode");

                        switch (responseCd) {

                            // On success, the token is saved as "jwt" and the e-mail as "u_email"
                            // before this screen finishes and the login screen is told to refresh.
                            case "S00001":

                                String memToken = resObj.getString("MemToken");
                                PrefUtil.putString(getApplicationContext(), "jwt", memToken);
                                PrefUtil.putString(getApplicationContext(), "u_email", email);

                                finish();
                                ((Login) Login.loginActivity).refresh();
                                break;

                            case "E05002":
                                AppUtils2.showToast(Email_LoginActivity.this, R.string.toast_message4);
                                break;

                            case "E05001":
                                AppUtils2.showToast(Email_LoginActivity.this, R.string.toast_message3);
                                break;

                            // This code is shown as a modal dialog whose only button dismisses it,
                            // leaving the user on this screen to retry.
                            case "E01104":

                                AlertDialog.Builder builder = new AlertDialog.Builder(Email_LoginActivity.this,R.style.AlertDialogTheme);
                                builder.setTitle(R.string.intro_noti)
                                        .setMessage(R.string.toast_message7)
                                        .setPositiveButton(getText(R.string.dialog_exit_ok), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        });

                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();

                                break;

                            default:
                                // Any code not listed above is shown to the user as the raw code
                                // string.
                                AppUtils2.showToast(Email_LoginActivity.this, responseCd);

                                break;
                        }

                    }catch (JSONException e) {
                        e.printStackTrace();
                        AppUtils2.showToast(Email_LoginActivity.this,R.string.toast_message1 );
                    }
                }
                else {
                    AppUtils2.showToast(Email_LoginActivity.this,R.string.toast_message1 );
                }

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_login);

        emailTextView = findViewById(R.id.email_tv);
        pwEditText = findViewById(R.id.pw_et);
        loginButton = findViewById(R.id.email_login_bt);
        lostPwTextView = findViewById(R.id.lost_pw_tv);
        pwViewLayout = findViewById(R.id.pw_view_iv_layout);
        pwViewImage = findViewById(R.id.pw_view_iv);

        final Intent intent = getIntent();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        email = intent.getStringExtra("e_mail");
        accessToken = getIntent().getStringExtra("sns_token");
        snsType = getIntent().getIntExtra("sns_type", 1);

        // getStringExtra gives null when "sns_token" is absent.
        if(accessToken == null){
            accessToken = "";
        }

        emailTextView.setText(email);

        pwEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, typing one character enables the button with the drawable
                // background, and deleting the last one greys it to #d1d1d1.
                if(s.length() > 0){
                    loginEnabled = true;
                    loginButton.setBackgroundResource(R.drawable.actionbar_bg);
                } else {
                    loginEnabled = false;
                    loginButton.setBackgroundColor(Color.parseColor("#d1d1d1"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the greyed button are ignored here rather than by disabling the view.
                if(loginEnabled) {
                    AppUtils2.sendAnalyticsEvent(Email_LoginActivity.this,"비밀번호입력_다음_btn");

                    // Only the hash of the password goes to login.
                    login(email, AppUtils2.sha256Hex(pwEditText.getText().toString()));

                }
            }
        });

        lostPwTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the e-mail from the intent, not anything the user can edit here. ResultCode
                // handling matches LostPWActivity: S00001 and E01101 get specific toasts, and any
                // other code is shown raw.
                ApiRequest.findPassword(Email_LoginActivity.this, email, new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable t) {
                        AppUtils2.showToast(Email_LoginActivity.this,R.string.toast_message1 );
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // As with login, only successful HTTP statuses are parsed, and a bad
                        // status or a missing ResultCode gives the generic toast.
                        if(response.isSuccessful()) {
                            try {

                                AppUtils2.logDebug("Find_PASSWORD");
                                AppUtils2.logDebug("Response : " + response.body().toString());

                                JSONObject resObj = new JSONObject(response.body().toString());

                                String responseCd = resObj.getString("ResultCode");

                                switch(responseCd){

                                    case "S00001":
                                        AppUtils2.showToast(Email_LoginActivity.this, R.string.toast_message6 );
                                        break;

                                    case "E01101":
                                        AppUtils2.showToast(Email_LoginActivity.this, R.string.toast_message5 );
                                        break;

                                    default:
                                        AppUtils2.showToast(Email_LoginActivity.this, responseCd );
                                        break;
                                }

                            }catch (JSONException e) {
                                e.printStackTrace();
                                AppUtils2.showToast(Email_LoginActivity.this,R.string.toast_message1 );
                            }
                        }
                        else {
                            AppUtils2.showToast(Email_LoginActivity.this,R.string.toast_message1 );
                        }
                    }
                });
            }
        });

        // Toggles the password field between hidden (129) and plain text (1)
        pwViewLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // With an empty field the toggle does nothing, so the icon and input type stay as
                // they were.
                if(pwEditText.getText().length() == 0){
                    return;
                }

                if (pwEditText.getInputType() == 129) {
                    pwEditText.setInputType(1);
                    // The caret is moved back to the end of the text after the input type is
                    // replaced.
                    pwEditText.setSelection(pwEditText.length());
                    pwViewImage.setImageResource(R.drawable.password_view_img_on);
                } else {
                    pwEditText.setInputType(129);
                    pwEditText.setSelection(pwEditText.length());
                    pwViewImage.setImageResource(R.drawable.ic_password);
                }
            }
        });
    }

}
