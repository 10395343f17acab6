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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import com.welbemex.vineentsocial.autoscroll.AutoScrollViewPager;
import com.welbemex.vineentsocial.issue.IssueActivity;
import com.welbemex.vineentsocial.notice.noticeActivity;

import app.dialog.EventPopupDialog;
import app.dialog.GroupJoinSheet;
import app.dialog.StarJoinSheet;
import app.dialog.StarListSheet;
import app.dialog.TransformBottomSheet;
import app.home.HomeFragment;
import app.home.NoticeListFragment;
import app.issue.ui.IssueFragment;
import app.nickname.StarNoticeFragment;
import app.settings.ServiceNoticeFragment;
import app.ui.AppUtils2;
import app.ui.PrefUtil;

/** The home tab of the current group, joining channels, events, issues and notices. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /** Each test is a fresh app process: the tap guard's last tap time starts over with the clock, and the device has run the
     *  manifest's permission-helper provider before the app starts (as Backend does for Firebase's). */
    @Before
    public void freshProcess() {
        AppUtils2.resetThrottle();
        Robolectric.setupContentProvider(com.gun0912.tedpermission.provider.TedPermissionProvider.class, "com.welbemex.vineentsocial.tedpermissionprovider");
    }

    /** A user waits a moment between taps (the app drops taps closer than a second apart). */
    static void tap(View v) {
        // Advancing 1100 ms puts each tap past the one-second guard, even when two taps follow
        // each other in the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // performClick returns true only when a click listener handled the click, so a view with
        // no listener fails here and the test does not pass silently.
        assertTrue(v.performClick());
        // Running the looper after the click means anything the click posted is done before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> texts(RecyclerView list, int id) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) r.add(String.valueOf(((TextView) list.getChildAt(i).findViewById(id)).getText()).replace('\u00A0', ' '));
        return r;
    }

    static View row(RecyclerView list, int id, String text) {
        // Index i of texts matches child i. When two rows have the same text, the first one wins.
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list, id).get(i).equals(text)) return list.getChildAt(i);
        // The message lists the texts that were visible, to show what was there instead.
        throw new AssertionError("no row " + text + " in " + texts(list, id));
    }

    /** What the WebView would show: the page at the address it was told to load. */
    static String page(WebView web) throws Exception {
        // The WebView shadow only records the address it was asked to load. The test fetches that
        // address itself and returns the HTML served there.
        String url = shadowOf(web).getLastLoadedUrl();
        assertNotNull(url);
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A new account, so a test that joins channels changes no one else's. */
    static HomeMainActivity signInNewUser() {
        String email = "home" + System.nanoTime() + "@example.com";
        Backend.server().signUp(email, "newpass123");
        return Backend.signIn(email, "newpass123");
    }

    /** The backend's own answer for the signed-in user (what any of the user's devices would read). */
    static JsonObject server(String path) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(Backend.server().baseUrl() + path).openConnection();
        // The Bearer token is the JWT the app saved under "jwt", so the request is answered for
        // whichever user the app last signed in.
        c.setRequestProperty("Authorization", "Bearer " + PrefUtil.getString(RuntimeEnvironment.getApplication(), "jwt"));
        try (InputStream in = c.getInputStream()) {
            // getAsJsonObject throws if the body is not a JSON object, which fails the test.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Another user signs up and, on their own device, joins channel groupCd under nick. */
    static void joinedElsewhere(int groupCd, String nick) throws Exception {
        // The email is built from the nick, so each different nick signs up its own account.
        String email = nick + "@example.com", token = null;
        Backend.server().signUp(email, "newpass123");
        // There are two POST steps, run in this order. The first logs in with the password hashed
        // by sha256Hex and yields a token; the second joins groupCd using that token. The bodies
        // are not URL-encoded, so nick must contain only characters that are plain in a form body.
        for (String[] step : new String[][]{{"api/login/email/v3", "MemEmail=" + email + "&MemPW=" + AppUtils2.sha256Hex("newpass123")},
                {"chreg/join/" + groupCd, "GroupCD=" + groupCd + "&MemNickNM=" + nick}}) {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(Backend.server().baseUrl() + step[0]).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            // The login step runs without a token; the join step sends the token from the login
            // answer.
            if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(step[1].getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream()) {
                JsonObject answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                // Every step must answer ResultCode S00001, or the test fails at that step.
                assertEquals("S00001", answer.get("ResultCode").getAsString());
                // MemToken is read from the login answer only.
                if (token == null) token = answer.get("MemToken").getAsString();
            }
        }
    }

    static JsonObject channel(int groupCd) throws Exception {
        // Looks up the row whose groupCD matches, in the signed-in user's channel list; if no row
        // matches, the next line throws.
        for (JsonElement g : server("main/user/channel/list").getAsJsonArray("List"))
            if (g.getAsJsonObject().get("groupCD").getAsInt() == groupCd) return g.getAsJsonObject();
        throw new AssertionError("no channel " + groupCd);
    }

    static int channelCount() throws Exception {
        int n = 0;
        // Sums isJoin over every channel, which counts the joined channels when each flag is 0 or
        // 1. A fresh account gives 0.
        for (JsonElement g : server("main/user/channel/list").getAsJsonArray("List")) n += g.getAsJsonObject().get("isJoin").getAsInt();
        return n;
    }

    /** The next screen the app started for a result from the given activity (or one of its fragments). */
    static Intent startedForResult(Activity from, Class<?> cls) {
        // A one-element array lets the lambda hand the found intent back to this method.
        Intent[] found = new Intent[1];
        Backend.loopUntil(() -> {
            // Reading the next started activity removes it from the shadow's queue, so intents for
            // other screens are skipped while polling for up to 20 s.
            org.robolectric.shadows.ShadowActivity.IntentForResult i = shadowOf(from).getNextStartedActivityForResult();
            // Intents with no explicit component are ignored rather than dereferenced.
            if (i != null && i.intent.getComponent() != null && i.intent.getComponent().getClassName().equals(cls.getName())) found[0] = i.intent;
            return found[0] != null;
        }, 20000);
        return found[0];
    }

    /** A photo on the device, as the image picker hands it back. */
    static String photo() throws Exception {
        // The time-based name gives each call a new file in the app's external files directory.
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "photo" + System.nanoTime() + ".png");
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        // Each pixel gets red x*4 and blue y*5, so the image is not blank. For example, pixel
        // (10,20) gives 40<<16 | 100 = 0x280064.
        for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, x * 4 << 16 | y * 5);
        javax.imageio.ImageIO.write(img, "png", f);
        return f.getAbsolutePath();
    }

    /** Swipes the banner pager to the banner with this title and taps it, as a user does. */
    static void tapBanner(HomeFragment home, String title) {
        AutoScrollViewPager pager = home.getView().findViewById(R.id.auto_scroll);
        // Auto-scroll is stopped so the pager cannot move between finding the banner and clicking
        // it.
        pager.stopAutoScroll();
        // At most size+1 steps are tried, which is enough to pass every banner once. The pager
        // position is reduced modulo the banner count; with 3 banners, position 7 maps to banner
        // 1.
        for (int k = 0; k <= home.eventItems.size(); k++) {
            if (home.eventItems.get(pager.getCurrentItem() % home.eventItems.size()).getAdTitle().equals(title)) {
                // Lets the tap guard expire before the banner click, as tap does.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
                for (int i = 0; i < pager.getChildCount(); i++) {
                    View page = pager.getChildAt(i);
                    // The page on screen is the child whose left edge, after the pager's scroll,
                    // sits at the left padding; the other children are neighbouring pages the
                    // pager keeps.
                    if (page.getLeft() - pager.getScrollX() == pager.getPaddingLeft()) {
                        assertTrue(page.findViewById(R.id.product_iv).performClick());
                        shadowOf(Looper.getMainLooper()).idle();
                        return;
                    }
                }
            }
            // Steps forward one page without animation, then idles so the new page is laid out.
            pager.setCurrentItem(pager.getCurrentItem() + 1, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no banner " + title);
    }

    static HomeFragment homeTab(HomeMainActivity home) {
        // The home tab is the fragment tagged "2"; the notice tab, used further down, is tagged
        // "3".
        return (HomeFragment) home.getSupportFragmentManager().findFragmentByTag("2");
    }

    /** The current group's strip, issues, hot clips, from-star posts and banners; the top folds the bottom open. */
    @Test
    public void homeShowsTheCurrentGroupsDashboard() {
        // The seeded account expects seeded data: three groups, two issues, two hot clips and one
        // from-star post.
        HomeMainActivity home = Backend.signIn("fan@example.com", "fan12345");
        View v = homeTab(home).getView();
        assertEquals(List.of("Aurora", "Nova Band", "Cielo"), texts(v.findViewById(R.id.star_list), R.id.star_name));
        assertEquals(List.of("Aurora announces a world tour", "New single tops the chart"), texts(v.findViewById(R.id.issue_list), R.id.issue_title));
        assertEquals(2, ((RecyclerView) v.findViewById(R.id.hotclip_list)).getChildCount());
        assertEquals(List.of("Thank you all for coming today"), texts(v.findViewById(R.id.fromstar_list), R.id.from_star_text));
        assertEquals(View.VISIBLE, v.findViewById(R.id.event_banner_layout).getVisibility());
        // The lower part starts hidden, and tapping the top part shows it.
        assertEquals(View.GONE, v.findViewById(R.id.main_bottom).getVisibility());
        tap(v.findViewById(R.id.main_top));
        assertEquals(View.VISIBLE, v.findViewById(R.id.main_bottom).getVisibility());
    }

    /** A joined group in the strip becomes the current group and the dashboard reloads for it. */
    @Test
    public void tappingAnotherJoinedGroupSwitchesTheDashboard() {
        HomeMainActivity home = Backend.signIn("fan@example.com", "fan12345");
        View v = homeTab(home).getView();
        tap(row(v.findViewById(R.id.star_list), R.id.star_name, "Cielo"));
        Backend.loopUntil(() -> texts(v.findViewById(R.id.issue_list), R.id.issue_title).equals(List.of("Cielo on tour")), 20000);
        // Cielo is group 3 in the seeded data, and the dashboard reloaded for it.
        assertEquals(3, home.getGroupCd());
        assertEquals(List.of("See you soon"), texts(v.findViewById(R.id.fromstar_list), R.id.from_star_text));

        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.navigation_my);
        // The My tab is created on selection, so the test waits until its view exists before
        // tapping into it.
        Backend.loopUntil(() -> home.myFragment != null && home.myFragment.getView() != null, 5000);
        tap(home.myFragment.starMoreLayout);
        StarListSheet sheet = (StarListSheet) home.getSupportFragmentManager().findFragmentByTag("starlist");
        tap(row(sheet.starListView, R.id.star_name, "Aurora"));
        Backend.loopUntil(() -> "Aurora".contentEquals(home.myFragment.starNameText.getText()), 20000);
        // Picking Aurora from the list sheet sets the current group back to 1.
        assertEquals(1, home.getGroupCd());
    }

    /** A group not joined offers GroupJoinSheet, then StarJoinSheet: a taken nickname blocks the join, the picked and
     *  cropped image is uploaded with it. Native graphics: the sheet shows the crop through ImageView.setImageURI. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void joiningAChannelChecksTheNicknameAndUploadsTheChosenImage() throws Exception {
        HomeMainActivity home = signInNewUser();
        View v = homeTab(home).getView();
        // Tapping a group the user has not joined opens the offer sheet tagged "sign".
        tap(row(v.findViewById(R.id.star_list), R.id.star_name, "Nova Band"));
        GroupJoinSheet offer = (GroupJoinSheet) home.getSupportFragmentManager().findFragmentByTag("sign");
        assertEquals("Nova Band", offer.starNameView.getText().toString());
        tap(offer.joinButton);
        StarJoinSheet sheet = (StarJoinSheet) home.getSupportFragmentManager().findFragmentByTag("nickname");
        String taken = home.getString(R.string.join_text3), free = home.getString(R.string.join_text4);

        sheet.nicknameEdit.setText("NovaLead");
        // Setting the text starts a nickname check. The test waits for the taken message, since
        // NovaLead already exists on the server.
        Backend.loopUntil(() -> taken.contentEquals(sheet.nicknameCheckText.getText()), 20000);
        tap(sheet.joinButton);
        // With a taken nickname, the join button must send nothing, so the server still shows no
        // joined channel.
        assertEquals(0, channelCount());
        sheet.nicknameEdit.setText("");
        sheet.nicknameEdit.setText("newfan7");
        Backend.loopUntil(() -> free.contentEquals(sheet.nicknameCheckText.getText()), 20000);

        tap(sheet.symbolImage);
        // Permissions are granted by default, so the helper's screen passes straight through to
        // the image picker.
        Backend.follow(TedPermissionActivity.class);   // the permission helper's screen finds them granted
        Intent picker = startedForResult(home, MatisseActivity.class);
        String photo = photo();
        // Hands back the picker's result as Matisse does: a list holding the one chosen file path.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(List.of(photo))));
        Intent cropIntent = startedForResult(home, ImageCropActivity.class);
        // Robolectric does not launch started activities, so the crop screen is built from the
        // captured intent.
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, cropIntent).setup().get();
        tap(crop.cropButton);
        Backend.loopUntil(crop::isFinishing, 20000);
        // Forwards the crop screen's result to home, which is how the sheet receives croppedFile.
        shadowOf(home).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertNotNull(sheet.croppedFile);

        tap(sheet.joinButton);
        // The join is done when home's current group becomes 2 and the sheet has been dismissed.
        Backend.loopUntil(() -> home.getGroupCd() == 2 && !sheet.isAdded(), 20000);
        assertEquals(home.getString(R.string.star_join_text3), ShadowToast.getTextOfLatestToast());
        JsonObject joined = channel(2);
        assertEquals(1, joined.get("isJoin").getAsInt());
        assertEquals("newfan7", joined.get("memNickNM").getAsString());
        // The uploaded image must be stored by the server under a path starting with /up/.
        assertTrue(joined.get("memNickURL").getAsString().startsWith("/up/"));
        // The app's local group cache must agree with the server that group 2 is joined.
        assertEquals(1, app.ui.AppUtils.syncManager.getGroup(2).getJoinState());
    }

    /** A nickname that another user takes between the check and the join is shown taken, on the main thread; a join whose
     *  sheet was closed before the answer still counts. */
    @Test
    public void joinRefusedForANicknameTakenMeanwhileAndKeptWhenTheSheetIsClosedFirst() throws Exception {
        HomeMainActivity home = signInNewUser();
        tap(row(homeTab(home).getView().findViewById(R.id.star_list), R.id.star_name, "Nova Band"));
        tap(((GroupJoinSheet) home.getSupportFragmentManager().findFragmentByTag("sign")).joinButton);
        StarJoinSheet sheet = (StarJoinSheet) home.getSupportFragmentManager().findFragmentByTag("nickname");
        // Uses the last six digits of nanoTime, for example nv123456, so reruns rarely collide.
        String nick = "nv" + System.nanoTime() % 1000000;
        sheet.nicknameEdit.setText(nick);
        Backend.loopUntil(() -> sheet.nicknameAvailable, 20000);
        // Another user takes the nickname after the check found it free but before this user
        // joins.
        joinedElsewhere(2, nick);
        AtomicReference<Thread> shownOn = new AtomicReference<>();
        sheet.nicknameCheckText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence t, int a, int b, int c) { }
            // Records the thread that changes the check text, so the test can check where the UI
            // was updated.
            public void onTextChanged(CharSequence t, int a, int b, int c) { shownOn.set(Thread.currentThread()); }
            public void afterTextChanged(Editable t) { }
        });
        tap(sheet.joinButton);
        Backend.loopUntil(() -> shownOn.get() != null, 20000);
        assertEquals(Looper.getMainLooper().getThread(), shownOn.get());
        assertEquals(home.getString(R.string.join_text3), sheet.nicknameCheckText.getText().toString());
        assertEquals(0, channelCount());

        sheet.nicknameEdit.setText(nick + "b");
        Backend.loopUntil(() -> sheet.nicknameAvailable, 20000);
        // The clock is advanced by hand and the click runs without idling, so the join request is
        // still in flight when the sheet closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        sheet.joinButton.performClick();
        // The new text starts another check that is also still in flight at close.
        sheet.nicknameEdit.setText(nick + "c");
        sheet.getDialog().onBackPressed();   // closed while the join and the check are on their way
        Backend.loopUntil(() -> app.ui.AppUtils.syncManager.getGroup(2).getJoinState() == 1, 20000);
        long end = System.currentTimeMillis() + 1000;
        // Waits one more second of real time so late answers can arrive. After that, the sheet
        // must still be closed and the server must keep the "b" nickname, not "c".
        Backend.loopUntil(() -> System.currentTimeMillis() > end, 5000);
        assertFalse(sheet.isAdded());
        assertEquals(nick + "b", channel(2).get("memNickNM").getAsString());
    }

    /** The join sheets are rebuilt with their channel when the system recreates the screen, and the image picker opens once
     *  the permission prompt allows it. */
    @Test
    public void joinSheetSurvivesRecreationAndOpensThePickerOnceAllowed() throws Exception {
        HomeMainActivity first = signInNewUser();
        // Builds a second screen from the sign-in intent so its controller can recreate it.
        ActivityController<HomeMainActivity> screen = Robolectric.buildActivity(HomeMainActivity.class, first.getIntent()).setup();
        tap(row(homeTab(screen.get()).getView().findViewById(R.id.star_list), R.id.star_name, "Nova Band"));
        // Recreates the screen while the offer sheet is open; it must come back under the same
        // tag.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        tap(((GroupJoinSheet) screen.get().getSupportFragmentManager().findFragmentByTag("sign")).joinButton);
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        HomeMainActivity home = screen.get();
        StarJoinSheet sheet = (StarJoinSheet) home.getSupportFragmentManager().findFragmentByTag("nickname");
        // The rebuilt nickname sheet must still hold channel 2.
        assertEquals(2, sheet.starChannel.getGroupCd());

        String[] asked = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA};
        // Denying both permissions makes the permission helper show its prompt.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(asked);
        tap(sheet.symbolImage);
        TedPermissionActivity prompt = Backend.follow(TedPermissionActivity.class);
        // Drains every queued start-for-result; none of them may be the picker.
        for (org.robolectric.shadows.ShadowActivity.IntentForResult i; (i = shadowOf(home).getNextStartedActivityForResult()) != null; )
            assertFalse(i.intent.getComponent().getClassName().equals(MatisseActivity.class.getName()));   // no picker before the answer
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // 0 is PERMISSION_GRANTED for both permissions, as if the user allowed them in the prompt.
        prompt.onRequestPermissionsResult(TedPermissionActivity.REQ_CODE_PERMISSION_REQUEST, asked, new int[]{0, 0});
        assertNotNull(startedForResult(home, MatisseActivity.class));
    }

    /** StarlistActivity lists all channels; joining two there switches home to the last on return. */
    @Test
    public void allChannelsListJoinsOneAndHomeSwitchesToIt() throws Exception {
        HomeMainActivity home = signInNewUser();
        tap(homeTab(home).getView().findViewById(R.id.allstar_more));
        Intent open = startedForResult(home, StarlistActivity.class);
        StarlistActivity list = Robolectric.buildActivity(StarlistActivity.class, open).setup().get();
        RecyclerView rows = list.findViewById(R.id.starlist_list);
        // Waits for all three channels to load; the count text must match the row count.
        Backend.loopUntil(() -> rows.getChildCount() == 3, 20000);
        assertEquals("3", list.countText.getText().toString());
        assertEquals(List.of("Aurora", "Nova Band", "Cielo"), texts(rows, R.id.star_name));

        tap(row(rows, R.id.star_name, "Cielo").findViewById(R.id.join_btn));
        tap(((GroupJoinSheet) list.getSupportFragmentManager().findFragmentByTag("sign")).joinButton);
        StarJoinSheet sheet = (StarJoinSheet) list.getSupportFragmentManager().findFragmentByTag("nickname");
        sheet.nicknameEdit.setText("cielofan1");
        Backend.loopUntil(() -> sheet.nicknameAvailable, 20000);
        tap(sheet.joinButton);
        String joinedText = list.getString(R.string.starlist_join_on);
        // Once the join is done, that row's button shows the joined text.
        Backend.loopUntil(() -> joinedText.contentEquals(((TextView) row(rows, R.id.star_name, "Cielo").findViewById(R.id.join_btn)).getText()), 20000);
        assertEquals(list.getString(R.string.star_join_text3), ShadowToast.getTextOfLatestToast());
        assertEquals("cielofan1", channel(3).get("memNickNM").getAsString());
        tap(row(rows, R.id.star_name, "Nova Band").findViewById(R.id.join_btn));
        tap(((GroupJoinSheet) list.getSupportFragmentManager().findFragmentByTag("sign")).joinButton);
        StarJoinSheet second = (StarJoinSheet) list.getSupportFragmentManager().findFragmentByTag("nickname");
        second.nicknameEdit.setText("novafan1");
        Backend.loopUntil(() -> second.nicknameAvailable, 20000);
        tap(second.joinButton);
        Backend.loopUntil(() -> joinedText.contentEquals(((TextView) row(rows, R.id.star_name, "Nova Band").findViewById(R.id.join_btn)).getText()), 20000);

        // Going back sets the list's result. Forwarding it to home makes home switch to the last
        // joined group, Nova Band (2).
        list.onBackPressed();
        shadowOf(home).receiveResult(open, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        View v = homeTab(home).getView();
        Backend.loopUntil(() -> texts(v.findViewById(R.id.issue_list), R.id.issue_title).equals(List.of("Nova Band's second album")), 20000);
        assertEquals(2, home.getGroupCd());
    }

    /** "Don't show again" on the start-up popup keeps it away on the next start. */
    @Test
    public void popupNotWantedAgainStaysAwayOnTheNextStart() {
        Backend.signIn("fan@example.com", "fan12345");
        // Signing in shows the start-up popup.
        EventPopupDialog popup = (EventPopupDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        tap(popup.findViewById(R.id.nosee_tv));
        tap(popup.findViewById(R.id.exit));
        assertFalse(popup.isShowing());
        // The preference is read with a default of true, so a missing value means show; after the
        // taps it must be stored false.
        assertFalse(PrefUtil.getBoolean(RuntimeEnvironment.getApplication(), "adcd_6", true));
        // Clears the dialog record so only a dialog from the next start would count.
        ShadowDialog.reset();
        Backend.startUntil(HomeMainActivity.class);
        // No dialog on the second start means the stored preference was honoured.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** An event-list item opens its target (here an issue). */
    @Test
    public void eventListItemOpensItsIssue() {
        HomeMainActivity home = Backend.signIn("fan@example.com", "fan12345");
        tap(homeTab(home).getView().findViewById(R.id.event_list_iv));
        // The event list screen is built from the intent home started for a result.
        EventListActivity events = Robolectric.buildActivity(EventListActivity.class, startedForResult(home, EventListActivity.class)).setup().get();
        RecyclerView rows = events.findViewById(R.id.event_list);
        assertEquals(List.of("Aurora fan event", "World tour"), texts(rows, R.id.event_main_tv));
        tap(row(rows, R.id.event_main_tv, "World tour"));
        IssueActivity issue = Backend.follow(IssueActivity.class);
        IssueFragment detail = (IssueFragment) issue.getSupportFragmentManager().findFragmentById(R.id.issue_host);
        // The issue loads asynchronously, so the test waits for it before reading the title.
        Backend.loopUntil(() -> detail.issueItem != null, 20000);
        assertEquals("Aurora announces a world tour", detail.issueTitle.getText().toString());
    }

    /** The event page gets a token the server decodes to the signed-in user. */
    @Test
    public void eventBannerPageKnowsTheSignedInUser() throws Exception {
        HomeMainActivity home = Backend.signIn("fan@example.com", "fan12345");
        tapBanner(homeTab(home), "Aurora fan event");
        EventActivity event = Backend.follow(EventActivity.class);
        String html = page(event.webView);
        // The page showing the account's email shows that the token the app passed was decoded to
        // the signed-in user.
        assertTrue(html, html.contains("Aurora fan event") && html.contains("Signed in as <b id=\"email\">fan@example.com</b>"));
    }

    /** Issue list, detail, and translation after choosing a language. */
    @Test
    public void issueListDetailAndTranslation() {
        HomeMainActivity home = signInNewUser();
        tap(homeTab(home).getView().findViewById(R.id.issue_more));
        IssueActivity list = Backend.follow(IssueActivity.class);
        RecyclerView rows = list.findViewById(R.id.issue_list);
        Backend.loopUntil(() -> rows.getChildCount() == 2, 20000);
        assertEquals(List.of("Aurora announces a world tour", "New single tops the chart"), texts(rows, R.id.issue_title));
        tap(row(rows, R.id.issue_title, "New single tops the chart"));

        IssueActivity issue = Backend.follow(IssueActivity.class);
        IssueFragment detail = (IssueFragment) issue.getSupportFragmentManager().findFragmentById(R.id.issue_host);
        Backend.loopUntil(() -> detail.issueItem != null, 20000);
        assertEquals("Aurora", detail.starName.getText().toString());
        // Non-breaking spaces in the content are normalised before comparing.
        assertEquals("First Light is number one this week.", detail.issueContent.getText().toString().replace('\u00A0', ' '));
        assertTrue(detail.issueSource.getText().toString().endsWith("https://example.com/news/2"));

        tap(detail.transformView);
        TransformBottomSheet languages = (TransformBottomSheet) issue.getSupportFragmentManager().findFragmentByTag("transform");
        // Picks the language labelled transform_3; the sheet closes on its own after the pick.
        tap(row(languages.radioList, R.id.radio_tv, issue.getString(R.string.transform_3)).findViewById(R.id.radio_layout));
        Backend.loopUntil(() -> !languages.isAdded(), 20000);
        tap(detail.transformView);
        // With a language chosen, the translate view swaps in the translated text, which this
        // backend prefixes with [en].
        Backend.loopUntil(() -> detail.issueContent.getText().toString().equals("[en] First Light is number one this week."), 20000);
        tap(detail.transformView);
        // A second tap restores the original text at once, with no wait.
        assertEquals("First Light is number one this week.", detail.issueContent.getText().toString());
    }

    /** The popup's detail opens the service notice page. */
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

    /** The notice tab clears its badge, lists the channel's notices (new, "yesterday") and opens one. */
    @Test
    public void channelNoticeListOpensTheNotice() throws Exception {
        HomeMainActivity home = Backend.signIn("fan@example.com", "fan12345");
        View item = home.findViewById(R.id.navigation_notification);
        // The notice tab starts with a badge, and opening the tab removes it.
        assertNotNull(item.findViewWithTag("badge"));
        tap(item);
        assertNull(item.findViewWithTag("badge"));
        NoticeListFragment tab = (NoticeListFragment) home.getSupportFragmentManager().findFragmentByTag("3");
        Backend.loopUntil(() -> tab.recyclerView.getChildCount() == 1, 20000);
        View notice = row(tab.recyclerView, R.id.title, "Aurora fan meeting");
        // The seeded notice dates from the previous day, so the date shows the noti_day2 text and
        // the new badge is visible.
        assertEquals(home.getString(R.string.noti_day2), ((TextView) notice.findViewById(R.id.date)).getText().toString());
        assertEquals(View.VISIBLE, notice.findViewById(R.id.new_badge_iv).getVisibility());
        tap(notice);
        noticeActivity page = Backend.follow(noticeActivity.class);
        String html = page(((StarNoticeFragment) page.currentFragment).getWebView());
        assertTrue(html, html.contains("The fan meeting starts at 3 pm."));

        // Picking Cielo from the tab's group sheet must reload the list with Cielo's notice only.
        tap(tab.getView().findViewById(R.id.star_more_layout));
        StarListSheet sheet = (StarListSheet) home.getSupportFragmentManager().findFragmentByTag("starlist");
        tap(row(sheet.starListView, R.id.star_name, "Cielo"));
        Backend.loopUntil(() -> tab.recyclerView.getChildCount() == 1 && texts(tab.recyclerView, R.id.title).equals(List.of("Cielo tour dates")), 20000);
    }

    /** A home screen the system recreates (e.g. after a configuration change) shows the home tab alone, not the tab
     *  that was open before it under or over the new home tab. */
    @Test
    public void recreatedHomeScreenShowsOnlyTheHomeTab() {
        HomeMainActivity first = Backend.signIn("fan@example.com", "fan12345");
        ActivityController<HomeMainActivity> screen = Robolectric.buildActivity(HomeMainActivity.class, first.getIntent()).setup();
        tap(screen.get().findViewById(R.id.navigation_notification));
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> shown = new ArrayList<>();
        // Keeps only fragments in the main container that are visible; exactly one, the home tab,
        // may remain.
        for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) if (f.getId() == R.id.navHostMain && f.isVisible()) shown.add(f);
        assertEquals(List.of(homeTab(screen.get())), shown);
    }
}
