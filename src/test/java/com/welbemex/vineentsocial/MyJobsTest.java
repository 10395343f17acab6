/*
 * Robolectric tests of the My tab and of a channel's settings. The My tab covers post, comment and
 * bookmark summaries and their full lists, notifications with clearing and refresh, and nickname
 * and profile photo changes. The channel side covers the settings sheet (nickname, alarms,
 * leaving) and the star schedule calendar. Each test makes its own member through direct HTTP
 * calls that act as another client: they sign up, log in with a SHA-256 password hash, join
 * channel 1 and seed posts, replies, likes or bookmarks. The test then signs in through the app's
 * screens, waits on view state with Backend.loopUntil, and checks both the views and the server's
 * answers. The shared tap throttle is reset before each test, and every tap first advances the
 * looper clock so the throttle lets it through.
 */
package com.welbemex.vineentsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.dialog.GroupSettingSheet;
import app.home.MyFragment;
import app.nickname.NicknameChangeFragment;
import app.nickname.StarAlarmSettingFragment;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.PrefUtil;
import com.welbemex.vineentsocial.calendar.CompactCalendarView;
import com.welbemex.vineentsocial.my.App_NotiActivity;
import com.welbemex.vineentsocial.my.my_bookmark_Activity;
import com.welbemex.vineentsocial.my.my_comment_Activity;
import com.welbemex.vineentsocial.my.my_feed_Activity;
import com.welbemex.vineentsocial.s_menu.StarSettingActivity;
import com.zhihu.matisse.ui.MatisseActivity;

/** The My tab with its lists and notifications, and a channel's settings. */
@RunWith(RobolectricTestRunner.class)
public class MyJobsTest {
    /**
     * Counter appended to generated nicknames, so two members made within the same nanoTime
     * remainder still get different names.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    /** A fresh process: the app's shared tap throttle starts unset. */
    @Before
    public void freshThrottle() {
        AppUtils2.resetThrottle();
    }

    /** A new user who signed up and joined channel 1 from another client; returns [email, token, nickname]. */
    private static String[] member() {
        // The name is "my", then the last five digits of nanoTime, then the counter; for example a
        // remainder of 12345 and counter 1 give "my123451". The e-mail is built from it too.
        return member("my" + (System.nanoTime() % 100000) + SEQ.incrementAndGet());
    }

    private static String[] member(String nick) {
        String email = nick + "@example.com";
        // The account is made directly on the backend replacement; the password here is the plain
        // one, while the login below sends its hash.
        Backend.server().signUp(email, "pw123456");
        // The login endpoint takes the SHA-256 hex of the password, not the password itself; the
        // returned MemToken authorizes every later call for this member.
        String token = call(null, "api/login/email/v3", "{\"MemEmail\":\"" + email + "\",\"MemPW\":\"" + sha("pw123456") + "\"}").get("MemToken").getAsString();
        // Joining channel 1 with the nickname is what makes the member show up in channel 1's
        // screens and name in notifications.
        call(token, "chreg/join/1", "{\"GroupCD\":1,\"MemNickNM\":\"" + nick + "\"}");
        return new String[]{email, token, nick};
    }

    private static String post(String token, String text) {
        // Writes a post of type 1 in channel 1 and returns the server's PostCD, which tests later
        // compare with the PostCD extra of opened detail screens.
        return call(token, "chpost/write", "{\"GroupCD\":1,\"PostGB\":1,\"PostContent\":\"" + text + "\"}").get("PostCD").getAsString();
    }

    /** A request of another client (the test's own data or a look at the server's state), answered by the backend replacement. */
    private static JsonObject call(String token, String path, String json) {
        // A null json makes a GET and a non-null one a POST with a JSON body; the Authorization
        // header is only sent when a token is given, as for the login and sign-up path.
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Backend.server().baseUrl() + path).openConnection();
            if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
            if (json != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            // HttpURLConnection throws an IOException from getInputStream on an error status, so
            // an HTTP failure also ends up as the AssertionError below.
            try (InputStream in = c.getInputStream()) {
                JsonObject r = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                // Every call must answer ResultCode S00001; on any other code the test fails with
                // the request path as the message.
                assertEquals(path, "S00001", r.get("ResultCode").getAsString());
                return r;
            }
        } catch (java.io.IOException e) {
            // Wraps I/O failures so callers need no throws clause and the test fails at the call.
            throw new AssertionError(e);
        }
    }

    private static JsonObject get(String token, String path) {
        return call(token, path, null);
    }

    private static String sha(String s) {
        try {
            StringBuilder b = new StringBuilder();
            // Each of the 32 digest bytes becomes two lowercase hex digits, giving a 64-character
            // string.
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in through the app's screens and opens the My tab. */
    private static MyFragment openMy(String[] member) {
        // Backend.signIn drives the app's own sign-in screens and hands back the home activity it
        // lands on.
        HomeMainActivity home = Backend.signIn(member[0], "pw123456");
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.navigation_my);
        // Selecting the tab creates MyFragment asynchronously; the later lookups need both the
        // fragment and its view, so the test waits up to 5000 ms for them.
        Backend.loopUntil(() -> home.myFragment != null && home.myFragment.getView() != null, 5000);
        return home.myFragment;
    }

    /** A user's taps are a moment apart (the screens drop taps within a second of the last). */
    private static void tap(View v) {
        // Idling for two seconds of main-looper time also runs whatever the app posted in that
        // span, such as finished list loads, before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        v.performClick();
    }

    private static String text(RecyclerView list, int row, int id) {
        // getChildAt indexes the attached row views, so row 0 is the top view on screen;
        // non-breaking spaces the app puts in texts are turned into plain spaces so comparisons
        // with ordinary strings work.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString().replace('\u00a0', ' ');
    }

    @Test
    public void mySummary() {
        String[] m = member();
        // Five own posts and one own reply: the summary is expected to cut the posts to three rows
        // and show the single comment.
        for (int i = 1; i <= 4; i++) post(m[1], "summary post " + i);
        String last = post(m[1], "summary post 5");
        call(m[1], "chpost/reply", "{\"PostCD\":\"" + last + "\",\"CommentContent\":\"my own reply\"}");
        MyFragment my = openMy(m);
        // The three waits together mean every summary section has loaded; the bookmark section has
        // no data, so its empty text is expected instead of rows.
        Backend.loopUntil(() -> my.feedRecycler.getChildCount() == 3 && my.commentRecycler.getChildCount() == 1 && my.noBookmarkText.getVisibility() == View.VISIBLE, 20000);
        assertEquals(m[2], my.profileText.getText().toString());
        assertEquals("Aurora", my.starNameText.getText().toString());
        // Row 0 holds the newest post, which is the fifth one written, so lists run newest first.
        assertEquals("summary post 5", text(my.feedRecycler, 0, R.id.feed_text));
        assertEquals("my own reply", text(my.commentRecycler, 0, R.id.comment_text));
        assertEquals(View.GONE, my.bookmarkMoreButton.getVisibility());
        // Tapping the top summary row must start the post detail screen for that same post,
        // identified by the PostCD extra.
        tap(my.feedRecycler.getChildAt(0));
        Intent next = shadowOf(my.getActivity()).getNextStartedActivity();
        assertEquals(FeedDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(last, next.getStringExtra("PostCD"));
    }

    @Test
    public void myPostsPageOnScroll() {
        String[] m = member();
        // 25 posts are one more page than the first load of 20 can hold, so the last 5 can only
        // come from a page loaded on scroll.
        for (int i = 1; i <= 25; i++) post(m[1], "paged post " + i);
        MyFragment my = openMy(m);
        Backend.loopUntil(() -> my.feedRecycler.getChildCount() == 3, 20000);
        tap(my.feedMoreButton);
        my_feed_Activity list = Backend.follow(my_feed_Activity.class);
        Backend.loopUntil(() -> list.adapter.getItemCount() == 20, 20000);
        // Scrolling by a distance far beyond the content reaches the list's end, which is expected
        // to fetch the next page.
        list.recyclerView.scrollBy(0, 100000);
        Backend.loopUntil(() -> list.adapter.getItemCount() == 25, 20000);
        // Newest first across both pages: index i holds post 25 - i, so index 0 is "paged post 25"
        // and index 24 is "paged post 1".
        for (int i = 0; i < 25; i++) assertEquals("paged post " + (25 - i), ((app.model.FeedItem) list.adapter.getItems().get(i)).getContent());
    }

    @Test
    public void myComments() {
        String[] m = member();
        String own = post(m[1], "a post to reply to");
        call(m[1], "chpost/reply", "{\"PostCD\":\"" + own + "\",\"CommentContent\":\"reply on a post\"}");
        // Takes the first media item of channel 1, category "0", and replies to it by sending its
        // GroupMediaCD in the PostCD field of the reply call.
        String clip = call(m[1], "chmedia/media/lists", "{\"GroupCD\":1,\"CategoryCD\":\"0\",\"PostCD\":\"\",\"count\":1}")
                .getAsJsonArray("MediaList").get(0).getAsJsonObject().get("GroupMediaCD").getAsString();
        call(m[1], "chpost/reply", "{\"PostCD\":\"" + clip + "\",\"CommentContent\":\"reply on a clip\"}");
        MyFragment my = openMy(m);
        // The summary shows both replies, the one on a post and the one on a clip.
        Backend.loopUntil(() -> my.commentRecycler.getChildCount() == 2, 20000);
        tap(my.commentMoreButton);
        my_comment_Activity list = Backend.follow(my_comment_Activity.class);
        Backend.loopUntil(() -> list.recyclerView.getChildCount() == 2, 20000);
        // The clip reply was written last, so it sits at row 0 and the post reply at row 1; the
        // row also shows channel 1's star name.
        assertEquals("reply on a clip", text(list.recyclerView, 0, R.id.comment_text));
        assertEquals("Aurora", text(list.recyclerView, 0, R.id.star_name));
        assertEquals("reply on a post", text(list.recyclerView, 1, R.id.comment_text));
        // A reply on a clip opens the media player with the clip's code, while a reply on a post
        // opens the post detail; the two taps check each kind of row.
        tap(list.recyclerView.getChildAt(0));
        Intent player = shadowOf(list).getNextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(clip, player.getStringExtra("GroupMediaCD"));
        tap(list.recyclerView.getChildAt(1));
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(FeedDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(own, detail.getStringExtra("PostCD"));
    }

    @Test
    public void myBookmarks() {
        String[] m = member();
        String marked = post(m[1], "worth keeping");
        // A second, unmarked post makes sure the bookmark lists show only bookmarked posts, not
        // all of the member's posts.
        post(m[1], "not kept");
        call(m[1], "chpost/bookmark", "{\"PostCD\":\"" + marked + "\"}");
        MyFragment my = openMy(m);
        // The summary list and the full bookmark list must both show the one marked post.
        Backend.loopUntil(() -> my.bookmarkRecycler.getChildCount() == 1, 20000);
        assertEquals("worth keeping", text(my.bookmarkRecycler, 0, R.id.feed_text));
        tap(my.bookmarkMoreButton);
        my_bookmark_Activity list = Backend.follow(my_bookmark_Activity.class);
        Backend.loopUntil(() -> list.recyclerView.getChildCount() == 1, 20000);
        assertEquals("worth keeping", text(list.recyclerView, 0, R.id.feed_text));
        tap(list.recyclerView.getChildAt(0));
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(FeedDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(marked, detail.getStringExtra("PostCD"));
    }

    @Test
    public void notificationsListAndClear() {
        // Two members: m owns the post, and the other replies and then likes so that m receives
        // two notifications.
        String[] m = member(), other = member();
        String p = post(m[1], "notice me");
        call(other[1], "chpost/reply", "{\"PostCD\":\"" + p + "\",\"CommentContent\":\"noticed\"}");
        call(other[1], "chpost/like", "{\"PostCD\":\"" + p + "\"}");
        MyFragment my = openMy(m);
        tap(my.notificationButton);
        App_NotiActivity noti = Backend.follow(App_NotiActivity.class);
        // Three rows are a date header followed by the two notifications.
        Backend.loopUntil(() -> noti.recyclerView.getChildCount() == 3, 20000);
        assertEquals("Today", text(noti.recyclerView, 0, R.id.noti_date));
        // Newest first, so the like (made after the reply) is row 1 and the comment is row 2; each
        // text starts with the star name in brackets and the other member's nickname.
        assertEquals("[Aurora] " + other[2] + " liked your post.", text(noti.recyclerView, 1, R.id.noti_text));
        assertEquals("[Aurora] " + other[2] + " commented on your post.", text(noti.recyclerView, 2, R.id.noti_text));
        // The comment notification opens the post it refers to.
        tap(noti.recyclerView.getChildAt(2));
        Intent detail = shadowOf(noti).getNextStartedActivity();
        assertEquals(FeedDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(p, detail.getStringExtra("PostCD"));
        tap(noti.deleteAllText);
        // Clearing asks for confirmation first; the positive button sends the clear.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String cleared = RuntimeEnvironment.getApplication().getString(R.string.noti_list_delete_toast);
        // Success shows the clear toast and the empty-list text; waiting on both avoids checking
        // the list before the answer is applied.
        Backend.loopUntil(() -> cleared.equals(ShadowToast.getTextOfLatestToast()) && noti.noDataText.getVisibility() == View.VISIBLE, 20000);
        assertEquals(0, noti.notiAdapter.getItemCount());
        // The server's own notice list for channel 1 must also be empty, not just the screen.
        assertEquals(0, call(m[1], "mypage/channel/notice", "{\"GroupCD\":1,\"SelCnt\":20,\"PostCDLast\":\"\"}").getAsJsonArray("List").size());
    }

    /** After a clear, a new notification shows on a pull to refresh, and the empty-list text goes away. */
    @Test
    public void notificationAfterClearShowsOnRefresh() {
        String[] m = member(), other = member();
        String p = post(m[1], "clear then notice");
        call(other[1], "chpost/like", "{\"PostCD\":\"" + p + "\"}");
        MyFragment my = openMy(m);
        tap(my.notificationButton);
        App_NotiActivity noti = Backend.follow(App_NotiActivity.class);
        // Two rows: the date header and the single like notification.
        Backend.loopUntil(() -> noti.recyclerView.getChildCount() == 2, 20000);
        tap(noti.deleteAllText);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the empty text and for loading to end, so the reply below is made after the
        // clear has fully finished.
        Backend.loopUntil(() -> noti.noDataText.getVisibility() == View.VISIBLE && !noti.loading, 20000);
        call(other[1], "chpost/reply", "{\"PostCD\":\"" + p + "\",\"CommentContent\":\"after the clear\"}");
        // The new reply only reaches the screen through a user refresh, since nothing else reloads
        // the list here.
        pullToRefresh(noti.refreshLayout);
        // Again two rows, now the header and the new comment notification at row 1.
        Backend.loopUntil(() -> noti.recyclerView.getChildCount() == 2, 20000);
        assertEquals("[Aurora] " + other[2] + " commented on your post.", text(noti.recyclerView, 1, R.id.noti_text));
        assertEquals(View.GONE, noti.noDataText.getVisibility());
    }

    /** A user's pull down on a list at its top. The spinner then settles in an animation; Robolectric runs it without
     *  drawing, so the spinner's end-of-animation hook, which a drawn frame calls and which starts the refresh, is called here. */
    private static void pullToRefresh(androidx.swiperefreshlayout.widget.SwipeRefreshLayout v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The drag runs down the middle of the layout's width.
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Ten moves of 60 px each take the finger from y 10 to y 610, a 600 px pull, far enough to
        // trigger a refresh.
        for (int i = 1; i <= 10; i++) v.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, x, 10 + i * 60, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, x, 610, 0));
        // Right after the finger lifts, the layout must already be in the refreshing state.
        assertTrue(v.isRefreshing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        try {
            // onAnimationEnd is a protected method declared on View, so it is looked up there and
            // made accessible; invoking it on a child still runs that child's own override.
            java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            for (int i = 0; i < v.getChildCount(); i++)
                if (v.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) end.invoke(v.getChildAt(i));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void changeNicknameAndProfileImage() throws Exception {
        String[] m = member();
        String renamed = m[2] + "x";
        MyFragment my = openMy(m);
        tap(my.profileFrame);
        StarSettingActivity settings = Backend.follow(StarSettingActivity.class);
        // The settings activity hosts the nickname page in R.id.issue_host; it starts filled with
        // the current nickname.
        NicknameChangeFragment page = (NicknameChangeFragment) settings.getSupportFragmentManager().findFragmentById(R.id.issue_host);
        assertEquals(m[2], page.nickEdit.getText().toString());
        // the picker hands back a photo from the device, then the crop screen crops it
        File photo = new File(settings.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 300 by 200 blank image is written as the device photo the picker returns.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tap(page.profileFrame);
        // The profile frame starts the picker for a result; its intent is answered with the
        // photo's path under the picker library's selection extra.
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(List.of(photo.getPath()))));
        // The picked photo leads to the crop screen; pressing crop finishes it with a result.
        ImageCropActivity crop = Backend.follow(ImageCropActivity.class);
        crop.findViewById(R.id.crop_btn).performClick();
        assertTrue(crop.isFinishing());
        // The crop screen was itself started for a result by the settings screen, so its result
        // code and intent are fed back to that request.
        Intent cropRequest = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        page.nickEdit.setText("minafan");   // taken: with a new photo it passes the check, and the server refuses it on save
        Backend.loopUntil(() -> page.nickValid, 20000);
        AtomicReference<Thread> shownOn = new AtomicReference<>();
        // Records the thread on which the check text is set to the "taken" message, to prove the
        // refusal is shown on the main thread.
        page.checkText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence t, int a, int b, int c) { }
            public void onTextChanged(CharSequence t, int a, int b, int c) { }
            public void afterTextChanged(Editable t) { if (t.toString().equals(settings.getString(R.string.join_text3))) shownOn.set(Thread.currentThread()); }
        });
        tap(page.editButton);
        // The save with the taken name must come back refused and leave the screen open.
        Backend.loopUntil(() -> shownOn.get() != null, 20000);
        assertEquals(Looper.getMainLooper().getThread(), shownOn.get());   // "taken" is shown on the main thread only
        assertFalse(settings.isFinishing());
        // A fresh, untaken name made from the member's own one is then checked and saved.
        page.nickEdit.setText(renamed);
        Backend.loopUntil(() -> page.nickValid, 20000);
        tap(page.editButton);
        // A successful save finishes the settings screen and shows the change toast.
        Backend.loopUntil(settings::isFinishing, 20000);
        Backend.loopUntil(() -> settings.getString(R.string.nick_name_change).equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The local sync manager must hold the new nickname and a profile URL ending in .png, the
        // format of the photo that was sent.
        assertEquals(renamed, AppUtils.syncManager.getGroup(1).getNickname());
        String url = AppUtils.syncManager.getGroup(1).getProfileUrl();
        assertTrue(url, url.endsWith(".png"));
        JsonObject mine = null;
        // Picks channel 1's entry from the server's channel list; if none matched, mine stays null
        // and the next line fails.
        for (JsonElement e : get(m[1], "main/user/channel/list").getAsJsonArray("List")) if (e.getAsJsonObject().get("groupCD").getAsInt() == 1) mine = e.getAsJsonObject();
        assertEquals(renamed, mine.get("memNickNM").getAsString());
        // The server must keep the same profile URL the app stored locally.
        assertEquals(url, mine.get("memNickURL").getAsString());
    }

    /** An emptied field can't be saved; a name another member takes before the save is refused, also when the user has
     *  left the screen before the answer. */
    @Test
    public void changeNicknameRefusesAnEmptyOrMeanwhileTakenName() {
        String[] m = member();
        tap(openMy(m).profileFrame);
        // A second settings screen is built from the same intent through an ActivityController, so
        // the test can later pause, stop and destroy it itself.
        ActivityController<StarSettingActivity> screen = Robolectric.buildActivity(StarSettingActivity.class, Backend.follow(StarSettingActivity.class).getIntent()).setup();
        NicknameChangeFragment page = (NicknameChangeFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.issue_host);
        page.nickEdit.setText("q");
        Backend.loopUntil(() -> page.nickValid, 20000);
        // Emptying the field must make the name invalid at once, without waiting for any server
        // check.
        page.nickEdit.setText("");
        assertFalse(page.nickValid);

        page.nickEdit.setText(m[2] + "z");
        Backend.loopUntil(() -> page.nickValid, 20000);
        // Another member takes the checked name after the check passed but before the save.
        member(m[2] + "z");
        tap(page.editButton);
        // Runs just the next main-looper task, which sends the save, so its answer has not yet
        // been handled.
        shadowOf(Looper.getMainLooper()).runOneTask();   // the save is sent
        page.nickEdit.setText(m[2] + "zy");
        // A new check for the changed text and the save are both still pending when the screen is
        // destroyed.
        screen.pause().stop().destroy();   // the user leaves while the save and the check are on their way
        long end = System.currentTimeMillis() + 2000;
        // Waits two seconds of wall-clock time, within a 5000 ms limit, for both late answers to
        // arrive and be handled.
        Backend.loopUntil(() -> System.currentTimeMillis() > end, 5000);
        JsonObject mine = null;
        for (JsonElement e : get(m[1], "main/user/channel/list").getAsJsonArray("List")) if (e.getAsJsonObject().get("groupCD").getAsInt() == 1) mine = e.getAsJsonObject();
        // The server must still hold the original nickname, so the meanwhile-taken name was
        // refused.
        assertEquals(m[2], mine.get("memNickNM").getAsString());
    }

    /** Signs in, opens the star tab and taps its settings button. */
    private static GroupSettingSheet openChannelMenu(String email, HomeMainActivity[] host) {
        HomeMainActivity home = Backend.signIn(email, "pw123456");
        // host is an optional one-slot array through which the caller gets the home activity.
        if (host != null) host[0] = home;
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.navigation_star);
        Backend.loopUntil(() -> home.starFragment != null && home.starFragment.getView() != null, 5000);
        tap(home.starFragment.moreButton);
        // Idles the looper so the settings sheet shown by the tap is attached before it is looked
        // up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (GroupSettingSheet) home.getSupportFragmentManager().findFragmentByTag("star_setting");
    }

    @Test
    public void channelSettingsMenu() {
        String[] m = member();
        GroupSettingSheet sheet = openChannelMenu(m[0], null);
        assertTrue(sheet.getDialog().isShowing());
        // Each of the sheet's four rows reads the channel's star name followed by its own label.
        assertEquals("Aurora " + sheet.getString(R.string.star_more1), sheet.nicknameView.getText().toString());
        assertEquals("Aurora " + sheet.getString(R.string.star_more2), sheet.noticeView.getText().toString());
        assertEquals("Aurora " + sheet.getString(R.string.star_more3), sheet.alertView.getText().toString());
        assertEquals("Aurora " + sheet.getString(R.string.star_more4), sheet.withdrawView.getText().toString());
        sheet.nicknameLayout.performClick();
        StarSettingActivity settings = Backend.follow(StarSettingActivity.class);
        // The nickname row opens the settings activity with type 1, which shows the nickname page
        // under its title.
        assertEquals(1, settings.getIntent().getIntExtra("type", 0));
        assertEquals(settings.getString(R.string.star_setting_title1), settings.titleView.getText().toString());
        NicknameChangeFragment page = (NicknameChangeFragment) settings.getSupportFragmentManager().findFragmentById(R.id.issue_host);
        assertEquals(m[2], page.nickEdit.getText().toString());
        // Opening a page from the sheet also removes the sheet.
        assertFalse(sheet.isAdded());
    }

    @Test
    public void channelAlarms() {
        String[] m = member();
        GroupSettingSheet sheet = openChannelMenu(m[0], null);
        sheet.alertLayout.performClick();
        StarSettingActivity settings = Backend.follow(StarSettingActivity.class);
        StarAlarmSettingFragment page = (StarAlarmSettingFragment) settings.getSupportFragmentManager().findFragmentById(R.id.issue_host);
        // The page is ready once its channel data has loaded.
        Backend.loopUntil(() -> page.channel != null, 20000);
        Switch[] all = {page.btn1, page.btn2, page.btn3, page.btn4, page.btn5, page.btn6, page.btn7, page.btn8};
        // A new member starts with all eight alarm switches on.
        for (Switch s : all) assertTrue(s.isChecked());
        // Turning off btn2 and btn7 and saving should set exactly two saved fields to 0 and leave
        // the rest at 1.
        page.btn2.performClick();
        page.btn7.performClick();
        page.editButton.performClick();
        Backend.loopUntil(settings::isFinishing, 20000);
        // The alarm settings on the server are keyed by the member's membership code in channel 1,
        // taken from the local sync manager.
        long memGroup = AppUtils.syncManager.getMemGroupCd(1);
        JsonObject saved = call(m[1], "chreg/alarm/info", "{\"MemGroupCD\":" + memGroup + "}");
        assertEquals(0, saved.get("MyStarCommentchk").getAsInt());
        assertEquals(0, saved.get("MyCommentchk").getAsInt());
        assertEquals(1, saved.get("StarPostchk").getAsInt());
        assertEquals(1, saved.get("MyNicechk").getAsInt());
        // opened again, the switches show what was saved
        StarSettingActivity again = Robolectric.buildActivity(StarSettingActivity.class, settings.getIntent()).setup().get();
        StarAlarmSettingFragment reopened = (StarAlarmSettingFragment) again.getSupportFragmentManager().findFragmentById(R.id.issue_host);
        Backend.loopUntil(() -> reopened.channel != null, 20000);
        assertFalse(reopened.btn2.isChecked() || reopened.btn7.isChecked());
        assertTrue(reopened.btn1.isChecked() && reopened.btn3.isChecked() && reopened.btn8.isChecked());
    }

    @Test
    public void leaveChannel() {
        String[] m = member();
        // A second channel, 3, gives the app somewhere to move to after leaving channel 1.
        call(m[1], "chreg/join/3", "{\"GroupCD\":3,\"MemNickNM\":\"" + m[2] + "\"}");
        HomeMainActivity[] home = new HomeMainActivity[1];
        GroupSettingSheet sheet = openChannelMenu(m[0], home);
        // The home screen starts on channel 1.
        assertEquals(1, home[0].getGroupCd());
        sheet.withdrawLayout.performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The confirmation's title is the star name followed by the withdraw text.
        assertEquals("Aurora " + home[0].getString(R.string.withdraw), shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After leaving, the home screen switches to channel 3, selects the home tab and stores 3
        // as the main group.
        Backend.loopUntil(() -> home[0].getGroupCd() == 3, 20000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.navigation_home, ((BottomNavigationView) home[0].findViewById(R.id.bottomNavigation)).getSelectedItemId());
        assertEquals(3, PrefUtil.getInt(home[0], "main_Group", 0));
        // Locally, channel 1 is either gone or no longer marked as joined (join state 1).
        assertTrue(AppUtils.syncManager.getGroup(1) == null || AppUtils.syncManager.getGroup(1).getJoinState() != 1);
        // The server lists channel 1 with isJoin 0 for this member.
        for (JsonElement e : get(m[1], "main/user/channel/list").getAsJsonArray("List"))
            if (e.getAsJsonObject().get("groupCD").getAsInt() == 1) assertEquals(0, e.getAsJsonObject().get("isJoin").getAsInt());
    }

    @Test
    public void starScheduleCalendar() {
        String[] m = member();
        HomeMainActivity home = Backend.signIn(m[0], "pw123456");
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.navigation_star);
        Backend.loopUntil(() -> home.starFragment != null && home.starFragment.getView() != null, 5000);
        tap(home.starFragment.scheduleButton);
        StarSettingActivity settings = Backend.follow(StarSettingActivity.class);
        CompactCalendarView calendar = settings.findViewById(R.id.compactcalendar_view);
        // The expected event is two days from today; the test expects exactly one such event
        // there.
        Calendar concert = Calendar.getInstance();
        concert.add(Calendar.DATE, 2);
        Backend.loopUntil(() -> !calendar.events.isEmpty(), 20000);
        // When two days ahead falls in the next month (for example the 30th of a 31-day month),
        // the calendar is first moved forward and the test waits for that month's events.
        if (concert.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            settings.findViewById(R.id.next_button).performClick();
            Backend.loopUntil(() -> !calendar.getEventsForMonth(concert.getTime()).isEmpty(), 20000);
        }
        assertEquals(1, calendar.getEvents(concert.getTime()).size());
        Calendar encore = (Calendar) concert.clone();
        // A second event, one month after the first, is loaded by moving one month further before
        // moving back.
        encore.add(Calendar.MONTH, 1);
        settings.findViewById(R.id.next_button).performClick();
        Backend.loopUntil(() -> !calendar.getEventsForMonth(encore.getTime()).isEmpty(), 20000);
        settings.findViewById(R.id.prev_button).performClick();   // its markers are kept, so nothing is fetched again
        // Tapping the event's day fills the list below the calendar with that day's events after a
        // second of idling.
        tapDay(calendar, concert.get(Calendar.DATE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = settings.findViewById(R.id.bookings_listview);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Concert in Seoul", text(list, 0, R.id.event_content));
        // The single event must show its title and a 19:00 start, and the no-schedule text must be
        // hidden.
        assertEquals("19:00", text(list, 0, R.id.event_time));
        assertEquals(View.GONE, settings.findViewById(R.id.no_schedule_tv).getVisibility());
    }

    /** A finger's tap on the day's cell of the shown month. */
    private static void tapDay(CompactCalendarView calendar, int day) {
        // Cells are numbered from the first cell of the month grid: the month's start offset plus
        // the day, minus one. For example, offset 3 and day 10 give index 12.
        int index = calendar.monthOffset() + day - 1;
        // Index 12 lies in column 5 and week row 1. The y coordinate adds one cell height above
        // the first week and half a cell to hit the middle, giving padding plus 2.5 cell heights.
        float x = calendar.columnCenter(index % 7), y = calendar.getPaddingTop() + calendar.cellHeight() * (index / 7 + 1.5f);
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
