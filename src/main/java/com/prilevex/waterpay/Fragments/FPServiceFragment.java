/*
 * Lists the logged-in merchant's services grouped into sections, read from the local database
 * through FPServiceRepository. onCreateView finds the merchant ID and shows the stored sections. A
 * swipe-to-refresh downloads the merchant's services, saves each one and rereads the sections
 * before rebinding. bindRecyclerView is the one place that shows or hides the list and builds its
 * adapter. The floating button swaps this screen for AddServiceFragment.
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

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prilevex.waterpay.R;
import com.prilevex.waterpay.adapter.section.SectionServiceAdapter;
import com.prilevex.waterpay.models.FPService;
import com.prilevex.waterpay.network.ApiClient;
import com.prilevex.waterpay.network.ApiInterface;
import com.prilevex.waterpay.network.NetworkUtil;
import com.prilevex.waterpay.network.response.FPServiceResponse;
import com.prilevex.waterpay.resources.FlashPayDbHelper;
import com.prilevex.waterpay.resources.models.SectionService;
import com.prilevex.waterpay.resources.reposotories.FPServiceRepository;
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
public class FPServiceFragment extends Fragment {

    private View view ;
    private RecyclerView recyclerView ;
    private SectionServiceAdapter sectionServiceAdapter ;
    /**
     * Most recent sectioned list, replaced on each local read and passed to bindRecyclerView.
     */
    public List<SectionService> sectionServices ;
    public Context context ;
    /**
     * ID of the logged-in merchant. It scopes both the local query and the remote request.
     */
    public String marchandID;

    private FloatingActionButton fab ;
    public SwipeRefreshLayout swipeRefreshLayout;

    //repositories
    public FPServiceRepository fpServiceRepository ;

    // Required empty public constructor
    public FPServiceFragment() {

    }

    /**
     * Hides the list and sets up its layout manager, then reads the sections for marchandID.
     * bindRecyclerView decides whether the list becomes visible again.
     */
    private void fetchLocalServices (){
        recyclerView.setVisibility(View.GONE);
        LinearLayoutManager layoutManager  = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setAdapter(sectionServiceAdapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        sectionServices = fpServiceRepository.getSectionizeService(marchandID) ;
        bindRecyclerView(sectionServices);
    }

    /**
     * An empty list keeps the view hidden and builds no adapter. Otherwise a new adapter over the
     * given list is attached on each call.
     */
    public void bindRecyclerView (List<SectionService> sectionServices){
        if(sectionServices.size() == 0){
            //display no service to handle
            recyclerView.setVisibility(View.GONE);
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        sectionServiceAdapter = new SectionServiceAdapter(context, sectionServices);
        recyclerView.setAdapter(sectionServiceAdapter);
        sectionServiceAdapter.notifyDataSetChanged();
    }

    private void handleFloathingActionButon() {
         fab = view.findViewById(R.id.fab_add_service);
        // replace() without addToBackStack, so pressing back does not bring this list back through
        // the fragment back stack.
        fab.setOnClickListener(view -> getFragmentManager().beginTransaction().replace(R.id.frame_layout_content, new AddServiceFragment()).commit());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_service, container, false);
        super.onCreate(savedInstanceState);

        context = getActivity().getApplicationContext();
        Toolbar mToolbar = view.findViewById(R.id.toolbar);

        //Retrieve services from local database and display them on the screen
        FlashPayDbHelper flashPayDbHelper = FlashPayDbHelper.getInstance(context);
        fpServiceRepository = new FPServiceRepository(flashPayDbHelper);
        UserRepository userRepository = new UserRepository(flashPayDbHelper);
        // Expects a logged-in user to exist in the local database, since getMarchandID is called
        // on the result directly.
        marchandID = userRepository.getLogInUser().getMarchandID();
        recyclerView = view.findViewById(R.id.recyclerView);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        //Setting the color of the refresh icon
        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN);

        // Placeholder that fetchLocalServices replaces with the repository result.
        sectionServices = new ArrayList<>();

        // Order matters: fetchLocalServices needs recyclerView, fpServiceRepository and
        // marchandID, all assigned above.
        fetchLocalServices();
        handleFloathingActionButon();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The refresh listener is attached here, after onCreateView has assigned
        // swipeRefreshLayout, and always calls the remote fetch for the stored merchant ID.
        swipeRefreshLayout.setOnRefreshListener(() -> fetchServicesRemotely(marchandID));

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void fetchServicesRemotely (String marchandID){
        // Any status above 0 counts as connected and triggers the request; otherwise the current
        // list is simply rebound.
        int state = NetworkUtil.getConnectivityStatus(context) ;
        if (state > 0){
               ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            Call <FPServiceResponse> call = apiInterface.getServices(marchandID);
            call.enqueue(new Callback<FPServiceResponse>() {
                @Override
                public void onResponse(Call<FPServiceResponse> call, Response<FPServiceResponse> response) {
                    // The spinner is stopped first, so it ends for every HTTP response, whether
                    // successful or not.
                    swipeRefreshLayout.setRefreshing(false);

                    if (response.isSuccessful()){
                        FPServiceResponse fpServiceResponse = response.body();
                        if (fpServiceResponse!=null){
                            List<FPService> fpServices = fpServiceResponse.getResults() ;

                            // Each downloaded service is written to the local database before
                            // anything is shown.
                            for (FPService fpService : fpServices){
                                fpServiceRepository.saveService(fpService);
                            }
                            // Rereads from the repository so the screen shows the stored sections
                            // rather than the raw response.
                            sectionServices = fpServiceRepository.getSectionizeService(marchandID) ;
                            bindRecyclerView(sectionServices);
                        }
                    }
                    else{
                        // error response, no access
                        swipeRefreshLayout.setRefreshing(false);
                        if(response.errorBody()!=null){
                            // Only the status code and the error body's toString are logged; the
                            // list keeps its current content.
                            Log.e("Service sync","mobile/login error code: "+response.code()
                                    +" error content: "+response.errorBody().toString());
                        }
                    }
                }

                @Override
                public void onFailure(Call<FPServiceResponse> call, Throwable t) {
                    swipeRefreshLayout.setRefreshing(false);
                    // A network failure shows the check-connection message and leaves the list
                    // unchanged.
                    Toast.makeText(context, R.string.check_connection,Toast.LENGTH_LONG).show();
                }
            });

        }
        else {
            // Offline: stops the spinner and rebinds the list already held, with no database read.
            swipeRefreshLayout.setRefreshing(false);
            bindRecyclerView(sectionServices);
        }
    }
}
