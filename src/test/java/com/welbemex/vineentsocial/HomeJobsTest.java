package com.welbemex.vineentsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.welbemex.vineentsocial.notice.noticeActivity;

import app.dialog.EventPopupDialog;
import app.home.HomeFragment;
import app.settings.ServiceNoticeFragment;
import app.ui.PrefUtil;

/** J15-J24: the home tab of the current group, joining channels, events, issues and notices. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /** A user waits a moment between taps (the app drops taps closer than a second apart). */
    static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> texts(RecyclerView list, int id) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) r.add(String.valueOf(((TextView) list.getChildAt(i).findViewById(id)).getText()));
        return r;
    }

    static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (String.valueOf(((TextView) list.getChildAt(i).findViewById(id)).getText()).equals(text)) return list.getChildAt(i);
        throw new AssertionError("no row " + text + " in " + texts(list, id));
    }

    /** What the WebView would show: the page at the address it was told to load. */
    static String page(WebView web) throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        assertNotNull(url);
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static HomeFragment homeTab(HomeMainActivity home) {
        return (HomeFragment) home.getSupportFragmentManager().findFragmentByTag("2");
    }

    @Test
    public void homeShowsTheCurrentGroupsDashboard() {
        HomeMainActivity home = Backend.signIn("fan@example.com", "fan12345");
        View v = homeTab(home).getView();
        assertEquals(List.of("Aurora", "Nova Band", "Cielo"), texts(v.findViewById(R.id.star_list), R.id.star_name));
        assertEquals(List.of("Aurora announces a world tour", "New single tops the chart"), texts(v.findViewById(R.id.issue_list), R.id.issue_title));
        assertEquals(2, ((RecyclerView) v.findViewById(R.id.hotclip_list)).getChildCount());
        assertEquals(List.of("Thank you all for coming today"), texts(v.findViewById(R.id.fromstar_list), R.id.from_star_text));
        assertEquals(View.VISIBLE, v.findViewById(R.id.event_banner_layout).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.main_bottom).getVisibility());
        tap(v.findViewById(R.id.main_top));
        assertEquals(View.VISIBLE, v.findViewById(R.id.main_bottom).getVisibility());
    }

    @Test
    public void tappingAnotherJoinedGroupSwitchesTheDashboard() {
        HomeMainActivity home = Backend.signIn("fan@example.com", "fan12345");
        View v = homeTab(home).getView();
        tap(row(v.findViewById(R.id.star_list), R.id.star_name, "Cielo"));
        Backend.loopUntil(() -> texts(v.findViewById(R.id.issue_list), R.id.issue_title).equals(List.of("Cielo on tour")), 20000);
        assertEquals(3, home.getGroupCd());
        assertEquals(List.of("See you soon"), texts(v.findViewById(R.id.fromstar_list), R.id.from_star_text));
    }

    @Test
    public void popupNotWantedAgainStaysAwayOnTheNextStart() {
        Backend.signIn("fan@example.com", "fan12345");
        EventPopupDialog popup = (EventPopupDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        tap(popup.findViewById(R.id.nosee_tv));
        tap(popup.findViewById(R.id.exit));
        assertFalse(popup.isShowing());
        assertFalse(PrefUtil.getBoolean(RuntimeEnvironment.getApplication(), "adcd_6", true));
        ShadowDialog.reset();
        Backend.startUntil(HomeMainActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void popupDetailOpensTheServiceNotice() throws Exception {
        Backend.signIn("fan@example.com", "fan12345");
        EventPopupDialog popup = (EventPopupDialog) ShadowDialog.getLatestDialog();
        tap(popup.findViewById(R.id.detail_tv));
        noticeActivity notice = Backend.follow(noticeActivity.class);
        Fragment f = notice.getSupportFragmentManager().findFragmentById(R.id.issue_host);
        String html = page(((ServiceNoticeFragment) f).getWebView());
        assertTrue(html, html.contains("Service update") && html.contains("The app now supports translation of posts."));
    }
}
