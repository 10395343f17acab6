/*
 * End-to-end Robolectric tests that drive the account screens against the server reached through
 * Backend. They click real views, wait with Backend.loopUntil, and move between activities with
 * Backend.follow and the started helper. The tap throttles keep static state, so deviceUp resets
 * them and moves the shadow clock before each test, and freshEmail gives every account a new
 * address. The helpers at the bottom play the system's part and Google's: link resolution, the
 * account picker, an ID token, and fetching a page over HTTP.
 */
package com.welbemex.vineentsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import com.welbemex.vineentsocial.fcm.fcmService;
import com.welbemex.vineentsocial.join.Email_LoginActivity;
import com.welbemex.vineentsocial.join.LostPWActivity;
import com.welbemex.vineentsocial.join.PermissionCheck;
import com.welbemex.vineentsocial.join.RegUserInfo;
import com.welbemex.vineentsocial.notice.noticeActivity;
import com.welbemex.vineentsocial.setting.SettingActivity;
import com.welbemex.vineentsocial.store.ProductDetailActivity;
import com.welbemex.vineentsocial.terms.Terms_Activity;

import app.join.signup.EmailCertifyFragment;
import app.join.signup.PasswordInputFragment;
import app.join.signup.RegRuleFragment;
import app.network.ServiceApiClient;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.PrefUtil;

/** Service intro, permissions, push, deep link, Google/Twitter/e-mail login, sign-up with certification, password reset,
 *  terms and policy pages; and the session refresh of the network layer. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The password every created account uses; the sign-up and login helpers both type it.
     */
    private static final String PW = "pass1234!";
    /**
     * Counter suffix so that two freshEmail calls in the same nanoTime tick still differ.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    /** A device has been up for a while: the app's tap throttles pass the first tap (their state is static and shared by all tests). */
    @Before
    public void deviceUp() {
        Backend.server();
        AppUtils2.resetThrottle();
        // Eleven seconds clears both the one-second gap between taps and the ten-second gap
        // between mails.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
    }

    @Test
    public void serviceIntroShowsFourPagesThenPermissions() {
        ServiceInfo info = Backend.startUntil(ServiceInfo.class);
        assertEquals(4, info.viewPager.getAdapter().getCount());
        // The flag is already false before enter is tapped, so showing the intro is enough to mark
        // it seen.
        assertFalse(PrefUtil.get(info, "first", true));
        enterOnLastIntroPage(info);
        assertTrue(info.isFinishing());
        assertNotNull(Backend.follow(PermissionCheck.class));
    }

    @Test
    public void permissionsRefusedSendToSettingsThenGrantedGoToLogin() {
        enterOnLastIntroPage(Backend.startUntil(ServiceInfo.class));
        // Built from the intent the intro actually started, so the screen gets whatever extras it
        // was given.
        ActivityController<PermissionCheck> c = Robolectric.buildActivity(PermissionCheck.class, started(PermissionCheck.class)).setup();
        PermissionCheck check = c.get();
        assertFalse(check.isFinishing());

        check.findViewById(R.id.submit_bt).performClick();
        ShadowActivity.PermissionsRequest req = shadowOf(check).getLastRequestedPermission();
        assertEquals(AppUtils.requiredPermissions.length, req.requestedPermissions.length);
        // Denies every permission, so the app takes its refusal path to a dialog.
        int[] denied = new int[req.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        check.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, denied);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so that work posted by the button finishes before the started
        // intents are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent settings = shadowOf(check).getNextStartedActivity();
        while (settings != null && !"android.settings.APPLICATION_DETAILS_SETTINGS".equals(settings.getAction())) settings = shadowOf(check).getNextStartedActivity();
        assertNotNull(settings);
        // The settings page must open for this app's own package, in the package: URI form.
        assertEquals("package:" + check.getPackageName(), settings.getDataString());
        assertFalse(check.isFinishing());

        // The user allows everything in the system settings and comes back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(req.requestedPermissions);
        // Pausing and then resuming is what coming back from settings looks like. The check on
        // resume now finds everything granted, finishes the screen and starts Login.
        c.pause().resume();
        assertTrue(check.isFinishing());
        assertEquals(Login.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void channelNoticePushOpensTheNotice() throws Exception {
        Backend.signIn("fan@example.com", "fan12345");
        fcmService fcm = Robolectric.setupService(fcmService.class);
        // nGroup_CD and nNotice_CD are the values the opened page must carry, as GroupCD=1 and
        // No=103 below.
        fcm.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("nPush_GB", "0").addData("nNotice_GB", "2").addData("nNotice_CD", "103")
                .addData("nGroup_CD", "1").addData("cMsg_Title", "Aurora").addData("cMsg", "Aurora fan meeting").build());
        List<Notification> shown = shadowOf((NotificationManager) fcm.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Aurora fan meeting", shadowOf(shown.get(0)).getContentText().toString());

        // Sending the PendingIntent acts as the tap. The launch then passes through Intro and Home
        // before reaching the notice.
        shown.get(0).contentIntent.send();   // the user taps it
        Backend.follow(Intro.class);
        Backend.follow(HomeMainActivity.class);
        noticeActivity notice = Backend.follow(noticeActivity.class);
        // The notice page sits in the fragment in R.id.issue_host, and the last URL its WebView
        // loaded is the one that was opened.
        String url = shadowOf(webView(notice.getSupportFragmentManager().findFragmentById(R.id.issue_host).getView(), R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.contains("GroupCD=1") && url.contains("No=103"));
        // page fetches the same URL over HTTP, so the check covers what the server serves and not
        // just the URL.
        assertTrue(page(url).contains("<title>Aurora fan meeting</title>"));
    }

    /** A link to a service notice (no channel of its own) keeps the user's main channel; a link to a product opens it. */
    @Test
    public void deepLinksOpenTheServiceNoticeAndTheProduct() throws Exception {
        Backend.signIn("fan@example.com", "fan12345");
        // With type=1 the page loads in webview_help, not in the webview that a channel push uses.
        openLink("fancommunity://channel?type=1&product_id=101&GroupCD=0");
        Backend.follow(HomeMainActivity.class);
        noticeActivity notice = Backend.follow(noticeActivity.class);
        String url = shadowOf(webView(notice.getSupportFragmentManager().findFragmentById(R.id.issue_host).getView(), R.id.webview_help)).getLastLoadedUrl();
        assertTrue(url, page(url).contains("<title>Service update</title>"));

        // With type=6 a product opens. Its name loads asynchronously, hence the wait on the text.
        openLink("fancommunity://channel?type=6&product_id=301&GroupCD=1");
        Backend.follow(HomeMainActivity.class);
        ProductDetailActivity product = Backend.follow(ProductDetailActivity.class);
        TextView name = product.findViewById(R.id.product_detail_name_tv);
        Backend.loopUntil(() -> name.getText().length() > 0, 20000);
        assertEquals("Aurora light stick", name.getText().toString());
    }

    @Test
    public void googleSignInLinksToTheAccountThenSignsInDirectly() {
        String email = freshEmail();
        Backend.server().signUp(email, PW);
        String idToken = googleIdToken("g-" + email);
        Login login = loginScreen();

        googleSignIn(login, email, idToken);
        // Not linked yet: sign-up opens with the Google address; the address is taken, so the app offers the password login, which links.
        RegUserInfo reg = Backend.follow(RegUserInfo.class);
        // The spinner shown on tap must be hidden again once sign-up takes over.
        assertEquals(View.GONE, login.findViewById(R.id.progressBar).getVisibility());
        // The Google path passes 101 as sns_type, and the same value is saved as SNS_LOGIN after
        // the linked login.
        assertEquals(101, reg.getIntent().getIntExtra("sns_type", 0));
        reg.findViewById(R.id.next_bt).performClick();
        Backend.loopUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 20000);
        // Accepting the taken-address dialog moves on to the password login for this address.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Email_LoginActivity pw = Backend.follow(Email_LoginActivity.class);
        ((EditText) pw.findViewById(R.id.pw_et)).setText(PW);
        pw.findViewById(R.id.email_login_bt).performClick();
        Backend.follow(HomeMainActivity.class);

        // Expiring the tokens on the server makes the next start land on Login instead of Home.
        Backend.server().expireTokens(email);   // a later start with the session gone: the login screen again
        login = loginScreen();
        // The same token again; the account is linked now, so Home follows without sign-up.
        googleSignIn(login, email, idToken);
        Backend.follow(HomeMainActivity.class);
        assertEquals(email, AppUtils.appSettings.getUserInfo().getEmail());
        assertEquals(101, PrefUtil.getInt(login, "SNS_LOGIN", 0));
    }

    @Test
    public void twitterSignInFailsAndLeavesLoginUsable() {
        Login login = loginScreen();
        login.findViewById(R.id.twitter_bt).performClick();
        // The wait ends only once the spinner is hidden again, that is, when the attempt has
        // fallen back to the login screen.
        Backend.loopUntil(() -> login.findViewById(R.id.progressBar).getVisibility() == View.GONE, 5000);
        assertFalse(login.isFinishing());
        // The failed attempt started no screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        login.findViewById(R.id.email_bt).performClick();
        assertNotNull(Backend.follow(RegUserInfo.class));
    }

    @Test
    public void emailSignUpWithCertificationReachesHome() throws Exception {
        String email = freshEmail();
        RegUserInfo reg = signUpUntilCertification(email);
        assertEquals(email, ((TextView) reg.findViewById(R.id.email_tv)).getText().toString());
        // The address is already saved in preferences at the certification step.
        assertEquals(email, PrefUtil.getString(reg, "u_email"));

        // Fetching the mailed link confirms the address on the server before next is tapped.
        assertTrue(page(Backend.server().lastMail(email)).contains("confirmed"));   // the user opens the mailed link
        reg.findViewById(R.id.next_bt).performClick();
        Backend.follow(HomeMainActivity.class);
        // Lets a second of posted work run, so that a late error toast would be caught by the
        // check below.
        long settled = System.currentTimeMillis() + 1000;
        Backend.loopUntil(() -> System.currentTimeMillis() > settled, 5000);
        assertNotEquals(reg.getString(R.string.toast_message1), ShadowToast.getTextOfLatestToast());
        assertTrue(reg.isFinishing());
        assertEquals(email, AppUtils.appSettings.getUserInfo().getEmail());
    }

    /** A second tap on next while the e-mail check is on its way takes one step, not two (both answers committed one transaction). */
    @Test
    public void signUpDoubleTappedNextTakesOneStep() {
        Login login = loginScreen();
        login.findViewById(R.id.email_bt).performClick();
        RegUserInfo reg = Backend.follow(RegUserInfo.class);
        ((EditText) reg.findViewById(R.id.email_et)).setText(freshEmail());
        reg.findViewById(R.id.next_bt).performClick();
        // The second tap comes at the same clock time as the first and before any reply.
        reg.findViewById(R.id.next_bt).performClick();
        Backend.loopUntil(() -> frame(reg) instanceof PasswordInputFragment, 20000);
        long settled = System.currentTimeMillis() + 1000;
        Backend.loopUntil(() -> System.currentTimeMillis() > settled, 5000);
        // A double advance would leave step above 1.
        assertEquals(1, reg.step);
    }

    /** The system recreates the sign-up screen (e.g. on rotation) and rebuilds its step fragments; signing up goes on. */
    @Test
    public void signUpScreenSurvivesRecreation() {
        Login login = loginScreen();
        login.findViewById(R.id.email_bt).performClick();
        // Built through a controller so that recreate() can be called; started() supplies the
        // intent that Login fired.
        ActivityController<RegUserInfo> c = Robolectric.buildActivity(RegUserInfo.class, started(RegUserInfo.class)).setup();
        ((EditText) c.get().findViewById(R.id.email_et)).setText(freshEmail());
        c.get().findViewById(R.id.next_bt).performClick();
        Backend.loopUntil(() -> frame(c.get()) instanceof PasswordInputFragment, 20000);
        // Whatever fragments the rebuilt activity restores, it must still accept a new address and
        // move forward.
        c.recreate();
        RegUserInfo reg = c.get();
        ((EditText) reg.findViewById(R.id.email_et)).setText(freshEmail());
        reg.findViewById(R.id.next_bt).performClick();
        Backend.loopUntil(() -> frame(reg) instanceof PasswordInputFragment, 20000);
    }

    @Test
    public void certificationMailIsResentOnceInTenSeconds() throws Exception {
        String email = freshEmail();
        RegUserInfo reg = signUpUntilCertification(email);
        String first = Backend.server().lastMail(email);
        // Moves past the ten-second gap since the first mail was sent.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));

        resend(reg);
        // Waits first for a new mail on the server, then for the success toast.
        Backend.loopUntil(() -> !first.equals(Backend.server().lastMail(email)), 20000);
        Backend.loopUntil(() -> reg.getString(R.string.toast_message6).equals(ShadowToast.getTextOfLatestToast()), 5000);
        String second = Backend.server().lastMail(email);
        // No clock advance, so this resend falls inside the ten seconds and must send nothing.
        resend(reg);   // again at once: refused
        assertEquals(reg.getString(R.string.toast_message0), ShadowToast.getTextOfLatestToast());
        assertEquals(second, Backend.server().lastMail(email));

        // Resending makes the earlier link invalid; only the newest one confirms.
        assertTrue(page(first).contains("not valid"));
        assertTrue(page(second).contains("confirmed"));
    }

    @Test
    public void emailLoginFromTakenAddressReachesHome() {
        String email = freshEmail();
        Backend.server().signUp(email, PW);
        Login login = loginScreen();
        login.findViewById(R.id.email_bt).performClick();
        RegUserInfo reg = Backend.follow(RegUserInfo.class);
        ((EditText) reg.findViewById(R.id.email_et)).setText(email);
        reg.findViewById(R.id.next_bt).performClick();
        Backend.loopUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 20000);
        // This dialog's positive button leads to the password login for the address that was
        // typed.
        assertEquals(reg.getString(R.string.mem_check), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Email_LoginActivity pw = Backend.follow(Email_LoginActivity.class);
        assertEquals(email, ((TextView) pw.findViewById(R.id.email_tv)).getText().toString());
        ((EditText) pw.findViewById(R.id.pw_et)).setText(PW);
        pw.findViewById(R.id.email_login_bt).performClick();
        Backend.follow(HomeMainActivity.class);
        assertTrue(pw.isFinishing());
        assertEquals(email, PrefUtil.getString(pw, "u_email"));
        assertEquals(email, AppUtils.appSettings.getUserInfo().getEmail());
    }

    @Test
    public void emailLoginRefusesWrongPasswordUnknownEmailAndBlockedAccount() {
        String email = freshEmail();
        Backend.server().signUp(email, PW);
        loginScreen();

        // Reset so that the wait below sees only this attempt's toast.
        ShadowToast.reset();
        Email_LoginActivity wrong = passwordLogin(email, "wrong1234!");
        Backend.loopUntil(() -> ShadowToast.getTextOfLatestToast() != null, 20000);
        assertEquals(wrong.getString(R.string.toast_message3), ShadowToast.getTextOfLatestToast());
        assertFalse(wrong.isFinishing());

        ShadowToast.reset();
        Email_LoginActivity unknown = passwordLogin(freshEmail(), PW);
        Backend.loopUntil(() -> ShadowToast.getTextOfLatestToast() != null, 20000);
        assertEquals(unknown.getString(R.string.toast_message4), ShadowToast.getTextOfLatestToast());
        assertFalse(unknown.isFinishing());

        // This account is refused with a dialog instead of a toast, and no jwt is saved for it.
        Email_LoginActivity blocked = passwordLogin("blocked@example.com", "blocked123");
        Backend.loopUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 20000);
        assertEquals(blocked.getString(R.string.toast_message7), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(blocked.isFinishing());
        assertTrue(android.text.TextUtils.isEmpty(PrefUtil.getString(blocked, "jwt")));
    }

    @Test
    public void lostPasswordMailsATemporaryPasswordThatSignsIn() {
        String email = freshEmail();
        Backend.server().signUp(email, PW);
        Login login = loginScreen();
        login.findViewById(R.id.lost_pw_tv).performClick();
        LostPWActivity lost = Backend.follow(LostPWActivity.class);

        ((EditText) lost.findViewById(R.id.email_et)).setText(freshEmail());
        // Every send is preceded by an 11 s clock advance so that the send throttle never drops
        // it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        lost.findViewById(R.id.email_send_bt).performClick();
        Backend.loopUntil(() -> lost.getString(R.string.toast_message5).equals(ShadowToast.getTextOfLatestToast()), 20000);

        ((EditText) lost.findViewById(R.id.email_et)).setText(email);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        lost.findViewById(R.id.email_send_bt).performClick();
        Backend.loopUntil(() -> lost.getString(R.string.toast_message6).equals(ShadowToast.getTextOfLatestToast()), 20000);
        // The latest mail holds the temporary password itself, which is used directly to sign in
        // below.
        String temp = Backend.server().lastMail(email);
        assertNotNull(temp);

        HomeMainActivity home = Backend.signIn(email, temp);
        assertEquals(email, AppUtils.appSettings.getUserInfo().getEmail());
        assertNotNull(home);
    }

    @Test
    public void termsListOpensEachTermsPageFromTheServer() throws Exception {
        HomeMainActivity home = Backend.signIn("fan@example.com", "fan12345");
        home.findViewById(R.id.navigation_my).performClick();
        // The My tab builds its views asynchronously; wait until the setting button is actually
        // shown.
        Backend.loopUntil(() -> home.findViewById(R.id.setting) != null && home.findViewById(R.id.setting).isShown(), 20000);
        home.findViewById(R.id.setting).performClick();
        SettingActivity settings = Backend.follow(SettingActivity.class);
        // Moves past the one-second tap gap so that this click is not dropped right after the
        // setting tap.
        userPause();
        settings.findViewById(R.id.app_terms_layout).performClick();
        Terms_Activity terms = Backend.follow(Terms_Activity.class);
        assertEquals(terms.getString(R.string.setting_title4_1), terms.titleText.getText().toString());

        terms.findViewById(R.id.term_2_title).performClick();
        // Waits until the page view exists before reading its last URL.
        Backend.loopUntil(() -> terms.findViewById(R.id.webview_help) != null, 5000);
        String url = shadowOf((WebView) terms.findViewById(R.id.webview_help)).getLastLoadedUrl();
        assertEquals(terms.getString(R.string.term_2_title), terms.titleText.getText().toString());
        assertTrue(url, page(url).contains("<title>Privacy Policy</title>"));
    }

    @Test
    public void homeFooterOpensThePolicyPages() throws Exception {
        HomeMainActivity home = Backend.signIn("fan@example.com", "fan12345");
        // The footer is built after Home appears, hence the wait before clicking.
        Backend.loopUntil(() -> home.findViewById(R.id.charge_tv) != null, 20000);
        home.findViewById(R.id.charge_tv).performClick();
        PolicyActivity policy = Backend.follow(PolicyActivity.class);
        assertEquals(policy.getString(R.string.main_bottom_7), ((TextView) policy.findViewById(R.id.toolbar_title)).getText().toString());
        String url = shadowOf((WebView) policy.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, page(url).contains("<title>Paid Service Terms</title>"));
    }

    /** Network layer: the start refreshes the session (ApiRequest.refreshToken); the new token works and the old one is dropped;
     *  an expired session sends the user to the login screen, where signing in again works. */
    @Test
    public void startRefreshesTheSessionAndExpiredSessionAsksForLogin() throws Exception {
        String email = freshEmail();
        Backend.server().signUp(email, PW);
        HomeMainActivity first = Backend.signIn(email, PW);
        // Token from the first sign-in, kept to compare against after a fresh start.
        String old = PrefUtil.getString(first, "jwt");

        // A new start refreshes the session, so the stored jwt must now differ.
        HomeMainActivity home = Backend.startUntil(HomeMainActivity.class);
        String renewed = PrefUtil.getString(home, "jwt");
        assertNotEquals(old, renewed);
        JsonObject me = ServiceApiClient.getInstance().getApiService().getUserInfo("Bearer " + renewed).execute().body();
        // The same endpoint answers differently for each token: S00001 and this user's address for
        // the new one, and E00801 for the old one.
        assertEquals("S00001", me.get("ResultCode").getAsString());
        assertEquals(email, me.get("MemEmail").getAsString());
        assertEquals("E00801", ServiceApiClient.getInstance().getApiService().getUserInfo("Bearer " + old).execute().body().get("ResultCode").getAsString());

        Backend.server().expireTokens(email);
        // With the tokens expired, a start lands on Login rather than Home.
        assertNotNull(Backend.startUntil(Login.class));
        Backend.signIn(email, PW);
        // Signing in again stores yet another token, and reading it through home shows the new
        // value.
        assertNotEquals(renewed, PrefUtil.getString(home, "jwt"));
    }

    // --- helpers ---

    /** The time a user takes between two taps (the app drops taps less than a second apart). */
    private static void userPause() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    }

    private static String freshEmail() {
        // nanoTime plus the counter yields a new address on every call, so accounts from earlier
        // tests are never reused.
        return "acct" + System.nanoTime() + "-" + SEQ.incrementAndGet() + "@example.com";
    }

    private static Login loginScreen() {
        // Granting everything first lets start-up skip PermissionCheck and reach Login.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppUtils.requiredPermissions);
        return Backend.startUntil(Login.class);
    }

    /** The system's part: the manifest routes the link to the launcher, which starts with it. */
    private static void openLink(String link) {
        // The BROWSABLE category makes the resolution match what a tapped web link would send.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        android.content.pm.ResolveInfo to = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertNotNull(link, to);
        // The link must reach Intro through the manifest's filters; only then is Intro started
        // with it.
        assertEquals(Intro.class.getName(), to.activityInfo.name);
        Robolectric.buildActivity(Intro.class, view).setup();
    }

    private static void enterOnLastIntroPage(ServiceInfo info) {
        // Index 3 is the last of the four intro pages, the only one with the enter button.
        info.viewPager.setCurrentItem(3);
        // The page's views appear after the page change, so the test polls for the button.
        Backend.loopUntil(() -> info.viewPager.findViewById(R.id.enter_bt) != null, 5000);
        info.viewPager.findViewById(R.id.enter_bt).performClick();
    }

    /** The next started activity of the given class, as the intent that starts it. */
    private static Intent started(Class<? extends Activity> cls) {
        AtomicReference<Intent> next = new AtomicReference<>();
        Backend.loopUntil(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents for other classes are taken off the queue and dropped, so later checks no
            // longer see them.
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) next.set(i);
            return next.get() != null;
        }, 20000);
        return next.get();
    }

    /** Google's part: the sign-in screen hands back the chosen account. */
    private static void googleSignIn(Login login, String email, String idToken) {
        login.findViewById(R.id.google_bt).performClick();
        // The spinner must be showing while the Google screen is open.
        assertEquals(View.VISIBLE, login.findViewById(R.id.progressBar).getVisibility());
        // The sign-in screen is started for a result, and its intent is needed to route the reply
        // back.
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        GoogleSignInAccount account = GoogleSignInAccount.zaa("id-" + email, idToken, email, "Test User", "Test", "User", null,
                System.currentTimeMillis() / 1000 + 3600, "obf-" + email, Collections.singleton(new Scope("email")));
        // Hands the account back under the googleSignInAccount extra, as a RESULT_OK result to the
        // request recorded above.
        shadowOf(login).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
    }

    private static String googleIdToken(String sub) {
        // URL-safe, unpadded, with no line breaks: the form that JWT segments use.
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        // Three parts joined by dots: encoded header, encoded payload carrying sub, and the plain
        // text sig as the third part.
        return Base64.encodeToString("{\"alg\":\"RS256\"}".getBytes(StandardCharsets.UTF_8), flags) + "."
                + Base64.encodeToString(("{\"sub\":\"" + sub + "\"}").getBytes(StandardCharsets.UTF_8), flags) + ".sig";
    }

    /** E-mail sign-up up to the certification screen: Login, e-mail, password, terms (all agreed, with the dated consent popup), join. */
    private static RegUserInfo signUpUntilCertification(String email) {
        Login login = loginScreen();
        login.findViewById(R.id.email_bt).performClick();
        RegUserInfo reg = Backend.follow(RegUserInfo.class);
        ((EditText) reg.findViewById(R.id.email_et)).setText(email);
        reg.findViewById(R.id.next_bt).performClick();
        // Each step's fragment is swapped into R.id.reg_frame. Waiting on its class keeps the test
        // from typing into the previous step's views.
        Backend.loopUntil(() -> frame(reg) instanceof PasswordInputFragment, 20000);
        ((EditText) reg.findViewById(R.id.pw_et)).setText(PW);
        ((EditText) reg.findViewById(R.id.pw_check_et)).setText(PW);
        reg.findViewById(R.id.next_bt).performClick();
        Backend.loopUntil(() -> frame(reg) instanceof RegRuleFragment && reg.findViewById(R.id.all_check_layout) != null, 5000);
        // all_check_layout ticks every term at once.
        reg.findViewById(R.id.all_check_layout).performClick();
        reg.findViewById(R.id.next_bt).performClick();
        Backend.loopUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 20000);
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(reg.getString(R.string.event_popup_title), shadowOf(consent).getTitle().toString());
        // Accepting the consent popup sends the join request, after which the certification
        // fragment appears.
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.loopUntil(() -> frame(reg) instanceof EmailCertifyFragment && reg.findViewById(R.id.email_tv) != null, 5000);
        return reg;
    }

    private static Fragment frame(RegUserInfo reg) {
        return reg.getSupportFragmentManager().findFragmentById(R.id.reg_frame);
    }

    private static void resend(RegUserInfo reg) {
        TextView resend = reg.findViewById(R.id.resend_tv);
        // Only the linked part of resend_tv is clickable, so the span must cover exactly the
        // certify_email_6 text.
        ClickableSpan[] spans = ((Spanned) resend.getText()).getSpans(0, resend.getText().length(), ClickableSpan.class);
        assertEquals(reg.getString(R.string.certify_email_6), resend.getText().subSequence(((Spanned) resend.getText()).getSpanStart(spans[0]),
                ((Spanned) resend.getText()).getSpanEnd(spans[0])).toString());
        // Calls the span directly, as a tap on that text would.
        spans[0].onClick(resend);
    }

    /** Email_LoginActivity as RegUserInfo opens it for a taken address; types the password and taps log in. */
    private static Email_LoginActivity passwordLogin(String email, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Email_LoginActivity.class).putExtra("e_mail", email).putExtra("sns_type", 1).putExtra("sns_token", "");
        // Built directly, so each call gets a fresh screen without going through sign-up.
        Email_LoginActivity login = Robolectric.buildActivity(Email_LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.pw_et)).setText(password);
        login.findViewById(R.id.email_login_bt).performClick();
        return login;
    }

    private static WebView webView(View root, int id) {
        assertNotNull(root);
        return root.findViewById(id);
    }

    /** What a browser (or the WebView) gets for the URL. */
    private static String page(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Error responses are read from the error stream, so a 4xx or 5xx body such as the not
        // valid page can still be checked.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }
}
