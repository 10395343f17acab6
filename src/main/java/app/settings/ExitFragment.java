/*
 * Shows the account-deletion screen. The user must tick a confirmation checkbox and type a
 * password before the exit button does anything. Two flags, checked and passwordFilled, are kept
 * up to date by the checkbox and text listeners, and together they decide the button's background
 * and whether a click opens the confirm dialog. Confirming sends the SHA-256 hex of the password,
 * along with the stored email, to ApiRequest.deleteAccount. On the success code it signs out of
 * Google, clears the saved token and the user and group databases, and restarts at the Login
 * screen in a fresh task.
 */
package app.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;
import com.welbemex.vineentsocial.Login;
import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.setting.SettingActivity;

import com.google.android.gms.common.api.ResultCallback;
import app.network.ApiRequest;
import app.db.StarGroupDbHelper;
import app.db.UserInfoDbHelper;
import app.model.UserInfo;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.PrefUtil;

import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ExitFragment extends Fragment implements View.OnClickListener {

    public View exitCheckLayout;
    public CheckBox exitCheck;
    public TextView exitButton;
    public EditText passwordEdit;
    public View passwordToggleLayout;
    public ImageView passwordToggle;
    /**
     * Mirrors the state of exitCheck and is written only by its checked-change listener.
     */
    public boolean checked = false;
    /**
     * True while the password field holds at least one character.
     */
    public boolean passwordFilled = false;

    public ExitFragment newInstance() {
        ExitFragment fragment = new ExitFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.setting_fragment_exit, container, false);
        ((SettingActivity)getActivity()).titleView.setText(getString(R.string.setting_title5_1));

        exitButton = (TextView) v.findViewById(R.id.exit_btn);
        exitCheckLayout = (View) v.findViewById(R.id.exit_check_layout);
        exitCheck = (CheckBox) v.findViewById(R.id.exit_check);
        passwordEdit = (EditText) v.findViewById(R.id.pw_et);
        passwordToggleLayout = (View) v.findViewById(R.id.pw_view_iv_layout);
        passwordToggle = (ImageView) v.findViewById(R.id.pw_view_iv);

        // Both clicks go to this fragment's onClick, which switches on the view id.
        exitButton.setOnClickListener(this);
        exitCheckLayout.setOnClickListener(this);

        exitCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checked = isChecked;
                // On two booleans, & gives the same result as &&. The button takes the active
                // background only when both conditions are true.
                if (isChecked & passwordFilled) {
                    exitButton.setBackgroundResource(R.drawable.actionbar_bg);
                } else {
                    // Every other combination gets the grey background, for example a ticked box
                    // with an empty password.
                    exitButton.setBackgroundColor(Color.parseColor("#D1D1D1"));
                }
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The length after the edit sets the flag, and the color then follows the
                // checkbox, using the same rule as the checkbox listener.
                if (charSequence.length() > 0) {
                    passwordFilled = true;
                    if (checked) {
                        exitButton.setBackgroundResource(R.drawable.actionbar_bg);
                    } else {
                        exitButton.setBackgroundColor(Color.parseColor("#D1D1D1"));
                    }
                } else {
                    passwordFilled = false;
                    // Emptying the field always greys the button, whatever the checkbox state.
                    exitButton.setBackgroundColor(Color.parseColor("#D1D1D1"));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        passwordToggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches between input type 129 and plain TYPE_CLASS_TEXT and swaps the icon to
                // match. Any current type other than 129 goes to the 129 branch.
                if (passwordEdit.getInputType() == 129) {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                    // Puts the cursor back at the end of the typed text after the input type
                    // changes.
                    passwordEdit.setSelection(passwordEdit.length());
                    passwordToggle.setImageResource(R.drawable.password_view_img_on);
                } else {
                    passwordEdit.setInputType(129);
                    passwordEdit.setSelection(passwordEdit.length());
                    passwordToggle.setImageResource(R.drawable.ic_password);
                }
            }
        });

        return v;
    }

    /**
     * Builds and shows a dialog that cannot be cancelled. The context must be an Activity that is
     * also a FragmentActivity, because the success path casts it to both.
     */
    public void showExitDialog(final Context context, String title, String message) {


        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.AlertDialogTheme);
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(false)        // 뒤로 버튼 클릭시 취소 가능 설정
                .setNegativeButton(getText(R.string.dialog_exit_cancel),new DialogInterface.OnClickListener(){
                    // 취소 버튼 클릭시 설정
                    public void onClick(DialogInterface dialog, int whichButton){
                        dialog.dismiss();     //닫기
                    }
                })
                .setPositiveButton(getText(R.string.exit_btn),new DialogInterface.OnClickListener(){
                    // 확인 버튼 클릭시 설정
                    public void onClick(DialogInterface dialog, int whichButton){

                        AppUtils2.sendAnalyticsEvent(getActivity(), "서비스탈퇴_btn");

                        // The user info helper is a shared static that is created lazily. This
                        // check makes sure it exists before getUserInfo is called.
                        if (AppUtils.appSettings == null) {
                            AppUtils.appSettings = new UserInfoDbHelper(getActivity(), "UserInfo.db", null, 1);
                        }

                        // The email comes from the user saved on this device, so the request
                        // targets that stored account.
                        final UserInfo userInfo = AppUtils.appSettings.getUserInfo();

                        // The password is read at the moment the positive button is pressed and is
                        // sent only as its SHA-256 hex string.
                        ApiRequest.deleteAccount(getActivity(), AppUtils2.sha256Hex(passwordEdit.getText().toString()), userInfo.getEmail(), new retrofit2.Callback() {
                            @Override
                            public void onFailure(retrofit2.Call call, Throwable error) {
                                // A network failure only shows the generic toast, and no local
                                // data is cleared.
                                AppUtils2.showToast(getActivity(), R.string.toast_message1);
                            }

                            @Override
                            public void onResponse(retrofit2.Call call, Response response) {
                                // Only a successful HTTP response is parsed. Other statuses and
                                // JSON errors end at the generic toast below.
                                if (response.isSuccessful()) {
                                    AppUtils2.logDebug("SNS_login");
                                    AppUtils2.logDebug("Response : " + response.body().toString());
                                    try {
                                        JSONObject json = new JSONObject(response.body().toString());
                                        String code = json.getString("ResultCode");
                                        switch (code) {
                                            case "S00001":
                                                // The sign-out client is built with sign-in options
                                                // that request an ID token for the web client id and
                                                // the email.
                                                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                                        .requestIdToken(context.getString(R.string.default_web_client_id))
                                                        .requestEmail()
                                                        .build();

                                                com.google.android.gms.common.api.GoogleApiClient.Builder builder = new com.google.android.gms.common.api.GoogleApiClient.Builder(context);
                                                // enableAutoManage ties the client to the activity's
                                                // lifecycle. It needs context to be a
                                                // FragmentActivity, and otherwise this cast throws.
                                                builder.enableAutoManage( (androidx.fragment.app.FragmentActivity) context, null);
                                                builder.addApi(com.google.android.gms.auth.api.Auth.GOOGLE_SIGN_IN_API, gso);
                                                final com.google.android.gms.common.api.GoogleApiClient apiClient = builder.build();

                                                // Sign-out runs asynchronously once the client
                                                // connects and its result is ignored. The local
                                                // cleanup below does not wait for it.
                                                apiClient.connect();
                                                apiClient.registerConnectionCallbacks(new com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks(){
                                                    @Override
                                                    public void onConnected(Bundle bundle){
                                                        if (apiClient.isConnected()) {

                                                            com.google.android.gms.auth.api.Auth.GoogleSignInApi.signOut(apiClient).setResultCallback(new ResultCallback<Status>(){
                                                                @Override
                                                                public void onResult(Status status){

                                                                }
                                                            });
                                                        }
                                                    }

                                                    @Override
                                                    public void onConnectionSuspended(int i){

                                                    }
                                                });

                                                // Clears the local session: the token is set to null
                                                // and the user info version is reset to 0.
                                                PrefUtil.put(context, "jwt", null);
                                                PrefUtil.put(context, "userinfo_version", 0L);

                                                if (AppUtils.appSettings == null) {
                                                    AppUtils.appSettings = new UserInfoDbHelper(getActivity(), "UserInfo.db", null, 1);
                                                }

                                                // Together with clearGroups below, this leaves no
                                                // stored user or group data behind for the next
                                                // login.
                                                AppUtils.appSettings.clearUserInfo();

                                                // The group database helper is also created lazily,
                                                // opened at version 4.
                                                if (AppUtils.syncManager == null) {
                                                    AppUtils.syncManager = new StarGroupDbHelper(getActivity(), "StarGroup_list.db", null, 4);
                                                }

                                                AppUtils.syncManager.clearGroups();

                                                Toast.makeText(context, context.getString(R.string.setting_dropuser_toast), Toast.LENGTH_SHORT).show();
                                                Intent intent = new Intent(context, Login.class);
                                                // CLEAR_TASK combined with NEW_TASK removes every
                                                // activity in the task, so Back cannot return to the
                                                // settings screens after deletion.
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                context.startActivity(intent);

                                                ((android.app.Activity) context).finish();
                                                // Returning here skips the generic toast after the
                                                // activity has been finished.
                                                return;
                                            default:
                                                // Any other result code goes to the shared handler
                                                // and also skips the toast.
                                                AppUtils2.handleErrorCode(context,code);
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
                });

        AlertDialog dialog = builder.create();    // 알림창 객체 생성
        dialog.show();    // 알림창 띄우기

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
        // Handles the clicks registered in onCreateView.
        switch (view.getId()) {
            case R.id.exit_btn:
                // Uses the same gate as the button color: the dialog opens only when the box is
                // ticked and the password is not empty.
                if (checked & passwordFilled) showExitDialog(getActivity(),getResources().getString(R.string.dialog_exit), getResources().getString(R.string.dialog_exit_content));
                break;
            case R.id.exit_check:
            case R.id.exit_check_layout:
                // Tapping the row flips the checkbox, and the resulting checked-change callback
                // then updates checked and the button color.
                exitCheck.setChecked((checked) ? false : true);
        }
    }
}
