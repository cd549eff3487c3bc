/*
 * Runs the app's sync on a connectivity change, end to end under Robolectric, and judges the
 * result from SQLite alone. Setup signs in and stores two readings and two payment requests whose
 * sync column is 0. Each test sends a CONNECTIVITY_ACTION broadcast. It then reads the row counts
 * of services, invoices and transactions, and the sync column of waterbilldao and payment_request
 * rows by reference. Accepted pushes move sync to 1 and rejected ones leave it at 0. With no
 * active network, or with no signed-in user, the tables stay empty and the flags stay 0.
 */
package com.prilevex.waterpay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.prilevex.waterpay.models.PaymentRequest;
import com.prilevex.waterpay.models.WaterBillDAO;
import com.prilevex.waterpay.resources.FlashPayDbHelper;
import com.prilevex.waterpay.resources.reposotories.PaymentRequestRepository;
import com.prilevex.waterpay.resources.reposotories.UserRepository;
import com.prilevex.waterpay.resources.reposotories.WaterBillRepository;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * A connectivity change, delivered by the system to the receiver the app registers, pulls
 * services, transactions and invoices and pushes unsynced readings and payment requests.
 */
public class BackgroundSyncTest extends AppTestSupport {

    /**
     * Application context: broadcasts are sent through it and the ConnectivityManager is taken
     * from it.
     */
    private Context app;
    private FlashPayDbHelper db;

    /** Signed in, with two collected readings and two payments kept unsynced (as offline). */
    @Before
    public void signInWithUnsyncedWork() throws Exception {
        // signIn comes first because the sync acts only for a signed-in user;
        // offlineOrSignedOutDoesNothing logs this user out to show nothing happens without one.
        signIn();
        app = RuntimeEnvironment.getApplication();
        // The repositories below write through this helper and count() reads through it, so the
        // test sees the same tables the sync changes.
        db = FlashPayDbHelper.getInstance(app);
        reading(5, "#R5T8V", "CL0001", 135, 150);    // open reading: accepted
        reading(1, "#H2D5W", "CL0001", 100, 130);    // already invoiced: rejected (400)
        payment("#AB12C");                            // unpaid invoice: accepted
        payment("#H2D5W");                            // already paid: rejected (400)
    }

    private void reading(int waterId, String reference, String client, int oldIndex, int newIndex) {
        WaterBillDAO r = new WaterBillDAO();
        r.setWaterid(waterId);
        r.setReference(reference);
        r.setClientID(client);
        r.setServiceCode("WTR001");
        r.setPortable("237670000101");
        r.setName("Marie");
        r.setSurname("Ngono");
        r.setDateOldIndex("2026-01-27");
        r.setDateNewIndex("2026-02-01");
        r.setOldIndex(oldIndex);
        r.setNewIndex(newIndex);
        r.setValidated(0);
        r.setStatus(1);
        // The last argument 0 leaves the row's sync column at 0, as assertNothingSynced checks
        // before any push has run.
        new WaterBillRepository(db).saveWaterBillDAO(r, "MCH001", 0);
    }

    private void payment(String reference) {
        PaymentRequest p = new PaymentRequest();
        p.setReference(reference);
        p.setMarchandKey("MCH001");
        p.setPaymentIdentifier("MCH001-" + reference);
        p.setAmount(50000);
        p.setPhoneNumber("237670000101");
        p.setPaymentMethod("OFFLINE");
        // Stored with sync 0 like the readings, so only a successful push can make paymentSync
        // return 1.
        new PaymentRequestRepository(db).savePaymentRequest(p, 0);
    }

    private long count(String sql, String... args) {
        // longForQuery returns the first column of the first row, so a reference with no row
        // raises an error rather than returning 0.
        return DatabaseUtils.longForQuery(db.getReadableDatabase(), sql, args);
    }

    private long readingSync(String reference) {
        return count("SELECT sync FROM waterbilldao WHERE reference = ?", reference);
    }

    private long paymentSync(String reference) {
        return count("SELECT sync FROM payment_request WHERE reference = ?", reference);
    }

    /** Sends the broadcast as the system does: only the app's run-time registration delivers it. */
    private void connectivityChanged() {
        // The Intent carries only the action and no network extras, so the receiver must find the
        // network state for itself.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Gives any request that was sent the time to come back, then runs its callback. */
    private static void settle() throws InterruptedException {
        // Used where the expected outcome is that nothing changes, so there is no condition to
        // wait on: 40 rounds of 25 ms give about one second for background requests. Each idle()
        // runs the callbacks already posted to the main looper.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // A last idle runs any callback posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlineSyncPullsAndPushes() throws Exception {
        connectivityChanged();
        // A full run pulls 3 services, 4 invoices and 3 transactions, and pushes the accepted
        // reading and payment; the wait ends only when all five hold.
        waitFor(() -> count("SELECT COUNT(*) FROM services") == 3
                && count("SELECT COUNT(*) FROM invoices") == 4
                && count("SELECT COUNT(*) FROM transactions") == 3
                && readingSync("#R5T8V") == 1 && paymentSync("#AB12C") == 1);
        // The accepted payment also comes back as a synced transaction under the same reference.
        assertEquals(1, count("SELECT COUNT(*) FROM transactions WHERE reference = '#AB12C' AND sync = 1"));
    }

    @Test
    public void rejectedPushesStayUnsynced() throws Exception {
        connectivityChanged();
        // Waiting for the accepted pushes shows the sync ran; settle() then gives the rejected
        // answers time to arrive, so the zero flags below are not just replies still in flight.
        waitFor(() -> readingSync("#R5T8V") == 1 && paymentSync("#AB12C") == 1);
        settle();
        assertEquals(0, readingSync("#H2D5W"));
        assertEquals(0, paymentSync("#H2D5W"));
    }

    @Test
    public void offlineOrSignedOutDoesNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the second half can go back online.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is how the receiver is shown to be offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        connectivityChanged();
        settle();
        assertNothingSynced();

        shadowOf(cm).setActiveNetworkInfo(online);
        // Second case: online again, but no user is signed in.
        new UserRepository(db).logOutUser(USERNAME);
        connectivityChanged();
        settle();
        assertNothingSynced();
    }

    private void assertNothingSynced() {
        // Counts are never negative, so a sum of 0 means all three tables are empty.
        assertEquals(0, count("SELECT COUNT(*) FROM services") + count("SELECT COUNT(*) FROM invoices")
                + count("SELECT COUNT(*) FROM transactions"));
        assertEquals(0, readingSync("#R5T8V") + paymentSync("#AB12C"));
    }
}
