/*
 * Runs a settings screen where the user enters a current password, a new password and a
 * confirmation, and sends a change request once the inputs pass local checks. Each keystroke in
 * the new-password field re-runs four rule checks (length, letter, digit, special character) and
 * stores the results in boolean fields. Every text watcher then calls updateSubmitState, which
 * compares the cached new and confirmation strings, draws the match row and sets canSubmit. The
 * edit button sends the request only when canSubmit is true and all four rule flags hold. A result
 * code in the JSON reply picks the toast, and success pops the back stack.
 */
package app.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.network.ApiRequest;
import app.ui.AppUtils2;

import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.setting.SettingActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class PasswordChangeFragment extends Fragment {

    public EditText currentPwEt, newPwEt, confirmPwEt;
    public TextView lengthRuleLabel, matchRuleLabel;
    public ImageView lengthRuleIcon,  matchRuleIcon;
    public View currentPwViewLayout, newPwViewLayout, confirmPwViewLayout;
    public ImageView currentPwViewIcon, newPwViewIcon, confirmPwViewIcon;
    public TextView editButton;
    /**
     * Written only by the new-password watcher and read by the edit button's click handler; all
     * start false, so nothing is sent before the new field has been typed into.
     */
    public boolean lengthValid, digitValid, lowercaseValid, specialCharValid;
    /**
     * Cached copies of the new and confirmation fields, updated by their watchers before
     * updateSubmitState runs; the empty defaults let that method compare strings before either
     * field is edited.
     */
    public String newPassword = "", confirmPassword = "";
    /**
     * Real gate for the edit button, because setEditButtonEnabled only restyles it and clicks are
     * still delivered.
     */
    public boolean canSubmit = false;

    /**
     * Builds a fresh fragment with no arguments; nothing from the receiving instance is carried
     * over.
     */
    public PasswordChangeFragment createInstance() {
        PasswordChangeFragment f = new PasswordChangeFragment();

        return f;
    }
    /**
     * Needs the views bound in onCreateView, since every watcher calls it. Sets canSubmit true
     * only when the confirmation is non-empty, equals the new password and the current field is
     * non-empty. The four rule flags are not checked here, so "abcdefgh" typed twice plus a
     * current password enables the button, but the click handler then stops on specialCharValid.
     */
    public final void updateSubmitState() {
        if (confirmPwEt.length() > 0) {
            matchRuleLabel.setVisibility(View.VISIBLE);
            matchRuleIcon.setVisibility(View.VISIBLE);
            if (newPassword.equals(confirmPassword)) {
                matchRuleLabel.setText(R.string.reg_pw_10);
                matchRuleLabel.setTextColor(Color.parseColor("#4672ee")); // blue color
                matchRuleIcon.setImageResource(R.drawable.ic_check_complate);

                // A match alone is not enough; an empty current-password field keeps the button
                // off even when new and confirmation agree.
                if(currentPwEt.length() > 0){
                    setEditButtonEnabled(true);
                    canSubmit = true;
                }else{
                    setEditButtonEnabled(false);
                    canSubmit = false;
                }


            } else {
                setEditButtonEnabled(false);
                canSubmit = false;
                matchRuleLabel.setText(R.string.reg_pw_9);
                matchRuleLabel.setTextColor(Color.parseColor("#FF5777"));
                matchRuleIcon.setImageResource(R.drawable.ic_close_red_light);
            }
        } else {
            // With the confirmation empty and the new field also empty, this restores the neutral
            // label color and hides the icon. The new-password watcher ends with its failing-rules
            // branch for an empty string, which leaves the label red until this runs.
            if(newPassword.length() == 0){
                lengthRuleLabel.setTextColor(Color.parseColor("#D1D1D1"));
                lengthRuleIcon.setVisibility(View.INVISIBLE);
            }
            setEditButtonEnabled(false);
            canSubmit = false;
            matchRuleIcon.setVisibility(View.GONE);
            matchRuleLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.setting_fragment_password, container, false);
        ((SettingActivity)getActivity()).titleView.setText(getString(R.string.setting_toolbar_title2));

        editButton = (TextView) rootView.findViewById(R.id.edit_btn);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // canSubmit is the only thing blocking clicks while the button shows its disabled
                // background.
                if(!canSubmit) return;

                AppUtils2.sendAnalyticsEvent(getActivity(),"비밀번호변경_btn");

                // Re-checks the length and the four rule flags that updateSubmitState ignores.
                // Both passwords go through AppUtils2.sha256Hex, so only those results are passed
                // to ApiRequest.changePassword.
                if (currentPwEt.length() > 0 && newPwEt.length() > 0 && confirmPwEt.length() > 0
                        && lengthValid && digitValid && lowercaseValid && specialCharValid) {

                    //비밀번호 변경 기존 비밀번호 확인하고 새로 변경하는 부분
                    ApiRequest.changePassword(getActivity(), AppUtils2.sha256Hex(currentPwEt.getText().toString()), AppUtils2.sha256Hex(newPwEt.getText().toString()), new retrofit2.Callback() {
                        @Override
                        public void onResponse(retrofit2.Call call, Response response) {
                            // A non-2xx HTTP status shows the generic toast without reading the
                            // body.
                            if (!response.isSuccessful()) {
                                AppUtils2.showToast(getActivity(), R.string.toast_message1);
                            } else {
                                AppUtils2.logDebug("setPassword");
                                AppUtils2.logDebug("Response : " + response.body().toString());


                                try {
                                    // The body's toString() is parsed as JSON, so it must render
                                    // as a JSON object holding a "ResultCode" string; otherwise
                                    // the JSONException branch below runs.
                                    JSONObject object = new JSONObject(response.body().toString());
                                    String result = object.getString("ResultCode");
                                    // Each known code maps to its own string resource; the success
                                    // code also leaves this screen.
                                    switch (result) {
                                        case "S00001": // 성공
                                            // The reply can arrive after the fragment has
                                            // detached, and in that case the success branch is
                                            // skipped.
                                            if (getActivity() == null) break;
                                            getActivity().getSupportFragmentManager().popBackStack();
                                            AppUtils2.showToast(getActivity(), R.string.toast_message2);

                                            break;
                                        case "E05001":
                                            AppUtils2.showToast(getActivity(), R.string.toast_message3);

                                            break;
                                        case "E05002":
                                            AppUtils2.showToast(getActivity(), R.string.toast_message4);
                                            break;
                                        // An unrecognised code is shown to the user exactly as
                                        // received.
                                        default:
                                            AppUtils2.showToast(getActivity(), result);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    AppUtils2.showToast(getActivity(), R.string.toast_message1);
                                }

                            }
                        }

                        @Override
                        public void onFailure(retrofit2.Call call, Throwable error) {
                            // Network or conversion failures get the same generic toast, so the
                            // user cannot tell them apart from a rejected status.
                            AppUtils2.showToast(getActivity(), R.string.toast_message1);
                        }
                    });
                }
            }
        });
        // Bound after the click listener is attached, which is harmless because no click can
        // arrive before onCreateView returns the view.
        currentPwEt = (EditText) rootView.findViewById(R.id.current_pw_et);
        newPwEt = (EditText) rootView.findViewById(R.id.pw_et);
        confirmPwEt = (EditText) rootView.findViewById(R.id.pw_check_et);
        lengthRuleLabel = (TextView) rootView.findViewById(R.id.check_pw_1);
        matchRuleLabel = (TextView) rootView.findViewById(R.id.check_pw_5);
        lengthRuleIcon = (ImageView) rootView.findViewById(R.id.check_pw_iv_1);
        matchRuleIcon = (ImageView) rootView.findViewById(R.id.check_pw_iv_5);
        currentPwViewIcon = (ImageView) rootView.findViewById(R.id.current_pw_view_iv);
        newPwViewIcon = (ImageView) rootView.findViewById(R.id.pw_view_iv);
        confirmPwViewIcon = (ImageView) rootView.findViewById(R.id.pw_check_view_iv);
        currentPwViewLayout = rootView.findViewById(R.id.current_pw_view_iv_layout);
        newPwViewLayout = rootView.findViewById(R.id.pw_view_iv_layout);
        confirmPwViewLayout = rootView.findViewById(R.id.pw_check_view_iv_layout);

        //##비밀번호 입력폼에 텍스트 변화가 있을때
        newPwEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AppUtils2.logWithTag("asdfgg", "비번입력 : " + s.length());
                // Cached before the checks so that updateSubmitState, called at the end, compares
                // the current text.
                newPassword = s.toString();
                if (newPassword.length() == 0) {
                    lengthRuleLabel.setTextColor(Color.parseColor("#D1D1D1"));
                    lengthRuleIcon.setVisibility(View.INVISIBLE);
                } else {
                    lengthRuleLabel.setTextColor(Color.parseColor("#FF5777"));
                    lengthRuleIcon.setVisibility(View.VISIBLE);
                }
                // Both limits are inclusive: 8 and 32 characters pass, 7 and 33 fail.
                if (newPassword.length() >= 8 && newPassword.length() <= 32) {
                    AppUtils2.logWithTag("asdfgg", "길이");
                    lengthValid = true;
                } else {
                    lengthValid = false;
                }
                // matchesPattern uses find(), so each single-character class only asks whether at
                // least one such character occurs; "abc1" sets this flag and the digit flag but
                // not the special one.
                if (matchesPattern("([a-zA-Z])", newPassword)) {
                    AppUtils2.logWithTag("asdfgg", "소영문");
                    lowercaseValid = true;
                } else {
                    lowercaseValid = false;
                }
                if (matchesPattern("([0-9])", newPassword)) {
                    AppUtils2.logWithTag("asdfgg", "숫자");
                    digitValid = true;
                } else {
                    digitValid = false;
                }
                // The class lists ASCII punctuation plus the full-width won sign; a letter from
                // another script, or a space, does not count.
                if (matchesPattern("([!@#$%^&*()_+\\-=\\[\\]{};':\"\\\\|,.<>\\/?~￦`])", newPassword)) {
                    AppUtils2.logWithTag("asdfgg", "특수문자");
                    specialCharValid = true;
                } else {
                    specialCharValid = false;
                }
                // When every rule holds, the label goes back to neutral and the icon is hidden;
                // otherwise it turns red with the close image. For an empty string this overrides
                // the neutral state set just above.
                if (lengthValid && digitValid && lowercaseValid && specialCharValid) {
                    lengthRuleLabel.setTextColor(Color.parseColor("#D1D1D1"));
                    lengthRuleIcon.setVisibility(View.INVISIBLE);
                } else {
                    lengthRuleLabel.setTextColor(Color.parseColor("#FF5777"));
                    lengthRuleIcon.setImageResource(R.drawable.ic_close_red_light);
                }
                // Runs on every edit of the new field, so a match shown earlier is re-evaluated
                // when the new password changes after the confirmation was typed.
                PasswordChangeFragment.this.updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        confirmPwEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cached for the equality test in updateSubmitState; nothing else reads it.
                confirmPassword = s.toString();
                PasswordChangeFragment.this.updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        currentPwEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the emptiness of this field matters to updateSubmitState, so no copy of it
                // is cached.
                PasswordChangeFragment.this.updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        currentPwViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentPwEt.getText().length() == 0) return;
                // Switches between input type 129 and plain TYPE_CLASS_TEXT and swaps the icon to
                // match. Any other starting input type is treated like TYPE_CLASS_TEXT and
                // switched to 129. The eye icon does nothing while its field is empty.
                if (currentPwEt.getInputType() == 129) {
                    currentPwEt.setInputType(InputType.TYPE_CLASS_TEXT);
                    currentPwEt.setSelection(currentPwEt.length()); // 커서를 마지막 위치로 이동.
                    currentPwViewIcon.setImageResource(R.drawable.password_view_img_on);
                } else {
                    currentPwEt.setInputType(129);
                    currentPwEt.setSelection(currentPwEt.length()); // 커서를 마지막 위치로 이동.
                    currentPwViewIcon.setImageResource(R.drawable.ic_password);
                }
            }
        });
        newPwViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(newPwEt.getText().length() == 0) return;
                if (newPwEt.getInputType() == 129) {
                    newPwEt.setInputType(InputType.TYPE_CLASS_TEXT);
                    newPwEt.setSelection(newPwEt.length()); // 커서를 마지막 위치로 이동.
                    newPwViewIcon.setImageResource(R.drawable.password_view_img_on);
                } else {
                    newPwEt.setInputType(129);
                    newPwEt.setSelection(newPwEt.length()); // 커서를 마지막 위치로 이동.
                    newPwViewIcon.setImageResource(R.drawable.ic_password);
                }
            }
        });
        confirmPwViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(confirmPwEt.getText().length() == 0) return;
                if (confirmPwEt.getInputType() == 129) {
                    confirmPwEt.setInputType(InputType.TYPE_CLASS_TEXT);
                    confirmPwEt.setSelection(confirmPwEt.length()); // 커서를 마지막 위치로 이동.
                    confirmPwViewIcon.setImageResource(R.drawable.password_view_img_on);
                } else {
                    confirmPwEt.setInputType(129);
                    confirmPwEt.setSelection(confirmPwEt.length()); // 커서를 마지막 위치로 이동.
                    confirmPwViewIcon.setImageResource(R.drawable.ic_password);
                }
            }
        });
        // The surrounding layout does the same toggle as the icon, but without the empty-field
        // check, so a tap here switches an empty field too.
        currentPwViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPwEt.getInputType() == 129) {
                    currentPwEt.setInputType(InputType.TYPE_CLASS_TEXT);
                    currentPwEt.setSelection(currentPwEt.length()); // 커서를 마지막 위치로 이동.
                    currentPwViewIcon.setImageResource(R.drawable.password_view_img_on);
                } else {
                    currentPwEt.setInputType(129);
                    currentPwEt.setSelection(currentPwEt.length()); // 커서를 마지막 위치로 이동.
                    currentPwViewIcon.setImageResource(R.drawable.ic_password);
                }
            }
        });
        newPwViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newPwEt.getInputType() == 129) {
                    newPwEt.setInputType(InputType.TYPE_CLASS_TEXT);
                    newPwEt.setSelection(newPwEt.length()); // 커서를 마지막 위치로 이동.
                    newPwViewIcon.setImageResource(R.drawable.password_view_img_on);
                } else {
                    newPwEt.setInputType(129);
                    newPwEt.setSelection(newPwEt.length()); // 커서를 마지막 위치로 이동.
                    newPwViewIcon.setImageResource(R.drawable.ic_password);
                }
            }
        });
        confirmPwViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmPwEt.getInputType() == 129) {
                    confirmPwEt.setInputType(InputType.TYPE_CLASS_TEXT);
                    confirmPwEt.setSelection(confirmPwEt.length()); // 커서를 마지막 위치로 이동.
                    confirmPwViewIcon.setImageResource(R.drawable.password_view_img_on);
                } else {
                    confirmPwEt.setInputType(129);
                    confirmPwEt.setSelection(confirmPwEt.length()); // 커서를 마지막 위치로 이동.
                    confirmPwViewIcon.setImageResource(R.drawable.ic_password);
                }
            }
        });
        return rootView;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Compiles the pattern on every call, once per rule per keystroke, and returns true if any
     * substring matches.
     */
    public final boolean matchesPattern(String patternRegular, String intput){
        Pattern pattern = Pattern.compile(patternRegular);
        Matcher matcher = pattern.matcher(intput);
        return matcher.find();
    }
    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Only the background changes; the view stays clickable, which is why onClick checks
     * canSubmit.
     */
    public void setEditButtonEnabled(boolean enabled) {
        if (enabled) {
            editButton.setBackgroundResource(R.drawable.actionbar_bg);
        } else {
            editButton.setBackgroundColor(Color.parseColor("#D1D1D1"));
        }
    }
}
