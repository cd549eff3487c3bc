package com.prilevex.waterpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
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
import java.util.ArrayList;
import java.util.List;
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

    /** Clears a static field, as a process restart does. */
    protected static void reset(Class<?> type, String field) throws Exception {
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
        return homeOf(typeAndSignIn(USERNAME, PASSWORD));
    }

    /** Types the credentials on a new login screen and presses Sign in. */
    protected static LoginActivity typeAndSignIn(String user, String pass) {
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(pass);
        login.findViewById(R.id.sign_btn).performClick();
        return login;
    }

    /** Waits for the signed-in login screen to finish and starts the Home it asked for. */
    protected static HomeActivity homeOf(LoginActivity login) throws InterruptedException {
        waitFor(login::isFinishing);
        return start(HomeActivity.class, shadowOf(login).getNextStartedActivity());
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity the app started last, checked to be of this type. */
    protected static Intent nextStarted(Class<?> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Picks the drawer item as a user does: through the NavigationView's listener. */
    protected static void drawer(HomeActivity home, int item) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the drawer header's view with this id. */
    protected static String header(Activity home, int id) {
        return ((TextView) ((NavigationView) home.findViewById(R.id.nav_view))
                .getHeaderView(0).findViewById(id)).getText().toString();
    }

    /** The snackbar's text on the screen, null while none shows. */
    protected static String snackbar(Activity screen) {
        TextView t = screen.findViewById(com.google.android.material.R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    /** Fires the pull-to-refresh listener the screen registered, as a swipe does. */
    protected static void pull(View swipe) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
    }

    /** Lays out the whole screen of the view as on a phone, so lists bind all their rows. */
    protected static void layOut(View v) {
        View root = v.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
    }

    /** The shown views with this id (-1: every view) under root, in layout order. */
    protected static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (id == -1 || view.getId() == id) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }
}
