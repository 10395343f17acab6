/*
 * Drives the app's post screens end to end under Robolectric against the test backend. Each test
 * signs in through Backend, walks from the home screen's star tab to a post the way a user would,
 * taps views, and checks the activity fields, dialogs, toasts, clipboard and download requests
 * that follow. starTab and openFeedPost reach a post, rowWith and rowWithReply find rows by their
 * text, shown and confirm wait for sheets and alert dialogs, and call and freshMember create the
 * test's own data on the server with the stored token. Every wait goes through Backend.loopUntil
 * with a timeout in milliseconds, so a screen that never reaches the wanted state fails the test
 * instead of hanging.
 */
package com.welbemex.vineentsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.dialog.FeedOptionSheet;
import app.dialog.PostOptionsSheet;
import app.dialog.ReplyOptionsSheet;
import app.dialog.ReportDialogFragment;
import app.dialog.TransformBottomSheet;
import app.feed.FeedFragment;
import app.feed.FromStarFragment;
import app.home.StarFragment;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.PrefUtil;

/** A post's detail, likes, bookmarks, translation, replies and the option sheets. */
@RunWith(RobolectricTestRunner.class)
public class PostJobsTest {
    /**
     * The seeded fan account. Tests that toggle a like or bookmark with it read the starting state
     * instead of assuming it, and they toggle back before they end, because that state stays on
     * the server across runs.
     */
    private static final String FAN = "fan@example.com", FAN_PW = "fan12345";

    /** A fresh process: the app's shared tap throttle starts unset. */
    @Before
    public void freshThrottle() {
        // Clears the throttle state that AppUtils2 keeps across tests in the same JVM, so a tap
        // time left by the previous test cannot make this test's first tap be dropped.
        AppUtils2.resetThrottle();
    }

    // ---- helpers: reaching the screens as the app joins them ----

    /** The star tab of the signed-in home screen, with its pages in place. */
    private static StarFragment starTab(HomeMainActivity home) {
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.navigation_star);
        // Selecting the bottom item makes the home activity set starFragment, but the pager and
        // its adapter are set later. The wait covers both before callers index the pages.
        StarFragment star = home.starFragment;
        Backend.loopUntil(() -> star.pager != null && star.pager.getAdapter() != null, 5000);
        return star;
    }

    /** Opens the feed page of the star tab and taps the row of the post with the given text. */
    private static FeedDetailActivity openFeedPost(HomeMainActivity home, String text) {
        StarFragment star = starTab(home);
        // Page 1 is the feed page and page 0 holds the letters, as viewLetterDetail shows.
        // Selecting the tab lets the page build its list, whose rows can take up to 20 seconds to
        // come from the server.
        star.tabLayout.getTabAt(1).select();
        FeedFragment feed = (FeedFragment) star.pagerAdapter.getItem(1);
        Backend.loopUntil(() -> feed.feedList != null && rowWith(feed.feedList, text) != null, 20000);
        // The click goes to the row's root view. Backend.follow then picks up the started detail
        // activity, and loaded waits until it shows its data.
        rowWith(feed.feedList, text).findViewById(R.id.root).performClick();
        return loaded(Backend.follow(FeedDetailActivity.class));
    }

    /** The row showing the given text, scrolling the list down to it as a user would. */
    private static View rowWith(RecyclerView list, String text) {
        // An adapter that is not attached yet counts as an empty list, so the search returns null
        // instead of throwing.
        int n = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int i = 0; i < n; i++) {
            int at = i;
            // RecyclerView binds only rows near the visible area, so each position is scrolled
            // into view and its holder is awaited before it is read. A row that does not bind
            // within two seconds fails the wait.
            list.scrollToPosition(at);
            Backend.loopUntil(() -> list.findViewHolderForAdapterPosition(at) != null, 2000);
            View row = list.findViewHolderForAdapterPosition(at).itemView;
            TextView body = row.findViewById(R.id.contents_tv);
            // This matches a substring of the normalized text, so "Counting the days" finds the
            // full "Counting the days to the concert!". The first matching row wins, and null
            // after the last position means that no row shows the text.
            if (body != null && plain(body).contains(text)) return row;
        }
        return null;
    }

    private static String plain(TextView tv) {
        // Turns non-breaking spaces into plain spaces so the screen text can be compared with the
        // plain string literals the tests use.
        return tv.getText().toString().replace('\u00a0', ' ');
    }

    private static <T extends Fragment> T shown(FragmentActivity activity, String tag, Class<T> cls) {
        // Sheets are committed asynchronously, and a fragment's view exists only after the
        // fragment is created. So the helper waits first for a fragment of the expected class
        // under the tag, and then for its view, because callers use getView() at once.
        Backend.loopUntil(() -> cls.isInstance(activity.getSupportFragmentManager().findFragmentByTag(tag)), 5000);
        T f = cls.cast(activity.getSupportFragmentManager().findFragmentByTag(tag));
        Backend.loopUntil(() -> f.getView() != null, 5000);
        return f;
    }

    /** The detail screen once the server's answer is shown (it hides its progress bar then). */
    private static FeedDetailActivity loaded(FeedDetailActivity detail) {
        // The detail screen hides its progress bar once the server's answer is shown. Fields read
        // before that would still be empty.
        Backend.loopUntil(() -> detail.findViewById(R.id.progressBar).getVisibility() == View.GONE, 20000);
        return detail;
    }

    /** Opens the same post again, as a user does from the list. */
    private static FeedDetailActivity reopen(FeedDetailActivity detail) {
        // Builds a new detail activity from the same intent, so the post and its extras match and
        // the screen loads again from the server. This shows what the previous instance stored
        // there.
        return loaded(Robolectric.buildActivity(FeedDetailActivity.class, detail.getIntent()).setup().get());
    }

    /** Hands an activity's result back to the one that started it for a result. */
    private static void returnResult(Activity from, Activity to) {
        // Robolectric does not pass results between activities by itself. This hands the finished
        // activity's starting intent, result code and result data to the activity that started it,
        // as the framework would after back.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip, which is where the copy actions under test put
        // the copied text.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static AlertDialog confirm() {
        // The dialog appears only after a sheet or the server reacts. An older dialog that was
        // already dismissed does not end the wait, because the dialog must be showing.
        Backend.loopUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void waitToast(String text) {
        // Only the newest toast's exact text counts, so a toast with the same text from earlier
        // does not count once a newer toast is shown.
        Backend.loopUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    // ---- helpers: the test's own data, made on the server with the signed-in user's token ----

    private static String call(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Backend.server().baseUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            // Uses the token the app stored under "jwt", so the data belongs to the signed-in
            // user, and the app must already be signed in when this runs.
            c.setRequestProperty("Authorization", "Bearer " + PrefUtil.getString(RuntimeEnvironment.getApplication(), "jwt"));
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // An answer body without S00001 fails the test and shows the body as the message. An
            // error status makes getInputStream throw an IOException, which also becomes an
            // AssertionError below.
            assertTrue(body, body.contains("S00001"));
            return body;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String enc(String s) {
        // Form values must be percent-encoded, because the post texts hold spaces and would
        // otherwise break the form body.
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /** A new account that has joined channel 1, signed in and at home. */
    private static HomeMainActivity freshMember() {
        String id = Long.toString(System.nanoTime() % 1_000_000_000L);
        Backend.server().signUp("p" + id + "@example.com", "post12345");
        Backend.signIn("p" + id + "@example.com", "post12345");
        // The member joins channel 1 on the server before the home screen starts, so the home
        // screen already loads as a member and shows that channel's posts.
        call("chreg/join/1", "GroupCD=1&MemNickNM=p" + id);
        return Backend.startUntil(HomeMainActivity.class);
    }

    @Test
    public void viewPostDetail() {
        // The seeded post with this text has two images, one tag and a link preview, and the
        // detail shows all of them from one server answer.
        FeedDetailActivity detail = openFeedPost(Backend.signIn(FAN, FAN_PW), "Photos from the fan meeting");
        assertEquals("Photos from the fan meeting", plain(detail.contentTv));
        assertEquals("minafan", detail.userIdTv.getText().toString());
        // adapter holds the post's images, so two seeded images give two items.
        assertEquals(2, detail.adapter.getItemCount());
        assertEquals(java.util.Arrays.asList("fanmeeting"), detail.tagLayout.getTags());
        assertEquals("Fan meeting report", detail.ogLinkTitle.getText().toString());
        assertEquals(View.VISIBLE, detail.ogLinkLayout.getVisibility());
    }

    @Test
    public void viewLetterDetail() {
        StarFragment star = starTab(Backend.signIn(FAN, FAN_PW));
        FromStarFragment letters = (FromStarFragment) star.pagerAdapter.getItem(0);
        // The letters page builds its tabLayout along with its view, so the test waits for it
        // before it selects inner tab 1.
        Backend.loopUntil(() -> letters.tabLayout != null, 5000);
        letters.tabLayout.getTabAt(1).select();
        String text = "Dear Aurora";
        Backend.loopUntil(() -> rowWith(letters.feedView, text) != null, 20000);
        rowWith(letters.feedView, text).findViewById(R.id.root).performClick();
        ToStarDetailActivity detail = Backend.follow(ToStarDetailActivity.class);
        // The letter text arrives from the server after the activity starts, so the test waits for
        // it before it checks the scroll view.
        Backend.loopUntil(() -> plain(detail.contentText).contains(text), 20000);
        assertEquals(View.VISIBLE, detail.scrollView.getVisibility());
    }

    @Test
    public void likeAndUnlikePost() {
        HomeMainActivity home = Backend.signIn(FAN, FAN_PW);
        FeedDetailActivity detail = openFeedPost(home, "Counting the days");
        // The like state is read, not assumed, because it carries over between runs. One tap flips
        // niceYn, and the count moves by one in the matching direction: with was N and 4 likes the
        // count becomes 5, and with was Y and 4 likes it becomes 3.
        int before = Integer.parseInt(detail.likeTv.getText().toString());
        String was = detail.niceYn;
        detail.likeIv.performClick();
        Backend.loopUntil(() -> !detail.niceYn.equals(was), 10000);
        String after = String.valueOf(was.equals("Y") ? before - 1 : before + 1);
        assertEquals(after, detail.likeTv.getText().toString());

        // Back finishes the detail with a result. Once that result is handed to home, the feed row
        // must show the same changed count.
        detail.onBackPressed();
        returnResult(detail, home);
        RecyclerView list = ((FeedFragment) home.starFragment.pagerAdapter.getItem(1)).feedList;
        Backend.loopUntil(() -> text(rowWith(list, "Counting the days"), R.id.like_tv).equals(after), 10000);
        // Tapping like in the list row undoes the change made on the detail, so the count returns
        // to before and the account ends in its starting state.
        rowWith(list, "Counting the days").findViewById(R.id.like_layout).performClick();
        Backend.loopUntil(() -> text(rowWith(list, "Counting the days"), R.id.like_tv).equals(String.valueOf(before)), 10000);

        rowWith(list, "Counting the days").findViewById(R.id.root).performClick();
        // Opening the detail again checks that the server stored the undo, because the flag and
        // the count equal the values from the start.
        FeedDetailActivity again = loaded(Backend.follow(FeedDetailActivity.class));
        assertEquals(was, again.niceYn);
        assertEquals(String.valueOf(before), again.likeTv.getText().toString());
    }

    @Test
    public void bookmarkPost() {
        FeedDetailActivity detail = openFeedPost(Backend.signIn(FAN, FAN_PW), "Counting the days");
        String was = detail.bookmarkYn;
        detail.bookmarkIv.performClick();
        // The toast shows which way the toggle went: cancel when the flag was Y, and submit when
        // it was N.
        waitToast(detail.getString(was.equals("Y") ? R.string.bookmark_cancel : R.string.bookmark_submit));

        // Each reopen reads the bookmark again from the server. The second tap reverses the first
        // one, so the account's bookmark ends as it started.
        FeedDetailActivity again = reopen(detail);
        assertEquals(was.equals("Y") ? "N" : "Y", again.bookmarkYn);
        again.bookmarkIv.performClick();
        waitToast(detail.getString(was.equals("Y") ? R.string.bookmark_submit : R.string.bookmark_cancel));
        assertEquals(was, reopen(again).bookmarkYn);
    }

    @Test
    public void translatePostAfterPickingLanguage() {
        // A fresh member has no translation language yet, so the first tap on the translate icon
        // opens the language sheet. After a pick, the same icon switches between the translation
        // and the original.
        FeedDetailActivity detail = openFeedPost(freshMember(), "Counting the days");
        detail.transformIv.performClick();
        TransformBottomSheet sheet = shown(detail, "transform", TransformBottomSheet.class);
        // The test scrolls to row 9 and checks that it carries the transform_11 label before
        // tapping it. The pick must then set the user's translate language to es.
        sheet.radioList.scrollToPosition(9);
        Backend.loopUntil(() -> sheet.radioList.findViewHolderForAdapterPosition(9) != null, 5000);
        View spanish = sheet.radioList.findViewHolderForAdapterPosition(9).itemView;
        assertEquals(detail.getString(R.string.transform_11), ((TextView) spanish.findViewById(R.id.radio_tv)).getText().toString());
        spanish.findViewById(R.id.radio_layout).performClick();
        Backend.loopUntil(() -> "es".equals(AppUtils.appSettings.getUserInfo().getTranslateLanguage()), 10000);
        detail.transformIv.performClick();
        // The server's translation is awaited and must be "[es] " followed by the original text. A
        // third tap at once brings back the original text, with no wait.
        Backend.loopUntil(() -> plain(detail.contentTv).startsWith("[es]"), 10000);
        assertEquals("[es] Counting the days to the concert!", plain(detail.contentTv));
        detail.transformIv.performClick();
        assertEquals("Counting the days to the concert!", plain(detail.contentTv));
    }

    @Test
    public void writeReplyAndSeeCount() {
        FeedDetailActivity detail = openFeedPost(freshMember(), "Counting the days");
        // before is the count shown on the detail. The reply screen must first list exactly that
        // many rows, and none of them may have the new text yet.
        int before = Integer.parseInt(detail.replyTv.getText().toString());
        detail.commentLayout.performClick();
        ReplyActivity replies = Backend.follow(ReplyActivity.class);
        assertNull(rowWithReply(replies, "Me too!"));
        assertEquals(before, replies.replyList.getChildCount());
        ((EditText) replies.findViewById(R.id.reply_et)).setText("Me too!");
        send(replies);
        Backend.loopUntil(() -> rowWithReply(replies, "Me too!") != null, 10000);
        // After the reply is sent, both the row count and the count in the header rise by one, for
        // example from 3 to 4.
        assertEquals(before + 1, replies.replyList.getChildCount());
        assertEquals(String.valueOf(before + 1), replies.replyCountText.getText().toString());
        // The back button finishes the reply screen with a result. Once that result reaches the
        // detail, the detail's reply count must show the new total.
        replies.findViewById(R.id.back_bt).performClick();
        returnResult(replies, detail);
        Backend.loopUntil(() -> detail.replyTv.getText().toString().equals(String.valueOf(before + 1)), 10000);
    }

    @Test
    public void likeCopyDeleteOwnReplyAndReportOthers() {
        FeedDetailActivity detail = openFeedPost(freshMember(), "Counting the days");
        detail.commentLayout.performClick();
        ReplyActivity replies = Backend.follow(ReplyActivity.class);
        ((EditText) replies.findViewById(R.id.reply_et)).setText("Mine");
        send(replies);
        Backend.loopUntil(() -> rowWithReply(replies, "Mine") != null, 10000);

        // Liking one's own reply raises its count to 1. The refresh loads from the server again
        // and must still show 1, which shows the like was stored.
        rowWithReply(replies, "Mine").findViewById(R.id.like_layout).performClick();
        Backend.loopUntil(() -> text(rowWithReply(replies, "Mine"), R.id.like_count_tv).equals("1"), 10000);
        replies.findViewById(R.id.refresh_iv).performClick();
        assertEquals("1", text(rowWithReply(replies, "Mine"), R.id.like_count_tv));

        // The user's own reply opens the sheet tagged "my", and its copy action puts the reply
        // text on the clipboard.
        rowWithReply(replies, "Mine").findViewById(R.id.more_iv).performClick();
        shown(replies, "my", ReplyOptionsSheet.class).getView().findViewById(R.id.copy_layout).performClick();
        assertEquals("Mine", clipboard());

        // The next sheet may open only after the copy action has dismissed this one, or the tag
        // lookup would find the old sheet.
        Backend.loopUntil(() -> replies.getSupportFragmentManager().findFragmentByTag("my") == null, 5000);
        // "See you there!" is a seeded reply by another member. Liking it here lets the test
        // check, after the delete, that the like state survived the list being drawn again.
        rowWithReply(replies, "See you there!").findViewById(R.id.like_layout).performClick();
        Backend.loopUntil(() -> text(rowWithReply(replies, "See you there!"), R.id.like_count_tv).equals("1"), 10000);
        rowWithReply(replies, "Mine").findViewById(R.id.more_iv).performClick();
        shown(replies, "my", ReplyOptionsSheet.class).getView().findViewById(R.id.delete_layout).performClick();
        // Delete asks for confirmation, and the row leaves the list only after the positive button
        // is pressed.
        confirm().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.loopUntil(() -> rowWithReply(replies, "Mine") == null, 10000);
        // the list redrew without the deleted reply; the liked one stays liked, so a tap takes the like back
        rowWithReply(replies, "See you there!").findViewById(R.id.like_layout).performClick();
        Backend.loopUntil(() -> text(rowWithReply(replies, "See you there!"), R.id.like_count_tv).equals("0"), 10000);
        // A refresh from the server must still list the other reply and must no longer have the
        // deleted one.
        replies.findViewById(R.id.refresh_iv).performClick();
        Backend.loopUntil(() -> rowWithReply(replies, "See you there!") != null, 10000);
        assertNull(rowWithReply(replies, "Mine"));

        // Another member's reply opens the general sheet tagged "bottomSheet" instead. Its report
        // action opens the report dialog, submitting asks for confirmation, and the report_11
        // toast ends the flow.
        rowWithReply(replies, "See you there!").findViewById(R.id.more_iv).performClick();
        shown(replies, "bottomSheet", FeedOptionSheet.class).getView().findViewById(R.id.feed_report_layout).performClick();
        ReportDialogFragment report = shown(replies, "report", ReportDialogFragment.class);
        report.submitButton.performClick();
        confirm().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitToast(replies.getString(R.string.report_11));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps send a moment after the screen opened (the button ignores taps within a second of the last one). */
    private static void send(ReplyActivity replies) {
        // Moves the main looper's clock on by one second, so the send button's guard, which counts
        // from the last tap, lets this tap through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        replies.findViewById(R.id.ok_bt).performClick();
    }

    /** The reply row with the given text, once the list has loaded and been laid out. */
    private static View rowWithReply(ReplyActivity replies, String text) {
        RecyclerView list = replies.replyList;
        // is_load stays true while the replies are being fetched. The wait also needs no pending
        // adapter updates, no pending layout and one child per item, so it ends only when every
        // reply is laid out as a child that getChildAt can reach.
        Backend.loopUntil(() -> !replies.is_load && !list.hasPendingAdapterUpdates() && !list.isLayoutRequested()
                && list.getChildCount() == replies.replyAdapter.getItemCount(), 10000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView body = list.getChildAt(i).findViewById(R.id.content_tv);
            // Unlike rowWith, this compares the whole text, so "Mine" does not match a longer
            // reply that contains it.
            if (plain(body).equals(text)) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void copyEditAndDeleteOwnPost() {
        HomeMainActivity home = Backend.signIn(FAN, FAN_PW);
        // The nanoTime suffix makes the text unique to this run, so the list search finds only
        // this post. The post is written on the server as the signed-in fan before the feed opens.
        String text = "Soon to be gone " + System.nanoTime();
        call("chpost/write", "GroupCD=1&PostGB=1&PostContent=" + enc(text) + "&PostTag=");
        FeedDetailActivity detail = openFeedPost(home, text);

        detail.moreIv.performClick();
        // The fan wrote this post, so the more icon opens the owner sheet tagged "my" instead of
        // the general one.
        shown(detail, "my", PostOptionsSheet.class).getView().findViewById(R.id.copy_layout).performClick();
        assertEquals(text, clipboard());

        Backend.loopUntil(() -> detail.getSupportFragmentManager().findFragmentByTag("my") == null, 5000);
        detail.moreIv.performClick();
        shown(detail, "my", PostOptionsSheet.class).getView().findViewById(R.id.edit_layout).performClick();
        // Edit starts the write screen with the extra edit=true. Only the started intent is
        // checked, and the write screen never runs.
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(WriteActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("edit", false));

        Backend.loopUntil(() -> detail.getSupportFragmentManager().findFragmentByTag("my") == null, 5000);
        detail.moreIv.performClick();
        shown(detail, "my", PostOptionsSheet.class).getView().findViewById(R.id.delete_layout).performClick();
        // After the confirmation, the detail finishes with RESULT_OK. Once that result is handed
        // to home, the feed shows the feed_delete toast and no longer lists the row.
        confirm().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.loopUntil(detail::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        returnResult(detail, home);
        waitToast(home.getString(R.string.feed_delete));
        assertNull(rowWith(((FeedFragment) home.starFragment.pagerAdapter.getItem(1)).feedList, text));

        // Opening the deleted post again shows the no-item layout, because the server no longer
        // returns it.
        assertEquals(View.VISIBLE, reopen(detail).noItemLayout.getVisibility());
    }

    /** The confirmation was answered after the session had ended: the sheet is gone by then, the error shows, the post stays. */
    @Test
    public void deleteOwnPostAfterTheSessionEndedShowsTheError() {
        HomeMainActivity home = Backend.signIn(FAN, FAN_PW);
        String text = "Not gone yet " + System.nanoTime();
        call("chpost/write", "GroupCD=1&PostGB=1&PostContent=" + enc(text) + "&PostTag=");
        FeedDetailActivity detail = openFeedPost(home, text);
        detail.moreIv.performClick();
        shown(detail, "my", PostOptionsSheet.class).getView().findViewById(R.id.delete_layout).performClick();
        // The dialog is captured while the session is still valid, and the tokens are expired only
        // after that. The positive tap then sends the delete with a token the server refuses, so
        // toast_message1 appears and the detail stays open.
        AlertDialog confirm = confirm();
        Backend.server().expireTokens(FAN);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitToast(detail.getString(R.string.toast_message1));
        assertTrue(!detail.isFinishing());
    }

    @Test
    public void copyAndReportSomeonesPost() {
        // A fresh member is not the author, so the same icon opens the general sheet, and its copy
        // action puts the full post text on the clipboard.
        FeedDetailActivity detail = openFeedPost(freshMember(), "Counting the days");
        detail.moreIv.performClick();
        shown(detail, "bottomSheet", FeedOptionSheet.class).getView().findViewById(R.id.feed_copy_layout).performClick();
        assertEquals("Counting the days to the concert!", clipboard());

        Backend.loopUntil(() -> detail.getSupportFragmentManager().findFragmentByTag("bottomSheet") == null, 5000);
        detail.moreIv.performClick();
        shown(detail, "bottomSheet", FeedOptionSheet.class).getView().findViewById(R.id.feed_report_layout).performClick();
        ReportDialogFragment report = shown(detail, "report", ReportDialogFragment.class);
        // The report reasons are bound asynchronously, so the test waits for more than three
        // children before it taps the child at index 3.
        Backend.loopUntil(() -> report.radioList.getChildCount() > 3, 5000);
        report.radioList.getChildAt(3).findViewById(R.id.radio_layout).performClick();
        report.submitButton.performClick();
        confirm().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitToast(detail.getString(R.string.report_11));
    }

    @Test
    public void openPostLink() {
        FeedDetailActivity detail = openFeedPost(Backend.signIn(FAN, FAN_PW), "Photos from the fan meeting");
        // The link preview opens the post's link with ACTION_VIEW. The started intent is only
        // inspected, and nothing is browsed.
        detail.ogLinkLayout.performClick();
        Intent browse = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://example.com/fanmeeting", browse.getDataString());
    }

    @Test
    public void postImageOpensFullScreenAndSaves() {
        FeedDetailActivity detail = openFeedPost(Backend.signIn(FAN, FAN_PW), "Photos from the fan meeting");
        // The second image may not be bound yet, so it is scrolled into view and awaited before
        // its thumbnail is tapped.
        detail.imageList.scrollToPosition(1);
        Backend.loopUntil(() -> detail.imageList.findViewHolderForAdapterPosition(1) != null, 5000);
        detail.imageList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.thumbnail_iv).performClick();
        ImageDetailActivity images = Backend.follow(ImageDetailActivity.class);
        // Opening the viewer from the second image shows its place as 2 of 2.
        assertEquals("2/2", images.countText.getText().toString());
        images.saveButton.performClick();
        DownloadManager downloads = (DownloadManager) images.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The requested URI must be AppUtils.userToken followed by item 1 of the detail's adapter,
        // so the save targets the image that was tapped.
        assertEquals(AppUtils.userToken + detail.adapter.items.get(1), shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    /** The user cancels the save from its notification: the download is gone when its completion is announced. */
    @Test
    public void cancelledImageSaveKeepsTheViewerOpen() {
        FeedDetailActivity detail = openFeedPost(Backend.signIn(FAN, FAN_PW), "Photos from the fan meeting");
        detail.imageList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumbnail_iv).performClick();
        ImageDetailActivity images = Backend.follow(ImageDetailActivity.class);
        images.saveButton.performClick();
        DownloadManager downloads = (DownloadManager) images.getSystemService(Context.DOWNLOAD_SERVICE);
        // Removing the request and then broadcasting its completion is how the cancel from the
        // notification looks to the app. Idling delivers the broadcast, and the viewer must handle
        // it without finishing.
        long id = shadowOf(shadowOf(downloads).getRequest(0)).getId();
        downloads.remove(id);
        images.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!images.isFinishing());
        // remove took out the only request, so no request is left.
        assertEquals(0, shadowOf(downloads).getRequestCount());
    }
}
