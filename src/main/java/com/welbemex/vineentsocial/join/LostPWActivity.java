/*
 * Lets the user type an e-mail address and ask the server to send a password reset mail to it.
 * Each edit goes to a text watcher that resets a throttle in AppUtils2, then checks the text
 * against Android's e-mail pattern, showing a hint or an error line and colouring the send button.
 * onClick asks the same throttle before calling findPassword and turns the returned ResultCode
 * into a toast.
 */
package com.welbemex.vineentsocial.join;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.welbemex.vineentsocial.R;

import app.sync.VersionSyncActivity;
import app.network.ApiRequest;
import app.ui.AppUtils2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener; only the send button is registered with it.
 */
public class LostPWActivity extends VersionSyncActivity implements View.OnClickListener {

    public Toolbar toolbar;
    public TextView messageView;
    public Button sendButton;
    public EditText emailEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lost_p_w);

        messageView = findViewById(R.id.lost_pw_tv);
        sendButton = findViewById(R.id.email_send_bt);
        emailEditText = findViewById(R.id.email_et);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String emailString = s.toString();
                // Called on every edit, before any check, so it runs for empty and invalid text as
                // well.
                AppUtils2.resetThrottle();

                if(emailString.length() > 0){
                    if(!Patterns.EMAIL_ADDRESS.matcher(emailString).matches()) {
                        messageView.setVisibility(View.VISIBLE);
                        messageView.setText(getString(R.string.lost_pw_5));
                        messageView.setTextColor(Color.parseColor("#ff5777"));
                        sendButton.setBackgroundColor(Color.parseColor("#d1d1d1"));

                    } else {

                        messageView.setVisibility(View.GONE);
                        sendButton.setBackgroundResource(R.drawable.actionbar_bg);
                    }
                } else {
                    // Empty text shows the lost_pw_3 line in grey rather than the red error.
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText(getString(R.string.lost_pw_3));
                    messageView.setTextColor(Color.parseColor("#d1d1d1"));
                    sendButton.setBackgroundColor(Color.parseColor("#d1d1d1"));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        sendButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // The send button is the only view handled; clicks from any other id fall through and do
        // nothing.
        switch (v.getId()) {
            case R.id.email_send_bt:

                // Passes 10000 to the throttle. When it refuses, the toast appends the remaining
                // seconds from getRemainingThrottleSeconds, shows them for 500, and the request is
                // not sent.
                if (!AppUtils2.canProceedAfterDelay(10000)) {
                    AppUtils2.showToastWithDuration(this, getString(R.string.toast_message0)+"("+AppUtils2.getRemainingThrottleSeconds() + "초 후)", 500);
                    return;
                }

                AppUtils2.sendAnalyticsEvent(LostPWActivity.this, "비밀번호찾기_이메일발송_btn");

                // Sends the field's text as it stands; the watcher above only changes the message
                // and colours and does not block this call.
                ApiRequest.findPassword(this, emailEditText.getText().toString(), new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable t) {
                        AppUtils2.showToast(LostPWActivity.this,R.string.toast_message1 );
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // Only successful HTTP statuses are parsed; any other status, a failure or
                        // a missing ResultCode gives toast_message1.
                        if(response.isSuccessful()) {
                            try {

                                AppUtils2.logDebug("Find_PASSWORD");
                                AppUtils2.logDebug("Response : " + response.body().toString());

                                JSONObject resObj = new JSONObject(response.body().toString());

                                String responseCd = resObj.getString("ResultCode");

                                // S00001 and E01101 map to fixed messages; any other code is shown
                                // as its raw string.
                                switch(responseCd){

                                    case "S00001":
                                        AppUtils2.showToast(LostPWActivity.this, R.string.toast_message6 );
                                        break;

                                    case "E01101":
                                        AppUtils2.showToast(LostPWActivity.this, R.string.toast_message5 );
                                        break;

                                    default:
                                        AppUtils2.showToast(LostPWActivity.this, responseCd );
                                        break;
                                }

                            }catch (JSONException e) {
                                e.printStackTrace();
                                AppUtils2.showToast(LostPWActivity.this,R.string.toast_message1 );
                            }
                        }
                        else {
                            AppUtils2.showToast(LostPWActivity.this,R.string.toast_message1 );
                        }
                    }
                });

                break;

        }
    }
}
