/*
 * Shows a logged-in merchant's water bills for one service, grouped into sections and filtered by
 * a billing period chosen in a spinner. onCreateView first works out the service, from the
 * constructor arguments or the host activity's intent. It then builds the repositories on the
 * shared database helper, fills the spinner with the stored periods and loads bills for the
 * ongoing period from the local database. Picking a spinner entry reloads bills from the database.
 * A swipe-to-refresh posts the current period and service ID to the remote bulk report endpoint,
 * saves each returned bill locally, then rebinds both the spinner and the list. The period,
 * marchandID and serviceCode fields are shared by all of these paths.
 */
package com.prilevex.waterpay.Fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prilevex.waterpay.R;
import com.prilevex.waterpay.activities.WaterIndexActivity;
import com.prilevex.waterpay.adapter.section.SectionWaterBillAdapter;
import com.prilevex.waterpay.helper.FontManager;
import com.prilevex.waterpay.helper.WaterPayUtils;
import com.prilevex.waterpay.models.BulkReportObject;
import com.prilevex.waterpay.models.FPService;
import com.prilevex.waterpay.models.SectionWaterBill;
import com.prilevex.waterpay.models.WaterBillDAO;
import com.prilevex.waterpay.network.ApiClient;
import com.prilevex.waterpay.network.ApiInterface;
import com.prilevex.waterpay.network.response.WaterBillDAOResponse;
import com.prilevex.waterpay.resources.FlashPayDbHelper;
import com.prilevex.waterpay.resources.reposotories.FPServiceRepository;
import com.prilevex.waterpay.resources.reposotories.UserRepository;
import com.prilevex.waterpay.resources.reposotories.WaterBillRepository;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WaterIndexFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    private static final String TAG = "WaterIndexFragment";

    /**
     * Current bill sections; bindRecyclerView builds its adapter from this field rather than from
     * its argument, so each caller in this class assigns the field before calling.
     */
    public List<SectionWaterBill> sectionWaterBills;
    public WaterBillRepository waterBillRepository;
    public List<String> periods;
    public SwipeRefreshLayout swipeRefreshLayout;
    private AppCompatSpinner spinner;
    private ArrayAdapter adapter;
    /**
     * Starts as the ongoing period and afterwards holds the spinner's selected text; it is also
     * the period sent with a refresh request.
     */
    private String period;
    private TextView tvSelectPeriod;
    private String marchandID;
    private RecyclerView recyclerView;
    /**
     * Replaced by a new instance each time bindRecyclerView finds at least one section to show.
     */
    private SectionWaterBillAdapter sectionWaterBillAdapter;
    private UserRepository userRepository;
    private FPService serviceByCode;
    private String serviceCode;
    public Context context;
    private WaterIndexActivity waterIndexActivity;
    private int serviceID;

    /**
     * serviceID, serviceCode and the activity handed to the bill adapter are set here. With the
     * no-argument constructor, which the system uses when it recreates the fragment, onCreateView
     * reads them from the host activity and its extras.
     */
    public WaterIndexFragment(WaterIndexActivity waterIndexActivity, int serviceID, String serviceCode) {
        this.serviceID = serviceID;
        this.serviceCode = serviceCode;
        this.waterIndexActivity = waterIndexActivity;
    }

    public WaterIndexFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_water_index, container, false);
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
        // A null serviceCode marks the no-argument constructor path; serviceID then falls back to
        // 0 when the intent carries no "serviceID" extra.
        if (serviceCode == null) {
            waterIndexActivity = (WaterIndexActivity) getActivity();
            serviceID = getActivity().getIntent().getIntExtra("serviceID", 0);
            serviceCode = getActivity().getIntent().getStringExtra("serviceCode");
        }

        period = WaterPayUtils.getOngoingPeriod();
        tvSelectPeriod = view.findViewById(R.id.tv_select_period);
        spinner = view.findViewById(R.id.spn_period);
        ((WaterIndexActivity) getActivity()).getToolbar().setSubtitle(getString(R.string.subtitle, serviceCode));
        FontManager.customizeSubTitle(context, tvSelectPeriod);
        FlashPayDbHelper dbHelper = FlashPayDbHelper.getInstance(context);
        waterBillRepository = new WaterBillRepository(dbHelper);
        FPServiceRepository fpServiceRepository = new FPServiceRepository(dbHelper);
        userRepository = new UserRepository(dbHelper);
        // The logged-in user's merchant ID scopes every repository query here and the remote
        // report request.
        marchandID = userRepository.getLogInUser().getMarchandID();
        serviceByCode = fpServiceRepository.findServiceByCode(serviceCode);
        periods = waterBillRepository.getPeriod(marchandID, serviceCode);
        bindSpinnerView(periods);
        spinner.setOnItemSelectedListener(this);
        recyclerView = view.findViewById(R.id.recyclerView);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN);
        sectionWaterBills = new ArrayList<>();
        // Runs last because it touches recyclerView and the repositories, both of which must
        // already be set up above.
        fetchLocalWaterIndex(marchandID, period, serviceCode);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is attached here because swipeRefreshLayout is looked up in onCreateView,
        // which runs before onViewCreated.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startRefresh();
            }
        });
    }

/*
* Getting water billed for the current user related to the selected authority service
* if the request is successful then update the local data or display the no data view
* */

    public void startRefresh() {
        // The request carries the period field, so a refresh asks for whatever period the spinner
        // last selected, or the ongoing period before any selection.
        fetchRemoteReports(marchandID);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /*
* fetch water billed using the remote service, store the received bills locally
* and refresh the period filter and the bill list
* */
    private void fetchRemoteReports(final String marchandID) {
        BulkReportObject bulkReportObject = new BulkReportObject();
        bulkReportObject.setPeriod(period);
        bulkReportObject.setServiceID(serviceID);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<WaterBillDAOResponse> call = apiService.bulkReport(marchandID, bulkReportObject);
        call.enqueue(new Callback<WaterBillDAOResponse>() {
            @Override
            public void onResponse(Call<WaterBillDAOResponse> call, Response<WaterBillDAOResponse> response) {
                // The refresh indicator is cleared before any check, so it stops for successful,
                // unsuccessful and empty-body responses alike.
                swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    WaterBillDAOResponse waterBillDAOResponse = response.body();
                    if (waterBillDAOResponse != null) {
                        List<WaterBillDAO> reports = waterBillDAOResponse.getWaterBillDAOS();
                        // Each bill is saved before the periods are read again, so periods that
                        // first appear in this response show up in the rebuilt spinner.
                        for (WaterBillDAO waterBillDAO : reports) {
                            waterBillRepository.saveWaterBillDAO(waterBillDAO, marchandID, 0);
                        }
                        periods = waterBillRepository.getPeriod(marchandID, serviceCode);
                        // The list is reloaded for the ongoing period, not for the spinner's
                        // current selection.
                        sectionWaterBills = waterBillRepository.getSectionizeInvoice(marchandID, WaterPayUtils.getOngoingPeriod(), serviceCode);
                        bindSpinnerView(periods);
                        bindRecyclerView(sectionWaterBills);
                    }
                } else if (response.errorBody() != null) {
                    Log.e(WaterBillRepository.class.getSimpleName(), "mobile/login error code: " + response.code() + " error content: " + response.errorBody().toString());
                }
            }

            @Override
            public void onFailure(Call<WaterBillDAOResponse> call, Throwable t) {
                // On a network failure, local data is left untouched and only a connection message
                // is shown.
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(context, R.string.check_connection, Toast.LENGTH_LONG).show();
            }
        });
    }

    /*
    * fetch water billed using the local service which is communicating
    * with the local database will provide all information about water consumption
    * */
    private void fetchLocalWaterIndex(String marchandID, String period, String serviceName) {
        // The list starts hidden and bindRecyclerView shows it only when the query returns at
        // least one section. The adapter attached here is whichever one is currently held (none on
        // the first call from onCreateView), and bindRecyclerView replaces it once there are
        // bills.
        recyclerView.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setAdapter(sectionWaterBillAdapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        sectionWaterBills = waterBillRepository.getSectionizeInvoice(marchandID, period, serviceName);
        bindRecyclerView(sectionWaterBills);
    }

    public void bindSpinnerView(List<String> list) {
        // A fresh adapter is built on every call; setting it on the spinner moves the selection to
        // the first entry of the new list.
        adapter = new ArrayAdapter<>(context, R.layout.simple_spinner_dropdown_item, list);
        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    public void bindRecyclerView(List<SectionWaterBill> sectionWaterBills) {
        // An empty result hides the list and keeps the previous adapter; for example, an ongoing
        // period with no stored bills leaves the list hidden.
        if (sectionWaterBills.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        sectionWaterBillAdapter = new SectionWaterBillAdapter(waterIndexActivity, this.sectionWaterBills, waterBillRepository, userRepository, serviceByCode);
        recyclerView.setAdapter(sectionWaterBillAdapter);
        sectionWaterBillAdapter.notifyDataSetChanged();
    }


/*
* filtre des bills selon la periode choisie
* */

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        period = String.valueOf(spinner.getSelectedItem());
        // The "ALL PERIOD" entry uses the overload without a period, which loads bills of every
        // period for this merchant and service; any other entry text is passed on as the period
        // filter.
        if (period.equals("ALL PERIOD"))
            sectionWaterBills = waterBillRepository.getSectionizeInvoice(marchandID, serviceCode);
        else sectionWaterBills = waterBillRepository.getSectionizeInvoice(marchandID, period, serviceCode);
        bindRecyclerView(sectionWaterBills);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Only the field is reloaded and nothing is rebound, so the list shows these sections only
        // after the next bindRecyclerView call.
        sectionWaterBills = waterBillRepository.getSectionizeInvoice(marchandID, serviceCode);
    }


}
