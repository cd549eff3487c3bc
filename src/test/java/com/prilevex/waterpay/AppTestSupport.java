package com.prilevex.waterpay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.prilevex.waterpay.activities.HomeActivity;
import com.prilevex.waterpay.activities.LoginActivity;
import com.prilevex.waterpay.models.UserSession;
import com.prilevex.waterpay.resources.FlashPayDbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import flashpay.server.FlashPayServer;

/**
 * Base of the tests that run the app against the FlashPay stand-in: each test gets a fresh stand-in
 * on a free port, the app's server setting pointed at it, and no state left by an earlier test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    /** The merchant of stubs/server/seed.json. */
    protected static final String USERNAME = "237690000001";
    protected static final String PASSWORD = "waterpay1";

    protected FlashPayServer server;

    @Before
    public void startServer() throws Exception {
        // static singletons outlive one test's application
        reset(FlashPayDbHelper.class, "sInstance");
        reset(UserSession.class, "currentSession");
        server = FlashPayServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", server.baseUrl()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until the condition holds (Retrofit callbacks arrive there). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Signs in through the login screen, as a user does, and returns the Home it opens. */
    protected HomeActivity signIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(USERNAME);
        ((EditText) login.findViewById(R.id.password)).setText(PASSWORD);
        login.findViewById(R.id.sign_btn).performClick();
        waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
