/*
 * Lets a merchant find a water bill and pay it, through the server when the device is connected or
 * by recording the payment locally when it is not. A bill reaches the screen in one of two ways:
 * as the "bill" argument, or through verifyBill, which looks it up by a 5-character reference.
 * Both routes call displayPaymentView, which sets the shared invoice and formatedReference fields
 * that the payment later reads. Tapping pay runs initialize, then validate, then builds a
 * PaymentRequest and hands it to savePayment. savePayment either posts it and stores the server's
 * transaction, or stores the request with a default transaction built on the device.
 */
package com.prilevex.waterpay.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.prilevex.waterpay.R;
import com.prilevex.waterpay.activities.HomeActivity;
import com.prilevex.waterpay.helper.WaterPayUtils;
import com.prilevex.waterpay.models.Invoice;
import com.prilevex.waterpay.models.PaymentRequest;
import com.prilevex.waterpay.models.Transaction;
import com.prilevex.waterpay.network.ApiClient;
import com.prilevex.waterpay.network.ApiInterface;
import com.prilevex.waterpay.network.NetworkUtil;
import com.prilevex.waterpay.network.response.InvoiceResponse;
import com.prilevex.waterpay.network.response.PaymentRequestResponse;
import com.prilevex.waterpay.resources.FlashPayDbHelper;
import com.prilevex.waterpay.resources.reposotories.InvoiceRepository;
import com.prilevex.waterpay.resources.reposotories.PaymentRequestRepository;
import com.prilevex.waterpay.resources.reposotories.TransactionRepository;
import com.prilevex.waterpay.resources.reposotories.UserRepository;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.snackbar.Snackbar;
import com.joanzapata.iconify.fonts.MaterialIcons;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * UI widgets and bill state live in fields so that the Retrofit callbacks and click lambdas can
 * reach them after onCreateView returns.
 */
public class OfflinePaymentFragment extends Fragment {

    /**
     * Application context, used for Toasts, connectivity checks and Glide, so callbacks don't
     * depend on the activity.
     */
    public Context context;
    /**
     * Merchant id sent with every lookup and payment; it comes from the arguments when present,
     * otherwise from the logged-in user.
     */
    public String marchandID;
    /**
     * Bill currently shown; makeOfflinePayment reads its total, so a payment needs a bill
     * displayed first.
     */
    public Invoice invoice;
    public View view;
    private String phoneNumber;
    /**
     * One of "MOMO", "EUM" or "OFFLINE"; it stays null until a known radio button is checked, and
     * validate rejects null.
     */
    private String method;
    private ApiInterface apiService;
    public EditText editTextBillNumber;
    public ImageView clearBtn;
    public Button verifyBtn, paymentBtn, cancelBtn;
    private EditText editTextPhone;
    private RadioGroup paymentMethodGroup;
    public CardView layoutPaymentData, layoutBillInfo;
    private CardView layoutAlreadyPaid;
    public TextView textViewProcessInfo;
    public ProgressBar progressBar;
    public PaymentRequestRepository paymentRequestRepository;
    public InvoiceRepository invoiceRepository;
    public TransactionRepository transactionRepository;
    private static final String TAG = "OfflinePaymentFragment";
    private ImageView imageViewBill;
    /**
     * Set only by displayPaymentView; it becomes the reference of every PaymentRequest.
     */
    private String formatedReference;
    private TextView textViewClientName, textViewBillPeriod, textViewBillReference, textViewBillOldIndex, textViewBillNewIndex;
    private TextView textViewBillConso, textViewBillTotal;

    public OfflinePaymentFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_offline_payment, container, false);
        super.onCreate(savedInstanceState);
        // Application context rather than the activity, so it stays valid inside asynchronous
        // callbacks.
        context = getActivity().getApplicationContext();

        initializeView(view);

        // Retrofit service used by both the bill lookup and the payment call.
        apiService = ApiClient.getClient().create(ApiInterface.class);
        // All three repositories share the one helper instance, so they write to the same local
        // database.
        FlashPayDbHelper flashPayDbHelper = FlashPayDbHelper.getInstance(context);
        UserRepository userRepository = new UserRepository(flashPayDbHelper);
        transactionRepository = new TransactionRepository(flashPayDbHelper);
        paymentRequestRepository = new PaymentRequestRepository(flashPayDbHelper);
        invoiceRepository = new InvoiceRepository(flashPayDbHelper);

        // With arguments, the merchant id is taken only from the bundle; the bill is shown at once
        // if present, otherwise the form waits for verification.
        Bundle bundle = getArguments();
        if (bundle != null) {
            marchandID = bundle.getString("marchandID");
            invoice = (Invoice) bundle.getSerializable("bill");
            if (invoice != null) {
                displayPaymentView(invoice);
            }
        } else {
            // No arguments means the screen was opened directly, so the logged-in user's merchant
            // id is used.
            marchandID = userRepository.getLogInUser().getMarchandID();

        }

        editTextBillNumber.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            // Echoes the field in a Toast once it holds exactly 8 characters; the lookup itself
            // only runs from the verify button.
            public void afterTextChanged(Editable s) {
                if (editTextBillNumber.getText().length() == 8) {
                    Toast.makeText(context, editTextBillNumber.getText().toString(), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Keeps method in step with the radio group as the user changes it.
        paymentMethodGroup.setOnCheckedChangeListener((radioGroup, id) ->
                selectPaymentMathod(radioGroup, id));
        // Passes the fragment's root view rather than the tapped button, so the Snackbar in
        // validate anchors to the whole layout.
        paymentBtn.setOnClickListener(view -> makeOfflinePayment(this.view, marchandID));
        cancelBtn.setOnClickListener(view -> WaterPayUtils.jumFragToActivity(context, HomeActivity.class, null));
        verifyBtn.setOnClickListener(view -> verifyBill());
        clearBtn.setImageDrawable(WaterPayUtils.getImageDrawable(MaterialIcons.md_cancel, R.color.colorLightDark));
        // Hides both cards and unlocks the reference field so another bill can be verified; the
        // invoice field keeps its last value until the next bill replaces it.
        clearBtn.setOnClickListener(view -> {
            layoutBillInfo.setVisibility(View.GONE);
            layoutPaymentData.setVisibility(View.GONE);
            verifyBtn.setEnabled(true);
            editTextBillNumber.setEnabled(true);
        });

        return view;
    }

    /**
     * Locks the reference field and verify button so the shown bill can't change underneath a
     * payment, fills the bill card, then picks which card to show from the status.
     */
    public void displayPaymentView(Invoice invoice) {

        formatedReference = WaterPayUtils.usableReference(invoice.getReference());
        editTextBillNumber.setText(formatedReference);
        editTextBillNumber.setEnabled(false);
        verifyBtn.setEnabled(false);

        populateBillInfoView(invoice);
        layoutBillInfo.setVisibility(View.VISIBLE);

        // Status 1 shows the green "already paid" message and no payment form; any other status,
        // e.g. 0, shows the form.
        if (invoice.getStatus() == 1) {
            layoutAlreadyPaid.setVisibility(View.VISIBLE);
            textViewProcessInfo.setTextSize(22);
            textViewProcessInfo.setTextColor(getResources().getColor(R.color.colorGreen));
            textViewProcessInfo.setVisibility(View.VISIBLE);
            textViewProcessInfo.setText(context.getString(R.string.already_pay));
        } else {
            layoutPaymentData.setVisibility(View.VISIBLE);
        }
    }

    private void initializeView(View view) {
        editTextBillNumber = view.findViewById(R.id.bill_number);
        // Puts the drawable at the left of the reference field.
        editTextBillNumber.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.rsz_diese), null, null, null);
        paymentMethodGroup = view.findViewById(R.id.radio_method);
        editTextPhone = view.findViewById(R.id.txtMaskedEditTextPhone);
        cancelBtn = view.findViewById(R.id.payment_cancel);
        paymentBtn = view.findViewById(R.id.payment_now);
        verifyBtn = view.findViewById(R.id.verify_now);
        clearBtn = view.findViewById(R.id.clear_bill_number);
        textViewProcessInfo = view.findViewById(R.id.process_info);
        progressBar = view.findViewById(R.id.id_credited_loading);
        layoutPaymentData = view.findViewById(R.id.cv_payment_data);
        layoutBillInfo = view.findViewById(R.id.cv_bill_info);
        layoutAlreadyPaid = view.findViewById(R.id.cv_already_paid);
        imageViewBill = view.findViewById(R.id.bill_img);
        textViewClientName = view.findViewById(R.id.bill_client_name);
        textViewBillPeriod = view.findViewById(R.id.bill_period);
        textViewBillReference = view.findViewById(R.id.bill_reference);
        textViewBillOldIndex = view.findViewById(R.id.bill_old_index);
        textViewBillNewIndex = view.findViewById(R.id.bill_new_index);
        textViewBillConso = view.findViewById(R.id.bill_conso);
        textViewBillTotal = view.findViewById(R.id.bill_total);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * checkedId is ignored; the group's current selection is read instead, and an id outside the
     * three known buttons, such as -1 after clearing, leaves method unchanged.
     */
    public void selectPaymentMathod(RadioGroup radioGroup, int checkedId) {
        int radioButtonID = radioGroup.getCheckedRadioButtonId();
        if (radioButtonID == R.id.radio_mtn) {
            method = "MOMO";
        } else if (radioButtonID == R.id.radio_express_union) {
            method = "EUM";
        } else if (radioButtonID == R.id.radio_offline) {
            method = "OFFLINE";
        }
    }

    /**
     * Fresh field values are read first so validation sees what is on screen; only if validation
     * passes is a request built and sent.
     */
    public void makeOfflinePayment(View view, String marchandId) {
        PaymentRequest paymentRequest;
        // Re-reads the method as well as the phone, covering the case where the offline button was
        // checked before the listener was attached.
        initialize();
        if (validate(view)) {
            paymentRequest = new PaymentRequest();
            WaterPayUtils.hideKeyboard(getActivity());
            paymentRequest.setReference(formatedReference);
            paymentRequest.setPhoneNumber(phoneNumber);
            paymentRequest.setPaymentMethod(method);
            // The amount always comes from the displayed invoice, never from user input.
            paymentRequest.setAmount(invoice.getTotal());
            paymentRequest.setPaymentIdentifier(WaterPayUtils.uniqueKey(marchandId));
            paymentRequest.setMarchandKey(WaterPayUtils.getMarchandKey(marchandId));
            // Mobile money gets its own message; every other method shares the generic "ongoing"
            // text.
            textViewProcessInfo.setText(method.equals("MOMO") ? getString(R.string.mtn_payment_message) : getString(R.string.ongoing_payment));
            // Buttons are disabled while the request is pending; savePayment re-enables pay and
            // cancel, but not verify, so the locked bill stays in place.
            paymentBtn.setEnabled(false);
            cancelBtn.setEnabled(false);
            verifyBtn.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
            savePayment(paymentRequest);
        }
    }

    /**
     * Chooses between the online and local path by connectivity; both leave the pay and cancel
     * buttons enabled again when done.
     */
    private void savePayment(PaymentRequest paymentRequest) {
        // A status above 0 counts as connected; 0 sends the payment down the local branch.
        if (NetworkUtil.getConnectivityStatus(context) > 0) {
            Call<PaymentRequestResponse> call = apiService.offlinePayment(paymentRequest, marchandID);
            call.enqueue(new Callback<PaymentRequestResponse>() {
                @Override
                public void onResponse(Call<PaymentRequestResponse> call, Response<PaymentRequestResponse> response) {

                    progressBar.setVisibility(View.GONE);

                    if (response.isSuccessful()) {

                        PaymentRequestResponse paymentRequestResponse = response.body();

                        // The code in the response body decides the outcome, not the HTTP status:
                        // 300 to 404 inclusive shows the server message, 200 stores the payment,
                        // and anything else, e.g. 500, stores nothing.
                        if (paymentRequestResponse.getCode() >= 300 && paymentRequestResponse.getCode() <= 404) {
                            Toast.makeText(context, paymentRequestResponse.getMessage(), Toast.LENGTH_LONG).show();
                        } else if (paymentRequestResponse.getCode() == 200) {

                            Transaction transaction = paymentRequestResponse.getTransaction();
                            // The request is saved only after the server confirms; the transaction
                            // and invoice are updated only if that insert returns a positive row
                            // id.
                            long rowId = paymentRequestRepository.savePaymentRequest(paymentRequest, 1);
                            if (rowId > 0) {
                                transactionRepository.saveTransaction(transaction, 1);
                                // Uses the reference exactly as the server's transaction returns
                                // it, with the flag 1 where the local branch passes 0.
                                invoiceRepository.markInvoiceAsPay(transaction.getReference(), 1, 1);
                                // The user may have left the screen meanwhile; the payment is kept
                                // all the same.
                                if (isAdded()) WaterPayUtils.makeSnackbar(view, getString(R.string.payment_succeed));
                            }
                        }
                    } else if (isAdded()) {
                        WaterPayUtils.makeSnackbar(view, getString(R.string.payment_fail));
                    }

                    // Runs for every response, successful or not, so the user can retry.
                    paymentBtn.setEnabled(true);
                    cancelBtn.setEnabled(true);
                }

                @Override
                public void onFailure(Call<PaymentRequestResponse> call, Throwable t) {
                    // On a transport failure nothing is stored and the buttons are freed for a
                    // retry.
                    progressBar.setVisibility(View.GONE);
                    paymentBtn.setEnabled(true);
                    cancelBtn.setEnabled(true);
                    if (isAdded()) WaterPayUtils.makeSnackbar(view, getString(R.string.general_error));
                }
            });

        } else {
            // Nothing is sent; the request is stored with flag 0, unlike the 1 used after a server
            // confirmation.
            progressBar.setVisibility(View.GONE);
            long rowId = paymentRequestRepository.savePaymentRequest(paymentRequest, 0);
            if (rowId > 0) {
                // No server transaction exists here, so one is built from the request, merchant
                // and invoice.
                transactionRepository.saveDefaultTransaction(paymentRequest, marchandID, invoice);
                // Prefixes "#" to the request's reference, whereas the online branch passes the
                // transaction's reference unchanged.
                invoiceRepository.markInvoiceAsPay("#" + paymentRequest.getReference(), 1, 0); //Mark as paid
                WaterPayUtils.makeSnackbar(view, getString(R.string.payment_succeed));
            }
            paymentBtn.setEnabled(true);
            cancelBtn.setEnabled(true);
        }
    }


    /**
     * A lookup needs exactly 5 characters after trimming and a connection; if either is missing,
     * the same invalid-reference error is set on the field.
     */
    public void verifyBill() {
        textViewProcessInfo.setVisibility(View.GONE);
        String reference = editTextBillNumber.getText().toString().trim();
        int connected = NetworkUtil.getConnectivityStatus(context);
        if (reference.length() == 5 && connected > 0) {

            WaterPayUtils.hideKeyboard(getActivity());
            Call<InvoiceResponse> call = apiService.getBillByReference(reference, marchandID);
            // Old cards are hidden and input is locked while the lookup is pending, so a stale
            // bill can't be paid.
            layoutBillInfo.setVisibility(View.GONE);
            layoutPaymentData.setVisibility(View.GONE);
            editTextBillNumber.setEnabled(false);
            verifyBtn.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);

            call.enqueue(new Callback<InvoiceResponse>() {
                @Override
                public void onResponse(Call<InvoiceResponse> call, Response<InvoiceResponse> response) {
                    // The user may have left the screen while the bill was looked up.
                    if (!isAdded()) return;
                    progressBar.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        clearBtn.setImageDrawable(WaterPayUtils.getImageDrawable(MaterialIcons.md_cancel, R.color.colorGreen));
                        // Only a non-null invoice replaces the field and is displayed; a
                        // successful response with no invoice shows nothing new.
                        if (response.body().getInvoice() != null) {
                            invoice = response.body().getInvoice();
                            displayPaymentView(invoice);
                        }
                    } else {
                        // A non-success HTTP status unlocks input so the reference can be
                        // corrected, and shows a red "not found" message.
                        verifyBtn.setEnabled(true);
                        editTextBillNumber.setEnabled(true);
                        textViewProcessInfo.setText(R.string.invoice_not_found);
                        textViewProcessInfo.setTextSize(18);
                        textViewProcessInfo.setTextColor(getResources().getColor(R.color.colorRed));
                        textViewProcessInfo.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<InvoiceResponse> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    // String.valueOf turns a null message into the text "null" rather than
                    // throwing.
                    Toast.makeText(context, String.valueOf(t.getMessage()), Toast.LENGTH_LONG).show();
                }

            });
        } else {
            editTextBillNumber.setError(getString(R.string.invalid_reference));
        }
    }

    /**
     * Must run before validate, which checks the fields filled here.
     */
    private void initialize() {

        phoneNumber= editTextPhone.getText().toString().trim();
        // Passes the current selection; selectPaymentMathod reads it from the group anyway.
        selectPaymentMathod(paymentMethodGroup, paymentMethodGroup.getCheckedRadioButtonId());
    }

    /**
     * Fills the bill card from the invoice and sets form defaults: the invoice's phone and the
     * offline method.
     */
    private void populateBillInfoView(Invoice invoice) {

        textViewClientName.setText(String.format(getString(R.string.civility), invoice.getName()));
        textViewBillPeriod.setText(getString(R.string.invoice_period, WaterPayUtils.formatPeriod(invoice.getPeriod())));
        textViewBillReference.setText(getString(R.string.invoice_ref, invoice.getReference()));
        textViewBillOldIndex.setText(getString(R.string.old_index, invoice.getOldIndex()));
        textViewBillNewIndex.setText(getString(R.string.new_index, invoice.getNewIndex()));
        textViewBillConso.setText(getString(R.string.invoice_conso, invoice.getConsommation()));
        textViewBillTotal.setText(getString(R.string.invoice_total, invoice.getTotal()));
        editTextPhone.setText(invoice.getPortable());
        // Checking the offline button fires the change listener only if it is already attached;
        // initialize re-reads the group at payment time either way.
        paymentMethodGroup.check(R.id.radio_offline);

    }

    /**
     * Both checks always run, so a missing method and a bad phone are flagged together; the phone
     * must be exactly 12 characters, so 12 passes and 9 fails.
     */
    private boolean validate(View view) {
        boolean valid = true;

        if (method == null) {
            // Indefinite Snackbar: it stays until the user dismisses it or another one replaces
            // it.
            Snackbar.make(view, R.string.select_method, Snackbar.LENGTH_INDEFINITE).show();
            valid = false;
        }

        if (phoneNumber == null || phoneNumber.length() != 12) {
            editTextPhone.setError(getString(R.string.invalid_number));
            valid = false;
        }
        return valid;
    }

    /**
     * Loads through Glide with a half-resolution thumbnail first, a cross-fade and full disk
     * caching, then clears any color filter left on the view.
     */
    public void setImage(ImageView imageView, String address) {
        Glide
                .with(context)
                .load(" ")
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
        imageView.setColorFilter(null);
    }

}
