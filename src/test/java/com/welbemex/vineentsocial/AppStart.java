/*
 * Runs one whole app start inside a single Robolectric test. It brings up the local server through
 * Backend, can sign an account in first, then launches the launcher and follows the started
 * intents to the expected screen. It keeps turning the main looper for a few seconds so late
 * server answers can land, then draws the decor view into a PNG. A start.account value containing
 * a colon means a signed-in run ending on HomeMainActivity; any other value ends on ServiceInfo.
 */
package com.welbemex.vineentsocial;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): the backend replacement on 127.0.0.1, the app pointed at it, the manifest's launcher
 * under Robolectric until the app settles; prints the activity reached and saves target/start.png.
 * With -Dstart.account=EMAIL:PASSWORD (through test.jvm.args) that account signs in first, then the app starts again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {
    @Test
    public void start() throws Exception {
        // The empty default means no sign-in. Below, the email is everything before the first
        // colon and the password is the rest, so "a:b:c" signs in "a" with password "b:c".
        String account = System.getProperty("start.account", "");
        Backend.server();
        if (account.contains(":")) {
            Backend.signIn(account.substring(0, account.indexOf(':')), account.substring(account.indexOf(':') + 1));
        }
        Class<? extends Activity> expected = account.contains(":") ? HomeMainActivity.class : ServiceInfo.class;
        Activity reached = Backend.startUntil(expected);
        // The condition only turns true after three seconds, so loopUntil keeps idling the looper
        // that long. The 10-second limit only trips if a single idle pass blocks for seven
        // seconds.
        long settle = System.currentTimeMillis() + 3000;
        Backend.loopUntil(() -> System.currentTimeMillis() > settle, 10000);

        View root = reached.getWindow().getDecorView();
        // The decor view has been laid out by setup, so its size is the configured screen. A zero
        // width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        // The path is relative to the working directory, and mkdirs creates target/ on a clean
        // checkout.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START reached " + reached.getClass().getName() + ", screen saved to " + png.getPath());
    }
}
