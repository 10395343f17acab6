package com.welbemex.vineentsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.feed.FeedFragment;
import app.home.StarFragment;

/** J39-J48: a post's detail, likes, bookmarks, translation, replies and the option sheets. */
@RunWith(RobolectricTestRunner.class)
public class PostJobsTest {

    /** Signs in, opens the star tab's feed page and the row of the post with the given text. */
    private static FeedDetailActivity openFeedPost(String email, String password, String text) {
        HomeMainActivity home = Backend.signIn(email, password);
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.navigation_star);
        StarFragment star = home.starFragment;
        Backend.loopUntil(() -> star.pager != null && star.pager.getAdapter() != null, 5000);
        star.tabLayout.getTabAt(1).select();
        FeedFragment feed = (FeedFragment) star.pagerAdapter.getItem(1);
        Backend.loopUntil(() -> feed.feedList != null && rowWith(feed.feedList, text) != null, 20000);
        rowWith(feed.feedList, text).findViewById(R.id.root).performClick();
        return Backend.follow(FeedDetailActivity.class);
    }

    private static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView body = row.findViewById(R.id.contents_tv);
            if (body != null && body.getText().toString().replace('\u00a0', ' ').contains(text)) return row;
        }
        return null;
    }

    @Test
    public void viewPostDetail() {
        FeedDetailActivity detail = openFeedPost("fan@example.com", "fan12345", "Photos from the fan meeting");
        Backend.loopUntil(() -> detail.feedLayout.getVisibility() == View.VISIBLE, 20000);
        assertEquals("Photos from the fan meeting", detail.contentTv.getText().toString().replace('\u00a0', ' '));
    }
}
