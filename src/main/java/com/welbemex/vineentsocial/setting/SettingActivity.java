/*
 * Shows the settings screen under a toolbar and coordinates its sub-screens through the fragment
 * back stack. The main fragment is found by its "setting" tag or created once. A back-stack
 * listener restores the title and labels when the last sub-screen is popped, and activity results
 * are forwarded to the fragment tagged "sns". updateMainGroup passes the group code to the
 * inherited checkChannelVersion.
 */
package com.welbemex.vineentsocial.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.welbemex.vineentsocial.R;

import app.settings.SettingFragment;
import app.sync.VersionSyncActivity;

/**
 * Hosts SettingFragment in R.id.setting_host. Its sub-screens are added on top of it on the back
 * stack and set titleView themselves; the settings title and labels come back when the stack empties.
 */
public class SettingActivity extends VersionSyncActivity {

    public Toolbar toolbar;
    public TextView titleView;
    public SettingFragment settingFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        titleView = findViewById(R.id.toolbar_title);
        titleView.setText(R.string.setting_title);

        final FragmentManager fm = getSupportFragmentManager();
        // Looking the fragment up by tag reuses the one restored after recreation instead of
        // adding a second copy.
        settingFragment = (SettingFragment) fm.findFragmentByTag("setting");
        if (settingFragment == null) {
            settingFragment = new SettingFragment().newInstance();
            fm.beginTransaction().add(R.id.setting_host, settingFragment, "setting").commit();
        }
        // Registered after settingFragment is assigned, because the listener calls it.
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Zero entries means every sub-screen has been popped and the main settings are
                // visible again.
                if (fm.getBackStackEntryCount() == 0) {
                    titleView.setText(R.string.setting_title);
                    // The settings screen stayed resumed under the sub-screen, so its labels
                    // (language, translation, currency) are refreshed here.
                    settingFragment.refreshLabels();
                }
            }
        });
    }

    /**
     * Re-runs the channel sync chain after the main channel changed; onDone runs once the group's
     * local data is current.
     */
    public void updateMainGroup(int groupCd, Handler.Callback onDone) {
        checkChannelVersion(groupCd, onDone);
    }

    /**
     * Results of screens started by the activity itself (the Twitter sign-in) go on to the linked
     * accounts screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing is forwarded when no fragment with the "sns" tag is present.
        Fragment sns = getSupportFragmentManager().findFragmentByTag("sns");
        if (sns != null) {
            sns.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            FragmentManager fm = getSupportFragmentManager();
            // Home pops one sub-screen, or leaves when only the main settings remain.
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
