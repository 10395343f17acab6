/*
 * Builds a titled toolbar and puts one fragment for the group from the "GroupCD" extra into the
 * host, chosen by the "type" extra. The group database helper in AppUtils.syncManager is shared
 * across the app and is created here only when it does not exist yet. The toolbar's home button
 * walks back through the fragment back stack before closing the screen.
 */
package com.welbemex.vineentsocial.s_menu;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.welbemex.vineentsocial.R;

import app.db.StarGroupDbHelper;
import app.nickname.NicknameChangeFragment;
import app.nickname.StarAlarmSettingFragment;
import app.nickname.StarScheduleFragment;
import app.sync.VersionSyncActivity;
import app.ui.AppUtils;

/**
 * One channel's settings screen in R.id.issue_host, chosen by the "type" extra for the "GroupCD"
 * channel: 1 nickname and profile image, 3 alarms, 4 schedule (opened at "EventDay",
 * "yyyy-MM-dd", when given). Any other type closes the screen.
 */
public class StarSettingActivity extends VersionSyncActivity {

    public Toolbar toolbar;
    public TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        titleView = findViewById(R.id.issue_title);

        // Missing extras read as 0, so type 0, 2 or anything above 4 leaves fragment null.
        int type = getIntent().getIntExtra("type", 0);
        int groupCd = getIntent().getIntExtra("GroupCD", 0);
        Fragment fragment = null;
        switch (type) {
            case 1:
                titleView.setText(R.string.star_setting_title1);
                // Only the nickname screen needs the helper, to look up getMemGroupCd for the
                // group; the other types never touch it.
                if (AppUtils.syncManager == null) {
                    AppUtils.syncManager = new StarGroupDbHelper(this, "StarGroup_list.db", null, 4);
                }
                fragment = new NicknameChangeFragment().newInstance(groupCd, AppUtils.syncManager.getMemGroupCd(groupCd));
                break;
            case 3:
                titleView.setText(R.string.setting_title2_4);
                // false keeps the entry that opens the app-wide notification settings.
                fragment = new StarAlarmSettingFragment().newInstance(groupCd, false);
                break;
            case 4:
                titleView.setText(R.string.star_setting_title4);
                fragment = new StarScheduleFragment().newInstance(groupCd, getIntent().getStringExtra("EventDay"));
                break;
        }
        // This runs before the saved-state check, so a recreated screen with an unknown type also
        // closes.
        if (fragment == null) {
            finish();
            return;
        }
        // After recreation the fragment manager restores the fragment itself; adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.issue_host, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            FragmentManager fm = getSupportFragmentManager();
            // Home pops a screen pushed on top by the hosted fragment if there is one, and
            // otherwise closes the activity.
            if (fm.getBackStackEntryCount() == 0) {
                finish();
            } else {
                fm.popBackStack();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
