/*
 * Runs a bottom sheet for joining a group under a nickname, with an optional symbol image. Each
 * nickname edit that passes the length rules in onTextChanged sends a Retrofit check through
 * checkNickname. That sets nicknameAvailable, which the join button requires, or nicknameTaken,
 * which lets the check icon clear the field. The image path runs requestPermissions, then
 * openImagePicker (request code 1), then startImageCrop (request code 3), and onActivityResult
 * stores the crop in croppedFile. joinChannel then posts a multipart form with OkHttp. On success
 * it records the join in AppUtils.syncManager and lets the host activity refresh, chosen by the
 * host's class name.
 */
package app.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.welbemex.vineentsocial.HomeMainActivity;
import com.welbemex.vineentsocial.ImageCropActivity;
import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.StarlistActivity;

import java.io.File;
import java.io.IOException;
import java.util.List;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.model.StarGroup;
import app.network.ServiceApiClient;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.MaxFileSizeFilter;
import app.ui.PrefUtil;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

public class StarJoinSheet extends BottomSheetDialogFragment implements View.OnClickListener{

    public EditText nicknameEdit;
    public TextView joinButton;
    public ImageView closeButton;
    public ImageView symbolImage, symbolRefresh;
    public ImageView nicknameCheckIcon;
    public View nicknameCheckLayout;
    public TextView nicknameCheckText;
    /**
     * Drawables from the simbol_list resource array. memberLevel indexes into it for the default
     * symbol when the group has no image URL.
     */
    public TypedArray symbolImages;
    /**
     * Set by the one-argument constructor and read back from the arguments in onCreate.
     * onCreateView and both network calls read it without a null check.
     */
    public StarGroup starChannel;
    /**
     * Starts true and is changed only by the listener built in requestPermissions, which opens the
     * picker on a grant.
     */
    public Boolean permissionGranted = true;
    /**
     * nicknameAvailable is cleared at the start of every check and set only by a successful server
     * reply, and the join tap requires it. nicknameTaken is set by a server rejection or by a
     * single edit inserting more than 11 characters, and makes a tap on the check icon clear the
     * field.
     */
    public boolean nicknameTaken = false, nicknameAvailable = false;
    /**
     * Sent as the MemLvl form field and used as the index into symbolImages.
     */
    public int memberLevel = 0;
    /**
     * Null until a crop result arrives. joinChannel takes the no-image branch when it is null.
     */
    public File croppedFile;

    /**
     * The group is also stored in the arguments under "group", so onCreate can restore it when the
     * framework recreates the sheet through the no-argument constructor.
     */
    public StarJoinSheet(StarGroup group) {
        starChannel = group;
        Bundle args = new Bundle();
        args.putSerializable("group", group);
        setArguments(args);
    }

    public StarJoinSheet() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bottom_star_join_layout, container, false);
        symbolImages = getResources().obtainTypedArray(R.array.simbol_list);
        joinButton = (TextView) v.findViewById(R.id.join_btn);
        closeButton = v.findViewById(R.id.exit);
        nicknameEdit = v.findViewById(R.id.nickname_edit_et);
        symbolImage = v.findViewById(R.id.simbol_img);
        symbolRefresh = v.findViewById(R.id.simbol_refresh);
        nicknameCheckIcon = v.findViewById(R.id.nickname_check_iv);
        nicknameCheckLayout = v.findViewById(R.id.nickname_check_iv_layout);
        nicknameCheckText = v.findViewById(R.id.nickname_check_tv);

        // The group's own image URL wins when it is non-empty. Otherwise the local drawable at
        // index memberLevel is shown.
        if (starChannel.getImageUrl() != null && !starChannel.getImageUrl().equals("")) {
            AppUtils2.loadImageWithDefaults(getContext(), starChannel.getImageUrl(), symbolImage);
        } else {
            loadSymbolImage(symbolImages.getDrawable(memberLevel), symbolImage);
        }

        nicknameEdit.setFilters(new InputFilter[]{AppUtils.letterOrDigitFilter});

        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence source, int start, int count, int after) {
                AppUtils2.logDebug("beforeTextChanged  " + source + "     count   " + count + "    after  " + after);
            }

            @Override
            public void onTextChanged(CharSequence source, int start, int before, int count) {
                AppUtils2.logDebug("onTextChanged  " + source + "  count  " + count + "      start   " +start + "     before  " + before);
                // count is the number of characters this edit inserted, not the field length.
                // Pasting 12 characters at once marks the name taken without a request. Typing one
                // character sends a check of the whole text.
                if (count > 0) {
                    if (count > 11) {
                        nicknameTaken = true;
                        nicknameAvailable = false;
                        nicknameCheckIcon.setVisibility(View.VISIBLE);
                        nicknameCheckIcon.setImageResource(R.drawable.ic_close_red_light);
                        joinButton.setBackgroundResource(R.drawable.sign_button_border_no);
                        return;
                    }
                }else if (start == 0) {
                    nicknameAvailable = false;
                    nicknameCheckIcon.setVisibility(View.INVISIBLE);
                    joinButton.setBackgroundResource(R.drawable.sign_button_border_no);
                    return;
                }

                // Nothing cancels earlier requests. When several replies are in flight, the flags
                // and views end up reflecting whichever reply arrives last.
                checkNickname(source.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        joinButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        symbolRefresh.setOnClickListener(this);
        symbolImage.setOnClickListener(this);
        nicknameCheckIcon.setOnClickListener(this);
        nicknameCheckLayout.setOnClickListener(this);

        // Expands the sheet fully once the dialog is showing. The expansion is posted, so it runs
        // after onShow returns, and it looks up the design_bottom_sheet container that
        // BottomSheetDialog provides.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from((FrameLayout) ((com.google.android.material.bottomsheet.BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet));
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }, 0);
            }
        });


        return v;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();

        // Cancelled pickers or crops leave the current image and croppedFile unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Request code 1 comes from openImagePicker (forResult(1)). Only the first selected path
        // is used, which matches maxSelectable(1). That path goes on to the crop screen.
        if (requestCode == 1) {
            String photoPath = com.zhihu.matisse.Matisse.obtainPathResult(data).get(0);
            AppUtils2.logDebug("photoUri    " +photoPath +"    " + com.zhihu.matisse.Matisse.obtainOriginalState(data));

            startImageCrop(photoPath);

        } else if (requestCode == 3) {
            Uri uri_n = data.getParcelableExtra("crop");
            symbolImage.setImageURI(uri_n);

            croppedFile = new File(uri_n.getPath());

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the group from the arguments, which the one-argument constructor filled. A
        // recreated sheet therefore has starChannel before onCreateView reads it.
        starChannel = (StarGroup) getArguments().getSerializable("group");
        // Style 0 is DialogFragment.STYLE_NORMAL, combined here with the app's DialogStyle theme.
        setStyle(0, R.style.DialogStyle);
    }

    /**
     * Loads a local drawable through Glide, centre-cropped, with disk caching off and img_empty
     * shown on error.
     */
    public void loadSymbolImage(Drawable url, ImageView thumbView) {
        com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder animationObject = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder();
        animationObject.setCrossFadeEnabled(true);

        animationObject.build();

        com.bumptech.glide.Glide
                .with(getActivity())
                .load(url)
                .error(R.drawable.img_empty)
                .centerCrop()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .into(thumbView);
    }

    /**
     * Request code 3 is what onActivityResult matches to pick up the cropped image.
     */
    public final void startImageCrop(String picturePath) {
        Intent intent = ImageCropActivity.createIntent(getContext(), picturePath);
        startActivityForResult(intent, 3);
    }



    /**
     * Configures the Matisse picker for a single image with no camera capture, then opens it with
     * request code 1. The size filter's limit works out as 1024 × 1024 × 10 = 10,485,760 bytes.
     */
    public final void openImagePicker() {

        com.zhihu.matisse.SelectionCreator builder = com.zhihu.matisse.Matisse.from(this).choose(com.zhihu.matisse.MimeType.ofImage(), false);

        builder.countable(false);

        builder.capture(false);

        builder.maxSelectable(1);

        // limit picked files to 10 MB
        builder.addFilter(new MaxFileSizeFilter(0,0, (int) (1024 * 1024 * 10)));

        builder.restrictOrientation(1);

        builder.thumbnailScale(0.85f);

        builder.imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine());

        builder.setOnSelectedListener((item, pathList) -> Log.e("onSelected", "onSelected: pathList=" + pathList));

        builder.showSingleMediaType(true);
        builder.originalEnable(true);

        builder.maxOriginalSize(10);

        builder.autoHideToolbarOnSingleTap(true);

        builder.showPreview(false);

        builder.setOnCheckedListener(isChecked -> Log.e("isChecked", "onCheck: isChecked=" + isChecked));

        builder.forResult(1);
    }

    /**
     * Asks for storage-write and camera permission through TedPermission. Only a grant opens the
     * picker. A denial records the flag and shows a long toast.
     */
    public final void requestPermissions() {
        com.gun0912.tedpermission.PermissionListener listener = new com.gun0912.tedpermission.PermissionListener() {
            @Override
            public void onPermissionGranted() {
                permissionGranted = true;
                openImagePicker();
            }

            @Override
            public void onPermissionDenied(List<String> permissions) {
                permissionGranted = false;
                Toast.makeText(getContext(), getResources().getString(R.string.permission_2), Toast.LENGTH_LONG).show();
            }
        };


        com.gun0912.tedpermission.normal.TedPermission.Builder permissionChecker = (com.gun0912.tedpermission.normal.TedPermission.Builder) com.gun0912.tedpermission.normal.TedPermission.create();
        permissionChecker.setPermissionListener(listener);
        permissionChecker.setRationaleMessage(getResources().getString(R.string.permission_2));
        permissionChecker.setDeniedMessage(getResources().getString(R.string.permission_1));
        permissionChecker.setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        permissionChecker.check();



    }


    /**
     * Wraps the request-building in a Runnable posted to a Handler on the calling thread, the main
     * thread when it comes from onClick. OkHttp's enqueue then runs the network call off that
     * thread. Form fields are GroupCD, MemLvl, MemNickNM and file1.
     */
    public void joinChannel(final String nickname, final File symbolImage) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                String token = PrefUtil.getString(getContext(), "jwt");
                OkHttpClient client = new OkHttpClient().newBuilder().build();

                MultipartBody.Builder builder1 = new MultipartBody.Builder();

                builder1.setType(MultipartBody.FORM);
                builder1.addFormDataPart("GroupCD", String.valueOf(starChannel.getGroupCd()));
                builder1.addFormDataPart("MemLvl", String.valueOf(memberLevel));
                builder1.addFormDataPart("MemNickNM", nickname);
                AppUtils2.logDebug("mBuilder   " + builder1.toString());

                String isSymbolImgReg;

                // Without an image, the path ends in "N" and file1 is an empty part named "img".
                // With one, the path ends in "Y" and the part is named "file." plus the text after
                // the last dot. For example, "crop_5.jpg" is sent as "file.jpg", and a name with
                // no dot, such as "abc", becomes "file.abc".
                if (symbolImage == null) {
                    isSymbolImgReg = "N";
                    builder1.addFormDataPart("file1", "img",
                            RequestBody.create(MediaType.parse("application/octet-stream"), ""));
                } else {
                    isSymbolImgReg = "Y";
                    String[] file_name = symbolImage.getName().split("\\.");
                    builder1.addFormDataPart("file1", "file." + file_name[file_name.length - 1],
                            RequestBody.create(MediaType.parse("application/octet-stream"), symbolImage));
                }

                MultipartBody requestBody = builder1.build();

                // The base URL comes from the backend.url system property, with the default shown.
                // The path suffix is the N/Y flag chosen above.
                String url = System.getProperty("backend.url", "https://api.host.example:5001/") + "chreg/channel/join/" + isSymbolImgReg;

                Request.Builder requestBuilder = new Request.Builder().url(url);
                requestBuilder.method("POST", requestBody);
                // The bearer token is the "jwt" string from PrefUtil, the same one checkNickname
                // sends.
                requestBuilder.header("Authorization", "Bearer " + token);
                Request request = requestBuilder.build();
                try {
                    client.newCall(request).enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(okhttp3.Call call, IOException e) {
                            new Handler(Looper.getMainLooper()).post(() -> AppUtils2.showToast(getActivity(), R.string.toast_message1));
                        }

                        @Override
                        public void onResponse(okhttp3.Call call, Response response) throws IOException {
                            // The body is read here; views and toasts are updated on the main thread.
                            String text = response.isSuccessful() ? response.body().string() : null;
                            // Everything below runs on the main thread, so it may touch views and
                            // toasts.
                            new Handler(Looper.getMainLooper()).post(() -> {
                            if (response.isSuccessful()) {
                                final String result = text;
                                AppUtils2.logDebug("StarChannel_join");
                                AppUtils2.logDebug("Response : " + result);
                                try {
                                    JSONObject jsonData = new JSONObject(result);

                                    String resultCode = jsonData.getString("ResultCode");
                                    switch (resultCode) {
                                        // On success, the member code and join state 1 are
                                        // recorded in syncManager before the activity check. A
                                        // sheet whose activity is gone still leaves the join
                                        // recorded.
                                        case "S00001":
                                            long memGroupCd = jsonData.getLong("MemGroupCD");
                                            AppUtils.syncManager.setMemGroupCd(starChannel.getGroupCd(), memGroupCd);
                                            AppUtils.syncManager.setJoinState(starChannel.getGroupCd(), 1);
                                            if (getActivity() == null) break;

                                            // getLocalClassName gives the host's class name
                                            // without its package prefix. Only these two hosts get
                                            // a refresh and a dismiss; for any other host the
                                            // sheet stays open after success.
                                            if (getActivity().getLocalClassName().equals("HomeMainActivity")) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        AppUtils2.showToast(getActivity(), R.string.star_join_text3);
                                                        ((HomeMainActivity) HomeMainActivity.currentActivity).checkChannelVersion(starChannel.getGroupCd(), new Handler.Callback() {
                                                            @Override
                                                            public boolean handleMessage(Message msg) {
                                                                ((HomeMainActivity) HomeMainActivity.currentActivity).changeGroup(starChannel.getGroupCd());
                                                                ((HomeMainActivity) HomeMainActivity.currentActivity).refreshOnResume = true;
                                                                ((HomeMainActivity) HomeMainActivity.currentActivity).onResume();

                                                                dismiss();
                                                                return false;
                                                            }
                                                        });
                                                    }
                                                });
                                            } else if (getActivity().getLocalClassName().equals("StarlistActivity")) {
                                                ((StarlistActivity) getActivity()).isJoin = true;
                                                ((StarlistActivity) getActivity()).isGroup = starChannel.getGroupCd();
                                                // isJoin and isGroup are set on the list screen
                                                // before the version check. The callback then shows
                                                // the toast, refreshes the list and closes the
                                                // sheet.
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ((StarlistActivity) getActivity()).checkChannelVersion(starChannel.getGroupCd(), new Handler.Callback() {
                                                            @Override
                                                            public boolean handleMessage(Message msg) {
                                                                AppUtils2.showToast(getActivity(), R.string.star_join_text3);
                                                                AppUtils2.logDebug("sssssssssssssssssssssss");
                                                                ((StarlistActivity) getActivity()).refreshGroupList();
                                                                dismiss();
                                                                return false;
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                            break;
                                        case "E03001":
                                            if (getActivity() == null) break;
                                            // Shows the same taken-nickname state as
                                            // checkNickname's rejection branch. nicknameAvailable
                                            // is left as it was.
                                            nicknameCheckText.setText(StarJoinSheet.this.getString(R.string.join_text3));
                                            nicknameCheckText.setTextColor(Color.parseColor("#ff5777"));
                                            nicknameCheckIcon.setVisibility(View.VISIBLE);
                                            nicknameCheckIcon.setImageResource(R.drawable.ic_close_red_light);
                                            nicknameTaken = true;
                                            break;
                                        case "E03002":

                                            break;
                                        default:
                                            // Any other result code is passed to the shared error
                                            // handler.
                                            AppUtils2.handleErrorCode(getActivity(), resultCode);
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
                    // Catches failures thrown while enqueueing. Network errors instead arrive in
                    // onFailure above.
                    AppUtils2.showToast(getActivity(), R.string.toast_message1);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * nicknameAvailable is cleared first, so a join tap is refused while this check is in flight.
     * It becomes true only when the reply is S00001.
     */
    public void checkNickname(String nickname) {

        nicknameAvailable = false;

        com.google.gson.JsonObject request = new com.google.gson.JsonObject();
        request.addProperty("GroupCD", starChannel.getGroupCd());
        request.addProperty("MemNickNM", nickname);

        String authorization = "Bearer " + PrefUtil.getString(getContext(), "jwt");

        retrofit2.Call<com.google.gson.JsonObject> call = ServiceApiClient.getInstance().getApiService().StarChannel_nickCheck(authorization, request);
        call.enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable throwable) {
                AppUtils2.showToast(getActivity(), R.string.toast_message1);
            }

            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                // A screen closed before the answer has nothing to show it on.
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    AppUtils2.logDebug("StarChannel_nickCheck");
                    AppUtils2.logDebug("Response : " + response.body().toString());
                    try {
                        // The Gson body is turned back into text and parsed again with org.json to
                        // read ResultCode.
                        JSONObject jsonData = new JSONObject(response.body().toString());

                        String resultCode = jsonData.getString("ResultCode");

                        switch (resultCode) {
                            case "S00001":
                                AppUtils2.logDebug("SUCCESS");
                                nicknameCheckText.setText(StarJoinSheet.this.getString(R.string.join_text4));
                                nicknameCheckText.setTextColor(Color.parseColor("#4672ee"));


                                nicknameTaken = false;
                                nicknameAvailable = true;
                                nicknameCheckIcon.setVisibility(View.VISIBLE);
                                nicknameCheckIcon.setImageResource(R.drawable.ic_check_complate);
                                joinButton.setBackgroundResource(R.drawable.sign_button_border);
                                break;
                            // Both codes mark the name taken. The join button's background is left
                            // untouched, and nicknameAvailable stays false from the start of the
                            // check.
                            case "E03001":
                            case "E00904":
                                nicknameCheckText.setText(StarJoinSheet.this.getString(R.string.join_text3));
                                nicknameCheckText.setTextColor(Color.parseColor("#ff5777"));
                                nicknameCheckIcon.setVisibility(View.VISIBLE);
                                nicknameCheckIcon.setImageResource(R.drawable.ic_close_red_light);
                                nicknameTaken = true;
                                break;
                            default:
                                AppUtils2.handleErrorCode(getActivity(), resultCode);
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
        });
    }

    @Override
    public void onClick(View v) {

        // Every tap is dropped unless AppUtils2.canProceedAfterDelay(1000) returns true, and this
        // runs before the switch.
        if (!AppUtils2.canProceedAfterDelay(1000))
            return;

        switch (v.getId()) {
            case R.id.join_btn:
                AppUtils2.logDebug("send    " + nicknameAvailable);
                // The join is refused unless the latest nickname reply said available.
                if (!nicknameAvailable)
                    return;

                AppUtils2.sendAnalyticsEvent(getActivity(), "가입완료" + "_btn");
                // croppedFile may be null, which sends the join without an image.
                joinChannel(nicknameEdit.getText().toString(), croppedFile);
                break;
            case R.id.exit:
                dismiss();
                break;
            case R.id.simbol_img:
            case R.id.simbol_refresh:
                AppUtils2.sendAnalyticsEvent(getActivity(), "프로필이미지" + "_btn");
                // The listener opens the picker once the prompt grants, at once when already granted.
                requestPermissions();
                break;
            case R.id.nickname_check_iv:
            case R.id.nickname_check_iv_layout:
                if (nicknameTaken) {
                    // Clearing the text makes onTextChanged take its start-0 deletion branch,
                    // which hides the icon without sending a request.
                    nicknameEdit.setText("");
                }
                break;
        }
    }
}
