/*
 * Shows the app-version settings screen, comparing the installed version name with a version
 * stored in preferences under "app_version". Depending on that comparison it shows either an
 * up-to-date panel or an update panel that lists both versions. The update button opens this app's
 * store listing. All of this work happens in onCreateView, which also sets the title on the
 * hosting SettingActivity, so the fragment must be attached to that activity.
 */
package app.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ui.AppUtils2;
import app.ui.PrefUtil;

import com.welbemex.vineentsocial.BuildConfig;
import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.setting.SettingActivity;

public class AppVersionFragment extends Fragment {

    public TextView nowVersionText;
    public TextView updateNowVersionText;
    public TextView newVersionText;
    public View noUpdateLayout;
    public View updateLayout;
    public Button updateButton;


    public AppVersionFragment newInstance() {
        AppVersionFragment fragment = new AppVersionFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.setting_fragment_appversion, container, false);
        ((SettingActivity)getActivity()).titleView.setText(getString(R.string.setting_title4_2));

        // Neither panel is hidden here. Only the chosen one is set VISIBLE below, so the other
        // keeps whatever visibility the layout gives it.
        noUpdateLayout = (View) v.findViewById(R.id.app_no_update);
        updateLayout = (View) v.findViewById(R.id.app_update);

        nowVersionText = (TextView) v.findViewById(R.id.now_version);
        updateNowVersionText = (TextView) v.findViewById(R.id.update_now_version);
        newVersionText = (TextView) v.findViewById(R.id.new_version);

        updateButton = (Button) v.findViewById(R.id.update_bt);

        AppUtils2.logDebug("BuildConfig.VERSION_NAME  " + BuildConfig.VERSION_NAME);
        // Versions are compared as integers after the dots are removed. For example, a stored
        // "1.2.4" becomes 124 and an installed "1.2.3" becomes 123, so 124 > 123 leads to the
        // update panel. A stored value made of anything other than digits and dots makes parseInt
        // throw.
        if (Integer.parseInt(PrefUtil.get(getActivity(),"app_version", "").replace(".", "")) > Integer.parseInt(BuildConfig.VERSION_NAME.replace(".", ""))) {
            if (!PrefUtil.get(getActivity(),"app_version", "").equals(BuildConfig.VERSION_NAME)) {
                updateLayout.setVisibility(View.VISIBLE);
                updateNowVersionText.setText(getString(R.string.now_version) + " " + BuildConfig.VERSION_NAME);
                newVersionText.setText(getString(R.string.new_version) + " " + PrefUtil.get(getActivity(),"app_version", ""));
            } else {
                noUpdateLayout.setVisibility(View.VISIBLE);
                nowVersionText.setText(getString(R.string.now_version) + " " + BuildConfig.VERSION_NAME);
            }
        } else {
            // A stored version equal to or lower than the installed one, for example 123 against
            // 123, shows the up-to-date panel with only the installed version.
            noUpdateLayout.setVisibility(View.VISIBLE);
            nowVersionText.setText(getString(R.string.now_version) + " " + BuildConfig.VERSION_NAME);
        }



        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils2.sendAnalyticsEvent(getActivity(), "업데이트_btn");
                // The store link is built from the running package name, so it points at whichever
                // build is actually installed.
                final String packageName = getActivity().getPackageName();
                // 1. Try market:// scheme
                // 2. If market:// scheme fails, use https:// instead

                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + packageName)));
                    } catch (ActivityNotFoundException e) {
                        // Only ActivityNotFoundException from the first attempt is caught. If no
                        // activity handles the https link either, that second exception leaves the
                        // click handler.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    }


            }
        });

        return v;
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
}
