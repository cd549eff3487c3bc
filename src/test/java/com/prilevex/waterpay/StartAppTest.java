/*
 * `launch` is shared with SessionTest, which calls it after clearing the in-memory session, so
 * both files judge start-up routing by the same chain of forwarded activities. `saveScreen` relies
 * on the NATIVE graphics mode and the fixed device qualifiers to render a real, sized bitmap.
 */
package com.prilevex.waterpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.prilevex.waterpay.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android does (the manifest's launcher, the Application class first), follows
 * the screen it opens and saves that screen to target/screens/start.png. With nobody signed in
 * that is the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest {

    @Test
    public void launcherOpensLoginWhenNobodyIsSignedIn() throws Exception {
        Activity shown = launch();
        assertEquals(LoginActivity.class, shown.getClass());
        assertNotNull(shown.findViewById(R.id.username));
        assertNotNull(shown.findViewById(R.id.password));
        assertNotNull(shown.findViewById(R.id.sign_btn));
        saveScreen(shown, new File("target/screens/start.png"));
    }

    /** The launcher activity, then each activity it starts while finishing itself. */
    static Activity launch() throws Exception {
        // `getLaunchIntentForPackage` resolves the launcher activity declared in the manifest. Its
        // component names the class that is built next.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // `setup` runs create, start and resume and makes the activity visible, so any redirect
        // done in those callbacks has already happened.
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        Intent next;
        // The loop stops at the first activity that stays alive, or that finished without starting
        // another. For example, a launcher that forwards to login and finishes yields the login
        // activity.
        while (activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        // Draining the main looper runs posted work before callers inspect the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void saveScreen(Activity activity, File out) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap is sized from the laid-out decor view, so a full-screen window at
        // w360dp-h640dp xhdpi gives 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // `mkdirs` creates target/screens on the first run. Its result is not checked because the
        // directory may already exist.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect. The assertion fails the
            // test if encoding did not succeed.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream));
        }
    }
}
