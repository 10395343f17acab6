/*
 * Lets the user turn general notices and event notices on or off, sends both flags to the server,
 * and saves them locally once the server reports success. When the event flag changes, saving
 * waits for a non-cancellable dialog that states the new choice and today's date; otherwise it
 * saves and pops at once. Outside settings mode it also lists the star groups with push enabled,
 * read from the shared AppUtils.syncManager database, and opens a per-group alarm screen on click.
 * Stored values come from the shared AppUtils.appSettings helper, and userInfo is the snapshot
 * read when the view is built.
 */
package app.settings;

import static app.ui.AppUtils2.handleErrorCode;
import static app.ui.AppUtils2.logDebug;
import static app.ui.AppUtils2.sendAnalyticsEvent;
import static app.ui.AppUtils2.showToast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.db.StarGroupDbHelper;
import app.db.UserInfoDbHelper;
import app.feed.list.StarNotiAdapter;
import app.model.StarGroup;
import app.model.UserInfo;
import app.network.ApiRequest;
import app.nickname.StarAlarmSettingFragment;
import app.ui.AppUtils;
import app.ui.DrawableDividerDecoration;

import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.setting.SettingActivity;

import androidx.fragment.app.FragmentTransaction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationSettingFragment extends Fragment {


    //Views

    public Switch noticeSwitch, eventSwitch;
    public TextView editButton;
    public UserInfo userInfo;

    /**
     * Flags sent to the server and saved locally: 1 when the matching switch is on, 0 when off;
     * set only in the edit button handler, so they hold the last submitted values that
     * showAlarmDialog later saves.
     */
    public int noticeFlag = 0;
    public int eventFlag = 0;
    /**
     * Star groups with push enabled, shown by starAdapter; cleared before each fill because
     * onCreateView runs again when the view is rebuilt, such as on return from the back stack.
     */
    public ArrayList starList = new ArrayList<>();
    public StarNotiAdapter starAdapter;
    public RecyclerView starListView;
    /**
     * True hides the star list and its title; read from the "setting" argument in onCreate, false
     * when no arguments are set.
     */
    public boolean isSettingMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isSettingMode = getArguments().getBoolean("setting");
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.setting_fragment_noti, container, false);

        // The toolbar title needs a SettingActivity host; in any other host the cast fails and the
        // title is left unchanged.
        try {
            ((SettingActivity) getActivity()).titleView.setText(getString(R.string.setting_toolbar_title7));
        } catch (Exception e) {
        }
        noticeSwitch = rootView.findViewById(R.id.notice_switch_btn);
        eventSwitch = rootView.findViewById(R.id.event_notice_switch_btn);
        editButton = rootView.findViewById(R.id.edit_btn);


        if (AppUtils.appSettings == null) {
            AppUtils.appSettings = new UserInfoDbHelper(getActivity(), "UserInfo.db", null, 1);
        }
        userInfo = AppUtils.appSettings.getUserInfo();


        // Switches start unchecked, so only a stored 1 turns one on; any other value shows it off.
        if (userInfo.getNoticeFlag() == 1) {
            noticeSwitch.setChecked(true);

        }

        if (userInfo.getEventFlag() == 1) {
            eventSwitch.setChecked(true);
        }

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                sendAnalyticsEvent(getActivity(), "알림설정변경_btn");

                // Switch states are read only when the edit button is pressed, so toggling without
                // pressing it sends and saves nothing.
                if (noticeSwitch.isChecked()) {
                    noticeFlag = 1;

                } else {
                    noticeFlag = 0;

                }


                if (eventSwitch.isChecked()) {
                    eventFlag = 1;

                } else {
                    eventFlag = 0;

                }

                ApiRequest.updateAlarmSettings(getActivity(), noticeFlag, eventFlag, new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable tr) {

                        showToast(getActivity(), R.string.toast_message1);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {


                        if (response.isSuccessful()) {
                            logDebug("setAlram");

                            logDebug("Response : " + response.body().toString());
                            JSONObject mainResObj;
                            try {
                                mainResObj = new JSONObject(response.body().toString());
                                String result_cd = mainResObj.getString("ResultCode");

                                switch (result_cd) {
                                    case "S00001": //성공
                                        // A screen left before the answer saves at once, with no dialog.
                                        if (getActivity() == null) {
                                            AppUtils.appSettings.updatePushAndAdChk(userInfo.getMemCd(), noticeFlag, eventFlag);
                                            break;
                                        }
                                        // beforeEvent comes from the snapshot taken when the view
                                        // was built, so a change is judged against that, not
                                        // against the server.
                                        int beforeEvent = userInfo.getEventFlag();

                                        // Four cases: the event flag turned on or off shows a
                                        // dialog with the matching title and a message ending in
                                        // today's date as yyyy.MM.dd, and saving waits for its
                                        // button; an unchanged event flag saves and leaves at
                                        // once, even when only the notice flag changed.
                                        if (eventFlag == 1) {
                                            if (beforeEvent!=eventFlag) {
                                                SimpleDateFormat simpl = new SimpleDateFormat("yyyy.MM.dd");
                                                Date currentTime = new Date(System.currentTimeMillis());
                                                showAlarmDialog(getActivity(), getResources().getString(R.string.event_popup_title), getResources().getString(R.string.event_popup_content) + simpl.format(currentTime));

                                            } else {
                                                AppUtils.appSettings.updatePushAndAdChk(userInfo.getMemCd(), noticeFlag, eventFlag);
                                                if (getActivity() != null) getActivity().getSupportFragmentManager().popBackStack();
                                            }
                                        } else {
                                            if (beforeEvent!=eventFlag) {
                                                SimpleDateFormat simpl = new SimpleDateFormat("yyyy.MM.dd");
                                                Date currentTime = new Date(System.currentTimeMillis());
                                                showAlarmDialog(getActivity(), getResources().getString(R.string.event_popup_title_no), getResources().getString(R.string.event_popup_content_no) + simpl.format(currentTime));

                                            } else {
                                                AppUtils.appSettings.updatePushAndAdChk(userInfo.getMemCd(),noticeFlag,eventFlag);
                                                if (getActivity() != null) getActivity().getSupportFragmentManager().popBackStack();
                                            }
                                        }




                                        break;
                                    default:

                                        // Other result codes go to the shared error handler and
                                        // nothing is saved locally.
                                        handleErrorCode(getActivity(), result_cd);
                                        break;


                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                showToast(getActivity(), R.string.toast_message1);
                            }

                        } else {

                            showToast(getActivity(), R.string.toast_message1);
                        }


                    }
                });


            }
        });


        // In settings mode the per-star list is hidden; otherwise it is built from the local group
        // database.
        if (!isSettingMode) {
            // The group database helper is shared through AppUtils and opened on first use.
            if (AppUtils.syncManager == null) {
                AppUtils.syncManager = new StarGroupDbHelper(getActivity(), "StarGroup_list.db", null, 4);
            }

            ArrayList dbStarList = AppUtils.syncManager.getAllGroups();

            starList.clear();

            for (int i = 0; i < dbStarList.size(); i++) {

                // Each element is cast to StarGroup; only groups whose push flag equals 1 are
                // listed.
                if (((StarGroup) dbStarList.get(i)).getPushEnabled() == 1) {
                    starList.add(dbStarList.get(i));
                }
            }

            starAdapter = new StarNotiAdapter(getActivity(), starList);
            starListView = (RecyclerView) rootView.findViewById(R.id.star_list);

            starListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            starListView.setAdapter(starAdapter);


            starListView.addItemDecoration(new DrawableDividerDecoration(getActivity(), R.drawable.recycler_divider_noti));
            starAdapter.setClickListener(new StarNotiAdapter.StarNotiClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // position indexes starList, which holds the same objects the adapter shows.
                    StarGroup sgItem = (StarGroup) starList.get(position);

                    try {
                        ((SettingActivity) getActivity()).titleView.setText(sgItem.getName() + " " + getString(R.string.setting_toolbar_title7));
                    } catch (Exception e) {
                    }


                    // replace together with addToBackStack lets back return to this screen, whose
                    // view is then rebuilt.
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    // newInstance is called on a throwaway instance to build the alarm screen for
                    // this group code.
                    ft.replace(R.id.setting_host, new StarAlarmSettingFragment().newInstance(sgItem.getGroupCd(), true), null);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            });
        } else {

            rootView.findViewById(R.id.star_list).setVisibility(View.GONE);
            rootView.findViewById(R.id.title_layout).setVisibility(View.GONE);
        }


        return rootView;
    }

    /**
     * Builds a non-cancellable dialog whose only button saves both flags and pops this screen, so
     * the local save for a changed event flag happens only when the user confirms.
     */
    public void showAlarmDialog(Context context, String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);

        builder.setTitle(title).setMessage(message).setCancelable(false).setPositiveButton(getText(R.string.og_link_check), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                // The flags saved are the field values from the last press of the edit button.
                AppUtils.appSettings.updatePushAndAdChk(userInfo.getMemCd(), noticeFlag, eventFlag);
                getActivity().getSupportFragmentManager().popBackStack();



            }
        });


        //Creating dialog box
        AlertDialog dialog = builder.create();

        dialog.show();

    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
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

    /**
     * Instance method returning a separate fragment; the "setting" key must match the one read in
     * onCreate.
     */
    public NotificationSettingFragment newInstance(boolean isSetting) {
        NotificationSettingFragment newFragment = new NotificationSettingFragment();
        Bundle args = new Bundle();
        args.putBoolean("setting", isSetting);
        newFragment.setArguments(args);
        return newFragment;
    }

}
