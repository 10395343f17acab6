/*
 * Robolectric tests of the app's start-up chain, run against the backend that Backend provides.
 * Each test first shapes the account or server state through Backend.signIn, Backend.server() or
 * direct API calls. It then starts the chain with Backend.startUntil, which gives the activity of
 * the named class once it is reached (the tests assert it is not null), or builds Intro directly.
 * Last, it checks what the start left in AppUtils and PrefUtil, or which dialog is showing. The
 * server state outlives a single test, so the flag one test sets is reset after every test.
 */
package com.welbemex.vineentsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import app.dialog.UpdateDialog;
import app.network.ServiceApiClient;
import app.ui.AppUtils;
import app.ui.PrefUtil;

/** The start-up chain from the launcher against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @After
    public void noForcedUpdate() {
        // Without this reset, every later start would stop at the update dialog after
        // forcedUpdateShowsUpdateDialogAndStops turns the flag on.
        Backend.server().setForceUpdate(false);
    }

    @Test
    public void firstStartShowsServiceIntro() {
        assertNotNull(Backend.startUntil(ServiceInfo.class));
        // The loop keeps running for about one second (five at most) after ServiceInfo is reached,
        // so a toast posted late would still be seen by the null check.
        long settled = System.currentTimeMillis() + 1000;
        Backend.loopUntil(() -> System.currentTimeMillis() > settled, 5000);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedInStartSyncsAndReachesHome() {
        Backend.signIn("fan@example.com", "fan12345");
        // Dropping the cached user info and setting its stored version to 0 leaves the start to
        // fill them again; the checks below require the signed-in email to be back.
        AppUtils.appSettings.clearUserInfo();
        PrefUtil.put(RuntimeEnvironment.getApplication(), "userinfo_version", 0L);
        HomeMainActivity home = Backend.startUntil(HomeMainActivity.class);
        assertNotNull(home);
        assertFalse(AppUtils.syncManager.getAllGroups().isEmpty());
        assertNotNull(AppUtils.appSettings.getUserInfo());
        assertEquals("fan@example.com", AppUtils.appSettings.getUserInfo().getEmail());
    }

    /** A channel change made elsewhere (main star set on another device) moves the channel version; the start reloads the list. */
    @Test
    public void startReloadsTheChannelListWhenItsVersionMoved() throws Exception {
        Backend.signIn("fan@example.com", "fan12345");
        // The main group is 1 before the change; it is set to 3 straight through the API with the
        // stored JWT, so the local value stays 1 until a start reloads it.
        assertEquals(1, AppUtils.syncManager.getMainGroupCd());
        JsonObject main = new JsonObject();
        main.addProperty("GroupCD", 3);
        String jwt = "Bearer " + PrefUtil.getString(RuntimeEnvironment.getApplication(), "jwt");
        assertEquals("S00001", ServiceApiClient.getInstance().getApiService().setMainGroup(jwt, main).execute().body().get("ResultCode").getAsString());

        assertNotNull(Backend.startUntil(HomeMainActivity.class));
        assertEquals(3, AppUtils.syncManager.getMainGroupCd());
    }

    @Test
    public void expiredTokenLandsOnLogin() {
        Backend.signIn("fan@example.com", "fan12345");
        Backend.server().expireTokens("fan@example.com");
        assertNotNull(Backend.startUntil(Login.class));
    }

    @Test
    public void forcedUpdateShowsUpdateDialogAndStops() {
        Backend.signIn("fan@example.com", "fan12345");
        Backend.server().setForceUpdate(true);
        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        Backend.loopUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog, 20000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A condition that already holds gives the loop one more turn, so work queued behind the
        // dialog runs before the check that no activity was started.
        Backend.loopUntil(() -> true, 0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The dialog's exit button must finish Intro, which ends the start.
        dialog.findViewById(R.id.exit).performClick();
        assertTrue(intro.isFinishing());
    }
}
