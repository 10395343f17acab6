package com.welbemex.vineentsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.home.MyFragment;
import com.welbemex.vineentsocial.setting.SettingActivity;

/** J59-J71: the settings screens reached from the My tab, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /** Signs in, opens the My tab and taps its settings button (J59). */
    private static SettingActivity openSettings(String email, String password) {
        HomeMainActivity home = Backend.signIn(email, password);
        ((com.google.android.material.bottomnavigation.BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.navigation_my);
        shadowOf(Looper.getMainLooper()).idle();
        tap(home.myFragment.getView().findViewById(R.id.setting));
        return Backend.follow(SettingActivity.class);
    }

    /** A user's taps are a moment apart (the screens drop taps within a second of the last). */
    private static void tap(android.view.View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        v.performClick();
    }

    @Test
    public void openSettingsShowsAccountAndLabels() {
        SettingActivity settings = openSettings("fan@example.com", "fan12345");
        assertEquals("fan@example.com", ((TextView) settings.findViewById(R.id.my_email)).getText().toString());
        assertNotNull(((TextView) settings.findViewById(R.id.my_lang)).getText());
    }
}
