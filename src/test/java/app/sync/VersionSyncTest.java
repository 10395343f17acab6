/*
 * Runs HomeMainActivity.checkChannelVersion against the test backend for one group, twice. The
 * first run comes after wiping the group's local issue and member rows; the second comes when
 * nothing should be fetched. Each callback only sets a flag, which Backend.loopUntil polls for up
 * to 20 s.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welbemex.vineentsocial.Backend;
import com.welbemex.vineentsocial.HomeMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import app.ui.AppUtils;

/** VersionSyncActivity's per-group chain: channel version, then each content version against the stored one. */
@RunWith(RobolectricTestRunner.class)
public class VersionSyncTest {
    @Test
    public void staleGroupIsFilledAndCurrentGroupLeftAlone() {
        HomeMainActivity home = Backend.signIn("fan@example.com", "fan12345");
        int group = 2;
        // Emptying both stores first means any row seen afterwards was written by this check.
        AppUtils.userStore.deleteByGroup(group);
        AppUtils.networkState.deleteGroupMembers(group);

        AtomicBoolean done = new AtomicBoolean();
        // The callback ignores its message and only marks completion.
        home.checkChannelVersion(group, msg -> done.getAndSet(true));
        Backend.loopUntil(done::get, 20000);
        assertEquals("Nova Band's second album", AppUtils.userStore.selectByGroup(group).get(0).getIssueTitle());
        assertTrue(AppUtils.networkState.getMembersByGroup(group).size() > 0);

        // The versions now match the stored ones: nothing is fetched, so rows removed locally stay removed.
        AppUtils.userStore.deleteByGroup(group);
        // Reset so that the second wait needs a new callback and is not ended by the first one's
        // flag.
        done.set(false);
        home.checkChannelVersion(group, msg -> done.getAndSet(true));
        Backend.loopUntil(done::get, 20000);
        assertTrue(AppUtils.userStore.selectByGroup(group).isEmpty());
    }
}
