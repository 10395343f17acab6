/*
 * Tests the star tab end to end against the test Backend, as a signed-in user. It covers switching
 * pages, opening the live tab from a push, filtering the from-star feed, the to-star letters,
 * paging the fan feed, writing and editing posts, the premium letter offer, the media categories,
 * the clip player and search. The static helpers are shared with ShopJobsTest: openStarTab and
 * page reach a fragment, row lays a list out so its rows exist, texts and rowOf read what a row
 * shows, and tap and post act as the user does. Most checks poll with Backend.loopUntil for up to
 * ten seconds, because lists fill from server replies after the screen has opened.
 */
package com.welbemex.vineentsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.dialog.PremiumDialog2;
import app.feed.FeedFragment;
import app.feed.FromStarFragment;
import app.feed.MediaFragment;
import app.feed.ShopFragment;
import app.home.StarFragment;
import app.ui.AppUtils2;

/** The star tab, its feeds, writing and editing, premium letters, media and the player, and search. */
@RunWith(RobolectricTestRunner.class)
public class StarJobsTest {
    /** The tap throttle keeps its last time across tests, while each test's clock starts again. */
    @Before
    public void freshThrottle() {
        AppUtils2.resetThrottle();
    }

    /** Signs in and opens the star tab as the user does from the bottom navigation. */
    static StarFragment openStarTab(String email, String pw) {
        HomeMainActivity home = Backend.signIn(email, pw);
        home.findViewById(R.id.navigation_star).performClick();
        Backend.loopUntil(() -> home.starFragment != null && home.starFragment.getView() != null, 10000);
        return home.starFragment;
    }

    /**
     * Selects the tab, then idles the main looper so the pager can move. It returns the pager's
     * current page rather than the page for the tab index, so it gives whichever page the pager
     * actually landed on.
     */
    static Fragment page(StarFragment star, int tab) {
        star.tabLayout.getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
        return star.pagerAdapter.getItem(star.pager.getCurrentItem());
    }

    /** Lays the list out as a screen would and returns the row at the given position. */
    static View row(RecyclerView list, int position) {
        // A 20000-pixel-tall layout binds many rows at once. findViewHolderForAdapterPosition
        // returns null for a row that has not been laid out, and that would throw here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Every text shown in the view tree. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Only the TextView's own visibility is checked, not its parents'. Non-breaking spaces
        // become plain spaces, so expected texts can be written with ordinary spaces.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString().replace('\u00a0', ' '));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** The position of the first row showing the text, or -1. */
    static int rowOf(RecyclerView list, String text) {
        // Lays the list out again for every row and matches substrings; for example, "fan meeting"
        // finds the row showing "Photos from the fan meeting". Returns -1 when no row matches.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) for (String t : texts(row(list, i))) if (t.contains(text)) return i;
        return -1;
    }

    static boolean shows(RecyclerView list, String text) {
        return rowOf(list, text) >= 0;
    }

    /** A tap as a user makes it: the app ignores taps that come within a second of the previous one. */
    static void tap(View v) {
        // Idling for 1100 ms moves the clock past the one-second throttle and runs any pending
        // main-thread tasks before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        v.performClick();
    }

    /** Sends what was typed in the writer; the writer's result goes back to the star tab's activity as the system hands it. */
    static void post(WriteActivity write, String text, StarFragment star) {
        ((EditText) write.findViewById(R.id.content_et)).setText(text);
        write.findViewById(R.id.ok_bt).performClick();
        // The writer has a result only after it finishes, so the handover below must wait for
        // that.
        Backend.loopUntil(write::isFinishing, 10000);
        // The result goes to the activity that hosts the star fragment, because that activity
        // started the writer.
        shadowOf(star.getActivity()).receiveResult(write.getIntent(), shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
    }

    static RecyclerView list(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    @Test
    public void starTabSwitchesPagesAndLivePushOpensLiveTab() {
        StarFragment star = openStarTab("fan@example.com", "fan12345");
        // The star tab opens on the signed-in fan's group, which is shown by name.
        assertEquals("Aurora", star.myStarListText.getText().toString());
        FromStarFragment fromStar = (FromStarFragment) page(star, 0);
        RecyclerView feed = list(fromStar, R.id.star_feed_list);
        Backend.loopUntil(() -> feed.getAdapter().getItemCount() > 0, 10000);
        assertTrue(page(star, 1) instanceof FeedFragment);
        assertTrue(page(star, 2) instanceof MediaFragment);
        assertTrue(page(star, 3) instanceof ShopFragment);

        // A live push (notice type 7) opens the star tab of its group on the media page's live tab.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), Intro.class).putExtra("Noti_TYPE", 1).putExtra("Notice_type", 7)
                .putExtra("Notice_CD", "0").putExtra("GroupCD", 3);
        // setup takes the intro through create, start and resume; handling the push then opens
        // home.
        Robolectric.buildActivity(Intro.class, push).setup();
        HomeMainActivity home = Backend.follow(HomeMainActivity.class);
        Backend.loopUntil(() -> home.starFragment != null && home.starFragment.getView() != null, 10000);
        StarFragment live = home.starFragment;
        assertEquals("Cielo", live.myStarListText.getText().toString());
        // The push moves the pager to page 2, the media page.
        Backend.loopUntil(() -> live.pager.getCurrentItem() == 2, 10000);
        MediaFragment liveMedia = (MediaFragment) live.pagerAdapter.getItem(2);
        Backend.loopUntil(() -> liveMedia.liveTab != null && liveMedia.liveTab.isSelected(), 10000);
        RecyclerView clips = list(liveMedia, R.id.media_list);
        Backend.loopUntil(() -> shows(clips, "Cielo acoustic session"), 10000);
    }

    @Test
    public void fromStarFeedFiltersByStar() {
        StarFragment star = openStarTab("nova.lead@star.example.com", "star12345");
        FromStarFragment fromStar = (FromStarFragment) page(star, 0);
        RecyclerView feed = list(fromStar, R.id.star_feed_list);
        RecyclerView stars = list(fromStar, R.id.star_list);
        Backend.loopUntil(() -> feed.getAdapter().getItemCount() > 0, 10000);
        assertTrue(shows(feed, "Studio day with the band"));
        // The star row lists three stars for this account.
        assertEquals(3, stars.getAdapter().getItemCount());
        // The third star has no posts, so the feed must empty. The loading flag going false marks
        // that the reply was applied.
        row(stars, 2).findViewById(R.id.star_iv).performClick();
        Backend.loopUntil(() -> !fromStar.loading, 10000);
        assertEquals(0, feed.getAdapter().getItemCount());
        // Choosing the second star brings the band's post back.
        row(stars, 1).findViewById(R.id.star_iv).performClick();
        Backend.loopUntil(() -> feed.getAdapter().getItemCount() > 0, 10000);
        assertTrue(shows(feed, "Studio day with the band"));

        // A star writes on the from-star page (PostGB 3).
        tap(fromStar.writeButton);
        WriteActivity write = Backend.follow(WriteActivity.class);
        // The writer records where the post will go; a star writing on the from-star page gives
        // postGb 3.
        assertEquals(3, write.postGb);
        post(write, "Rehearsal tonight", star);
        Backend.loopUntil(() -> shows(feed, "Rehearsal tonight"), 10000);
    }

    /** Switching to the letters while the star posts are still on their way shows letters only. */
    @Test
    public void lettersTabShowsNoStarPostsWhenSwitchedDuringALoad() {
        StarFragment star = openStarTab("fan@example.com", "fan12345");
        FromStarFragment fromStar = (FromStarFragment) page(star, 0);
        RecyclerView feed = list(fromStar, R.id.star_feed_list);
        Backend.loopUntil(() -> shows(feed, "Thank you all for coming today"), 10000);
        // Starts a reload of the star posts and switches to letters right away, so the star posts'
        // reply arrives after the switch.
        fromStar.onRefresh();
        fromStar.toStarTab.select();
        Backend.loopUntil(() -> shows(feed, "Dear Aurora"), 10000);
        // Waits one second past the first letter showing, so a late star-posts reply would have
        // landed before the check.
        long settled = System.currentTimeMillis() + 1000;
        Backend.loopUntil(() -> System.currentTimeMillis() > settled, 10000);
        assertFalse(shows(feed, "Thank you all for coming today"));
    }

    /** The fan feed swiped off screen and back shows its posts once. */
    @Test
    public void fanFeedShowsItsPostsOnceWhenSwipedBackTo() {
        StarFragment star = openStarTab("fan@example.com", "fan12345");
        FeedFragment feedPage = (FeedFragment) page(star, 1);
        Backend.loopUntil(() -> list(feedPage, R.id.feed_list).getAdapter().getItemCount() > 1 && !feedPage.loading, 10000);
        // Notes how many posts are held before the pager leaves the page.
        int shown = feedPage.items.size();
        // Page 3 is far enough away that the pager drops page 1's view, as the next assertion
        // checks.
        star.pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(feedPage.getView());
        star.pager.setCurrentItem(1, false);
        // A wall-clock second lets any reload started by coming back finish before the rows are
        // counted.
        long settled = System.currentTimeMillis() + 1000;
        Backend.loopUntil(() -> System.currentTimeMillis() > settled, 10000);
        assertEquals(shown, list(feedPage, R.id.feed_list).getAdapter().getItemCount());
    }

    /** The feed comes newest first, a page at a time: scrolling down loads the next page until the oldest posts show. */
    @Test
    public void fanFeedListsPostsNewestFirstAndPagesOnScroll() {
        StarFragment star = openStarTab("fan@example.com", "fan12345");
        FeedFragment feedPage = (FeedFragment) page(star, 1);
        RecyclerView feed = list(feedPage, R.id.feed_list);
        Backend.loopUntil(() -> feed.getAdapter().getItemCount() > 1, 10000);
        while (rowOf(feed, "Counting the days to the concert!") < 0) {
            // Fails if the end of the feed is reached before the oldest post shows, so the loop
            // cannot run forever.
            assertFalse(feedPage.endReached);
            // A screen-sized 1920-pixel viewport makes scrolling reach the list's end, unlike the
            // tall layout that row uses.
            feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            feed.layout(0, 0, 1080, 1920);
            // Scrolls far past the end so the feed asks for its next page; the wait below lets
            // that page arrive.
            feed.scrollBy(0, 100000);
            Backend.loopUntil(() -> !feedPage.loading, 10000);
        }
        int newer = rowOf(feed, "Photos from the fan meeting");
        assertTrue(newer >= 0);
        // The older post sits below the newer one, which shows the newest-first order.
        assertTrue(rowOf(feed, "Counting the days to the concert!") > newer);
    }

    @Test
    public void writtenFeedPostAppearsAndCanBeEdited() {
        StarFragment star = openStarTab("fan@example.com", "fan12345");
        FeedFragment feedPage = (FeedFragment) page(star, 1);
        RecyclerView feed = list(feedPage, R.id.feed_list);
        Backend.loopUntil(() -> feed.getAdapter().getItemCount() > 1, 10000);
        tap(feedPage.getView().findViewById(R.id.write_btn));
        WriteActivity write = Backend.follow(WriteActivity.class);
        ((EditText) write.findViewById(R.id.tag_et)).setText("#robo #test");
        post(write, "Written in a test", star);
        Backend.loopUntil(() -> shows(feed, "Written in a test"), 10000);

        // The new post is row 0 because the feed is newest first.
        tap(row(feed, 0).findViewById(R.id.more));
        shadowOf(Looper.getMainLooper()).idle();
        // The post's options sheet is found by its fragment tag "my" on the hosting activity.
        androidx.fragment.app.DialogFragment sheet = (androidx.fragment.app.DialogFragment) star.getActivity().getSupportFragmentManager().findFragmentByTag("my");
        sheet.getDialog().findViewById(R.id.edit_layout).performClick();
        WriteActivity edit = Backend.follow(WriteActivity.class);
        // The editor opens with the post's current text.
        assertEquals("Written in a test", ((EditText) edit.findViewById(R.id.content_et)).getText().toString());
        post(edit, "Edited in a test", star);
        Backend.loopUntil(() -> shows(feed, "Edited in a test"), 10000);
    }

    /** To-star letters are premium: an unpaid fan is offered the subscription, Play answers nothing here, so no premium
     *  writer opens; the plain letter still goes to the chosen star and shows in the to-star feed. */
    @Test
    public void unpaidFanGetsNoPremiumLetterButCanSendPlainOne() {
        StarFragment star = openStarTab("fan@example.com", "fan12345");
        FromStarFragment fromStar = (FromStarFragment) page(star, 0);
        fromStar.toStarTab.select();
        Backend.loopUntil(() -> !fromStar.loading, 10000);
        tap(fromStar.writeButton);
        // Tapping write on the letters tab offers the subscription dialog instead of opening a
        // writer.
        Backend.loopUntil(() -> ShadowDialog.getLatestDialog() instanceof PremiumDialog2, 10000);
        PremiumDialog2 offer = (PremiumDialog2) ShadowDialog.getLatestDialog();
        // btn2 is the subscribe choice; the dialog's verified flag marks that the check has
        // finished.
        tap(offer.findViewById(R.id.btn2));
        Backend.loopUntil(() -> offer.verified, 10000);
        // Two more seconds pass with no writer started and the offer still showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(offer.isShowing());

        // btn1 opens the plain writer, not the premium one.
        tap(offer.findViewById(R.id.btn1));
        WriteActivity write = Backend.follow(WriteActivity.class);
        assertFalse(write.premium);
        // A plain letter to a star has postGb 2.
        assertEquals(2, write.postGb);
        RecyclerView stars = write.findViewById(R.id.star_list);
        // The letter goes to the second star in the writer's list.
        row(stars, 1).findViewById(R.id.star_iv).performClick();
        post(write, "A plain letter from a test", star);
        RecyclerView feed = list(fromStar, R.id.star_feed_list);
        Backend.loopUntil(() -> shows(feed, "A plain letter from a test"), 10000);
    }

    @Test
    public void mediaPageListsClipsByCategory() {
        StarFragment star = openStarTab("fan@example.com", "fan12345");
        MediaFragment media = (MediaFragment) page(star, 2);
        RecyclerView clips = list(media, R.id.media_list);
        // The first category lists two clips.
        Backend.loopUntil(() -> clips.getAdapter().getItemCount() == 2, 10000);
        List<String> tabs = new ArrayList<>();
        // Collects the category tab titles; there are four, and the second is MV.
        for (int i = 0; i < media.tabLayout.getTabCount(); i++) tabs.add(String.valueOf(media.tabLayout.getTabAt(i).getText()));
        assertEquals(4, tabs.size());
        assertEquals("MV", tabs.get(1));
        media.tabLayout.getTabAt(1).select();
        Backend.loopUntil(() -> !media.loading, 10000);
        // The MV category has one clip.
        assertEquals(1, clips.getAdapter().getItemCount());
        assertTrue(shows(clips, "Aurora - First Light (MV)"));
        media.liveTab.select();
        Backend.loopUntil(() -> !media.loading, 10000);
        // The live category has no clips for this group.
        assertEquals(0, clips.getAdapter().getItemCount());
    }

    @Test
    public void clipPlayerLikesAndTakesReply() {
        StarFragment star = openStarTab("fan@example.com", "fan12345");
        MediaFragment media = (MediaFragment) page(star, 2);
        RecyclerView clips = list(media, R.id.media_list);
        Backend.loopUntil(() -> clips.getAdapter().getItemCount() == 2, 10000);
        row(clips, 0).findViewById(R.id.media_layout).performClick();
        MediaPlayerActivity player = Backend.follow(MediaPlayerActivity.class);
        RecyclerView playlist = player.findViewById(R.id.youtube_play_list);
        Backend.loopUntil(() -> texts(row(playlist, 0)).contains("Behind the stage"), 10000);
        TextView likes = row(playlist, 0).findViewById(R.id.like_count_tv);
        // Reads the like count before the tap, so the check works whatever count the server seeds.
        int before = Integer.parseInt(likes.getText().toString());
        row(playlist, 0).findViewById(R.id.like_layout).performClick();
        // One tap raises the count by exactly one.
        Backend.loopUntil(() -> likes.getText().toString().equals(String.valueOf(before + 1)), 10000);

        ((EditText) player.findViewById(R.id.reply_et)).setText("Replied from a test");
        // Sends the reply typed in the player.
        player.findViewById(R.id.ok_bt).performClick();
        RecyclerView replies = player.findViewById(R.id.media_reply_list);
        Backend.loopUntil(() -> shows(replies, "Replied from a test"), 10000);
    }

    @Test
    public void searchFindsPostsAndClips() {
        StarFragment star = openStarTab("fan@example.com", "fan12345");
        // Search from the fan feed page looks for posts, which gives postType 1.
        page(star, 1);
        SearchActivity search = search(star, "fan meeting");
        assertEquals(1, search.postType);
        RecyclerView hits = searchList(search);
        Backend.loopUntil(() -> hits.getAdapter() != null && shows(hits, "Photos from the fan meeting"), 10000);
        ViewGroup tags = row(hits, rowOf(hits, "Photos from the fan meeting")).findViewById(R.id.hashtag_layout);
        tap(tags.getChildAt(0));   // the post's tag reloads this search in place
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(search).getNextStartedActivity());
        // The title shows the tag word with no space, not the typed phrase.
        assertEquals("fanmeeting", search.titleText.getText().toString());
        RecyclerView tagged = searchList(search);
        Backend.loopUntil(() -> tagged.getAdapter() != null && shows(tagged, "Photos from the fan meeting"), 10000);

        // Search from the media page looks for clips, which gives postType 4.
        page(star, 2);
        search = search(star, "stage");
        assertEquals(4, search.postType);
        RecyclerView clips = searchList(search);
        Backend.loopUntil(() -> clips.getAdapter() != null && shows(clips, "Behind the stage"), 10000);
    }

    static SearchActivity search(StarFragment star, String word) {
        // Uses tap because the search button also ignores fast repeat taps.
        tap(star.searchButton);
        star.searchEdit.setText(word);
        // Acts as the keyboard's search key; the star fragment then opens the search screen with
        // the word.
        star.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return Backend.follow(SearchActivity.class);
    }

    static RecyclerView searchList(SearchActivity search) {
        // Results are shown in a fragment placed in search_host, so the helper waits for it before
        // reading its list. The adapter may still be null, which is why callers check it.
        Backend.loopUntil(() -> search.getSupportFragmentManager().findFragmentById(R.id.search_host) != null, 10000);
        return search.getSupportFragmentManager().findFragmentById(R.id.search_host).getView().findViewById(R.id.search_list);
    }
}
