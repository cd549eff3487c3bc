/*
 * Walks the invoice screens as a user does: the service list, invoice detail, and payment by
 * reference from the drawer or from a detail. It checks both what is shown and what lands in the
 * local SQLite tables, reading them through one(). A local mock server answers the network calls,
 * and payElsewhere changes the server's state behind the app's back. Navigation goes through
 * start(nextStarted(...)), so each click must have started the expected activity. The helpers find
 * views by scanning laid-out windows, so list rows are located by their reference text rather than
 * by position.
 */
package com.prilevex.waterpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilevex.waterpay.activities.DetailActivity;
import com.prilevex.waterpay.activities.HomeActivity;
import com.prilevex.waterpay.activities.InvoiceActivity;
import com.prilevex.waterpay.activities.OfflinePaymentActivity;
import com.prilevex.waterpay.helper.WaterPayUtils;
import com.prilevex.waterpay.models.PaymentRequest;
import com.prilevex.waterpay.network.ApiClient;
import com.prilevex.waterpay.network.ApiInterface;
import com.prilevex.waterpay.resources.FlashPayDbHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.YearMonth;
import java.util.List;

/** Invoices of a service, invoice detail, paying an invoice. */
public class InvoicesTest extends AppTestSupport {

    private static final String PHONE = "237670000101";
    /**
     * Used for strings, the database helper and intents; it is the same application that every
     * started activity runs in.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void serviceInvoicesButtonShowsPeriodsRefreshesAndShowsImage() throws Exception {
        HomeActivity home = signIn();
        // The service rows, and so their invoices button, exist only after this refresh has loaded
        // services from the server.
        pull(home.findViewById(R.id.swipe_refresh_layout));
        waitFor(() -> !views(home, R.id.btn_client_invoices).isEmpty());
        views(home, R.id.btn_client_invoices).get(0).performClick();
        InvoiceActivity invoices = start(InvoiceActivity.class, nextStarted(InvoiceActivity.class));
        // Four invoice rows spread over two period sections.
        waitFor(() -> views(invoices, R.id.invoice_ref).size() == 4);
        List<View> titles = views(invoices, R.id.tv_invoice_period);
        assertEquals(2, titles.size());
        // Sections come newest first: last month, then the month before.
        assertTrue(text(titles.get(0)).contains(WaterPayUtils.formatPeriod(YearMonth.now().minusMonths(1).toString())));
        assertTrue(text(titles.get(1)).contains(WaterPayUtils.formatPeriod(YearMonth.now().minusMonths(2).toString())));
        assertEquals(app.getString(R.string.not_pay), text(row(invoices, "#AB12C", R.id.bill_status)));
        assertEquals("Period: " + WaterPayUtils.formatPeriod(YearMonth.now().minusMonths(1).toString()),
                text(row(invoices, "#AB12C", R.id.bill_period)));

        // paid on the server meanwhile: pull-to-refresh fetches and shows it
        payElsewhere("AB12C");
        pull(invoices.findViewById(R.id.swipe_refresh_layout));
        waitFor(() -> text(row(invoices, "#AB12C", R.id.bill_status)).equals(app.getString(R.string.pay)));

        row(invoices, "#AB12C", R.id.id_download).performClick();
        // After the refresh the row's download button opens a popup window.
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void storedInvoicesShowWithoutTheServer() throws Exception {
        openInvoices();
        // With the server stopped, a new list screen can only show the four invoices the first
        // screen stored. A plain idle is enough because nothing waits on the network.
        server.stop();
        InvoiceActivity again = start(InvoiceActivity.class, invoicesIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, views(again, R.id.invoice_ref).size());
    }

    @Test
    public void detailShowsTheInvoiceAndOpensItsPayment() throws Exception {
        DetailActivity detail = openDetail("#AB12C");
        YearMonth month = YearMonth.now().minusMonths(1);
        // Labels in the same order as ids below. Dates come from last month: issued on its 27th,
        // due on the 10th of the next month. The total works out as 15 m3 × 350 = 5250, plus 500
        // maintenance and 0 penalty, giving 5750.
        String[] expected = {"Issued on: " + month + "-27", "Due date: " + month.plusMonths(1) + "-10", "Unpaid amount: 0.0 XAF",
                "Marie Ngono", "Contract No.: CT-0001", "Client ID: CL0001", "Phone: " + PHONE,
                "Old index: 120", "New index: 135", "Consumption: 15 m3", "Unit price: 350.0 XAF",
                "Line maintenance: 500.0 XAF", "Penalty: 0.0 XAF", "Total: 5750.0 XAF", "Not Pay",
                "Period: " + WaterPayUtils.formatPeriod(month.toString())};
        int[] ids = {R.id.bill_date_emission, R.id.bill_date_limit, R.id.unpaid_amount,
                R.id.bill_client_full_name, R.id.bill_num_contrat, R.id.bill_client_id, R.id.bill_portable,
                R.id.bill_old_index, R.id.bill_new_index, R.id.bill_conso, R.id.bill_pu,
                R.id.bill_line_maintenance, R.id.penality, R.id.bill_total, R.id.bill_status, R.id.bill_period};
        // expected[i] belongs to ids[i]; both arrays have 16 entries.
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i], text(detail.findViewById(ids[i])));
        }
        // The free-text detail must mention the index range used for the consumption.
        assertTrue(text(detail.findViewById(R.id.bill_detail)).contains("index 120 to 135"));
        detail.findViewById(R.id.make_payment).performClick();
        OfflinePaymentActivity payment = start(OfflinePaymentActivity.class, nextStarted(OfflinePaymentActivity.class));
        assertEquals("Ref: #AB12C", text(payment.findViewById(R.id.bill_reference)));
        assertTrue(payment.findViewById(R.id.cv_payment_data).isShown());
    }

    @Test
    public void paidInvoiceDetailHasNoPayment() throws Exception {
        DetailActivity detail = openDetail("#H2D5W");
        // H2D5W is already paid, so its payment button is disabled and relabelled.
        assertFalse(detail.findViewById(R.id.make_payment).isEnabled());
        assertEquals(app.getString(R.string.invoice_already_pay), text(detail.findViewById(R.id.make_payment)));
        // rotated: the system recreates the screen and its fragment
        DetailActivity rotated = Robolectric.buildActivity(DetailActivity.class, detail.getIntent()).setup().recreate().get();
        assertEquals(app.getString(R.string.invoice_already_pay), text(rotated.findViewById(R.id.make_payment)));
    }

    @Test
    public void drawerPaymentVerifiesReferenceAndPaysOnServer() throws Exception {
        HomeActivity home = openPaymentFromDrawer();
        verify(home, "AB12C");
        // Verification answers asynchronously; the payment card appears only then.
        waitFor(() -> home.findViewById(R.id.cv_payment_data).isShown());
        assertEquals("Ref: #AB12C", text(home.findViewById(R.id.bill_reference)));
        home.findViewById(R.id.payment_now).performClick();
        // payment_request stores the bare reference, while transactions stores it with '#'. Each
        // query matches the form its table uses.
        waitFor(() -> "1".equals(one("SELECT sync FROM payment_request WHERE reference = 'AB12C'")));
        assertEquals("1", one("SELECT COUNT(*) FROM transactions WHERE reference = '#AB12C' AND sync = 1"));
        // the server has it: verifying again shows the bill as paid
        home.findViewById(R.id.clear_bill_number).performClick();
        // The server now holds the payment, so a second check of the same reference lands on the
        // already-paid card.
        verify(home, "AB12C");
        waitFor(() -> home.findViewById(R.id.cv_already_paid).isShown());
    }

    @Test
    public void paymentAnsweredAfterLeavingTheScreenIsRecorded() throws Exception {
        HomeActivity home = openPaymentFromDrawer();
        verify(home, "AB12C");
        waitFor(() -> home.findViewById(R.id.cv_payment_data).isShown());
        home.findViewById(R.id.payment_now).performClick();
        // Leaving for the dashboard before the answer arrives; the wait below shows the reply is
        // still stored as a synced request and a transaction.
        drawer(home, R.id.nav_dashboard);
        waitFor(() -> "1".equals(one("SELECT sync FROM payment_request WHERE reference = 'AB12C'")));
        assertEquals("1", one("SELECT COUNT(*) FROM transactions WHERE reference = '#AB12C'"));
    }

    @Test
    public void referenceChecks() throws Exception {
        HomeActivity home = openPaymentFromDrawer();
        // Four characters fail the local check, so the error appears at once with no server call
        // to wait for.
        verify(home, "AB12");
        assertEquals(app.getString(R.string.invalid_reference), ((EditText) home.findViewById(R.id.bill_number)).getError().toString());
        // A well-formed but unknown reference comes back from the server as not found.
        verify(home, "ZZZZZ");
        waitFor(() -> home.findViewById(R.id.process_info).isShown());
        assertEquals(app.getString(R.string.invoice_not_found), text(home.findViewById(R.id.process_info)));
        // A paid reference shows the already-paid card and keeps the payment card hidden.
        verify(home, "H2D5W");
        waitFor(() -> home.findViewById(R.id.cv_already_paid).isShown());
        assertFalse(home.findViewById(R.id.cv_payment_data).isShown());
    }

    @Test
    public void storedInvoiceIsMarkedPaidOnlineAndOffline() throws Exception {
        OfflinePaymentActivity online = openPayment("#AB12C");
        online.findViewById(R.id.payment_now).performClick();
        waitFor(() -> "1".equals(one("SELECT status FROM invoices WHERE reference = '#AB12C'")));
        // The online payment marks the stored invoice both paid (status 1) and synced (sync 1).
        assertEquals("1", one("SELECT sync FROM invoices WHERE reference = '#AB12C'"));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        OfflinePaymentActivity offline = openPayment("#M4X9T");
        offline.findViewById(R.id.payment_now).performClick();
        // The offline path finishes on the main thread, so idling once is enough.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.payment_succeed), snackbar(offline));
        assertTrue(offline.findViewById(R.id.payment_cancel).isEnabled());
        // Offline the request is kept unsynced (0), while the stored invoice is already marked
        // paid (status 1) but not synced (sync 0).
        assertEquals("0", one("SELECT sync FROM payment_request WHERE reference = 'M4X9T'"));
        assertEquals("1", one("SELECT status FROM invoices WHERE reference = '#M4X9T'"));
        assertEquals("0", one("SELECT sync FROM invoices WHERE reference = '#M4X9T'"));
    }

    @Test
    public void serverRefusalShowsItsMessageAndRecordsNothing() throws Exception {
        OfflinePaymentActivity payment = openPayment("#AB12C");
        // Paid on the server after the payment screen opened, so the app's own request is refused
        // with the server's message.
        payElsewhere("AB12C");
        payment.findViewById(R.id.payment_now).performClick();
        waitFor(() -> "Invoice #AB12C is already paid".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A null from one() means the table has no row at all: nothing was recorded.
        assertEquals(null, one("SELECT _id FROM payment_request"));
        assertEquals("0", one("SELECT status FROM invoices WHERE reference = '#AB12C'"));
    }

    @Test
    public void phoneOfWrongLengthIsRefused() throws Exception {
        OfflinePaymentActivity payment = openPayment("#AB12C");
        EditText phone = payment.findViewById(R.id.txtMaskedEditTextPhone);
        // Dropping the first digit leaves 11 digits instead of 12, which is refused before any
        // request is stored.
        phone.setText(PHONE.substring(1));
        payment.findViewById(R.id.payment_now).performClick();
        assertEquals(app.getString(R.string.invalid_number), phone.getError().toString());
        assertEquals(null, one("SELECT _id FROM payment_request"));
    }

    // ---------------------------------------------------------------- the screens, as a user goes

    private InvoiceActivity openInvoices() throws Exception {
        // Signs in, then starts the list straight from an intent instead of through Home's button,
        // and waits until all four rows show.
        signIn();
        InvoiceActivity invoices = start(InvoiceActivity.class, invoicesIntent());
        waitFor(() -> views(invoices, R.id.invoice_ref).size() == 4);
        return invoices;
    }

    /** What a WTR001 row's invoices button starts (the button itself: the first test). */
    private Intent invoicesIntent() {
        // serviceCode selects the service whose invoices the list loads.
        return new Intent(app, InvoiceActivity.class).putExtra("serviceCode", "WTR001");
    }

    /**
     * Kept for the rest of one test, so a second openDetail or openPayment reuses the list instead
     * of signing in again. JUnit makes a new instance for each test, so it never carries over.
     */
    private InvoiceActivity invoiceList;

    private DetailActivity openDetail(String ref) throws Exception {
        if (invoiceList == null) invoiceList = openInvoices();
        // The click goes to the whole row item, reached by climbing up from its reference view.
        itemOf(row(invoiceList, ref, R.id.invoice_ref)).performClick();
        return start(DetailActivity.class, nextStarted(DetailActivity.class));
    }

    private OfflinePaymentActivity openPayment(String ref) throws Exception {
        // Only valid for unpaid invoices; a paid one's payment button is disabled.
        openDetail(ref).findViewById(R.id.make_payment).performClick();
        return start(OfflinePaymentActivity.class, nextStarted(OfflinePaymentActivity.class));
    }

    private HomeActivity openPaymentFromDrawer() throws Exception {
        HomeActivity home = signIn();
        drawer(home, R.id.nav_offline_payment);
        return home;
    }

    /** The invoice paid on the server by someone else, outside this app. */
    private static void payElsewhere(String reference) throws Exception {
        // Builds a payment for 1e6 XAF, an amount well above any invoice total here, under a
        // separate payment identifier. It then sends it synchronously with execute(), bypassing
        // every screen and the local database.
        PaymentRequest request = new PaymentRequest();
        request.setReference(reference);
        request.setPhoneNumber(PHONE);
        request.setPaymentMethod("OFFLINE");
        request.setAmount(1e6);
        request.setPaymentIdentifier("elsewhere-" + reference);
        request.setMarchandKey("MCH001");
        // The server must answer code 200, otherwise the test's premise fails here rather than
        // later.
        assertEquals(200, ApiClient.getClient().create(ApiInterface.class).offlinePayment(request, "MCH001").execute().body().getCode());
    }

    private static void verify(Activity screen, String reference) {
        ((EditText) screen.findViewById(R.id.bill_number)).setText(reference);
        // Verification starts from the button, so setting the text alone triggers nothing.
        screen.findViewById(R.id.verify_now).performClick();
    }

    private String one(String sql) {
        // try-with-resources closes the cursor. The result is the first column of the first row,
        // or null when the query returns no rows.
        try (Cursor c = FlashPayDbHelper.getInstance(app).getReadableDatabase().rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static View itemOf(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** The view with this id in the invoice row whose reference reads ref. */
    private static View row(Activity activity, String ref, int id) {
        for (View r : views(activity, R.id.invoice_ref)) {
            // endsWith lets ref match whatever label precedes the reference; the first matching
            // row wins.
            if (text(r).endsWith(ref)) return itemOf(r).findViewById(id);
        }
        // A missing row fails the test with the reference named.
        throw new AssertionError("no row " + ref);
    }

    /** Lays the screen out and returns the shown views with this id, nested lists included. */
    private static List<View> views(Activity activity, int id) {
        View root = activity.getWindow().getDecorView();
        // Laying out first makes the RecyclerView create its item views, so they can be found.
        layOut(root);
        return views(root, id);
    }
}
