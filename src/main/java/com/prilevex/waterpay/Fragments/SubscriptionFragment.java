/*
 * Shows the logged-in merchant's client subscriptions grouped into sections, reading them from the
 * local database at first and refreshing them from the server on a swipe. onCreateView builds
 * three repositories on the shared FlashPayDbHelper, looks up the logged-in user's merchant id and
 * calls fetchData to show the stored sections. A swipe calls fetchClientRemotely, which saves each
 * returned client locally and then re-reads and rebinds the sections, so the list on screen is
 * taken from the database rather than straight from the response. The floating button swaps this
 * fragment for NewSubscriptionFragment in the content frame.
 */
package com.prilevex.waterpay.Fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prilevex.waterpay.R;
import com.prilevex.waterpay.adapter.section.SectionClientsAdapter;
import com.prilevex.waterpay.network.ApiClient;
import com.prilevex.waterpay.network.ApiInterface;
import com.prilevex.waterpay.network.NetworkUtil;
import com.prilevex.waterpay.network.response.ClientResponse;
import com.prilevex.waterpay.network.response.ClientResultItem;
import com.prilevex.waterpay.resources.FlashPayDbHelper;
import com.prilevex.waterpay.resources.models.SectionSubscription;
import com.prilevex.waterpay.resources.reposotories.ClientSubscriptionRepository;
import com.prilevex.waterpay.resources.reposotories.FPServiceRepository;
import com.prilevex.waterpay.resources.reposotories.UserRepository;
import com.getbase.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscriptionFragment extends Fragment {

    /**
     * Holds the sections currently bound. It is replaced after each database read and rebound
     * as-is when a refresh finds no connection.
     */
    public  List<SectionSubscription> sectionSubscriptions;

    private SectionClientsAdapter sectionClientsAdapter;


    public Context context;


    private FloatingActionButton fab;

    private RecyclerView recyclerView;
    public ClientSubscriptionRepository clientSubscriptionRepository;
    private FPServiceRepository serviceRepository;
    /**
     * Read once when the view is created, and used as the key for both the local section query and
     * the remote subscription request.
     */
    public String marchandID;
    private FragmentManager fragmentManager;

    private View view;

    ProgressBar progressBar;

    private TextView textViewNoData;

    public SwipeRefreshLayout swipeRefreshLayout;


    public SubscriptionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_subscription, container, false);
        super.onCreate(savedInstanceState);
                context = getActivity().getApplicationContext();

        FlashPayDbHelper flashPayDbHelper = FlashPayDbHelper.getInstance(context);
        clientSubscriptionRepository = new ClientSubscriptionRepository(flashPayDbHelper);
        serviceRepository=  new FPServiceRepository(flashPayDbHelper);
        UserRepository userRepository = new UserRepository(flashPayDbHelper);

        marchandID=userRepository.getLogInUser().getMarchandID();
        textViewNoData = view.findViewById(R.id.id_tv_no_data);
        recyclerView = view.findViewById(R.id.id_subscription);
        this.progressBar = view.findViewById(R.id.progressBarImage);
        swipeRefreshLayout =view.findViewById(R.id.swipe_refresh_layout_client);
        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN);


        handleFloathingActionButon();
        // Starts as an empty list, which fetchData replaces right away with the stored sections.
        sectionSubscriptions = new ArrayList<>();

        fetchData();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchClientRemotely(marchandID);
            }
        });


        return view;

    }

    /**
     * The list is hidden until bindRecyclerView decides whether there is anything to show. On the
     * first load sectionClientsAdapter is still unset, so the real adapter is attached inside
     * bindRecyclerView.
     */
    private void fetchData() {



        recyclerView.setVisibility(View.GONE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);


        recyclerView.setAdapter(sectionClientsAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        sectionSubscriptions=clientSubscriptionRepository.getSectionizeClients(marchandID);

        bindRecyclerView(sectionSubscriptions);



    }

    /**
     * An empty list shows a styled no-data message and leaves the list hidden. Otherwise a new
     * SectionClientsAdapter is built for exactly the given sections and attached, replacing any
     * earlier one.
     */
    public void bindRecyclerView(List<SectionSubscription> sectionSubscriptions) {
        progressBar.setVisibility(View.GONE);


        if (sectionSubscriptions.size()==0){
            textViewNoData.setVisibility(View.VISIBLE);
            textViewNoData.setTypeface(ResourcesCompat.getFont(this.context, R.font.roboto_thin));
            textViewNoData.setTextColor(ContextCompat.getColor(this.context, R.color.colorRed));
            textViewNoData.setTextSize(24f);
            textViewNoData.setText(R.string.no_subscription_msg);
        } else {
            textViewNoData.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);

            sectionClientsAdapter = new SectionClientsAdapter(this.context, sectionSubscriptions, serviceRepository);

            sectionClientsAdapter.notifyDataSetChanged();
            recyclerView.setAdapter(sectionClientsAdapter);
            }
    }



    /**
     * The transaction replaces the current content without adding a back-stack entry.
     */
    private void handleFloathingActionButon() {
        fab = view.findViewById(R.id.fab_add_client);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.frame_layout_content, new NewSubscriptionFragment()).commit();

            }
        });

    }


    /**
     * A connectivity status above zero counts as online. Otherwise no request is made: the refresh
     * indicator stops and the current sections are bound again.
     */
    public void fetchClientRemotely(String marchandID) {
        if (NetworkUtil.getConnectivityStatus(this.context) > 0) {


          ApiInterface vendorClient = ApiClient.getClient().create(ApiInterface.class);

        Call<ClientResponse>call = vendorClient.getSubscribe(marchandID);
        call.enqueue(new Callback<ClientResponse>() {
            @Override
            public void onResponse(Call<ClientResponse> call, Response<ClientResponse> response) {

                // The indicator is stopped first, so it ends on every reply, even one with an
                // error flag that rebinds nothing.
                swipeRefreshLayout.setRefreshing(false);

                if(response.isSuccessful()){
                    ClientResponse clientResponse = response.body();
                    // Each result is stored under the merchant id before the sections are re-read,
                    // so the rebound list merges the new clients with those already stored.
                    if (!clientResponse.isError()) {
                        for (ClientResultItem clientResultItem:clientResponse.getResults()) {
                            clientSubscriptionRepository.saveClientSubscription(clientResultItem,marchandID);

                        }

                        sectionSubscriptions =  clientSubscriptionRepository.getSectionizeClients(marchandID);

                        bindRecyclerView(sectionSubscriptions);




                    }


                }else if(response.errorBody() != null ){
                    swipeRefreshLayout.setRefreshing(false);
                    // Non-2xx replies are only logged; the list on screen is left unchanged.
                    Log.e("Client sync", "mobile/login error code: " + response.code() + " error content: " + response.errorBody().toString());
                }


            }

            @Override
            public void onFailure(Call<ClientResponse> call, Throwable throwable) {
                // On a network or parsing failure the indicator stops and a connection hint is
                // shown, and the stored list stays as it was.
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(context,R.string.check_connection,Toast.LENGTH_LONG).show();
            }

        });

        }else {
            swipeRefreshLayout.setRefreshing(false);
            bindRecyclerView(sectionSubscriptions);
        }

    }




}
