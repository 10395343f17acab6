/*
 * Lets the user edit a group nickname and profile picture, checking the nickname with the server
 * as it is typed and then posting both. onCreate reads the group codes from the arguments.
 * onCreateView fills the form from the local group record held in the shared AppUtils.syncManager
 * and wires the listeners. Text changes may call checkNickname, whose Retrofit answer sets
 * nickValid and hasError and restyles the check text, icon and button. The profile frame opens the
 * Matisse picker, whose result passes through the crop screen into imageFile. The edit button then
 * calls uploadImage, which posts with OkHttp and, on success, updates the local database and
 * closes the activity.
 */
package app.nickname;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welbemex.vineentsocial.ImageCropActivity;
import com.welbemex.vineentsocial.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

import app.db.StarGroupDbHelper;
import app.model.StarGroup;
import app.network.ServiceApiClient;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.ImageSizeFilter;
import app.ui.PrefUtil;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

import com.google.gson.JsonObject;

/**
 * Lets the user change the nickname and profile image used in a star group.
 */
public class NicknameChangeFragment extends Fragment implements View.OnClickListener {

    /**
     * Membership code sent as MemGroupCD in the update request; it stays 0 when the fragment has
     * no arguments.
     */
    public long memGroupCD;
    /**
     * Group code used for the nickname check and as the key for every local database read and
     * write here.
     */
    public int groupCD;

    /**
     * Its background switches between sign_button_border and sign_button_border_no to show whether
     * saving is possible, but taps are gated by nickValid, not by the background.
     */
    public TextView editButton;

    /**
     * True once the server has accepted the entered nickname.
     */
    public boolean nickValid = false;

    public EditText nickEdit;

    public TextView checkText;

    /**
     * Tapping it opens the image picker through onClick.
     */
    public View profileFrame;

    public ImageView profileImage;
    /**
     * Shows a check mark or a red close mark; while hasError is set, tapping it clears the field.
     */
    public ImageView checkIcon;

    /**
     * Cropped profile image chosen by the user, or null.
     */
    public File imageFile;

    /**
     * Nickname the group had when the screen was opened.
     */
    public String preNickname;

    /**
     * Larger tap target that onClick handles the same way as checkIcon.
     */
    public View checkLayout;

    /**
     * True while the nickname field shows an error.
     */
    public boolean hasError = false;

    /**
     * Stores both codes in the argument bundle so onCreate can read them back, including after the
     * system recreates the fragment.
     */
    public NicknameChangeFragment newInstance(int GroupCD, long MemGroupCD) {
        NicknameChangeFragment fragment = new NicknameChangeFragment();
        Bundle args = new Bundle();
        args.putLong("MemGroupCD", MemGroupCD);
        args.putInt("GroupCD", GroupCD);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // A cancelled picker or crop screen leaves the form unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 1: picked from the image picker, 3: returned from the crop screen
        if (requestCode == 1) {
            // Only the first path is used, since the picker is set to maxSelectable(1) in onClick.
            List<?> pathList = com.zhihu.matisse.Matisse.obtainPathResult(data);

            Intent intent = ImageCropActivity.createIntent(getContext(), (String) pathList.get(0));
            // Request code 3 routes the cropped result back into the branch below.
            startActivityForResult(intent, 3);
        }else if(requestCode == 3){
            Uri uri = data.getParcelableExtra("crop");
            profileImage.setImageURI(uri);
            // The File is built from the Uri's path component and is later uploaded as file1.
            imageFile = new File(uri.getPath());
            // Rechecks the current nickname now that imageFile is set, because checkNickname
            // accepts an E03001 answer when an image is pending; for example, an unchanged
            // nickname plus a new picture then enables the edit button.
            checkNickname(nickEdit.getText().toString());
        }
    }

    /**
     * Sends the new nickname, and the profile image if one was chosen, to the server.
     * @param file
     */
    public void uploadImage(final File file) {
        // A Handler created here posts to the looper of the calling thread, which is the main
        // thread for a click, so the request is built after the current click handling returns;
        // the network call itself runs on OkHttp's threads via enqueue.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The JWT saved in preferences is sent as a Bearer token.
                final String jwt = PrefUtil.getString(getContext(), "jwt");
                OkHttpClient client = new OkHttpClient().newBuilder().build();
                final String imageFlag;
                MultipartBody.Builder mBuilder = new MultipartBody.Builder();
                mBuilder.setType(MultipartBody.FORM);
                mBuilder.addFormDataPart("MemGroupCD", String.valueOf(memGroupCD));
                mBuilder.addFormDataPart("MemNickNM", nickEdit.getText().toString());
                AppUtils2.logDebug("mBuilder   "+mBuilder.toString());

                // The Y/N flag is appended to the URL path to say whether file1 is present; with a
                // null file only the two text fields are sent.
                if (file == null) {
                    imageFlag = "N";
                } else {
                    imageFlag = "Y";
                    // The upload name keeps only the extension. For example, crop_42.jpg splits
                    // into crop_42 and jpg and is sent as file.jpg, while a name without a dot,
                    // such as crop, is sent as file.crop.
                    String[] fileName = file.getName().split("\\.");
                    mBuilder.addFormDataPart("file1", "file." + fileName[fileName.length - 1], RequestBody.create(MediaType.parse("application/octet-stream"), file));
                }

                MultipartBody requestBody = mBuilder.build();

                // The base URL comes from the backend.url system property and falls back to a
                // built-in default.
                String url = System.getProperty("backend.url", "https://api.example:5001/") + "chreg/channel/nick/update/" + imageFlag;

                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(url);
                requestBuilder.method("POST", requestBody);
                requestBuilder.header("Authorization", "Bearer " + jwt);
                Request request = requestBuilder.build();

                try {
                    client.newCall(request).enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(okhttp3.Call call, IOException e) {
                            // Network failures show a generic toast, posted through the handler
                            // instead of running on OkHttp's callback thread.
                            handler.post(() -> AppUtils2.showToast(getActivity(), R.string.toast_message1));
                        }

                        @Override
                        public void onResponse(okhttp3.Call call, Response response) throws IOException {
                            // The body is read here; views and toasts are updated on the main thread.
                            String text = response.isSuccessful() ? response.body().string() : null;
                            handler.post(() -> {
                            if (response.isSuccessful()) {
                                String body = text;
                                AppUtils2.logDebug("NickName_update");
                                AppUtils2.logDebug("Response : " + body);

                                try {
                                    JSONObject json = new JSONObject(body);
                                    // ResultCode selects the outcome; a missing key throws
                                    // JSONException and shows the generic toast.
                                    String ResultCode = json.getString("ResultCode");
                                    switch (ResultCode) {
                                        // Success: the nickname is written to the local group
                                        // record, and so is the returned MemNickURL when an image
                                        // was sent, before the activity closes.
                                        case "S00001":
                                            if (AppUtils.syncManager == null) {
                                                // The shared helper is created here if it is still
                                                // null, with the same file name and version used in
                                                // onCreateView.
                                                AppUtils.syncManager = new StarGroupDbHelper(getActivity(), "StarGroup_list.db", null, 4);
                                            }
                                            AppUtils.syncManager.updateNickname(groupCD, nickEdit.getText().toString());
                                            if (file != null) {
                                                AppUtils.syncManager.updateProfileUrl(groupCD, json.getString("MemNickURL"));
                                            }
                                            // If the fragment is detached by the time the reply
                                            // arrives, the database is still updated but the toast
                                            // and finish are skipped.
                                            if (getActivity() == null) break;
                                            // toastRunnable reads getActivity only when it runs,
                                            // after this block has finished.
                                            handler.post(toastRunnable);
                                            getActivity().finish();
                                            break;
                                        // Marks the field as an error, which also lets a tap on
                                        // the check icon clear it.
                                        case "E03001":
                                            if (getActivity() == null) break;
                                            checkText.setText(getString(R.string.join_text3));
                                            checkText.setTextColor(Color.parseColor("#ff5777"));
                                            checkIcon.setVisibility(View.VISIBLE);
                                            checkIcon.setImageResource(R.drawable.ic_close_red_light);
                                            hasError = true;
                                            break;
                                        default:
                                            // Any other code is passed to
                                            // AppUtils2.handleErrorCode.
                                            AppUtils2.handleErrorCode(getActivity(), ResultCode);
                                            break;
                                    }
                                } catch (JSONException e) {
                                    AppUtils2.showToast(getActivity(), R.string.toast_message1);
                                    e.printStackTrace();
                                }
                            } else {
                                AppUtils2.showToast(getActivity(), R.string.toast_message1);
                            }
                            });
                        }
                    });
                } catch (Exception e) {
                    // Catches exceptions thrown while enqueueing; reply errors are handled in the
                    // callbacks above.
                    AppUtils2.showToast(getActivity(), R.string.toast_message1);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Success toast, posted from uploadImage just before the activity finishes.
     */
    public Runnable toastRunnable = new Runnable() {
        @Override
        public void run() {
            AppUtils2.showToast(getActivity(), R.string.nick_name_change);
        }
    };

    /**
     * Created with the fragment, so it posts to the looper of the thread that constructed it; the
     * OkHttp callbacks use it to get back to that thread.
     */
    public Handler handler = new Handler();

    /**
     * Asks the server whether the nickname can be used.
     * @param nick
     */
    public void checkNickname(final String nick) {
        // Cleared first, so the edit button cannot upload while the answer is pending.
        nickValid = false;
        JsonObject parameters = new JsonObject();
        // Sends the group code and the candidate nickname as JSON, together with the stored JWT.
        parameters.addProperty("GroupCD", Integer.valueOf(groupCD));
        parameters.addProperty("MemNickNM", nick);
        String token_ = PrefUtil.getString(getContext(), "jwt");
        ServiceApiClient.getInstance().getApiService().StarChannel_nickCheck("Bearer " + token_, parameters).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                // A screen closed before the answer has nothing to show it on.
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    AppUtils2.logDebug("StarChannel_nickCheck");
                    AppUtils2.logDebug("Response : " + response.body().toString());
                    try {
                        // The Gson object is turned back into text and parsed with org.json to
                        // read ResultCode.
                        JSONObject json = new JSONObject(response.body().toString());
                        String ResultCode = json.getString("ResultCode");
                        switch (ResultCode) {
                            // Accepted: blue text, a check mark, and nickValid set so the edit
                            // button will upload.
                            case "S00001":
                                AppUtils2.logDebug("SUCCESS");
                                checkText.setText(getString(R.string.join_text4));
                                checkText.setTextColor(Color.parseColor("#4672ee"));
                                hasError = false;
                                nickValid = true;
                                checkIcon.setVisibility(View.VISIBLE);
                                checkIcon.setImageResource(R.drawable.ic_check_complate);
                                editButton.setBackgroundResource(R.drawable.sign_button_border);
                                break;
                            // Rejected nickname: red text and close icon, hasError set, and
                            // nickValid left false.
                            case "E00904":
                                checkText.setText(getString(R.string.join_text3));
                                checkText.setTextColor(Color.parseColor("#ff5777"));
                                checkIcon.setVisibility(View.VISIBLE);
                                checkIcon.setImageResource(R.drawable.ic_close_red_light);
                                hasError = true;
                                break;
                            case "E03001":
                                // E03001 counts as an error only when the nickname was changed and
                                // no image is pending. With a new image, or with the original
                                // nickname, the message is cleared and saving is enabled; for
                                // example, nick equal to preNickname with imageFile set allows
                                // uploading the picture alone.
                                if (imageFile == null && !preNickname.equals(nick)) {
                                    checkText.setText(getString(R.string.join_text3));
                                    checkText.setTextColor(Color.parseColor("#ff5777"));
                                    checkIcon.setVisibility(View.VISIBLE);
                                    checkIcon.setImageResource(R.drawable.ic_close_red_light);
                                    hasError = true;
                                } else {
                                    checkText.setText("");
                                    checkText.setTextColor(Color.parseColor("#4672ee"));
                                    hasError = false;
                                    nickValid = true;
                                    checkIcon.setVisibility(View.GONE);
                                    editButton.setBackgroundResource(R.drawable.sign_button_border);
                                }
                                break;
                            default:
                                AppUtils2.handleErrorCode(getActivity(), ResultCode);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppUtils2.showToast(getActivity(), R.string.toast_message1);
                    }
                } else {
                    AppUtils2.logDebug("????????????????????????????");
                    AppUtils2.showToast(getActivity(), R.string.toast_message1);
                }

            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable throwable) {
                // Transport failures only show a toast, and nickValid stays false from the start
                // of this call.
                AppUtils2.showToast(getActivity(), R.string.toast_message1);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both codes keep their default of 0.
        if (getArguments() != null) {
            memGroupCD = getArguments().getLong("MemGroupCD");
            groupCD = getArguments().getInt("GroupCD");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.star_setting_nickname_change_fragment, container, false);
        editButton = view.findViewById(R.id.edit_btn);
        nickEdit = view.findViewById(R.id.nickname_edit_et);
        checkText = view.findViewById(R.id.nick_check_tv);
        checkIcon = view.findViewById(R.id.nickname_check_iv);
        checkLayout = view.findViewById(R.id.nickname_check_iv_layout);
        profileFrame = view.findViewById(R.id.profile_frame);
        profileImage = view.findViewById(R.id.profile_iv);
        // The shared database helper is created on first use and reused later by uploadImage.
        if (AppUtils.syncManager == null) {
            AppUtils.syncManager = new StarGroupDbHelper(getActivity(), "StarGroup_list.db", null, 4);
        }
        StarGroup group = AppUtils.syncManager.getGroup(groupCD);
        // A stored URL is used unless it is null, empty or the literal text null; otherwise a
        // default avatar is chosen by profile index.
        if (group.getProfileUrl() != null && !group.getProfileUrl().equals("") && !group.getProfileUrl().equals("null")) {
            AppUtils2.loadImageWithDefaults(getContext(), group.getProfileUrl(), profileImage);
        } else {
            // Indexes 0 to 4 pick the five bundled avatars, and any other value falls back to the
            // first.
            switch (group.getProfileIndex()) {
                case 0:
                    profileImage.setImageResource(R.drawable.user_profile_01);
                    break;
                case 1:
                    profileImage.setImageResource(R.drawable.user_profile_02);
                    break;
                case 2:
                    profileImage.setImageResource(R.drawable.user_profile_03);
                    break;
                case 3:
                    profileImage.setImageResource(R.drawable.user_profile_04);
                    break;
                case 4:
                    profileImage.setImageResource(R.drawable.user_profile_05);
                    break;
                default:
                    profileImage.setImageResource(R.drawable.user_profile_01);
                    break;
            }
        }

        // Kept so onTextChanged and the E03001 branch can tell an unchanged nickname from a new
        // one.
        preNickname = group.getNickname();
        // Filled before the watcher is attached below, so this initial text does not start a
        // server check.
        nickEdit.setText(group.getNickname());
        nickEdit.setFilters(new InputFilter[]{ AppUtils.letterOrDigitFilter });
        nickEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AppUtils2.logDebug("s   " + s + "  " + start + "    " + count);
                AppUtils2.logDebug("pre_nickname   " + preNickname);
                // Typing back the original nickname disables saving without asking the server.
                if (s.toString().equals(preNickname)) {
                    nickValid = false;
                    checkIcon.setVisibility(View.INVISIBLE);
                    checkText.setText(getString(R.string.join_text2));
                    checkText.setTextColor(Color.parseColor("#d1d1d1"));
                    editButton.setBackgroundResource(R.drawable.sign_button_border_no);
                } else {
                    // Empty field: saving is disabled, and the hint text is restored when count is
                    // 0; only the branch where start is not 0 calls the server.
                    if (nickEdit.length() <= 0) {
                        if (count == 0) {
                            checkText.setText(getString(R.string.join_text2));
                            checkText.setTextColor(Color.parseColor("#d1d1d1"));
                            nickValid = false;
                            checkIcon.setVisibility(View.INVISIBLE);
                            editButton.setBackgroundResource(R.drawable.sign_button_border_no);
                        } else {
                            if (start == 0) {
                                nickValid = false;
                                checkIcon.setVisibility(View.INVISIBLE);
                                editButton.setBackgroundResource(R.drawable.sign_button_border_no);
                            } else {
                                checkNickname(s.toString());
                            }
                        }
                    } else if (nickEdit.length() > 11) {
                        hasError = true;
                        nickValid = false;
                        checkIcon.setVisibility(View.VISIBLE);
                        checkIcon.setImageResource(R.drawable.ic_close_red_light);
                        editButton.setBackgroundResource(R.drawable.sign_button_border_no);
                    } else {
                        // Any other non-empty entry of up to 11 characters is checked with the
                        // server, once per text change.
                        checkNickname(s.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceeds only after checkNickname has set nickValid.
                if (!nickValid) {
                    return;
                }
                if (!nickValid) {
                    return;
                }
                // Records the button press as an analytics event before uploading.
                AppUtils2.sendAnalyticsEvent(getActivity(), "\ud504\ub85c\ud544\ubcc0\uacbd_btn");
                // imageFile may be null, in which case only the nickname is sent.
                uploadImage(imageFile);
            }
        });
        // Both check views and the profile frame share the switch in onClick below.
        checkIcon.setOnClickListener(this);
        checkLayout.setOnClickListener(this);
        profileFrame.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nickname_check_iv:
            case R.id.nickname_check_iv_layout:
                // Only a field in error is cleared; clearing runs onTextChanged, and the lines
                // below then restore the hint text and hide the icon.
                if (hasError) {
                    nickEdit.setText("");
                    checkText.setText(getString(R.string.join_text2));
                    checkText.setTextColor(Color.parseColor("#d1d1d1"));
                    checkIcon.setVisibility(View.GONE);
                }
                break;
            case R.id.profile_frame:
                // The tap is ignored whenever AppUtils2.canProceedAfterDelay(1000) returns false.
                if (!AppUtils2.canProceedAfterDelay(1000)) return;
                AppUtils2.sendAnalyticsEvent(getActivity(), "\ud504\ub85c\ud544_\uc774\ubbf8\uc9c0\uc120\ud0dd_btn");
                // Opens the Matisse picker for still images only, one at a time, without camera
                // capture.
                com.zhihu.matisse.SelectionCreator builder = com.zhihu.matisse.Matisse.from(this)
                        .choose(com.zhihu.matisse.MimeType.ofImage(), false);
                builder.countable(false);
                builder.capture(false);
                builder.maxSelectable(1);
                // at most 10 MB per image
                builder.addFilter(new ImageSizeFilter(0, 0, 1024 * 1024 * 10));
                builder.restrictOrientation(1);
                builder.thumbnailScale(0.85f);
                // Thumbnails in the picker are loaded with Glide.
                builder.imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine());
                builder.setOnSelectedListener((onSelectResult1, pathList) -> {
                    android.util.Log.e("onSelected", "onSelected: pathList=" + String.valueOf(pathList));
                });
                builder.showSingleMediaType(true);
                builder.originalEnable(true);
                builder.maxOriginalSize(10);
                builder.autoHideToolbarOnSingleTap(true);
                builder.showPreview(false);
                builder.setOnCheckedListener(checked -> {
                    android.util.Log.e("isChecked", "onCheck: isChecked=" + checked);
                });
                // Request code 1 brings the chosen path to onActivityResult, which passes it on to
                // the crop screen.
                builder.forResult(1);
                break;
            default:
                break;
        }
    }
}
