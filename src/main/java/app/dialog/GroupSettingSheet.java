/*
 * Shows a per-group settings bottom sheet with four actions: profile settings, notices, alert
 * settings and leaving the group. The first three start an activity and pass it the group code.
 * Leaving first asks for confirmation in an AlertDialog, then calls the exit API with the member's
 * group code. On success, loadGroups fetches the group list again, rebuilds the local group
 * database in the shared AppUtils.syncManager, chooses a main group and switches HomeMainActivity
 * to it. All callbacks use the stored mainActivity rather than the fragment, because the sheet is
 * already dismissed by the time the network replies arrive.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbemex.vineentsocial.HomeMainActivity;
import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.notice.noticeActivity;
import com.welbemex.vineentsocial.s_menu.StarSettingActivity;

import app.db.StarGroupDbHelper;
import app.model.StarGroup;
import app.network.ApiRequest;
import app.network.ServiceApiClient;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.PrefUtil;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("ValidFragment")
public class GroupSettingSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    public LinearLayout nicknameLayout, noticeLayout, alertLayout, withdrawLayout;
    public TextView nicknameView, noticeView, alertView, withdrawView;
    public int groupCode;
    public String groupName;
    public HomeMainActivity mainActivity;

    /**
     * Only this constructor exists, and its values are held in fields, not in fragment arguments.
     */
    public GroupSettingSheet(Activity activity, String groupName, int groupcd) {
        this.groupName = groupName;
        this.groupCode = groupcd;
        // The activity passed in must be a HomeMainActivity, or this cast throws
        // ClassCastException.
        mainActivity = (HomeMainActivity) activity;

    }

    // Reloads the group list into the local database and switches to the main group
    public void loadGroups() {
        // The auth header is the "jwt" preference with "Bearer " in front of it.
        String jwtToken = "Bearer " + PrefUtil.getString(mainActivity, "jwt");
        Call<JsonObject> call = ServiceApiClient.getInstance().getApiService().getGroupSortList(jwtToken);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                AppUtils2.showToast(mainActivity, R.string.toast_message1);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The list starts empty, so a successful reply without "List" still clears the
                // database and inserts nothing.
                JSONArray ChannelList = new JSONArray();
                if (response.isSuccessful()) {
                    AppUtils2.logDebug("getChannelList  Response : " + response.body().toString());


                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        String ResultCode = jsonObject.getString("ResultCode");
                        // Only "S00001" is handled. Any other result code is ignored without a
                        // toast.
                        switch (ResultCode) {
                            case "S00001":
                                if (jsonObject.has("List")) {
                                    ChannelList = jsonObject.getJSONArray("List");
                                }

                                // The shared database helper is created lazily with version 4,
                                // because any screen may be the first to need it.
                                if (AppUtils.syncManager == null) {
                                    AppUtils.syncManager = new StarGroupDbHelper(mainActivity, "StarGroup_list.db", null, 4);
                                }
                                // The table is cleared first so it mirrors the server list
                                // exactly. If an entry lacks a key, getInt/getString throws and
                                // the catch shows a toast, leaving only the entries inserted
                                // before it.
                                AppUtils.syncManager.clearGroups();
                                for (int i = 0; i < ChannelList.length(); i++) {
                                    JSONObject channelInfo = ChannelList.getJSONObject(i);
                                    int groupCD = channelInfo.getInt("groupCD");
                                    String groupNM = channelInfo.getString("groupNM");
                                    String groupURL = channelInfo.getString("groupURL");
                                    long groupFanCnt = channelInfo.getLong("groupFanCnt");
                                    String groupSymbolURL = channelInfo.getString("groupSymbolURL");
                                    int isJoin = channelInfo.getInt("isJoin");
                                    int groupMainChk = channelInfo.getInt("groupMainChk");
                                    String memNickURL = channelInfo.getString("memNickURL");
                                    String groupBackGroundURL = channelInfo.getString("groupBackGroundURL");
                                    long memGroupCD = channelInfo.getLong("memGroupCD");
                                    int memLvl = channelInfo.getInt("memLvl");
                                    String memNickNM = channelInfo.getString("memNickNM");
                                    int memGB = channelInfo.getInt("memGB");
                                    String groupFullURL = channelInfo.getString("groupFullURL");
                                    AppUtils.syncManager.insertGroup(new StarGroup(groupCD, groupNM, groupURL, groupFanCnt, groupSymbolURL, isJoin, groupMainChk, memNickURL, groupBackGroundURL, memGroupCD, memLvl, memNickNM, memGB, groupFullURL));

                                }
                                // A group flagged as main in the database wins, and 0 means none
                                // is flagged. Otherwise the first stored group is used. If the
                                // list is empty, neither the preference nor the activity changes.
                                if (AppUtils.syncManager.getMainGroupCd() != 0) {
                                    // The chosen code is saved under "main_Group" before the
                                    // activity switches to it and returns to the home tab.
                                    PrefUtil.putInt(mainActivity, "main_Group", AppUtils.syncManager.getMainGroupCd());
                                    mainActivity.changeGroup(AppUtils.syncManager.getMainGroupCd());
                                    mainActivity.resetToHomeTab();
                                } else if (!AppUtils.syncManager.getAllGroups().isEmpty()) {
                                    PrefUtil.putInt(mainActivity, "main_Group", AppUtils.syncManager.getAllGroups().get(0).getGroupCode());
                                    mainActivity.changeGroup(AppUtils.syncManager.getAllGroups().get(0).getGroupCode());
                                    mainActivity.resetToHomeTab();
                                }


                                break;

                        }
                    } catch (JSONException e) {
                        AppUtils2.showToast(mainActivity, R.string.toast_message1);
                        e.printStackTrace();
                    }

                } else {
                    AppUtils2.showToast(mainActivity, R.string.toast_message1);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each row label is the group name, a space and a fixed string. For example, the group
        // "Alpha" with the star_more1 text gives "Alpha " followed by that text.
        View view = inflater.inflate(R.layout.star_setting_bottomsheet_item, container, false);
        nicknameLayout = view.findViewById(R.id.nickname_layout);
        noticeLayout = view.findViewById(R.id.notice_layout);
        alertLayout = view.findViewById(R.id.alert_layout);
        withdrawLayout = view.findViewById(R.id.withdraw_layout);
        nicknameView = view.findViewById(R.id.nickname_tv);
        noticeView = view.findViewById(R.id.notice_tv);
        alertView = view.findViewById(R.id.alert_tv);
        withdrawView = view.findViewById(R.id.withdraw_tv);

        nicknameView.setText(groupName + " " + getString(R.string.star_more1));
        noticeView.setText(groupName + " " + getString(R.string.star_more2));
        alertView.setText(groupName + " " + getString(R.string.star_more3));
        withdrawView.setText(groupName + " " + getString(R.string.star_more4));

        nicknameLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        alertLayout.setOnClickListener(this);
        withdrawLayout.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        Intent i;
        AlertDialog.Builder builder;
        String dialogTitle, dialogMsg;
        // The profile and alert rows open the same StarSettingActivity and differ only by "type"
        // (1 or 3). The notice row opens noticeActivity with "noti_type" 2. All three pass
        // "GroupCD".
        switch (v.getId()) {
            case R.id.nickname_layout:
                AppUtils2.sendAnalyticsEvent(getActivity(), "스타_프로필설정_btn");

                i = new Intent(getContext(), StarSettingActivity.class);
                i.putExtra("type", 1);
                i.putExtra("GroupCD", groupCode);
                startActivity(i);
                break;
            case R.id.notice_layout:
                AppUtils2.sendAnalyticsEvent(getActivity(), "스타_스타공지_btn");
                Intent intent = new Intent(getContext(), noticeActivity.class);
                intent.putExtra("noti_type", 2);
                intent.putExtra("GroupCD", groupCode);
                startActivity(intent);

                break;
            case R.id.alert_layout:
                AppUtils2.sendAnalyticsEvent(getActivity(), "스타_스타알림설정_btn");
                i = new Intent(getContext(), StarSettingActivity.class);
                i.putExtra("type", 3);
                i.putExtra("GroupCD", groupCode);
                startActivity(i);
                break;
            case R.id.withdraw_layout:
                AppUtils2.sendAnalyticsEvent(getActivity(), "스타_스타채널탈퇴_btn");

                builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
                // AppUtils.syncManager is used here without a null check, so it must already exist
                // and hold this group.
                dialogTitle = AppUtils.syncManager.getGroup(groupCode).getGroupName() + " " + getString(R.string.withdraw);
                dialogMsg = AppUtils.syncManager.getGroup(groupCode).getGroupName() + " " + getString(R.string.withdraw_1);
                builder.setTitle(dialogTitle)
                        .setMessage(dialogMsg);

                builder.setPositiveButton(getString(R.string.submit), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The confirm handler runs later, so it makes sure the shared helper
                        // exists before it reads the group.
                        if (AppUtils.syncManager == null) {
                            AppUtils.syncManager = new StarGroupDbHelper(mainActivity, "StarGroup_list.db", null, 4);
                        }
                        StarGroup group = AppUtils.syncManager.getGroup(groupCode);
                        // The exit call is keyed by the member's group code from the database, not
                        // by groupCode.
                        ApiRequest.exitStarChannel(mainActivity, group.getMemberGroupCode(), new Callback() {
                            @Override
                            public void onFailure(Call call, Throwable t) {
                                AppUtils2.showToast(mainActivity, R.string.toast_message1);
                            }

                            @Override
                            public void onResponse(Call call, Response response) {
                                if (response.isSuccessful()) {
                                    AppUtils2.logDebug("setChannelExit");
                                    AppUtils2.logDebug("Response : " + response.body().toString());
                                    try {
                                        JSONObject replyInfoJson = new JSONObject(response.body().toString());
                                        String resultCode = replyInfoJson.getString("ResultCode");
                                        switch (resultCode) {
                                            case "S00001":
                                                // After leaving a group, the group list is fetched
                                                // again so the app moves to another main group.
                                                loadGroups();
                                                break;
                                            default:
                                                // Result codes other than success are passed to the
                                                // shared error handler instead of the generic toast.
                                                AppUtils2.handleErrorCode(mainActivity, resultCode);
                                                break;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        AppUtils2.showToast(mainActivity, R.string.toast_message1);
                                    }

                                } else {
                                    AppUtils2.showToast(mainActivity, R.string.toast_message1);
                                }
                            }
                        });
                    }
                });

                // Cancel does nothing extra. The dialog closes by itself.
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                // The confirmation dialog is built on getContext() and shown just before this
                // sheet dismisses, so it stays on screen after the sheet has gone.
                AlertDialog dialog = builder.create();
                dialog.show();
                break;

        }
        // Every click dismisses the sheet, including clicks that launch an activity or open the
        // confirmation.
        this.dismiss();
    }


}
