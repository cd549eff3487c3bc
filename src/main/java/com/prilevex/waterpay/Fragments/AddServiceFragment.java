/*
 * Collects nine service fields, requires each to be non-blank, then posts them with the logged-in
 * merchant's ID through the Retrofit ApiInterface and waits for the asynchronous callback. On a
 * successful reply that carries results, the returned service is written to the local database
 * through FPServiceRepository, and the fragment replaces itself with FPServiceFragment. Any other
 * reply shows a snackbar, and a network failure shows a toast. While the request is pending, the
 * submit button is disabled and the progress bar is shown; every outcome restores both. The
 * merchant ID is read once, from the stored login user, when the view is created.
 */
package com.prilevex.waterpay.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.prilevex.waterpay.R;
import com.prilevex.waterpay.activities.HomeActivity;
import com.prilevex.waterpay.helper.WaterPayUtils;
import com.prilevex.waterpay.models.FPServiceObject;
import com.prilevex.waterpay.network.ApiClient;
import com.prilevex.waterpay.network.ApiInterface;
import com.prilevex.waterpay.network.response.FPServiceCreatedResponse;
import com.prilevex.waterpay.resources.FlashPayDbHelper;
import com.prilevex.waterpay.resources.reposotories.FPServiceRepository;
import com.prilevex.waterpay.resources.reposotories.UserRepository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Form that creates a service on the server for the logged-in merchant, stores the created service
 * and goes back to the dashboard.
 */
public class AddServiceFragment extends Fragment {

    /**
     * The inflated root is kept so the response callback can anchor its snackbar to it.
     */
    private View view;
    /**
     * Holds the application context, which the failure toast uses and which lives beyond the
     * activity.
     */
    private Context context;
    private EditText editTextName, editTextDescription, editTextCategory, editTextPeriod,
            editTextPrice, editTextPu, editTextPaymentDelay, editTextCollectStart, editTextCollectEnd;
    private Button btnAddService;
    private ProgressBar progressBar;
    private FPServiceRepository fpServiceRepository;
    /**
     * Set in onCreateView and sent as the first argument of createService.
     */
    private String marchandID;

    public AddServiceFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_add_service, container, false);
        context = getActivity().getApplicationContext();
        ((HomeActivity) getActivity()).getToolbar().setTitle(R.string.add_service);

        FlashPayDbHelper dbHelper = FlashPayDbHelper.getInstance(context);
        fpServiceRepository = new FPServiceRepository(dbHelper);
        // Needs a logged-in user, because the result of getLogInUser is used without a null check.
        marchandID = new UserRepository(dbHelper).getLogInUser().getMarchandID();

        editTextName = view.findViewById(R.id.id_service_name);
        editTextDescription = view.findViewById(R.id.id_service_description);
        editTextCategory = view.findViewById(R.id.id_service_category);
        editTextPeriod = view.findViewById(R.id.id_service_period);
        editTextPrice = view.findViewById(R.id.id_service_price);
        editTextPu = view.findViewById(R.id.id_service_pu);
        editTextPaymentDelay = view.findViewById(R.id.id_service_payment_delay);
        editTextCollectStart = view.findViewById(R.id.id_service_collect_start);
        editTextCollectEnd = view.findViewById(R.id.id_service_collect_end);
        progressBar = view.findViewById(R.id.id_pb_service_loading);

        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> backToDashboard());
        btnAddService = view.findViewById(R.id.btn_add_service);
        btnAddService.setOnClickListener(v -> {
            // validate runs first, so getFormData, which parses the numeric fields, only gets
            // non-blank text.
            if (!validate()) {
                return;
            }
            WaterPayUtils.hideKeyboard(getActivity());
            createServiceRemotely(getFormData());
        });
        return view;
    }

    // every field is required; each empty one shows its error
    private boolean validate() {
        // valid is only cleared and never returned early, so the loop reaches and marks every
        // field.
        boolean valid = true;
        for (EditText editText : new EditText[]{editTextName, editTextDescription, editTextCategory,
                editTextPeriod, editTextPrice, editTextPu, editTextPaymentDelay, editTextCollectStart,
                editTextCollectEnd}) {
            if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                // The error text is the valid_value string formatted with that field's own hint.
                editText.setError(getString(R.string.valid_value, editText.getHint()));
                valid = false;
            }
        }
        return valid;
    }

    private FPServiceObject getFormData() {
        FPServiceObject service = new FPServiceObject();
        service.setName(editTextName.getText().toString().trim());
        service.setDescription(editTextDescription.getText().toString().trim());
        service.setCategoryCode(editTextCategory.getText().toString().trim());
        service.setPeriodCode(editTextPeriod.getText().toString().trim());
        // The text is trimmed before parsing, so " 12 " becomes 12.0 for price and 12 for the int
        // fields.
        service.setPrice(WaterPayUtils.getDouble(editTextPrice));
        service.setPu(WaterPayUtils.getDouble(editTextPu));
        service.setPaymentDelay(WaterPayUtils.getInt(editTextPaymentDelay));
        service.setCollectStart(WaterPayUtils.getInt(editTextCollectStart));
        service.setCollectEnd(WaterPayUtils.getInt(editTextCollectEnd));
        return service;
    }

    private void createServiceRemotely(FPServiceObject service) {
        // A disabled button stops a second tap from posting the same service again while the call
        // is pending.
        btnAddService.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // On Android, enqueue runs the call off the main thread and delivers onResponse or
        // onFailure on the main thread, so the views can be changed directly there.
        apiService.createService(marchandID, service).enqueue(new Callback<FPServiceCreatedResponse>() {
            @Override
            public void onResponse(Call<FPServiceCreatedResponse> call, Response<FPServiceCreatedResponse> response) {
                // Left meanwhile: the dashboard's next refresh brings the service.
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                btnAddService.setEnabled(true);
                FPServiceCreatedResponse body = response.body();
                // A 2xx status is not enough on its own: the body and its results must both be
                // present before anything is saved.
                if (response.isSuccessful() && body != null && body.getResults() != null) {
                    // The server's returned object is stored, not the form data that was sent.
                    fpServiceRepository.saveService(body.getResults());
                    backToDashboard();
                } else {
                    WaterPayUtils.makeSnackbar(view, getString(R.string.creation_failed));
                }
            }

            @Override
            public void onFailure(Call<FPServiceCreatedResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                btnAddService.setEnabled(true);
                Toast.makeText(context, R.string.check_connection, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void backToDashboard() {
        // The replace is not added to the back stack, so Back does not return to this form.
        getParentFragmentManager().beginTransaction().replace(R.id.frame_layout_content, new FPServiceFragment()).commit();
    }
}
