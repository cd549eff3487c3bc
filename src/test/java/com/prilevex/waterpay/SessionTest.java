/*
 * Drives sign-in, start-up routing, settings and sign-out through the real screens under
 * Robolectric, then checks three places: what the UI shows, what landed in the app's SQLite tables
 * and what the inherited `server` object recorded. Two tests call `restart` to clear only the
 * in-memory session and relaunch from the manifest's launcher. That lets them prove routing after
 * a process restart is decided by the stored users row alone.
 */
package com.prilevex.waterpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.EditTextPreference;
import android.widget.EditText;

import com.prilevex.waterpay.activities.HomeActivity;
import com.prilevex.waterpay.activities.LoginActivity;
import com.prilevex.waterpay.helper.WaterPayUtils;
import com.prilevex.waterpay.models.UserSession;
import com.prilevex.waterpay.resources.FlashPayDbHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import flashpay.server.FlashPayServer;

/** Start routing, sign in, settings, sign out and the push token. */
public class SessionTest extends AppTestSupport {

    /**
     * Opens the database through `FlashPayDbHelper.getInstance` with the Robolectric application
     * context, so the queries below read the same tables the activities wrote to.
     */
    private SQLiteDatabase db() {
        return FlashPayDbHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();
    }

    /** As on a process restart: the in-memory session is gone, only the database remains. */
    private static Activity restart() throws Exception {
        reset(UserSession.class, "currentSession");
        // `launch` follows whatever activity the launcher forwards to, so the caller gets the
        // screen a cold start would settle on rather than the launcher itself.
        return StartAppTest.launch();
    }

    @Test
    public void signInStoresUserAndAccountAndHeaderShowsThem() throws Exception {
        HomeActivity home = signIn();
        assertFalse(home.isFinishing());
        assertEquals("Jean Mbarga", header(home, R.id.nav_full_name));
        // The header formats each balance with one decimal place and the currency, as in 12200.0
        // XAF.
        assertEquals("Balance 12200.0 XAF", header(home, R.id.nav_balance));
        assertEquals("Balance OffLine 7500.0 XAF", header(home, R.id.nav_balance_off_line));
        // Only the leading date is compared, so any time of day written after it cannot make the
        // assertion depend on the clock.
        assertTrue(header(home, R.id.nav_last_update).startsWith(WaterPayUtils.currentDate()));
        // `connected = 1` limits the query to the signed-in row, and `stringForQuery` throws when
        // no row matches, so this also proves the user was stored.
        assertEquals("MCH001", DatabaseUtils.stringForQuery(db(),
                "SELECT marchandID FROM users WHERE username = ? AND connected = 1", new String[]{USERNAME}));
        // The account row keeps 4700 as its online balance, which together with the 7500 offline
        // shown in the header makes up the 12200 total.
        assertEquals(4700L, DatabaseUtils.longForQuery(db(),
                "SELECT onLineBalance FROM accounts WHERE accountID = 1", null));
    }

    @Test
    public void launcherOpensHomeForStoredUser() throws Exception {
        signIn();
        // Reaching HomeActivity here proves the launcher's routing read the stored user, since
        // `restart` cleared the in-memory session.
        Activity shown = restart();
        assertEquals(HomeActivity.class, shown.getClass());
        assertFalse(shown.isFinishing());
        assertEquals("Jean Mbarga", header(shown, R.id.nav_full_name));
    }

    @Test
    public void emptyFieldsShowTheirErrorsAndWrongCredentialsTheServerMessage() throws Exception {
        // Two spaces as the username must count as empty, so this also checks that blank input is
        // rejected, not only zero-length input.
        LoginActivity login = typeAndSignIn("  ", "");
        assertNotNull(((EditText) login.findViewById(R.id.username)).getError());
        assertNotNull(((EditText) login.findViewById(R.id.password)).getError());
        // The button stays enabled after a local validation failure, so the user can correct the
        // fields and retry.
        assertTrue(login.findViewById(R.id.sign_btn).isEnabled());

        LoginActivity wrong = typeAndSignIn(USERNAME, "nope");
        // The toast appears only after the server's reply comes back, so the test waits for its
        // text instead of asserting at once.
        waitFor(() -> "Wrong password".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(wrong.isFinishing());
        assertTrue(wrong.findViewById(R.id.sign_btn).isEnabled());
        // A refused sign-in must store nothing, so the users table stays empty.
        assertEquals(0L, DatabaseUtils.queryNumEntries(db(), "users"));
    }

    @Test
    public void signOutClearsLoginAndRestartStaysSignedOut() throws Exception {
        HomeActivity home = signIn();
        drawer(home, R.id.nav_signout);
        assertTrue(home.isFinishing());
        nextStarted(LoginActivity.class);
        // `longForQuery` reads the first row, which is the only stored user. Its flag must be 0,
        // so sign-out keeps the row instead of deleting it.
        assertEquals(0L, DatabaseUtils.longForQuery(db(), "SELECT connected FROM users", null));
        // The restart lands on LoginActivity because the stored row is no longer marked connected.
        assertEquals(LoginActivity.class, restart().getClass());

        // signing in again updates the stored user and account instead of adding rows
        signIn();
        assertEquals(1L, DatabaseUtils.queryNumEntries(db(), "users"));
        assertEquals(1L, DatabaseUtils.queryNumEntries(db(), "accounts"));
        assertEquals(1L, DatabaseUtils.longForQuery(db(), "SELECT connected FROM users", null));
    }

    @Test
    public void homeStartPostsPushTokenAndCreatesChannel() throws Exception {
        signIn();
        // Starting HomeActivity posts the push token keyed by the merchant id from the sign-in,
        // and the test polls until the server holds it.
        waitFor(() -> server.tokens().containsKey("MCH001"));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("flashpay_channel"));
        // The sent value must equal the token saved in the firebase_messaging preferences, so the
        // test reads it from there instead of hard-coding it.
        assertEquals(RuntimeEnvironment.getApplication().getSharedPreferences("firebase_messaging", 0)
                .getString("token", null), server.tokens().get("MCH001"));
    }

    @Test
    public void settingsServerAddressIsKeptAndUsedByNextRequest() throws Exception {
        HomeActivity home = signIn();
        drawer(home, R.id.nav_settings);
        PrefsActivity prefs = start(PrefsActivity.class, nextStarted(PrefsActivity.class));
        EditTextPreference url = (EditTextPreference) prefs.getPreferenceScreen().findPreference("server_url");
        // Before any change, the preference holds the base URL of the server the tests run
        // against.
        assertEquals(server.baseUrl(), url.getText());

        // Port 0 lets the system pick a free port, so this second server cannot clash with the
        // first.
        FlashPayServer other = FlashPayServer.start(0);
        try {
            url.setText(other.baseUrl());
            // The check runs before the new start, so a token found afterwards can only have come
            // from that start.
            assertNull(other.tokens().get("MCH001"));
            // A fresh HomeActivity start must post to the URL just saved. The finally block stops
            // the extra server even when the wait fails.
            start(HomeActivity.class, null);
            waitFor(() -> other.tokens().containsKey("MCH001"));
        } finally {
            other.stop();
        }
    }
}
