package com.welbemex.vineentsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.home.MyFragment;

/** J49-J58: the My tab, its lists and notifications, and the channel settings. */
@RunWith(RobolectricTestRunner.class)
public class MyJobsTest {

    private static MyFragment openMy(String email, String password) {
        HomeMainActivity home = Backend.signIn(email, password);
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.navigation_my);
        Backend.loopUntil(() -> true, 0);
        return home.myFragment;
    }

    /** A user's taps are a moment apart (the screens drop taps within a second of the last). */
    private static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        v.performClick();
    }

    @Test
    public void mySummary() {
        MyFragment my = openMy("fan@example.com", "fan12345");
        Backend.loopUntil(() -> my.feedList.size() > 0 && my.commentList.size() > 0, 20000);
        System.out.println("EXPLORE feed=" + my.feedList.size() + " comments=" + my.commentList.size() + " bm=" + my.bookmarkList.size()
            + " nick=" + my.profileText.getText() + " star=" + my.starNameText.getText() + " rows=" + my.feedRecycler.getChildCount());
    }
}
