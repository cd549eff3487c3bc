/*
 * Drives the services dashboard, the add-service form and a service's meter-readings screen
 * through Home, with a mock server behind the refreshes. The tall-screen qualifier lets the lists
 * lay out every row, so scanning for views finds all of them. Helpers chain in order: dashboard
 * signs in and refreshes; fillServiceForm and readings build on it; menu and collect act on one
 * reading by its reference. Results are read both from the screen and from the stored readings for
 * merchant MCH001 and service WTR001.
 */
package com.prilevex.waterpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prilevex.waterpay.activities.HomeActivity;
import com.prilevex.waterpay.activities.WaterIndexActivity;
import com.prilevex.waterpay.helper.WaterPayUtils;
import com.prilevex.waterpay.models.FPService;
import com.prilevex.waterpay.models.SectionWaterBill;
import com.prilevex.waterpay.models.WaterBillDAO;
import com.prilevex.waterpay.resources.FlashPayDbHelper;
import com.prilevex.waterpay.resources.reposotories.FPServiceRepository;
import com.prilevex.waterpay.resources.reposotories.WaterBillRepository;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The services dashboard, adding a service, meter readings, collecting and pushing an index. */
@Config(qualifiers = "w360dp-h2000dp")
public class ServicesTest extends AppTestSupport {

    /**
     * Form field ids in the same order as fillServiceForm's values.
     */
    private static final int[] FORM = {R.id.id_service_name, R.id.id_service_description, R.id.id_service_category,
            R.id.id_service_period, R.id.id_service_price, R.id.id_service_pu, R.id.id_service_payment_delay,
            R.id.id_service_collect_start, R.id.id_service_collect_end};

    /**
     * Set by dashboard(); every helper that reads Home depends on it having run.
     */
    private HomeActivity home;

    // ------------------------------------------------------------------ services dashboard

    @Test
    public void dashboardGroupsStoredServicesByCategoryAndRefreshStoresThem() throws Exception {
        dashboard();
        Map<String, List<String>> expected = new LinkedHashMap<>();
        expected.put("WASTE", List.of("Waste collection"));
        // The map's own order does not matter, since sections() returns a TreeMap and map equality
        // compares content; the name order inside each list does matter.
        expected.put("WATER", List.of("Water supply", "Borehole water"));
        assertEquals(expected, sections(home));
        pull(home); // a second refresh updates the stored services, it adds none
        waitFor(() -> true);
        assertEquals(expected, sections(home));
        // the drawer's Dashboard reads what is stored
        drawer(home, R.id.nav_dashboard);
        // Lets the dashboard screen reload before reading it.
        waitFor(() -> true);
        assertEquals(expected, sections(home));
    }

    // ------------------------------------------------------------------ adding a service

    @Test
    public void addServiceSendsTheFormAndShowsTheCreatedService() throws Exception {
        // Values in FORM order: name, description, category WATER, period M, price 5000, unit
        // price 200, payment delay 10, collect window from day 1 to day 31.
        fillServiceForm("Garden water", "Irrigation", "WATER", "M", "5000", "200", "10", "1", "31");
        waitFor(() -> texts(home, R.id.serv_name).contains("Garden water"));
        // The new service is appended at the end of its category.
        assertEquals(List.of("Water supply", "Borehole water", "Garden water"), sections(home).get("WATER"));
        pull(home); // the server has it too, under the same code
        waitFor(() -> true);
        // Still four after a refresh: the server's copy has the same code, so it replaces the
        // stored one instead of adding a fifth.
        assertEquals(4, texts(home, R.id.serv_name).size());
    }

    @Test
    public void addServiceWithAnEmptyFieldShowsItsErrorAndSendsNothing() throws Exception {
        // The price (fifth value) is empty; only that field gets an error.
        fillServiceForm("Garden water", "Irrigation", "WATER", "M", "", "200", "10", "1", "31");
        waitFor(() -> true);
        assertNotNull(((EditText) home.findViewById(R.id.id_service_price)).getError());
        assertNull(((EditText) home.findViewById(R.id.id_service_name)).getError());
        home.findViewById(R.id.btn_cancel).performClick();
        // Cancel returns to the dashboard, seen by its add button being back.
        waitFor(() -> home.findViewById(R.id.fab_add_service) != null);
        pull(home);
        waitFor(() -> true);
        // Nothing was sent, so the refresh still brings only the original three services.
        assertEquals(3, texts(home, R.id.serv_name).size());
    }

    // ------------------------------------------------------------------ meter readings

    @Test
    public void readingsAreGroupedByPeriodAndFilteredByTheSpinner() throws Exception {
        Activity wi = readings("Water supply");
        String now = WaterPayUtils.getOngoingPeriod();
        // after the refresh: every stored period in the spinner, the list on the ongoing period
        Spinner spinner = wi.findViewById(R.id.spn_period);
        // Three stored periods plus "ALL PERIOD", which comes last at position 3.
        assertEquals(4, spinner.getCount());
        assertEquals("ALL PERIOD", spinner.getItemAtPosition(3));
        assertEquals(now, spinner.getSelectedItem());
        // The ongoing period's list shows two clients.
        assertEquals(List.of("Marie Ngono", "Paul Tchoua"), texts(wi, R.id.wb_client_name));
        // Position 1 is the second stored period, which holds AB12C and K7P3Q.
        select(wi, spinner.getItemAtPosition(1).toString());
        assertEquals(Arrays.asList(ref("#AB12C"), ref("#K7P3Q")), texts(wi, R.id.wb_reference));
        select(wi, "ALL PERIOD");
        // All periods together give five readings in three period sections, the ongoing one first.
        assertEquals(5, texts(wi, R.id.wb_reference).size());
        List<String> titles = texts(wi, R.id.tv_water_bill_period);
        assertEquals(3, titles.size());
        assertTrue(titles.get(0).contains(WaterPayUtils.formatPeriod(now)));
    }

    // ------------------------------------------------------------------ collecting and pushing an index

    @Test
    public void collectedIndexIsPostedAndMarkedSynced() throws Exception {
        Activity wi = readings("Water supply");
        Dialog dialog = collect(wi, "#R5T8V", "150");
        // The confirmation arrives after the server answers; only then do the stored values
        // settle.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Index 150 recorded"));
        assertFalse(dialog.isShowing());
        WaterBillDAO stored = stored("#R5T8V");
        // The stored reading keeps the new index and is marked collected (status 1) and synced
        // (sync 1).
        assertEquals(Integer.valueOf(150), stored.getNewIndex());
        assertEquals(Integer.valueOf(1), stored.getStatus());
        assertEquals(1, stored.getSync());
        // A second collect on the same reading is refused, and so is a second push.
        menu(wi, "#R5T8V", R.id.collect_index);
        assertEquals(wi.getString(R.string.already_collect), ShadowToast.getTextOfLatestToast());
        menu(wi, "#R5T8V", R.id.push_index);
        assertEquals(wi.getString(R.string.already_sync), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyLowAndOutOfWindowIndexesKeepTheDialog() throws Exception {
        Activity wi = readings("Water supply");
        // Both an empty index and an 11-digit one, above Integer.MAX_VALUE (2,147,483,647), get
        // the same "valid value" error.
        EditText index = collect(wi, "#R5T8V", "").findViewById(R.id.dl_new_index);
        assertEquals(wi.getString(R.string.valid_value, "index"), String.valueOf(index.getError()));
        index = collect(wi, "#R5T8V", "12345678901").findViewById(R.id.dl_new_index);
        assertEquals(wi.getString(R.string.valid_value, "index"), String.valueOf(index.getError()));
        // 134 is refused as not greater than the stored index, and the dialog stays open.
        Dialog dialog = collect(wi, "#R5T8V", "134");
        assertTrue(dialog.isShowing());
        assertEquals(wi.getString(R.string.index_must_be_greather),
                String.valueOf(((EditText) dialog.findViewById(R.id.dl_new_index)).getError()));
        dialog.dismiss();

        // the service's stored collect window without today
        FPServiceRepository services = new FPServiceRepository(FlashPayDbHelper.getInstance(RuntimeEnvironment.getApplication()));
        FPService water = services.findServiceByCode("WTR001");
        // A window that leaves out today: on the 15th it is days 1 to 14; on the 1st it is days 2
        // to 31.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        water.getSetupService().setCollectStart(day > 1 ? 1 : 2);
        water.getSetupService().setCollectEnd(day > 1 ? day - 1 : 31);
        services.saveService(water);
        // Reopening the screen makes it read the newly saved window.
        wi = open("Water supply");
        dialog = collect(wi, "#R5T8V", "150");
        assertTrue(dialog.isShowing());
        assertEquals(wi.getString(R.string.index_collect_between, day > 1 ? 1 : 2, day > 1 ? day - 1 : 31),
                ShadowToast.getTextOfLatestToast());
        // The out-of-window attempt stores nothing: the reading stays uncollected.
        assertEquals(Integer.valueOf(0), stored("#R5T8V").getStatus());
    }

    @Test
    public void offlineIndexIsKeptUnsyncedAndPushedLater() throws Exception {
        Activity wi = readings("Water supply");
        // Q3N6J was never collected, so pushing it is refused.
        menu(wi, "#Q3N6J", R.id.push_index);
        assertEquals(wi.getString(R.string.not_yet_collect), ShadowToast.getTextOfLatestToast());
        ConnectivityManager cm = (ConnectivityManager) wi.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored later in the test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Offline, a valid entry still closes the dialog and is stored as collected but unsynced.
        assertFalse(collect(wi, "#R5T8V", "150").isShowing());
        assertEquals(1, stored("#R5T8V").getStatus().intValue());
        assertEquals(0, stored("#R5T8V").getSync());
        menu(wi, "#R5T8V", R.id.push_index);
        // Pushing without a network is refused with a toast.
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // a refused second entry leaves the collected one to push
        collect(wi, "#R5T8V", "134").dismiss();

        // Back online, pushing sends the index first collected (150) and marks it synced.
        shadowOf(cm).setActiveNetworkInfo(online);
        menu(wi, "#R5T8V", R.id.push_index);
        waitFor(() -> stored("#R5T8V").getSync() == 1);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Index 150 recorded for #R5T8V"));
    }

    @Test
    public void indexTheServerDidNotGetIsKeptUnsynced() throws Exception {
        Activity wi = readings("Water supply");
        // With the server down, the collected index is still stored, collected and unsynced, and
        // the failure shows the general error toast.
        server.stop();
        assertFalse(collect(wi, "#R5T8V", "150").isShowing());
        waitFor(() -> wi.getString(R.string.general_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Integer.valueOf(150), stored("#R5T8V").getNewIndex());
        assertEquals(1, stored("#R5T8V").getStatus().intValue());
        assertEquals(0, stored("#R5T8V").getSync());
    }

    // ------------------------------------------------------------------ helpers

    /** Signs in and pulls the dashboard, Home's first screen, until the merchant's services show. */
    private void dashboard() throws Exception {
        home = signIn();
        // The dashboard starts empty; services appear only after the first refresh, three for this
        // merchant.
        assertTrue(texts(home, R.id.serv_name).isEmpty());
        pull(home);
        waitFor(() -> texts(home, R.id.serv_name).size() == 3);
    }

    private void fillServiceForm(String... values) throws Exception {
        dashboard();
        home.findViewById(R.id.fab_add_service).performClick();
        // The form is open once its add button exists.
        waitFor(() -> home.findViewById(R.id.btn_add_service) != null);
        for (int i = 0; i < FORM.length; i++) {
            ((EditText) home.findViewById(FORM[i])).setText(values[i]);
        }
        home.findViewById(R.id.btn_add_service).performClick();
    }

    /** The readings screen of a dashboard service, refreshed for all periods. */
    private Activity readings(String service) throws Exception {
        dashboard();
        Activity wi = open(service);
        // All periods are selected before the refresh so the list can show every reading once it
        // lands; R5T8V showing marks the refresh as done.
        select(wi, "ALL PERIOD");
        pull(wi);
        waitFor(() -> texts(wi, R.id.wb_reference).contains(ref("#R5T8V")));
        return wi;
    }

    /** Presses the service row's report button and starts the activity it asks for. */
    private Activity open(String service) throws Exception {
        // Report buttons and service names are found in the same view order, so a name's index
        // picks its row's button.
        views(home.getWindow().getDecorView(), R.id.btn_invoice_report)
                .get(texts(home, R.id.serv_name).indexOf(service)).performClick();
        // The press must have started an activity; it is started here as WaterIndexActivity.
        Activity wi = start(WaterIndexActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitFor(() -> true);
        return wi;
    }

    private static void select(Activity wi, String period) throws Exception {
        Spinner spinner = wi.findViewById(R.id.spn_period);
        // Every matching entry is selected; with no match the selection is left as it was.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(period)) {
                spinner.setSelection(i);
            }
        }
        waitFor(() -> true);
    }

    /** Opens the reading's menu and taps the item. */
    private static void menu(Activity wi, String reference, int item) throws Exception {
        // A reading's menu button is found at the same index as its reference text among the shown
        // readings.
        views(wi.getWindow().getDecorView(), R.id.wb_menu).get(texts(wi, R.id.wb_reference).indexOf(ref(reference))).performClick();
        waitFor(() -> true);
        // The menu's items are taken from the first ListView in the latest popup's view tree.
        ListView list = (ListView) views(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().getRootView(), -1).stream().filter(v -> v instanceof ListView).findFirst().get();
        // Collect is the first menu entry; any other item id maps to the second entry, push.
        int position = item == R.id.collect_index ? 0 : 1;
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        waitFor(() -> true);
    }

    /** Collect index on the reading: types the index and presses OK; returns the dialog. */
    private static Dialog collect(Activity wi, String reference, String index) throws Exception {
        menu(wi, reference, R.id.collect_index);
        // The collect menu entry opened this dialog; it is the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dl_new_index)).setText(index);
        dialog.findViewById(R.id.btn_okay).performClick();
        waitFor(() -> true);
        return dialog;
    }

    private static WaterBillDAO stored(String reference) {
        // Reads the stored readings of merchant MCH001's WTR001 service, section by section. The
        // result is null when the reference is not among them.
        for (SectionWaterBill section : new WaterBillRepository(FlashPayDbHelper.getInstance(RuntimeEnvironment.getApplication()))
                .getSectionizeInvoice("MCH001", "WTR001")) {
            for (WaterBillDAO bill : section.getWaterBillDAOS()) {
                if (bill.getReference().equals(reference)) {
                    return bill;
                }
            }
        }
        return null;
    }

    private static String ref(String reference) {
        // Formats the reference the way the readings list shows it, so the helpers can compare
        // against shown text.
        return RuntimeEnvironment.getApplication().getString(R.string.invoice_ref, reference);
    }

    /** The dashboard as shown: section title (category code) -> service names. */
    private static Map<String, List<String>> sections(Activity a) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Titles become map keys, so a repeated category title would keep only the last section's
        // names.
        Map<String, List<String>> shown = new TreeMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View section = list.getChildAt(i);
            String title = ((TextView) section.findViewById(R.id.tv_service_cat)).getText().toString();
            List<String> names = new ArrayList<>();
            views(section, R.id.serv_name).forEach(v -> names.add(((TextView) v).getText().toString()));
            // The key is the title after its first space, so a title ending in " WATER" gives
            // "WATER". A title with no space is kept whole, because indexOf returns -1 and -1 + 1
            // is 0.
            shown.put(title.substring(title.indexOf(' ') + 1), names);
        }
        return shown;
    }

    /** Simulates the user's pull on the screen's SwipeRefreshLayout. */
    private static void pull(Activity a) throws Exception {
        SwipeRefreshLayout layout = a.findViewById(R.id.swipe_refresh_layout);
        // Marked as refreshing before the pull, as the layout is during a real drag.
        layout.setRefreshing(true);
        pull(layout);
    }

    private static List<String> texts(Activity a, int id) {
        List<String> texts = new ArrayList<>();
        // Texts in view order, which other helpers rely on to pair a name with its row's buttons.
        views(a.getWindow().getDecorView(), id).forEach(v -> texts.add(((TextView) v).getText().toString()));
        return texts;
    }
}
