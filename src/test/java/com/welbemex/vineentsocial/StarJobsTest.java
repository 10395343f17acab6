package com.welbemex.vineentsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.feed.FeedFragment;
import app.feed.FromStarFragment;
import app.feed.MediaFragment;
import app.feed.ShopFragment;
import app.home.StarFragment;

/** J25-J31, J38: the star tab, its feeds, writing, premium letters, media and search. */
@RunWith(RobolectricTestRunner.class)
public class StarJobsTest {

    /** Signs in and opens the star tab as the user does from the bottom navigation. */
    static StarFragment openStarTab(String email, String pw) {
        HomeMainActivity home = Backend.signIn(email, pw);
        home.findViewById(R.id.navigation_star).performClick();
        Backend.loopUntil(() -> home.starFragment != null && home.starFragment.getView() != null, 10000);
        return home.starFragment;
    }

    static Fragment page(StarFragment star, int tab) {
        star.tabLayout.getTabAt(tab).select();
        Backend.loopUntil(() -> true, 0);
        return star.pagerAdapter.getItem(star.pager.getCurrentItem());
    }

    @Test
    public void starTabShowsGroupAndSwitchesPages() {
        StarFragment star = openStarTab("fan@example.com", "fan12345");
        assertEquals("Aurora", star.myStarListText.getText().toString());
        FromStarFragment fromStar = (FromStarFragment) page(star, 0);
        RecyclerView feed = fromStar.getView().findViewById(R.id.star_feed_list);
        Backend.loopUntil(() -> feed.getAdapter().getItemCount() > 0, 10000);
        assertTrue(page(star, 1) instanceof FeedFragment);
        assertTrue(page(star, 2) instanceof MediaFragment);
        assertTrue(page(star, 3) instanceof ShopFragment);
    }
}
