/*
 * Collects a payment method, a phone number and an amount for crediting an account, checks them,
 * and then puts the screen into a waiting state. The payment method is set by the radio group
 * listener and stays null until a choice is made. A click on the credit button runs initialize to
 * read the inputs into fields, then validate to check those fields, then builds a
 * CreditedAccountObject from them. The cancel button only shows a toast.
 */
package com.prilevex.waterpay.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.prilevex.waterpay.R;
import com.prilevex.waterpay.helper.PhoneNumberHelper;
import com.prilevex.waterpay.helper.WaterPayUtils;
import com.prilevex.waterpay.models.UserSession;
import com.prilevex.waterpay.models.account.CreditedAccountObject;
import com.prilevex.waterpay.resources.FlashPayDbHelper;
import com.prilevex.waterpay.resources.reposotories.UserRepository;
import com.github.reinaldoarrosi.maskededittext.MaskedEditText;
import com.google.android.material.snackbar.Snackbar;

public class WithdrawMoneyFragment extends Fragment implements View.OnClickListener {

    private RadioGroup paymentMethodGroup;
    private String method;
    private String phoneNumber;
    private String amount;

    private TextView textViewInfo;
    private MaskedEditText maskedEditTextPhone;
    private EditText editTextAmount;

    private Context context;
    private UserSession userSession;
    private Button creditedBtn;
    private Button cancelBtn;
    protected ProgressBar progressBar;
    Handler mainThreadHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    View view;

    private FlashPayDbHelper flashPayDbHelper;
    private UserRepository userRepository;
    /**
     * Raw phone text from the masked field, refreshed on each initialize call.
     */
    private String maskNumber = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_withdraw_money, container, false);
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
        flashPayDbHelper = FlashPayDbHelper.getInstance(context);
        userRepository = new UserRepository(flashPayDbHelper);
        userSession = userRepository.getLogInUser();
        creditedBtn = view.findViewById(R.id.credited_account);
        cancelBtn = view.findViewById(R.id.credited_cancel);
        progressBar = view.findViewById(R.id.id_credited_loading);
        paymentMethodGroup = view.findViewById(R.id.radio_method);
        maskedEditTextPhone = view.findViewById(R.id.txtMaskedEditTextPhone);
        editTextAmount = view.findViewById(R.id.amount);
        textViewInfo = view.findViewById(R.id.process_info);

        paymentMethodGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectPaymentMathod(group, checkedId);
            }
        });
        creditedBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        return view;
    }

    /**
     * Maps the checked radio button to a method code string. It reads the group's current checked
     * ID rather than the checkedId argument, and an ID that matches none of the four buttons
     * leaves the previous method in place.
     */
    private void selectPaymentMathod(RadioGroup group, int checkedId) {
        // get selected radio button from radioGroup
        int selectedId = group.getCheckedRadioButtonId();
        if (selectedId == R.id.radio_mtn)
            this.method = "mtn";
        else if (selectedId == R.id.radio_express_union) {
            this.method = "expressunion";
        } else if (selectedId == R.id.radio_orange) {
            this.method = "orange";
        } else if (selectedId == R.id.radio_visa) {
            this.method = "visa";
        }

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.credited_account:
                creditedAccount(v);
                break;

            case R.id.credited_cancel:
                /** Cancel operation  **/
                Toast.makeText(context, " Cancel operation", Toast.LENGTH_LONG).show();
                break;

        }
    }

    private void creditedAccount(View v) {
        // initialize must run first: it shows the progress bar and fills phoneNumber and amount,
        // which validate then reads.
        initialize();
        if (!validate(v)) {
            progressBar.setVisibility(View.GONE);
            return;
        }
        CreditedAccountObject request = new CreditedAccountObject();
        WaterPayUtils.hideKeyboard(getActivity());
        request.setAmount(amount);
        request.setPhoneNumber(phoneNumber);
        request.setMethod(method);
        // The mtn method gets a dial-code prompt to confirm on the phone; every other method gets
        // a generic in-progress message.
        textViewInfo.setText(method.equals("mtn") ? "Compose *126# Pour valider le payment" : "Payment en cours ...");
        // Both buttons are disabled so the same request cannot be started again from this screen,
        // and the progress bar shown by initialize is hidden once the message is displayed.
        creditedBtn.setEnabled(false);
        cancelBtn.setEnabled(false);
        progressBar.setVisibility(View.GONE);
    }

    public boolean validate(View v) {
        // Every check runs even after one fails, so each invalid input is flagged at the same
        // time.
        boolean isValid = true;
        if (method == null) {
            Snackbar.make(v, "Selectionnez un moyen pour crediter", Snackbar.LENGTH_INDEFINITE)
                    .show();
            isValid = false;
        }
        // After local formatting the number must be exactly 9 characters; null means the field was
        // empty.
        if (phoneNumber == null || phoneNumber.length() != 9) {
            maskedEditTextPhone.setError("Please Enter valid Number ");
            isValid = false;
        }
        // The minimum is 100. For example, "99" is rejected and "100" passes. An amount of more
        // than nine digits, too long for an int, is rejected too.
        if (amount.isEmpty() || amount.length() > 9 || Integer.parseInt(amount) < 100) {
            editTextAmount.setError("Please Enter a valid  Amount Min 100 FCFA ");
            isValid = false;
        }
        return isValid;
    }

    public void initialize() {
        progressBar.setVisibility(View.VISIBLE);
        maskNumber = maskedEditTextPhone.getText(false).toString().trim();
        // An empty field becomes null instead of being formatted, and validate treats null as
        // invalid.
        phoneNumber = !maskNumber.isEmpty() ? PhoneNumberHelper.getLocalFormat(maskNumber).trim(): null;
        // The amount may be an empty string here; validate checks for that before parsing, so
        // Integer.parseInt never sees an empty value.
        amount = editTextAmount.getText().toString().trim();

    }

}
