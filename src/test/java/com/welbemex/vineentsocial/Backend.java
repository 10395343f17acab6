/*
 * Shared helper for the Robolectric tests: one StubServer per run, started lazily, then reset and
 * re-pointed whenever Robolectric hands a new test a new Application. signIn, startUntil and
 * follow form a chain. Each calls server() first; startUntil launches Intro, and follow polls the
 * application's queue of started intents until the wanted activity appears, then builds it from
 * that intent. loopUntil is the polling loop all of them rely on: between checks it idles the main
 * looper, so callbacks posted by server or worker threads run on the test thread.
 */
package com.welbemex.vineentsocial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.gun0912.tedpermission.provider.TedPermissionProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import com.welbemex.vineentsocial.join.Email_LoginActivity;

import stubserver.StubServer;

/** Starts the backend replacement once, points the app at it, and turns the main looper while real threads work. */
public final class Backend {
    /**
     * Created once and kept for the rest of the run; each later test only resets it.
     */
    private static StubServer server;
    /**
     * The application the server was last prepared for; comparing it with the current one is how
     * server() notices a new test.
     */
    private static android.app.Application hostApplication;

    /** The server, back in its seeded state for each test (Robolectric gives each test a new application), and the host's part: a device runs the manifest's providers (Firebase's init, TedPermission's)
     *  before the app starts. */
    public static synchronized StubServer server() {
        if (server == null) {
            // Any value of app.log, even empty, routes Android log output to stdout.
            if (System.getProperty("app.log") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
            server = StubServer.start(0);
        }
        // Checked first so the initialisation runs once per application, not once per call.
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        }
        if (hostApplication != RuntimeEnvironment.getApplication()) {
            // The very first test has no earlier application, so there is nothing to drain.
            if (hostApplication != null) drainEarlierTest();
            hostApplication = RuntimeEnvironment.getApplication();
            // The reset happens before the app is started again, so every test begins from the
            // same seeded data.
            server.reset();
            System.setProperty("backend.url", server.baseUrl());   // a test in another sandbox (e.g. another graphics mode) set its own server
            Robolectric.setupContentProvider(TedPermissionProvider.class, "com.welbemex.vineentsocial.tedpermissionprovider");
        }
        return server;
    }

    /** Signs in as a user does: the start lands on the Login screen, then Email_LoginActivity with the password; Login then runs
     *  its sync and opens HomeMainActivity. A signed-in user has granted PermissionCheck's permissions before. */
    public static HomeMainActivity signIn(String email, String password) {
        server();
        // Granting here, before Intro starts, means the start flow already finds the permissions
        // granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(app.ui.AppUtils.requiredPermissions);
        startUntil(Login.class);
        // The intent carries the email and the other extras this screen reads; the password is
        // then entered into its field as typed text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Email_LoginActivity.class).putExtra("e_mail", email).putExtra("sns_type", 1).putExtra("sns_token", "");
        Email_LoginActivity login = Robolectric.buildActivity(Email_LoginActivity.class, intent).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.pw_et)).setText(password);
        // The click sends the sign-in request. Its answer arrives on another thread and only
        // reaches the screen while follow idles the looper.
        login.findViewById(R.id.email_login_bt).performClick();
        return follow(HomeMainActivity.class);
    }

    /** Launches the launcher (Intro) and follows the activities it starts until one of the given class is started. */
    public static <T extends Activity> T startUntil(Class<T> target) {
        server();
        // The controller is discarded; only the intents Intro starts matter, and follow reads them
        // from the application.
        Robolectric.buildActivity(Intro.class).setup();
        return follow(target);
    }

    /** Waits until an activity of the given class is started, and creates it from its intent. */
    public static <T extends Activity> T follow(Class<T> target) {
        // The lambda needs an effectively final holder to pass the matched intent out.
        AtomicReference<Intent> next = new AtomicReference<>();
        loopUntil(() -> {
            // Each call pops one intent, so intents for other classes are consumed and dropped.
            // While waiting for HomeMainActivity, an intent for Login started in between is simply
            // skipped.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(target.getName())) next.set(i);
            return next.get() != null;
        }, 30000);
        // setup runs create, start and resume, so the activity's own requests are already sent
        // when it is returned.
        return Robolectric.buildActivity(target, next.get()).setup().get();
    }

    /** Answers to an earlier test's requests still reach the main looper: let them land on that test's screens first. */
    private static void drainEarlierTest() {
        // Idles in 10 ms steps for about 300 ms, roughly thirty passes, then gives up regardless.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            try {
                // Errors thrown by the earlier test's screens are swallowed, so they cannot fail
                // the new test.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            } catch (RuntimeException | InterruptedException | AssertionError earlier) {
                // a finished test's screen; not this test's concern
            }
        }
    }

    /** Runs what other threads posted to the main looper (this thread is Robolectric's main thread) until done. */
    public static void loopUntil(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            // The condition is checked before any idling, so an already-true condition returns at
            // once, and the deadline is checked only between passes.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives worker threads time to post their results before the next
                // idle pass.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
