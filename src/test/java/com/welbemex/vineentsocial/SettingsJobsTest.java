/*
 * Robolectric tests of the settings screens reached from the My tab. They cover account labels,
 * app and translation language, event push consent, password, display currency, linked Google
 * account, main star, subscription, FAQ, app version, logout and account deletion. Most tests sign
 * up a fresh account, open settings through the My tab and tap a row, which puts a page into
 * R.id.setting_host. They then check the views, the app's stored state in PrefUtil and AppUtils,
 * and the server's state through direct form-encoded calls. The "before the answer" tests press
 * back or close a sheet right after sending a change, to check that the answer still lands. Before
 * each test the tap throttle is reset; after each test the server's latest version goes back to
 * the app's own.
 */
package com.welbemex.vineentsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dialog.StarGroupSheet;
import app.home.MyFragment;
import app.dialog.UpdateDialog;
import app.settings.AppVersionFragment;
import app.settings.ExitFragment;
import app.settings.HelpFragment;
import app.settings.SnsSettingFragment;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.PrefUtil;
import com.welbemex.vineentsocial.setting.SettingActivity;

/** The settings screens reached from the My tab, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Password of every account made by fresh() and of the accounts the main-star helper joins to
     * channels.
     */
    private static final String PW = "sett1234!";

    /** Each test is a fresh app process: the tap guard's last tap time starts over with the clock. */
    @Before
    public void freshProcess() {
        AppUtils2.resetThrottle();
    }

    @After
    public void latestVersionIsTheApps() {
        // newVersionIsShownAndOpensTheStore raises the server's latest version, so it is set back
        // to the app's version after every test; otherwise later tests would be offered the
        // update.
        Backend.server().setLatestVersion(BuildConfig.VERSION_NAME);
    }

    @Test
    public void openSettingsShowsAccountAndLabels() {
        // Uses a seed account, since this test only reads.
        SettingActivity settings = openSettings(Backend.signIn("fan@example.com", "fan12345"));
        assertEquals("fan@example.com", text(settings, R.id.my_email));
        // The seed user's labels are entry 1 of the language list, the no-choice text for
        // translation, entry 0 of the currency list, and the version text that differs from the
        // update-available text.
        assertEquals(settings.getResources().getStringArray(R.array.lang_list)[1], text(settings, R.id.my_lang));
        assertEquals(settings.getString(R.string.setting_noname), text(settings, R.id.my_translang));
        assertEquals(settings.getResources().getStringArray(R.array.currency_list)[0], text(settings, R.id.my_money));
        assertEquals(settings.getString(R.string.setting_title4_2_1), text(settings, R.id.app_version_text));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.my_home_pick_layout).getVisibility());
    }

    @Test
    public void changeAppLanguageRestartsTheAppInIt() {
        SettingActivity settings = openSettings(Backend.signIn(fresh(), PW));
        Fragment lang = open(settings, R.id.my_lang_layout);
        // Row 0 of the language list, saved, is expected to restart the app through the intro
        // screen into the home screen.
        pick(lang.getView().findViewById(R.id.lang_list), 0);
        tap(lang.getView().findViewById(R.id.edit_btn));
        Backend.follow(Intro.class);
        assertTrue(settings.isFinishing());
        Backend.follow(HomeMainActivity.class);
        assertEquals("ko", AppUtils.appSettings.getUserInfo().getLanguage());
        // Both the saved user language and the JVM's default locale become Korean.
        assertEquals("ko", java.util.Locale.getDefault().getLanguage());
    }

    @Test
    public void changeTranslationLanguage() {
        SettingActivity settings = openSettings(Backend.signIn(fresh(), PW));
        Fragment lang = open(settings, R.id.my_translang_layout);
        // Row 2 of the translation list is stored as "ja", and the settings row then shows entry 2
        // of the same list.
        pick(lang.getView().findViewById(R.id.lang_list), 2);
        tap(lang.getView().findViewById(R.id.edit_btn));
        // A finished save pops the language page, which empties the back stack.
        Backend.loopUntil(() -> settings.getSupportFragmentManager().getBackStackEntryCount() == 0, 10000);
        assertEquals("ja", AppUtils.appSettings.getUserInfo().getTransLanguage());
        assertEquals(settings.getResources().getStringArray(R.array.translang_list)[2], text(settings, R.id.my_translang));
    }

    @Test
    public void changeTranslationLanguageAndGoBackBeforeTheAnswer() {
        SettingActivity settings = openSettings(Backend.signIn(fresh(), PW));
        Fragment lang = open(settings, R.id.my_translang_layout);
        pick(lang.getView().findViewById(R.id.lang_list), 2);
        // The click is done without tap(), which idles after clicking, so that the back press
        // happens before the server's answer is handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        lang.getView().findViewById(R.id.edit_btn).performClick();
        settings.onBackPressed();   // the user leaves while the change is on its way
        // The change still reaches the saved user info even though its page was left first.
        Backend.loopUntil(() -> "ja".equals(AppUtils.appSettings.getUserInfo().getTransLanguage()), 10000);
        shadowOf(Looper.getMainLooper()).idle();
        // Back only closed the page, not the settings screen, and no page is left stacked.
        assertFalse(settings.isFinishing());
        assertEquals(0, settings.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void giveEventPushConsentWithDatedNotice() {
        SettingActivity settings = openSettings(Backend.signIn(fresh(), PW));
        Fragment noti = open(settings, R.id.my_noti_layout);
        tap(noti.getView().findViewById(R.id.event_notice_switch_btn));
        tap(noti.getView().findViewById(R.id.edit_btn));
        AlertDialog dialog = alert();
        // Today's date in year.month.day form with dots is expected at the end of the consent
        // dialog's message.
        String today = new java.text.SimpleDateFormat("yyyy.MM.dd").format(new java.util.Date());
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith(today));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the dialog stores event flag 1 and closes the page.
        assertEquals(1, AppUtils.appSettings.getUserInfo().getEventFlag());
        assertEquals(0, settings.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void giveEventPushConsentAndGoBackBeforeTheAnswer() {
        SettingActivity settings = openSettings(Backend.signIn(fresh(), PW));
        Fragment noti = open(settings, R.id.my_noti_layout);
        tap(noti.getView().findViewById(R.id.event_notice_switch_btn));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Click without the trailing idle, so the back press comes before the answer; the flag is
        // still expected to become 1 and the settings screen to stay open.
        noti.getView().findViewById(R.id.edit_btn).performClick();
        settings.onBackPressed();   // the user leaves while the change is on its way
        Backend.loopUntil(() -> AppUtils.appSettings.getUserInfo().getEventFlag() == 1, 10000);
        assertFalse(settings.isFinishing());
    }

    @Test
    public void changePassword() {
        String email = fresh();
        SettingActivity settings = openSettings(Backend.signIn(email, PW));
        Fragment pw = open(settings, R.id.my_password_layout);
        fillPasswords(pw, PW, "Changed99?");
        tap(pw.getView().findViewById(R.id.edit_btn));
        // The success toast and the emptied back stack show the page closed after saving.
        waitToast(settings.getString(R.string.toast_message2));
        assertEquals(0, settings.getSupportFragmentManager().getBackStackEntryCount());
        // Logging in with the new password as another client answers S00001.
        assertTrue(emailLogin(email, "Changed99?").contains("S00001"));
    }

    @Test
    public void changePasswordRefusesAWrongCurrentPasswordOrTheSameOne() {
        SettingActivity settings = openSettings(Backend.signIn(fresh(), PW));
        Fragment pw = open(settings, R.id.my_password_layout);
        fillPasswords(pw, "wrong123!", "Changed99?");
        tap(pw.getView().findViewById(R.id.edit_btn));
        // A wrong current password and a new one equal to the current one each get their own
        // toast.
        waitToast(settings.getString(R.string.toast_message3));
        fillPasswords(pw, PW, PW);
        tap(pw.getView().findViewById(R.id.edit_btn));
        waitToast(settings.getString(R.string.toast_message4));
        // After both refusals the password page is still open.
        assertEquals(1, settings.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void changePasswordTypingTheCurrentOneLast() {
        String email = fresh();
        SettingActivity settings = openSettings(Backend.signIn(email, PW));
        Fragment pw = open(settings, R.id.my_password_layout);
        ((EditText) pw.getView().findViewById(R.id.pw_et)).setText("Changed99?");
        ((EditText) pw.getView().findViewById(R.id.pw_check_et)).setText("Changed99?");
        ((EditText) pw.getView().findViewById(R.id.current_pw_et)).setText(PW);
        tap(pw.getView().findViewById(R.id.edit_btn));
        waitToast(settings.getString(R.string.toast_message2));
        assertTrue(emailLogin(email, "Changed99?").contains("S00001"));
    }

    @Test
    public void changeDisplayCurrency() {
        SettingActivity settings = openSettings(Backend.signIn(fresh(), PW));
        Fragment currency = open(settings, R.id.money_layout);
        pick(currency.getView().findViewById(R.id.currency_list), 1);
        tap(currency.getView().findViewById(R.id.save_bt));
        Backend.loopUntil(() -> settings.getSupportFragmentManager().getBackStackEntryCount() == 0, 10000);
        // Currency row 1 is stored as 2 under "currency_type", and the settings row shows entry 1
        // of the currency list.
        assertEquals(2, PrefUtil.getInt(settings, "currency_type", 0));
        assertEquals(settings.getResources().getStringArray(R.array.currency_list)[1], text(settings, R.id.my_money));
    }

    @Test
    public void linkAndUnlinkGoogleWhileTwitterSignInRunsToTheCall() {
        String email = fresh();
        SettingActivity settings = openSettings(Backend.signIn(email, PW));
        SnsSettingFragment sns = (SnsSettingFragment) open(settings, R.id.my_sns_layout);
        View root = sns.getView();
        // A fresh account starts with Google unlinked, shown by the "off" view.
        Backend.loopUntil(() -> root.findViewById(R.id.sns_google_off).getVisibility() == View.VISIBLE, 10000);
        String jwt = PrefUtil.getString(settings, "jwt");

        googleSignIn(settings, sns, email);
        Backend.loopUntil(() -> root.findViewById(R.id.sns_google).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.GONE, root.findViewById(R.id.sns_google_off).getVisibility());
        // Linking Google replaces the stored jwt, so the old and new values differ.
        assertFalse(jwt.equals(PrefUtil.getString(settings, "jwt")));

        // After tapping this switch and idling, the sns_twitter view is expected to stay hidden.
        tap(root.findViewById(R.id.twitter_switch_btn2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, root.findViewById(R.id.sns_twitter).getVisibility());

        tap(root.findViewById(R.id.google_switch_btn));
        Backend.loopUntil(() -> root.findViewById(R.id.sns_google_off).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.GONE, root.findViewById(R.id.sns_google).getVisibility());
        // Unlinking Google leaves the server's linked-accounts list empty.
        assertTrue(call("mysetting/sns/list", "").contains("\"List\":[]"));
    }

    @Test
    public void linkingAGoogleAccountOfAnotherUserIsRefused() {
        // The regex replaces the whole login answer with the MemToken value; if the answer has no
        // MemToken the string stays as it was.
        String other = fresh(), token = emailLogin(other, PW).replaceAll(".*\"MemToken\":\"([^\"]+)\".*", "$1");
        // Links another user's account on the server, with the same "gtoken-" access token that
        // googleSignIn builds for that address.
        assertTrue(callWith(null, "api/snsadd", "MemToken=" + token + "&MemInChannel=101&AccessToken=gtoken-" + other).contains("S00001"));
        SettingActivity settings = openSettings(Backend.signIn(fresh(), PW));
        SnsSettingFragment sns = (SnsSettingFragment) open(settings, R.id.my_sns_layout);
        // The signed-in user picks that same Google account, which is expected to be refused with
        // toast_message9, leaving Google unlinked.
        googleSignIn(settings, sns, other);
        waitToast(settings.getString(R.string.toast_message9));
        Backend.loopUntil(() -> sns.getView().findViewById(R.id.sns_google_off).getVisibility() == View.VISIBLE, 10000);
        assertTrue(call("mysetting/sns/list", "").contains("\"List\":[]"));
    }

    @Test
    public void chooseMainStar() {
        StarGroupSheet sheet = openMainStarSheet();
        SettingActivity settings = sheet.settingActivity;
        // The member is in channels 1 and 3, so the sheet offers two rows; row 1 is channel 3.
        assertEquals(2, sheet.adapter.getItemCount());
        pick(sheet.starList, 1);
        tap(sheet.getDialog().findViewById(R.id.submit_bt));
        // The sheet counts as closed when its dialog is gone or no longer showing.
        Backend.loopUntil(() -> sheet.getDialog() == null || !sheet.getDialog().isShowing(), 10000);
        assertEquals(3, PrefUtil.getInt(settings, "main_Group", 0));
        assertEquals(3, AppUtils.syncManager.getMainGroupCd());
    }

    @Test
    public void chooseMainStarAndCloseTheSheetBeforeTheAnswer() {
        StarGroupSheet sheet = openMainStarSheet();
        SettingActivity settings = sheet.settingActivity;
        pick(sheet.starList, 1);
        // Cleared first, so the wait below only passes once the answer, arriving after the sheet
        // was closed, sets the flag again.
        MyFragment.needsGroupRefresh = false;
        sheet.getDialog().findViewById(R.id.submit_bt).performClick();
        // Closes the sheet straight after the submit click, before the answer is handled.
        sheet.getDialog().findViewById(R.id.exit).performClick();   // closed while the choice is on its way
        Backend.loopUntil(() -> MyFragment.needsGroupRefresh, 10000);
        assertEquals(3, PrefUtil.getInt(settings, "main_Group", 0));
        assertEquals(3, AppUtils.syncManager.getMainGroupCd());
    }

    @Test
    public void manageSubscriptionOpensThePlayStorePage() {
        SettingActivity settings = openSettings(Backend.signIn("fan@example.com", "fan12345"));
        tap(settings.findViewById(R.id.subscript_layout));
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Managing the subscription opens the Play Store's subscriptions page as a view intent.
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/account/subscriptions"));
    }

    @Test
    public void readFaq() {
        SettingActivity settings = openSettings(Backend.signIn("fan@example.com", "fan12345"));
        HelpFragment help = (HelpFragment) open(settings, R.id.app_faq_layout);
        String url = shadowOf(help.webView).getLastLoadedUrl();
        // The help page loads the FAQ address under the app's base URL with the English language
        // parameter.
        assertEquals(AppUtils.baseUrl + "/Admin/Faq.aspx?language=en", url);
        // The same address, fetched directly, must return a page containing "FAQ".
        assertTrue(get(url).contains("FAQ"));
    }

    @Test
    public void newVersionIsShownAndOpensTheStore() {
        Backend.signIn("fan@example.com", "fan12345");
        // Set after signing in, so only the next start sees a newer version.
        Backend.server().setLatestVersion("01.00.12");
        // A new intro screen checks the version and should show the update dialog, whose skip
        // button leads on to the home screen.
        Robolectric.buildActivity(Intro.class).setup();   // the next start offers the update; the user skips it
        Backend.loopUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog, 20000);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.skip));
        SettingActivity settings = openSettings(Backend.follow(HomeMainActivity.class));
        // With a newer version known, the version row shows the update-available text.
        assertEquals(settings.getString(R.string.setting_title4_2_2), text(settings, R.id.app_version_text));
        AppVersionFragment version = (AppVersionFragment) open(settings, R.id.app_version_layout);
        assertEquals(View.VISIBLE, version.updateLayout.getVisibility());
        // The version page shows the update area and the new version's number after its label.
        assertEquals(settings.getString(R.string.new_version) + " 01.00.12", version.newVersionText.getText().toString());
        tap(version.updateButton);
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The update button opens the app's own store page by package name.
        assertEquals("market://details?id=" + settings.getPackageName(), store.getDataString());
    }

    @Test
    public void logOut() {
        SettingActivity settings = openSettings(Backend.signIn(fresh(), PW));
        String jwt = PrefUtil.getString(settings, "jwt");
        tap(settings.findViewById(R.id.logout_btn));
        Backend.follow(Login.class);
        assertEquals(settings.getString(R.string.setting_logout_toast), ShadowToast.getTextOfLatestToast());
        // Logging out empties the stored jwt, the user info and the synced channel list.
        assertEquals("", PrefUtil.getString(settings, "jwt"));
        assertNull(AppUtils.appSettings.getUserInfo());
        assertTrue(AppUtils.syncManager.getAllGroups().isEmpty());
        // The old jwt, sent again to the server, now gets the answer code E00801.
        assertTrue(callWith(jwt, "mysetting/sns/list", "").contains("E00801"));
    }

    @Test
    public void deleteAccount() {
        String email = fresh();
        SettingActivity settings = openSettings(Backend.signIn(email, PW));
        ExitFragment exit = (ExitFragment) open(settings, R.id.exit_btn);
        // The agreement box must be ticked and the password typed before the exit button is used.
        tap(exit.getView().findViewById(R.id.exit_check_layout));
        ((EditText) exit.getView().findViewById(R.id.pw_et)).setText(PW);
        tap(exit.getView().findViewById(R.id.exit_btn));
        // The final confirmation sends the deletion; the app then goes to the login screen with
        // the deletion toast and an empty jwt.
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.follow(Login.class);
        assertEquals(settings.getString(R.string.setting_dropuser_toast), ShadowToast.getTextOfLatestToast());
        assertEquals("", PrefUtil.getString(settings, "jwt"));
        // Signs up again with the same address the deleted account used.
        Backend.server().signUp(email, PW);   // the address is free again
    }

    @Test
    public void deleteAccountAndGoBackBeforeTheAnswer() {
        SettingActivity settings = openSettings(Backend.signIn(fresh(), PW));
        ExitFragment exit = (ExitFragment) open(settings, R.id.exit_btn);
        tap(exit.getView().findViewById(R.id.exit_check_layout));
        ((EditText) exit.getView().findViewById(R.id.pw_et)).setText(PW);
        tap(exit.getView().findViewById(R.id.exit_btn));
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs only the next main-looper task, the one that sends the deletion, before leaving.
        shadowOf(Looper.getMainLooper()).runOneTask();   // the button's handler sends the request
        settings.onBackPressed();   // the user leaves while the deletion is on its way
        // Even after leaving first, the deletion still ends on the login screen with the jwt and
        // user info cleared.
        Backend.follow(Login.class);
        assertEquals("", PrefUtil.getString(settings, "jwt"));
        assertNull(AppUtils.appSettings.getUserInfo());
    }

    // ---- helpers: reaching the screens as the app joins them ----

    /** A new account, so that a test that changes it leaves the seed users alone. */
    private static String fresh() {
        // The address is "set" plus the last eight digits of nanoTime, so each call gives a new
        // address to within that range.
        String email = "set" + System.nanoTime() % 100_000_000L + "@example.com";
        Backend.server().signUp(email, PW);
        return email;
    }

    /** The My tab's settings button. */
    private static SettingActivity openSettings(HomeMainActivity home) {
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.navigation_my);
        // Idles so the My tab's view exists before its settings button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        tap(home.myFragment.getView().findViewById(R.id.setting));
        return Backend.follow(SettingActivity.class);
    }

    /** Taps a row of the settings screen and returns the screen it adds on top. */
    private static Fragment open(SettingActivity settings, int row) {
        // Pages open over the settings list in R.id.setting_host; idling lets the fragment
        // transaction commit so the lookup finds the new page.
        tap(settings.settingFragment.getView().findViewById(row));
        shadowOf(Looper.getMainLooper()).idle();
        return settings.getSupportFragmentManager().findFragmentById(R.id.setting_host);
    }

    /** A user's taps are a moment apart (the screens drop taps within a second of the last). */
    private static void tap(View v) {
        // The first idle moves the clock past the throttle; the second runs what the click posted,
        // so tests that must act before an answer call performClick themselves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user in channels 1 and 3 (joined from another device) opens the main-star sheet of the settings screen. */
    private static StarGroupSheet openMainStarSheet() {
        // The nickname is the address's part before the @, joined into channels 1 and 3 as another
        // client before the app signs in.
        String email = fresh(), nick = email.substring(0, email.indexOf('@'));
        String token = emailLogin(email, PW).replaceAll(".*\"MemToken\":\"([^\"]+)\".*", "$1");
        assertTrue(callWith(token, "chreg/join/1", "GroupCD=1&MemNickNM=" + nick).contains("S00001"));
        assertTrue(callWith(token, "chreg/join/3", "GroupCD=3&MemNickNM=" + nick).contains("S00001"));
        SettingActivity settings = openSettings(Backend.signIn(email, PW));
        tap(settings.findViewById(R.id.my_home_pick_layout));
        StarGroupSheet sheet = (StarGroupSheet) settings.getSupportFragmentManager().findFragmentByTag("mainstar");
        // Idles so the sheet's list has loaded before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return sheet;
    }

    /** Taps row i of a list. */
    private static void pick(RecyclerView list, int i) {
        // Gives the list an exact 1080 by 4000 size and lays it out so the wanted row has a view
        // holder; for a row not laid out findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        tap(list.findViewHolderForAdapterPosition(i).itemView);
    }

    /** Google's part: the linked-accounts screen's Google button opens the sign-in screen, which hands back the chosen account. */
    private static void googleSignIn(SettingActivity settings, SnsSettingFragment sns, String email) {
        tap(sns.getView().findViewById(R.id.google_switch_btn2));
        // The Google button starts the sign-in screen for a result; that request is answered with
        // a built account.
        ShadowActivity.IntentForResult asked = shadowOf(settings).getNextStartedActivityForResult();
        // The account's id token is "gtoken-" plus the address, matching what the refusal test
        // links server-side, and it expires one hour from now in epoch seconds.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("id-" + email, "gtoken-" + email, email, "Test User", "Test", "User", null,
                System.currentTimeMillis() / 1000 + 3600, "obf-" + email, Collections.singleton(new Scope("email")));
        shadowOf(settings).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
    }

    private static void fillPasswords(Fragment pw, String current, String next) {
        ((EditText) pw.getView().findViewById(R.id.current_pw_et)).setText(current);
        ((EditText) pw.getView().findViewById(R.id.pw_et)).setText(next);
        ((EditText) pw.getView().findViewById(R.id.pw_check_et)).setText(next);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static AlertDialog alert() {
        // Waits for an alert dialog that exists and is showing, so a dialog from earlier in the
        // test that has been dismissed does not count.
        Backend.loopUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void waitToast(String text) {
        try {
            Backend.loopUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
        } catch (AssertionError e) {
            // If the wait fails with an AssertionError, the check is repeated so the failure shows
            // the expected and the actual toast text.
            assertEquals(text, ShadowToast.getTextOfLatestToast());
        }
    }

    // ---- helpers: the test's own data and checks, on the server with the signed-in user's token ----

    private static String call(String path, String form) {
        // Uses the jwt the app stored for the signed-in user, so the call sees that user's server
        // state.
        return callWith(PrefUtil.getString(RuntimeEnvironment.getApplication(), "jwt"), path, form);
    }

    private static String callWith(String jwt, String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Backend.server().baseUrl() + path).openConnection();
            // Always a form-encoded POST, with the jwt as a bearer token.
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Authorization", "Bearer " + jwt);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            // Answers with status 400 or above are read from the error stream and returned as
            // text, so tests can check error codes instead of getting an exception.
            return new String((c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The e-mail login of another client. */
    private static String emailLogin(String email, String password) {
        // Sends the password as a SHA-256 hex string and returns the raw JSON answer, which holds
        // the result code and MemToken.
        return callWith(null, "api/login/email/v3", "MemEmail=" + email + "&MemPW=" + AppUtils2.sha256Hex(password));
    }

    private static String get(String url) {
        try {
            // Plain GET of a full URL, returning the body as UTF-8 text.
            return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
