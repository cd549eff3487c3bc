/*
 * Shows the details of one water invoice and lets the user start an offline payment for it. The
 * invoice comes from the constructor or, failing that, from the host activity's intent extra
 * "bill". The payment reference comes from the intent extras or the fragment arguments.
 * onCreateView binds the views, wires the payment button and calls populate, which fills every
 * text view and locks the button for a paid invoice. fetchBillRemotely asks the API for an invoice
 * by reference and only stores the answer in the invoice field.
 */
package com.prilevex.waterpay.Fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.prilevex.waterpay.R;
import com.prilevex.waterpay.activities.OfflinePaymentActivity;
import com.prilevex.waterpay.helper.WaterPayUtils;
import com.prilevex.waterpay.models.Invoice;
import com.prilevex.waterpay.network.ApiClient;
import com.prilevex.waterpay.network.ApiInterface;
import com.prilevex.waterpay.network.response.InvoiceResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 *
 */
public class DetailFragment extends Fragment {
    private static final String TAG = "DetailFragment";
    View view;
    /**
     * Payment reference read in onCreateView and forwarded unchanged to the payment activity under
     * the key "reference".
     */
    public String reference;
    private TextView tvBillClientFullName, tvBillNumContrat, tvBillPeriod, tvBillOldIndex, tvBillNewIndex,
            tvBillDateEmission, tvBillDateLimit, tvBillTotal, tvBillStatus, tvUnpaidAmount, tvBillDetail;
    private TextView tvBillConso, tvLineMaintenance, tvPU, tvClientID, tvPortable, tvPenality, tvAmount, tvReference;
    private ImageView ivBillImg;
    /**
     * Invoice being shown. It is set by the constructor, by the intent fallback in onCreateView,
     * or by a successful fetchBillRemotely.
     */
    public Invoice invoice;
    public Context context;
    private Button btnPayment;

    /**
     * Keeps the given invoice so that onCreateView skips the intent lookup.
     */
    public DetailFragment( Invoice invoice) {
        this.invoice = invoice;
    }

    // Used by the system when it recreates the fragment; onCreateView then reads the invoice from
    // the host's intent.
    public DetailFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_detail, container, false);
        super.onCreate(savedInstanceState);

        // The application context is kept for populate's client-name string, the payment launch
        // and the failure toast in fetchBillRemotely.
        context = getActivity().getApplicationContext();
        // Falls back to the Serializable stored under "bill" in the host's intent. populate below
        // dereferences the invoice, so one of the two sources must supply it.
        if (invoice == null) {
            invoice = (Invoice) getActivity().getIntent().getSerializableExtra("bill");
        }
        initializeView(view);

        // The activity intent's extras win. The fragment arguments are read only when the intent
        // carries no extras at all, so an intent with other extras but no "reference" leaves
        // reference null.
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras == null) {
            extras = getArguments();
        }

        if (extras != null) {
            reference = extras.getString("reference");
        }

        // The click bundle uses the same keys, "reference" and "bill", that this fragment reads,
        // so the payment activity receives the invoice in the format used here.
        btnPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("reference", reference);
                bundle.putSerializable("bill", invoice);
                WaterPayUtils.jumFragToActivity(context, OfflinePaymentActivity.class, bundle);
            }
        });
        // Must run after initializeView, because populate writes into the views found there.
        populate(invoice);
        return view;
    }

    /**
     * Looks up the button and every text view populate writes to. It has to run before the
     * listener is set and before populate, or those fields are still null.
     */
    private void initializeView(View view) {
        btnPayment = view.findViewById(R.id.make_payment);
        tvBillClientFullName = view.findViewById(R.id.bill_client_full_name);
        tvPortable = view.findViewById(R.id.bill_portable);
        tvBillNumContrat = view.findViewById(R.id.bill_num_contrat);
        tvClientID = view.findViewById(R.id.bill_client_id);
        tvBillPeriod = view.findViewById(R.id.bill_period);
        tvBillNewIndex = view.findViewById(R.id.bill_new_index);
        tvBillOldIndex = view.findViewById(R.id.bill_old_index);
        tvPU = view.findViewById(R.id.bill_pu);
        tvBillConso = view.findViewById(R.id.bill_conso);
        tvLineMaintenance = view.findViewById(R.id.bill_line_maintenance);
        tvBillDateEmission = view.findViewById(R.id.bill_date_emission);
        tvBillDateLimit = view.findViewById(R.id.bill_date_limit);
        tvBillTotal = view.findViewById(R.id.bill_total);
        tvBillStatus = view.findViewById(R.id.bill_status);
        tvUnpaidAmount = view.findViewById(R.id.unpaid_amount);
        tvBillDetail = view.findViewById(R.id.bill_detail);
        tvPenality = view.findViewById(R.id.penality);
    }

    @SuppressLint("DefaultLocale")
    private void populate(Invoice invoice) {
        // The period is formatted once and then inserted into the period line.
        final String period = WaterPayUtils.formatPeriod(invoice.getPeriod());
        // Each line takes a resource string that holds format placeholders and fills it with the
        // matching invoice field. The client name takes both the name and the surname.
        tvBillClientFullName.setText(String.format(context.getString(R.string.client_full_name), invoice.getName(), invoice.getSurname()));
        tvPortable.setText(String.format(getString(R.string.client_phone), invoice.getPortable()));
        tvBillNumContrat.setText(String.format(getString(R.string.invoice_num_contract), invoice.getNumContrat()));
        tvClientID.setText(String.format(getString(R.string.invoice_client_id), invoice.getClientID()));
        tvBillPeriod.setText(String.format(getString(R.string.invoice_period), period));
        tvBillOldIndex.setText(String.format(getString(R.string.old_index), invoice.getOldIndex()));
        tvBillNewIndex.setText(String.format(getString(R.string.new_index), invoice.getNewIndex()));
        tvBillConso.setText(String.format(getString(R.string.invoice_conso), invoice.getConsommation()));

        tvLineMaintenance.setText(String.format(getString(R.string.invoice_line_main), invoice.getLineMaintenance()));
        tvPU.setText(String.format(getString(R.string.invoice_pu), invoice.getpU()));
        tvBillDateEmission.setText(String.format(getString(R.string.date_emission), invoice.getDateEmission()));
        tvBillDateLimit.setText(String.format(getString(R.string.date_limit), invoice.getDateLimit()));
        tvBillTotal.setText(String.format(getString(R.string.invoice_total), invoice.getTotal()));
        // A status of 1 is shown as "Pay"; any other value, for example 0, is shown as "Not Pay".
        tvBillStatus.setText(invoice.getStatus() == 1 ? "Pay" : "Not Pay");

        tvPenality.setText(String.format(getString(R.string.invoice_penality), invoice.getPenality()));
        tvUnpaidAmount.setText(String.format(getString(R.string.invoice_unpay_amount), invoice.getUnpaidAmount()));
        tvBillDetail.setText(String.format("Details : %s", invoice.getDetails()));

        // For a paid invoice the button is disabled and relabelled. For any other status it keeps
        // its layout defaults and stays clickable.
        if (invoice.getStatus() == 1) {
            btnPayment.setEnabled(false);
            btnPayment.setText(getString(R.string.invoice_already_pay));
        }
    }

    /**
     * Asynchronous lookup. The API takes the reference first and the merchant ID second, and the
     * result arrives later on the Retrofit callback.
     */
    private void fetchBillRemotely(final String marchandID, String reference) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<InvoiceResponse> call = apiInterface.getBillByReference(reference, marchandID);
        call.enqueue(new Callback<InvoiceResponse>() {
            @Override
            public void onResponse(@NonNull Call<InvoiceResponse> call, @NonNull Response<InvoiceResponse> response) {
                if (response.isSuccessful()) {
                    // Replaces the invoice field with the body's invoice. Nothing here calls
                    // populate again, so the views keep the earlier values.
                    invoice = response.body().getInvoice();
                } else {
                    // error response, no access
                    if (response.errorBody() != null) {
                        // On an HTTP error with a body, only the status code and the error body's
                        // toString are logged.
                        Log.e("Login Activity", "mobile/login error code: " + response.code()
                                + " error content: " + response.errorBody().toString());
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<InvoiceResponse> call, @NonNull Throwable t) {
                // String.valueOf turns a null failure message into the text "null" rather than
                // throwing.
                Toast.makeText(context, String.valueOf(t.getMessage()), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Only delegates; the view references stay in the fields.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
