/*
 * Walks the HomeActivity drawer screens under Robolectric: the transaction list, the subscriptions
 * list, the new-subscription form and crediting an account. Each test signs in and opens a screen
 * from the drawer. It reads what the user sees by laying out the view and joining every TextView's
 * text with '|', so one substring or regex covers the whole screen. After a refresh or a submit,
 * the tests wait for the database, adapter or snackbar to change. form() first lets old snackbars
 * expire, so each check sees only the newest message.
 */
package com.prilevex.waterpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prilevex.waterpay.Fragments.FPServiceFragment;
import com.prilevex.waterpay.Fragments.NewSubscriptionFragment;
import com.prilevex.waterpay.activities.HomeActivity;
import com.prilevex.waterpay.models.Transaction;
import com.prilevex.waterpay.network.ApiClient;
import com.prilevex.waterpay.resources.FlashPayDbHelper;
import com.prilevex.waterpay.resources.reposotories.FPServiceRepository;
import com.prilevex.waterpay.resources.reposotories.TransactionRepository;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** Transactions, subscriptions, new subscription, credit an account. */
public class ClientsTest extends AppTestSupport {

    /**
     * Set by each test through signIn or signInWithServices; every helper opens screens and reads
     * snackbars from it.
     */
    private HomeActivity home;

    private Fragment open(int navItem) {
        // The drawer selection starts a fragment change; current() then idles so that change is
        // committed before the lookup.
        drawer(home, navItem);
        return current();
    }

    private Fragment current() {
        shadowOf(Looper.getMainLooper()).idle();
        // Without the idle above, a pending transaction would not yet be applied and the previous
        // fragment would come back.
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_layout_content);
    }

    /** All text shown under the view, laid out as on a phone screen. */
    private static String text(View v) {
        // Laid out first so lists have bound their rows and the screen text actually holds them.
        layOut(v);
        StringBuilder sb = new StringBuilder();
        // Every TextView's text is followed by '|'. The transactions screen starts like "Ref :
        // #H2D5W|Total: 7500.0 XAF|", so "|1|" matches only a TextView whose whole text is 1.
        for (View shown : views(v, -1)) {
            if (shown instanceof TextView) sb.append(((TextView) shown).getText()).append('|');
        }
        return sb.toString();
    }

    private void signInWithServices() throws Exception {
        home = signIn();
        FPServiceFragment dashboard = (FPServiceFragment) current();
        // Pulling the dashboard's refresh is what fetches and stores the services; the wait ends
        // once MCH001 has three of them.
        pull(dashboard.getView().findViewById(R.id.swipe_refresh_layout));
        FPServiceRepository services = new FPServiceRepository(FlashPayDbHelper.getInstance(home));
        waitFor(() -> services.getAllService("MCH001").size() == 3);
    }

    /**
     * Every field is fixed except the reference and payment id, so two rows can be told apart on
     * screen.
     */
    private static Transaction transaction(String ref, String id) {
        Transaction t = new Transaction();
        t.setReference(ref);
        t.setClientID("CL0001");
        t.setMarchandID("MCH001");
        t.setCode("MCH001");
        t.setMessage("paid");
        t.setPaymentIdentifier(id);
        t.setDepositIdentifier("");
        t.setAmount(7500.0);
        t.setPaymentNumber("237670000101");
        t.setMethod("MOMO");
        t.setServiceCode("WTR001");
        t.setIsDeposit(1);
        t.setCreatedAt("2026-07-05 10:12:00");
        return t;
    }

    @Test
    public void transactionsShowEveryFieldAndRefreshWithoutDuplicates() throws Exception {
        home = signIn();
        TransactionRepository repo = new TransactionRepository(FlashPayDbHelper.getInstance(home));
        // Stored before the screen opens, so the first display has to show it.
        repo.saveTransaction(transaction("#H2D5W", "P-1"), 1);
        View view = open(R.id.nav_transaction).getView();
        String shown = text(view);
        for (String s : new String[]{"Ref : #H2D5W", "Total: 7500.0 XAF", "Payment ID: P-1", "Service code: WTR001",
                "Method: MOMO", "Client ID: CL0001", "Phone: 237670000101", "|1|", "Date: 2026-07-05 10:12:00"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        // Stored after the list is already on screen, so only the refresh can bring it in.
        repo.saveTransaction(transaction("#K7P3Q", "P-2"), 1);
        pull(view);
        RecyclerView list = view.findViewById(R.id.recyclerView);
        // Exactly 2 rows: the refresh reloads the list rather than appending, which would have
        // given 3.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(text(view).contains("Ref : #K7P3Q"));
    }

    @Test
    public void subscriptionsRefreshFromServerAndShowBySection() throws Exception {
        signInWithServices();
        View view = open(R.id.nav_subscription).getView();
        TextView noData = view.findViewById(R.id.id_tv_no_data);
        // No subscriptions are stored yet, so the placeholder message is visible.
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(home.getString(R.string.no_subscription_msg), noData.getText().toString());

        pull(view.findViewById(R.id.swipe_refresh_layout_client));
        RecyclerView sections = view.findViewById(R.id.id_subscription);
        // Three sections, one per stored service; the adapter may still be null until the answer
        // arrives.
        waitFor(() -> sections.getAdapter() != null && sections.getAdapter().getItemCount() == 3);
        // stored: opening the screen again reads them from the database
        view = open(R.id.nav_subscription).getView();
        String shown = text(view);
        // The regex fixes the order: each service title, then its clients, with anything between
        // them.
        assertTrue(shown, shown.matches(".*Water supply\\|Mrs Marie\\|CT-0001\\|237670000101\\|WTR001\\|.*"
                + "Mr Paul\\|CT-0002.*Borehole water\\|Mrs Aicha\\|CT-0003.*Waste collection\\|Mr Paul\\|CT-0004.*"));
        // The placeholder is hidden with INVISIBLE, not GONE, once data exists.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.id_tv_no_data).getVisibility());
    }

    /** Subscriptions, then its add button, as the user reaches the form. */
    private NewSubscriptionFragment form() {
        // Ten seconds of looper time lets snackbars from earlier steps time out, which the
        // assertNull below depends on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // earlier snackbars go
        open(R.id.nav_subscription).getView().findViewById(R.id.fab_add_client).performClick();
        NewSubscriptionFragment form = (NewSubscriptionFragment) current();
        // Laid out only so the spinner and fields are populated before use.
        text(form.getView());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(snackbar(home));
        return form;
    }

    private void choose(Fragment form, String service) {
        Spinner spinner = form.getView().findViewById(R.id.id_spin_subscription_service);
        int i = 0;
        while (!service.equals(spinner.getItemAtPosition(i))) i++;
        spinner.setSelection(i);
        // Re-laid out and idled so the selection listener can fill the fee and index fields.
        text(form.getView());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void submit(Fragment form, String name, String phone, String email) throws Exception {
        submit(form.getView(), name, phone, email);
        // The answer comes back asynchronously, so the wait ends at the first snackbar it shows.
        waitFor(() -> snackbar(home) != null);
    }

    /** Types the client and presses add. */
    private static void submit(View v, String name, String phone, String email) {
        ((EditText) v.findViewById(R.id.id_client_name)).setText(name);
        ((EditText) v.findViewById(R.id.id_client_phone)).setText(phone);
        ((EditText) v.findViewById(R.id.id_client_email)).setText(email);
        ((EditText) v.findViewById(R.id.id_subscription_rest)).setText("0");
        // Remaining balance is always 0, so only the name, phone and email differ between submits.
        v.findViewById(R.id.btn_add_client).performClick();
    }

    private static CharSequence error(View form, int id) {
        // getError returns null when the field has no error, which the tests use to show that a
        // field passed.
        return ((EditText) form.findViewById(id)).getError();
    }

    @Test
    public void newSubscriptionFromChosenServiceIsCreated() throws Exception {
        signInWithServices();
        NewSubscriptionFragment form = form();
        View v = form.getView();
        Spinner spinner = v.findViewById(R.id.id_spin_subscription_service);
        // One spinner entry for each of the three stored services.
        assertEquals(3, spinner.getCount());
        choose(form, "Waste collection");
        // Choosing a service fills its fee, "2500.0", and sets the current index to 0.
        assertEquals("2500.0", ((EditText) v.findViewById(R.id.id_subscription_fee)).getText().toString());
        assertEquals("0", ((EditText) v.findViewById(R.id.id_current_index)).getText().toString());
        submit(form, "Alice", "237699000001", "alice@example.com");
        // The success snackbar names the client by the phone number that was submitted.
        assertEquals("Client 237699000001 created", snackbar(home));
        // the server filed it under the chosen service, the last section
        View list = open(R.id.nav_subscription).getView();
        pull(list.findViewById(R.id.swipe_refresh_layout_client));
        waitFor(() -> text(list).contains("Alice"));
        // After a refresh the new client is listed under the Waste collection section.
        assertTrue(text(list).matches(".*Waste collection\\|.*Mr Alice\\|.*"));
    }

    @Test
    public void newSubscriptionShowsEmptyFieldsExistingClientUnknownServiceAndOffline() throws Exception {
        signInWithServices();
        // Empty name, email and phone, plus a cleared fee and an 11-digit index; 12345678901 is
        // larger than the int maximum 2147483647. Each of the six fields gets its own error from a
        // single click.
        View v = form().getView();
        ((EditText) v.findViewById(R.id.id_subscription_fee)).setText("");
        ((EditText) v.findViewById(R.id.id_current_index)).setText("12345678901");
        v.findViewById(R.id.btn_add_client).performClick();
        assertEquals(home.getString(R.string.valid_name), error(v, R.id.id_client_name));
        assertEquals(home.getString(R.string.valid_email_address), error(v, R.id.id_client_email));
        assertEquals(home.getString(R.string.valid_phone_number), error(v, R.id.id_client_phone));
        assertEquals("Please enter a valid Subscription fee", error(v, R.id.id_subscription_fee).toString());
        assertEquals("Please enter a valid Remaining balance", error(v, R.id.id_subscription_rest).toString());
        assertEquals("Please enter a valid Current index", error(v, R.id.id_current_index).toString());

        // A phone and email already taken: creation fails, both fields are flagged, and the form
        // is enabled again for correction.
        Fragment form = form();
        submit(form, "Marie", "237670000101", "new@example.com");
        assertEquals(home.getString(R.string.creation_failed), snackbar(home));
        assertEquals(home.getString(R.string.username_exist), error(form.getView(), R.id.id_client_phone));
        assertEquals(home.getString(R.string.email_exist), error(form.getView(), R.id.id_client_email));
        assertTrue(form.getView().findViewById(R.id.id_client_phone).isEnabled());
        assertTrue(form.getView().findViewById(R.id.btn_cancel).isEnabled());

        // a stored service the server no longer knows by its id
        FlashPayDbHelper.getInstance(home).getWritableDatabase()
                .execSQL("UPDATE services SET serviceID = 99 WHERE code = ?", new Object[]{"WST001"});
        form = form();
        choose(form, "Waste collection");
        submit(form, "Bob", "237699000002", "bob@example.com");
        assertEquals(home.getString(R.string.creation_failed), snackbar(home));
        // The creation fails, but the phone is not blamed, which tells this failure apart from a
        // duplicate client.
        assertNull(error(form.getView(), R.id.id_client_phone));

        form = form();
        // With no active network the request is never sent; the snackbar says so and the fields
        // stay editable.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        submit(form, "Bob", "237699000002", "bob@example.com");
        assertEquals(home.getString(R.string.no_connection), snackbar(home));
        assertTrue(form.getView().findViewById(R.id.id_client_phone).isEnabled());
    }

    @Test
    public void newSubscriptionWithoutStoredServicesAsksForOne() throws Exception {
        home = signIn();
        // Only signIn ran, so no services are stored and the spinner is empty.
        View v = form().getView();
        ((EditText) v.findViewById(R.id.id_subscription_fee)).setText("2500");
        ((EditText) v.findViewById(R.id.id_current_index)).setText("0");
        // The fee and index are typed by hand so the fields pass, and the missing service is the
        // only problem left.
        submit(v, "Alice", "237699000001", "alice@example.com");
        assertEquals(home.getString(R.string.select_service), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void subscriptionAnsweredAfterLeavingTheFormCrashesNothing() throws Exception {
        signInWithServices();
        View v = form().getView();
        submit(v, "Alice", "237699000001", "alice@example.com");
        // Moving to the dashboard takes the form off screen before its answer comes back.
        drawer(home, R.id.nav_dashboard);
        // the answer is handed to the main thread before its call ends
        Dispatcher calls = ((OkHttpClient) ApiClient.getClient().callFactory()).dispatcher();
        // The test passes if the answer is delivered to the discarded form and the call ends
        // without an exception.
        waitFor(() -> calls.runningCallsCount() == 0);
    }

    private View credit(String method, String phone, String amount) {
        View v = open(R.id.nav_account).getView();
        // A null method leaves both radio buttons unchecked; "mtn" selects radio_mtn, and any
        // other value selects radio_orange.
        if (method != null) ((android.widget.RadioButton) v.findViewById(
                method.equals("mtn") ? R.id.radio_mtn : R.id.radio_orange)).setChecked(true);
        ((EditText) v.findViewById(R.id.txtMaskedEditTextPhone)).setText(phone);
        ((EditText) v.findViewById(R.id.amount)).setText(amount);
        v.findViewById(R.id.credited_account).performClick();
        // Idled so that whatever the click posted has run before the view is checked.
        shadowOf(Looper.getMainLooper()).idle();
        return v;
    }

    @Test
    public void creditRequestShowsMethodInstructionAndLocksButtons() throws Exception {
        home = signIn();
        // A 9-digit number typed with spaces is accepted for mtn, and the instruction shows that
        // method's code.
        View v = credit("mtn", "677 12 34 56", "100");
        assertEquals("Compose *126# Pour valider le payment", ((TextView) v.findViewById(R.id.process_info)).getText().toString());
        // Both buttons stay disabled while the request is pending, so it cannot be sent twice or
        // cancelled halfway.
        assertFalse(v.findViewById(R.id.credited_account).isEnabled());
        assertFalse(v.findViewById(R.id.credited_cancel).isEnabled());
    }

    @Test
    public void creditChecksMethodPhoneAndAmountAndCancels() throws Exception {
        home = signIn();
        // With nothing filled in, the method, phone and amount are all reported, and no progress
        // text is shown.
        View v = credit(null, "", "");
        assertEquals("Selectionnez un moyen pour crediter", snackbar(home));
        assertEquals("Please Enter valid Number ", error(v, R.id.txtMaskedEditTextPhone).toString());
        assertEquals("Please Enter a valid  Amount Min 100 FCFA ", error(v, R.id.amount).toString());
        assertEquals("", ((TextView) v.findViewById(R.id.process_info)).getText().toString());

        // Only 8 digits follow +237, and 99 is below the minimum of 100; because validation fails,
        // the button stays enabled.
        v = credit("orange", "+237 677 12 34 5", "99");
        assertEquals("Please Enter valid Number ", error(v, R.id.txtMaskedEditTextPhone).toString());
        assertEquals("Please Enter a valid  Amount Min 100 FCFA ", error(v, R.id.amount).toString());
        assertTrue(v.findViewById(R.id.credited_account).isEnabled());

        // An 11-digit amount is well above 100 but is still rejected.
        v = credit("orange", "+237 677 12 34 56", "12345678901");
        assertEquals("Please Enter a valid  Amount Min 100 FCFA ", error(v, R.id.amount).toString());

        // A full +237 number and an amount of 250 pass validation, so the progress text appears.
        v = credit("orange", "+237 677 12 34 56", "250");
        assertNull(error(v, R.id.txtMaskedEditTextPhone));
        assertEquals("Payment en cours ...", ((TextView) v.findViewById(R.id.process_info)).getText().toString());

        v = open(R.id.nav_account).getView();
        // Cancel is pressed on a freshly opened account screen.
        v.findViewById(R.id.credited_cancel).performClick();
        assertEquals(" Cancel operation", ShadowToast.getTextOfLatestToast());
    }
}
