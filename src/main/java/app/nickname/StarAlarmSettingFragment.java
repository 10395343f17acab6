/*
 * Shows eight switches for one group's channel alarms, fills them from a local database cache, and
 * sends edits to the server. onCreateView first asks the server for the current settings version.
 * When the cached version matches, it applies the cached values. Otherwise loadChannelAlarmInfo
 * fetches the full settings, stores them with the new version, and then applies them. The edit
 * button posts the switch states and closes the screen on success. The group code and setting flag
 * come from the arguments read in onCreate, and the two shared database helpers in AppUtils are
 * created on first use.
 */
package app.nickname;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.s_menu.StarSettingActivity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.db.StarChannelInfoDbHelper;
import app.db.StarGroupDbHelper;
import app.network.ApiRequest;
import app.settings.NotificationSettingFragment;
import app.ui.AppUtils;
import app.ui.AppUtils2;

import app.model.StarChannelInfo;
import app.model.StarGroup;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StarAlarmSettingFragment extends Fragment {
    public int groupCD;
    public StarGroup data;
    public String version;
    /**
     * When true, the row that leads to the general notification settings is hidden.
     */
    public boolean setting = false;

    public Switch btn1;
    public Switch btn2;
    public Switch btn3;
    public Switch btn4;
    public Switch btn5;
    public Switch btn6;
    public Switch btn7;
    public Switch btn8;
    public TextView editButton;

    public View allAlertView;

    public FragmentManager fm;

    public StarChannelInfo channel;

    /**
     * Builds a separate fragment and does not touch the receiver. The argument keys must match the
     * ones read in onCreate.
     */
    public StarAlarmSettingFragment newInstance(int groupcd, boolean setting) {
        StarAlarmSettingFragment details = new StarAlarmSettingFragment();
        Bundle args = new Bundle();
        args.putInt("groupCD", groupcd);
        args.putBoolean("setting", setting);
        details.setArguments(args);
        return details;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            groupCD = getArguments().getInt("groupCD");
            // Defaults to false when the key is absent, so the all-alerts row stays visible.
            setting = getArguments().getBoolean("setting",false);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.star_setting_alert_fragment, container, false);
        btn1 = (Switch) view.findViewById(R.id.star_alert_btn_1);
        btn2 = (Switch) view.findViewById(R.id.star_alert_btn_2);
        btn3 = (Switch) view.findViewById(R.id.star_alert_btn_3);
        btn4 = (Switch) view.findViewById(R.id.star_alert_btn_4);
        btn5 = (Switch) view.findViewById(R.id.star_alert_btn_5);
        btn6 = (Switch) view.findViewById(R.id.star_alert_btn_6);
        btn7 = (Switch) view.findViewById(R.id.star_alert_btn_7);
        btn8 = (Switch) view.findViewById(R.id.star_alert_btn_8);

        editButton = (TextView) view.findViewById(R.id.edit_btn);
        allAlertView = (View) view.findViewById(R.id.all_alertsetting);

        if(setting) allAlertView.setVisibility(View.GONE);

        // Both database helpers are shared through AppUtils and are created here only if no other
        // screen has created them yet.
        if(AppUtils.syncManager == null)
            AppUtils.syncManager = new StarGroupDbHelper(getActivity(),"StarGroup_list.db", null, 4);

        // The group's member group code from this row is what both server requests send.
        data = AppUtils.syncManager.getGroup(groupCD);

        if(AppUtils.analytics == null)
            AppUtils.analytics = new StarChannelInfoDbHelper(getActivity(),"StarChannelInfo_list.db", null, 1);



            AppUtils2.logDebug("Group_CD  " + groupCD);
            AppUtils2.logDebug("data.getMemGroupCD()  " + data.getMemGroupCD());

            // Reload the alarm settings from the server only when the cached version differs
            ApiRequest.pushStarChannelVersion(getActivity(),  data.getMemGroupCD(), new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    AppUtils2.showToast(getActivity(), R.string.toast_message1);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        AppUtils2.logDebug("getChannelAlramVer");
                         AppUtils2.logDebug("Response : " + response.body().toString());

                        try {
                            JSONObject json = new JSONObject(response.body().toString());

                            // Only "S00001" counts as success. Every other code goes to
                            // handleErrorCode and returns, so the generic toast below shows only
                            // for an unsuccessful HTTP response or a JSON parse error.
                            switch (json.getString("ResultCode")) {
                                case "S00001":
                                    String value = json.getString("Ver");
                                    // Saved in the field so that loadChannelAlarmInfo can store it
                                    // with the values it fetches. That call depends on this
                                    // assignment happening first.
                                    version = value;
                                    // A null cached version means nothing is stored for this group
                                    // yet, so the full settings are fetched.
                                    if(AppUtils.analytics.selectVersion(groupCD) == null){
                                        loadChannelAlarmInfo();
                                    }else {
                                        if(value.equals(AppUtils.analytics.selectVersion(groupCD))){
                                            applyChannelAlarmSwitches();
                                        }else
                                        {
                                            loadChannelAlarmInfo();
                                        }
                                    }
                                    return;
                                default:
                                    AppUtils2.handleErrorCode(getActivity(), json.getString("ResultCode"));
                                    return;
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }


                    }
                    // Reached only when the HTTP call failed or the body could not be parsed.
                    AppUtils2.showToast(getActivity(), R.string.toast_message1);
                }
            });


        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils2.sendAnalyticsEvent(getActivity(), "알림설정_스타채널알람_btn");
                // Each switch becomes 1 when on and 0 when off, sent in switch order. For example,
                // with only btn1 and btn6 on, the request sends 1,0,0,0,0,1,0,0.
                int one = btn1.isChecked() ? 1 : 0;
                int two = btn2.isChecked() ? 1 : 0;
                int three = btn3.isChecked() ? 1 : 0;
                int four = btn4.isChecked() ? 1 : 0;
                int five = btn5.isChecked() ? 1 : 0;
                int six = btn6.isChecked() ? 1 : 0;
                int seven = btn7.isChecked() ? 1 : 0;
                int eight = btn8.isChecked() ? 1 : 0;
                ApiRequest.updateStarAlarm(getActivity(), data.getMemGroupCD(), one,two,three,four,
                        five,six,seven,eight,
                        new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable t) {
                        AppUtils2.showToast(getActivity(), R.string.toast_message1);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.isSuccessful()) {
                            AppUtils2.logDebug("SNS_login");
                            AppUtils2.logDebug("Response : " + response.body().toString());

                            try {
                                JSONObject json = new JSONObject(response.body().toString());

                                switch (json.getString("ResultCode")) {
                                    case "S00001":
                                        // On success, a StarSettingActivity host is closed. Any
                                        // other host pops this fragment off its back stack. A null
                                        // activity, once the fragment is detached, skips both.
                                        if(getActivity() instanceof StarSettingActivity){
                                               getActivity().finish();
                                        }else if (getActivity() != null) {
                                            getActivity().getSupportFragmentManager().popBackStack();
                                        }
                                        return;
                                    default:
                                        AppUtils2.handleErrorCode(getActivity(), json.getString("ResultCode"));
                                        return;
                                }
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }


                        }
                        AppUtils2.showToast(getActivity(), R.string.toast_message1);
                    }
                });
            }
        });



        allAlertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // The cast requires the host to be StarSettingActivity, because its title view is
                 // updated before the swap.
                 StarSettingActivity activity = (StarSettingActivity) getActivity();
                 activity.titleView.setText(getText(R.string.setting_title2_4));

                 fm = getFragmentManager();

                FragmentTransaction ft = fm.beginTransaction();
                NotificationSettingFragment bottomSheetDialogFragment = new NotificationSettingFragment();
                // Replaces the issue_host container and adds the change to the back stack, so Back
                // returns to these switches.
                ft.replace(R.id.issue_host, bottomSheetDialogFragment.newInstance(true), null);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        return view;
    }
    /**
     * Fetches the eight alarm values from the server, saves them locally under groupCD together
     * with the version from the earlier version check, and then refreshes the switches from that
     * saved row.
     */
    public void loadChannelAlarmInfo(){
        ApiRequest.pushStarChannel(getActivity(), data.getMemGroupCD(), new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                AppUtils2.showToast(getActivity(), R.string.toast_message1);
            }
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    AppUtils2.logDebug("getChannelAlramInfo");
                     AppUtils2.logDebug("Response : " + response.body().toString());

                    try {
                        JSONObject json = new JSONObject(response.body().toString());

                        switch (json.getString("ResultCode")) {
                            case "S00001":
                                // The eight flags are read by their JSON keys. A missing key
                                // throws JSONException, which ends in the generic toast.
                                int Starpost = json.getInt("StarPostchk");
                                int My_starcomment = json.getInt("MyStarCommentchk");
                                int Oth_starcomment = json.getInt("OtherStarCommentchk");
                                int My_starnice = json.getInt("MyStarNicechk");
                                int Oth_starnice = json.getInt("OtherStarNicechk");
                                int Schedule = json.getInt("Schedulechk");
                                int My_comment = json.getInt("MyCommentchk");
                                int My_nice = json.getInt("MyNicechk");

                                // The constructor takes My_starnice before Oth_starcomment, which
                                // is not the order the values are read above. Keep this argument
                                // order when changing the fields.
                                StarChannelInfo d = new StarChannelInfo(groupCD, version, Starpost, My_starcomment,
                                        My_starnice, Oth_starcomment, Oth_starnice, Schedule, My_comment, My_nice);
                                AppUtils.analytics.insertChannelInfo(d);
                                // The switches are set from the row just written, not from the
                                // local ints, so the UI always shows what the cache holds.
                                applyChannelAlarmSwitches();

                                return;
                            default:
                                AppUtils2.handleErrorCode(getActivity(), json.getString("ResultCode"));
                                return;
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }


                }
                AppUtils2.showToast(getActivity(), R.string.toast_message1);
            }
        });
    }

    /**
     * Loads the cached row for groupCD and turns each switch on only when its value is exactly 1.
     * Any other value, such as 0 or 2, turns it off. This must run after onCreateView, because the
     * switch fields are assigned there.
     */
    public void applyChannelAlarmSwitches(){
        channel = AppUtils.analytics.selectChannelInfo(groupCD);

        // Order of mapping: btn1 post, btn2 my-star comment, btn3 my-star like, btn4 other-star
        // comment, btn5 other-star like, btn6 schedule, btn7 my comment, btn8 my like. The edit
        // button sends values in this same order.
        if(channel.getStarPost() == 1){
            btn1.setChecked(true);
        }else
            btn1.setChecked(false);

        if(channel.getMyStarComment() == 1){
            btn2.setChecked(true);
        }else
            btn2.setChecked(false);

        if(channel.getMyStarNice() == 1){
            btn3.setChecked(true);
        }else
            btn3.setChecked(false);

        if(channel.getOtherStarComment() == 1){
            btn4.setChecked(true);
        }else
            btn4.setChecked(false);

        if(channel.getOtherStarNice() == 1){
            btn5.setChecked(true);
        }else
            btn5.setChecked(false);

        if(channel.getSchedule() == 1){
            btn6.setChecked(true);
        }else
            btn6.setChecked(false);
        if(channel.getMyComment() == 1){
            btn7.setChecked(true);
        }else
            btn7.setChecked(false);
        if(channel.getMyNice() == 1){
            btn8.setChecked(true);
        }else
            btn8.setChecked(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
