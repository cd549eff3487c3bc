/*
 * Shows a form that subscribes a new client to one of the logged-in merchant's locally stored
 * services, then sends it to the remote API. onCreateView finds the views, fills the service
 * spinner from the local repository and attaches the add and cancel handlers. Picking a service
 * prefills the fee and resets the index. On add, validate() checks the form, getFormData() copies
 * it into fields, a ClientModel is built and addClientsRemotely() posts it; the form stays locked
 * until a callback unlocks it. allService and serviceName are shared by selection, validation and
 * submission.
 */
package com.prilevex.waterpay.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.prilevex.waterpay.R;
import com.prilevex.waterpay.activities.HomeActivity;
import com.prilevex.waterpay.helper.WaterPayUtils;
import com.prilevex.waterpay.models.ClientModel;
import com.prilevex.waterpay.models.FPService;
import com.prilevex.waterpay.network.ApiClient;
import com.prilevex.waterpay.network.ApiInterface;
import com.prilevex.waterpay.network.NetworkUtil;
import com.prilevex.waterpay.network.response.ClientModelResponse;
import com.prilevex.waterpay.resources.FlashPayDbHelper;
import com.prilevex.waterpay.resources.reposotories.ClientSubscriptionRepository;
import com.prilevex.waterpay.resources.reposotories.FPServiceRepository;
import com.prilevex.waterpay.resources.reposotories.UserRepository;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own spinner listener, so a selection change updates serviceName and prefills fee and
 * index.
 */
public class NewSubscriptionFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    private EditText editTextSubscriptionFee;
    private EditText editTextSubscriptionRest;
    private EditText editTextCurrentindex;
    private EditText editTextClientName;
    private EditText editTextClientPhone;
    private EditText editTextClientEmail;
    private Button btnAddClient;
    private Button btnCancel;

    private ProgressBar progressBar;
    private String clientEmail;
    private String clientName;
    private String clientPhone;
    /**
     * Parsed from a field that validate() limits to nine characters, so a digit-only value is at
     * most 999999999, which fits in an int.
     */
    private int currentIndex;
    private double subscriptionFee;
    private double subscriptionRest;
    private Context context;
    private View view;
    /**
     * Loaded once in onCreateView and searched by getFPService; spinner position i shows the name
     * of element i.
     */
    private List<FPService> allService;
    private String marchandID;
    /**
     * Written by validate() and also by the nothing-selected callback that validate() installs,
     * which can fire after validate() has returned.
     */
    boolean valid;
    private ArrayAdapter dataAdapter;
    /**
     * Stays null until a selection callback sets it; getFPService(null) finds no service, so
     * validation fails until then.
     */
    private String serviceName;
    private FPServiceRepository fpServiceRepository;
    Spinner spinService;


    public NewSubscriptionFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        view = inflater.inflate(R.layout.fragment_new_subscription, container, false);
        // The application context is kept for the database helper, toasts and the connectivity
        // check.
        context = getActivity().getApplicationContext();
        ((HomeActivity) getActivity()).getToolbar().setTitle(R.string.new_subscription);

        // Must run before bindSpinnerView and the listeners below, which use spinService and the
        // views it looks up.
        initialiseComponent();

        //get db and repository
        FlashPayDbHelper dbHelper = FlashPayDbHelper.getInstance(context);
        fpServiceRepository = new FPServiceRepository(dbHelper);
        ClientSubscriptionRepository clientSubscriptionRepository = new ClientSubscriptionRepository(dbHelper);
        UserRepository userRepository = new UserRepository(dbHelper);

        //get merchant id
        marchandID = userRepository.getLogInUser().getMarchandID();

        //get all service from local db repository
        allService = fpServiceRepository.getAllService(marchandID);

        //put service name into list
        List<String> serviceStatusName = new ArrayList<>();
        // Names are added in allService order, so spinner positions line up with the service list.
        for (FPService service: allService) {
            serviceStatusName.add(service.getName());
        }

        //put list into spinner view
        bindSpinnerView(serviceStatusName);

        //add onSelectedItemListener
        spinService.setOnItemSelectedListener(this);


        // cancel button listener
        btnCancel = view.findViewById(R.id.btn_cancel);
        // Cancel leaves through the helper to HomeActivity, passing no extras.
        btnCancel.setOnClickListener(v -> WaterPayUtils.jumFragToActivity(context, HomeActivity.class, null));

        // createClient button listener
        btnAddClient = view.findViewById(R.id.btn_add_client);
        btnAddClient.setOnClickListener(v -> {

            //validate all input from user
            if (!validate()) {
                return;
            }

            //disable form
            freezeView(false, false);

            //get form data
            getFormData();

           // create client model
            ClientModel clientModel = new ClientModel();
            clientModel.setUsername(clientPhone);
            clientModel.setEmail(clientEmail);
            clientModel.setName(clientName);
            clientModel.setFee(subscriptionFee);
            clientModel.setRest(subscriptionRest);
            clientModel.setOldIndex(currentIndex);
            // serviceName holds the spinner's latest selection; validate() has checked that a
            // service carries that name.
            clientModel.setServiceID( getFPService(serviceName).getId());

            //add remotely
            if (NetworkUtil.getConnectivityStatus(context) > 0) {
                addClientsRemotely(clientModel, marchandID);
            } else {
                freezeView(true, true);
                WaterPayUtils.makeSnackbar(v, getString(R.string.no_connection));
            }
        });

        return view;
    }


    // enable or disable form
    private void freezeView(boolean disBtn, boolean disForm) {
        editTextClientEmail.setEnabled(disForm);
        editTextClientName.setEnabled(disForm);
        editTextClientPhone.setEnabled(disForm);
        editTextSubscriptionRest.setEnabled(disForm);
        editTextCurrentindex.setEnabled(disForm);
        editTextSubscriptionFee.setEnabled(disForm);
        btnAddClient.setEnabled(disBtn);
        btnCancel.setEnabled(disBtn);
    }

    // initiation components
    private void initialiseComponent() {
        editTextClientName = view.findViewById(R.id.id_client_name);
        editTextClientPhone = view.findViewById(R.id.id_client_phone);
        editTextClientEmail = view.findViewById(R.id.id_client_email);
        spinService = view.findViewById(R.id.id_spin_subscription_service);
        editTextSubscriptionRest = view.findViewById(R.id.id_subscription_rest);
        editTextSubscriptionFee = view.findViewById(R.id.id_subscription_fee);
        editTextCurrentindex = view.findViewById(R.id.id_current_index);
        progressBar = view.findViewById(R.id.id_pb_client_loading);
    }

    // get form input string
    public void getFormData() {
        // Text fields are trimmed here, and validate() checks the trimmed name, email and phone.
        clientName = editTextClientName.getText().toString().trim();
        clientEmail = editTextClientEmail.getText().toString().trim();
        clientPhone = editTextClientPhone.getText().toString().trim();
        subscriptionFee = WaterPayUtils.getDouble(editTextSubscriptionFee);
        subscriptionRest = WaterPayUtils.getDouble(editTextSubscriptionRest);
        currentIndex = WaterPayUtils.getInt(editTextCurrentindex);
    }

    // method to  validate form data
    public boolean validate() {

        // Every check runs even after an earlier one fails, so all empty fields get their error
        // marks in a single tap.
        valid = true;
        if (editTextClientName.getText().toString().trim().isEmpty()) {
            btnAddClient.setEnabled(true);
            editTextClientName.setError(getString(R.string.valid_name));
            valid = false;
        }
        if (editTextClientEmail.getText().toString().trim().isEmpty()) {
            btnAddClient.setEnabled(true);
            editTextClientEmail.setError(getString(R.string.valid_email_address));
            valid = false;
        }
        if (editTextClientPhone.getText().toString().trim().isEmpty()) {
            btnAddClient.setEnabled(true);
            editTextClientPhone.setError(getString(R.string.valid_phone_number));
            valid = false;
        }
        if (editTextSubscriptionFee.getText().toString().isEmpty()) {
            btnAddClient.setEnabled(true);
            editTextSubscriptionFee.setError(String.format(getString(R.string.valid_value), getString(R.string.subscription_fee)));
            valid = false;
        }
        if (editTextSubscriptionRest.getText().toString().isEmpty()) {
            btnAddClient.setEnabled(true);
            editTextSubscriptionRest.setError(String.format(getString(R.string.valid_value), getString(R.string.subscription_rest)));
            valid = false;
        }

        // Rejects an empty index or one longer than nine characters; for example "1234567890",
        // with ten characters, is flagged.
        if (editTextCurrentindex.getText().toString().isEmpty() || editTextCurrentindex.getText().length() > 9) {
            btnAddClient.setEnabled(true);
            editTextCurrentindex.setError(String.format(getString(R.string.valid_value), getString(R.string.current_index)));
            valid = false;
        }

        // No service is chosen while the merchant has no stored service.
        if (getFPService(serviceName) == null) {
            Toast.makeText(context, getString(R.string.select_service), Toast.LENGTH_LONG).show();
            valid = false;
        }

        // Each call replaces the spinner listener; it hands selection changes on to this
        // fragment's onItemSelected, so fee and index are still prefilled.
        spinService.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Check if the selected item is not the default one
                if (!parent.getItemAtPosition(position).equals("choose enterprise Type")) {
                    serviceName = parent.getItemAtPosition(position).toString();
                }
                NewSubscriptionFragment.this.onItemSelected(parent, view, position, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                Toast.makeText(arg0.getContext(), getString(R.string.select_service), Toast.LENGTH_LONG).show();
                valid = false;
            }
        });
        return valid;
    }


    /**
     * method to send create data  remotely with progress bar
     */

    private void addClientsRemotely(ClientModel subscribedClient, String merchantId) {
        // Shown before the request is queued; both callbacks hide it again.
        progressBar.setVisibility(View.VISIBLE);
        // A fresh service proxy is created for each submission from the shared client.
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        Call<ClientModelResponse> call = apiService.subscribeClient(subscribedClient, merchantId);
        call.enqueue(new Callback<ClientModelResponse>() {
            @Override
            public void onResponse(Call<ClientModelResponse> call, Response<ClientModelResponse> response) {
                // The user may have left the form while the client was sent.
                if (!isAdded()) return;

                // response from remote api
                progressBar.setVisibility(View.GONE);
                ClientModelResponse serverResponse = response.body();

                // The form is unlocked after any response, so the user can correct a flagged field.
                freezeView(true, true);
                // Success needs a 2xx status and a body not flagged as an error; any other outcome
                // falls into the branches below.
                if (response.isSuccessful() && !serverResponse.isError()) {
                    WaterPayUtils.makeSnackbar(view, String.format(getString(R.string.creation_succeed), serverResponse.getUsername()));
                } else if (response.code() == 409) {
                    // A 409 marks both phone and email, since the code does not tell which of them
                    // clashed.
                    editTextClientPhone.setError(getString(R.string.username_exist));
                    editTextClientEmail.setError(getString(R.string.email_exist));
                    WaterPayUtils.makeSnackbar(view,getString(R.string.creation_failed));
                } else if (response.code() == 404) {
                    // error responses usually carry no parsed body
                    if (serverResponse != null) {
                        // The server's message is shown as well as the generic failure snackbar.
                        Toast.makeText(context,serverResponse.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    WaterPayUtils.makeSnackbar(view, getString(R.string.creation_failed));
                } else {
                    WaterPayUtils.makeSnackbar(view, getString(R.string.creation_failed));
                }
            }

            // Reached on transport or conversion errors rather than HTTP error codes; as with a
            // response, the form is unlocked.
            @Override
            public void onFailure(Call call, Throwable t) {
                if (!isAdded()) return;

                //hide progress bar and show Error message
                progressBar.setVisibility(View.GONE);
                freezeView(true, true);
                // Both a snackbar and a toast are shown: the snackbar reports the failed creation
                // and the toast reports the connection problem.
                WaterPayUtils.makeSnackbar(view, getString(R.string.creation_failed));
                Toast.makeText(context, getString(R.string.no_connection),Toast.LENGTH_LONG).show();
            }
        });
    }




    //binding to spinner service for user to choose
    public void bindSpinnerView(List<String> services) {

        // Wraps the given name list; its order must match allService for the name-based lookup to
        // find the right service.
        dataAdapter = new ArrayAdapter(context, R.layout.simple_spinner_dropdown_item, services);
        dataAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinService.setAdapter(dataAdapter);

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Takes the name from spinService rather than from parent; both refer to the same spinner
        // here.
        serviceName = String.valueOf(spinService.getSelectedItem());

        FPService fpService = getFPService(serviceName);

        // When a service is found, the fee field gets its price as text (a price of 1500.0 becomes
        // "1500.0") and the index is reset to 0. An unknown name leaves both fields as they were.
        if (fpService != null) {
            editTextSubscriptionFee.setText(String.valueOf(fpService.getPrice()) );
            editTextCurrentindex.setText(String.valueOf(0));
        }
    }

    /**
     * A linear scan with exact, case-sensitive matching; it returns the first service with the
     * name, or null when none matches or the name is null.
     */
    private FPService getFPService(String serviceSubcribedName) {
        for (FPService service: allService) {
            if (service.getName().equals(serviceSubcribedName)){
                return service;
            }
        }
        return null;
    }

    /**
     * Left empty; the listener that validate() installs shows the select-service toast instead.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
