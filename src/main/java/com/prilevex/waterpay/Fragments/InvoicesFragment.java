/*
 * Lists the logged-in merchant's invoices grouped into sections from the local database. It
 * downloads them automatically only when none are stored and the device reports a connection. A
 * swipe-to-refresh always downloads, saves each invoice locally with a fixed status argument of 1,
 * rereads the sections and redraws. display is the single point that stops the spinner, reveals
 * the list and attaches a fresh adapter over the current invoices. The floating button only shows
 * a toast.
 */
package com.prilevex.waterpay.Fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prilevex.waterpay.R;
import com.prilevex.waterpay.adapter.section.SectionInvoiceAdapter;
import com.prilevex.waterpay.models.Invoice;
import com.prilevex.waterpay.models.SectionInvoice;
import com.prilevex.waterpay.network.ApiClient;
import com.prilevex.waterpay.network.ApiInterface;
import com.prilevex.waterpay.network.NetworkUtil;
import com.prilevex.waterpay.network.response.InvoicesResponse;
import com.prilevex.waterpay.resources.FlashPayDbHelper;
import com.prilevex.waterpay.resources.reposotories.InvoiceRepository;
import com.prilevex.waterpay.resources.reposotories.UserRepository;
import com.getbase.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 *
 */
public class InvoicesFragment extends Fragment {
    private View view;
    private RecyclerView recyclerView;
    private SectionInvoiceAdapter sectionInvoiceAdapter;
    /**
     * Current sectioned invoices, replaced by each repository read and passed to each new adapter
     * in display.
     */
    private List<SectionInvoice> invoices;
    private Context context;
    private FloatingActionButton fab;
    /**
     * Set only by the one-argument constructor and passed to fetchLocalInvoices.
     */
    private String serviceCode;

    //repositories
    private InvoiceRepository invoiceRepository;
    private String marchandID;
    private SwipeRefreshLayout swipeRefreshLayout;

    // Required empty public constructor
    public InvoicesFragment() {

    }

    public InvoicesFragment(String serviceCode){
        this.serviceCode = serviceCode;
    }

    //fetch data from database
    private void fetchData(Context context) {
        recyclerView.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setAdapter(sectionInvoiceAdapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setVisibility(View.GONE);
        fetchLocalInvoices(marchandID, serviceCode);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_invoice, container, false);
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
        FlashPayDbHelper flashPayDbHelper = FlashPayDbHelper.getInstance(context);
        UserRepository userRepository = new UserRepository(flashPayDbHelper);
        invoiceRepository = new InvoiceRepository(flashPayDbHelper);
        // Expects a logged-in user in the local database; its merchant ID scopes every query and
        // request below.
        marchandID = userRepository.getLogInUser().getMarchandID();

        recyclerView = view.findViewById(R.id.recyclerView);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        //Setting the color of the refresh icon
        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN);

        invoices = new ArrayList<>();

        handleFloathingActionButon();

        // The first adapter wraps the empty list, so the list has an adapter before any data is
        // loaded.
        sectionInvoiceAdapter = new SectionInvoiceAdapter(context, invoices);
        fetchData(context);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every swipe goes straight to the network through startRefresh, with no connectivity
        // check.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startRefresh();

            }
        });

    }

    /**
     * Public entry point for a remote refresh with the stored merchant ID.
     */
    public void startRefresh() {
        fetchInvoicesRemotely(marchandID);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void handleFloathingActionButon() {
        fab = view.findViewById(R.id.fab_add_paiement);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only shows a message; it does not open any screen.
                Toast.makeText(context, "New paiement process", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Starts the spinner, then chooses remote or local. With 0 stored sections and a status above
     * 0 it downloads. With, for example, 3 stored sections it displays them, whatever the
     * connection. With 0 sections and no connection it displays the empty list and stops the
     * spinner.
     */
    private void fetchLocalInvoices(String marchandID, String serviceCode) {
        swipeRefreshLayout.setRefreshing(true);
        invoices = invoiceRepository.getSectionizeInvoice(marchandID);
        int state = NetworkUtil.getConnectivityStatus(context);
        if (invoices.size() == 0 && state>0)
            fetchInvoicesRemotely(marchandID);
        else
            display();
    }

    /**
     * Stops the spinner and shows the list. The notify goes to the outgoing adapter; the newly
     * built adapter over the current invoices is what the list then draws.
     */
    private void display() {
        swipeRefreshLayout.setRefreshing(false);
        recyclerView.setVisibility(View.VISIBLE);
        sectionInvoiceAdapter.notifyDataSetChanged();
        sectionInvoiceAdapter = new SectionInvoiceAdapter(context, invoices);
        recyclerView.setAdapter(sectionInvoiceAdapter);
    }

    /**
     * Asynchronous download of all invoices for the merchant. Results arrive on the Retrofit
     * callback, which updates the database and the screen.
     */
    private void fetchInvoicesRemotely(final String marchandID){

        //Creating an object of our api interface
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Call<InvoicesResponse> call = apiInterface.getMarchandInvoices(marchandID);
        call.enqueue(new Callback<InvoicesResponse>() {
            @Override
            public void onResponse(Call<InvoicesResponse> call, Response<InvoicesResponse> response) {
                // The spinner stops for every HTTP response, successful or not.
                swipeRefreshLayout.setRefreshing(false);

                if (response.isSuccessful()) {
                    InvoicesResponse invoicesResponse = response.body();
                    if (invoicesResponse != null) {
                        List<Invoice> invoiceLocal = invoicesResponse.getInvoices();
                        //Now we need to refresh our show content
                        for (Invoice invoice : invoiceLocal) {
                            // Each downloaded invoice is stored under the merchant ID with the
                            // third argument fixed at 1.
                            invoiceRepository.saveInvoice(invoice, marchandID, 1);
                        }
                        // Rereads from the database so the screen shows the stored sections, not
                        // the raw response.
                        invoices = invoiceRepository.getSectionizeInvoice(marchandID);
                        display();
                    }
                } else {
                    // error response, no access
                    if (response.errorBody() != null) {
                        // On an HTTP error with a body, only the code and the error body's
                        // toString are logged; the list is left as it was.
                        Log.e("Login Activity", "mobile/login error code: " + response.code()
                                + " error content: " + response.errorBody().toString());
                    }
                }
            }

            @Override
            public void onFailure(Call<InvoicesResponse> call, Throwable t) {
                // A network failure only stops the spinner; the list keeps whatever it showed
                // before.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
