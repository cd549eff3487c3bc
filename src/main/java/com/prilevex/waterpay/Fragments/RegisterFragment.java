/*
 * Collects a firm registration form, checks it on the device and posts it to the server, then
 * either marks the fields the server rejected or opens the login screen with the new credentials.
 * onCreateView wires the inputs, the firm-type spinner and the sign-up button. A tap runs signUp,
 * which reads the fields through initialize, stops if validate returns false, and otherwise builds
 * a RegisterObject and hands it to signUpRemotely. The spinner listener stores firmType as
 * fragment state that validate reads later, and every failed check in validate hides the progress
 * bar and re-enables the button. The network callback re-enables the button on each of its
 * outcomes.
 */
package com.prilevex.waterpay.Fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prilevex.waterpay.R;
import com.prilevex.waterpay.activities.LoginActivity;
import com.prilevex.waterpay.activities.PrivacyPolicyActivity;
import com.prilevex.waterpay.activities.TermsConditionsActivity;
import com.prilevex.waterpay.helper.WaterPayUtils;
import com.prilevex.waterpay.models.MessageError;
import com.prilevex.waterpay.models.RegisterObject;
import com.prilevex.waterpay.models.RegisterResult;
import com.prilevex.waterpay.network.ApiClient;
import com.prilevex.waterpay.network.ApiInterface;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterFragment extends Fragment implements View.OnClickListener {
    private View inflate;
    private Button btnSignUp;
    private TextView textViewAgreeLink;
    private CheckBox checkBoxAgree;
    private EditText editTextFirmName, editTextPassword, editTextEmail, editTextNumber, editTextFullName;
    private String phoneNumber, password, email;
    /**
     * firmType is written only by the spinner listener. It is null until a real type is picked,
     * and validate uses that null as "no selection".
     */
    private String firmName, fullName, firmType;
    protected ProgressBar progressBar;
    private Spinner spin;
    private Context context;
    /**
     * Shared between validate, which resets it to true at the start of each check, and the
     * spinner's onNothingSelected callback.
     */
    private boolean valid;

    public RegisterFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        inflate = inflater.inflate(R.layout.fragment_register, container, false);
        super.onCreate(savedInstanceState);
        // The application context backs the spinner adapter, the toasts and the activity jumps,
        // including those fired later from the link spans and the network callback.
        context = getActivity().getApplicationContext();


        editTextFirmName = inflate.findViewById(R.id.id_reg_firm_name);
        editTextPassword = inflate.findViewById(R.id.id_reg_password);
        editTextEmail = inflate.findViewById(R.id.id_reg_email);
        editTextNumber = inflate.findViewById(R.id.id_reg_phone_number);
        editTextFullName = inflate.findViewById(R.id.id_reg_full_name);
        textViewAgreeLink = inflate.findViewById(R.id.agree_link);
        customTextView(textViewAgreeLink);
        checkBoxAgree = inflate.findViewById(R.id.agree_checkbox);
        spin = inflate.findViewById(R.id.id_reg_spin_firm_type);
        btnSignUp = inflate.findViewById(R.id.reg_btn);


        List<String> list = new ArrayList<String>();
        // The placeholder sits at index 0, so it is the spinner's initial selection and must match
        // the string compared in the listener below.
        list.add(0, "choose enterprise Type");
        list.add("Sarl");
        list.add("ETS");
        list.add("S.A");
        list.add("Autres");
        // The first layout draws the closed spinner and the second draws the rows of the open
        // list.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, R.layout.simple_spinner_dropdown_item, list);
        dataAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spin.setAdapter(dataAdapter);

        // Attached here, so the firm type the user picks before the first Sign-up tap is kept.
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The spinner reports its initial selection at index 0, which is the placeholder,
                // so that call leaves firmType null. Only the four real types are ever stored.
                if (!parent.getItemAtPosition(position).equals("choose enterprise Type")) {
                    firmType = parent.getItemAtPosition(position).toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(parent.getContext(), "Please choose enterprise Type", Toast.LENGTH_SHORT).show();
                valid = false;

            }
        });

        progressBar = inflate.findViewById(R.id.id_signup_loading);
        btnSignUp.setOnClickListener(this);
        return inflate;

    }

    private void customTextView(TextView view) {
        // Builds one text from the agree sentence followed by two tappable links: the terms link
        // opens TermsConditionsActivity and the privacy link opens PrivacyPolicyActivity.
        SpannableStringBuilder spanTxt = new SpannableStringBuilder(getString(R.string.agree_text));
        spanTxt.append(getString(R.string.terms_link));
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WaterPayUtils.jumFragToActivity(context, TermsConditionsActivity.class, null);
            }
        }, spanTxt.length() - getString(R.string.terms_link).length(), spanTxt.length(), 0);
        spanTxt.append(" & ");
        spanTxt.setSpan(new ForegroundColorSpan(Color.BLACK), 32, spanTxt.length(), 0);
        spanTxt.append(getString(R.string.privay_link));
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WaterPayUtils.jumFragToActivity(context, PrivacyPolicyActivity.class, null);
            }
        }, spanTxt.length() - getString(R.string.privay_link).length(), spanTxt.length(), 0);
        // Without LinkMovementMethod the ClickableSpans are drawn but taps never reach their
        // onClick.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(spanTxt, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Only the sign-up button registers this listener, and the id check keeps any other view
        // from triggering a sign-up.
        if (v.getId() == R.id.reg_btn) {
            signUp(v);
        }
    }

    public void initialize() {

        // Every field is trimmed, the password included, so leading and trailing spaces are
        // neither validated nor sent.
        fullName = editTextFullName.getText().toString().trim();
        phoneNumber = editTextNumber.getText().toString().trim();
        password = editTextPassword.getText().toString().trim();
        email = editTextEmail.getText().toString().trim();
        firmName = editTextFirmName.getText().toString().trim();
    }

    /**
     * initialize must run first because validate reads the string fields it fills. A failed check
     * returns before the keyboard is hidden or any request is made.
     */
    private void signUp(View view) {
        initialize();
        if (!validate()) {
            return;

        }
        WaterPayUtils.hideKeyboard(getActivity());

        RegisterObject registerObject = new RegisterObject();
        registerObject.setCreationDate(WaterPayUtils.currentDate());
        registerObject.setFirmName(firmName);
        registerObject.setEmail(email);
        // The phone number doubles as the account's user name, and it is sent back to the login
        // screen under the key "username".
        registerObject.setUserName(phoneNumber);
        registerObject.setPassword(password);
        registerObject.setFirmType(firmType);
        registerObject.setName(fullName);
        progressBar.setVisibility(View.VISIBLE);
        signUpRemotely(registerObject, view);

    }

    /**
     * The View passed in is the tapped button, and it anchors the error snackbar shown later.
     */
    private void signUpRemotely(RegisterObject registerObject, View view) {
        // The button is locked while the request is in flight; the answer unlocks it.
        btnSignUp.setEnabled(false);

        // A new ApiInterface proxy is created from ApiClient's Retrofit instance on every sign-up
        // attempt.
        ApiInterface userClient = ApiClient.getClient().create(ApiInterface.class);

        Call<RegisterResult> call = userClient.register(registerObject);

        call.enqueue(new Callback<RegisterResult>() {
            @Override
            public void onResponse(Call<RegisterResult> call, Response<RegisterResult> response) {
                progressBar.setVisibility(View.GONE);
                // The body is read before the status check but used only in the success branch;
                // Retrofit leaves it null for non-2xx replies.
                RegisterResult resourceObject = response.body();
                if (response.isSuccessful()) {

                    // A 2xx reply can still carry an error flag. Each non-null field list in
                    // MessageError becomes the error text on the matching input, so only the
                    // rejected fields are marked.
                    if (resourceObject.getError()) {
                        btnSignUp.setEnabled(true);
                        MessageError messageError = resourceObject.getMessageError();
                        if (messageError.getUsername() != null)

                            editTextNumber.setError(getErrorMSG(messageError.getUsername()));

                        if (messageError.getPassword() != null)
                            editTextPassword.setError(getErrorMSG(messageError.getPassword()));

                        if (messageError.getEmail() != null)
                            editTextEmail.setError(getErrorMSG(messageError.getEmail()));

                    } else {
                        // Carries the submitted phone number, password and server message to
                        // LoginActivity, so the login form can use the new credentials.
                        Bundle bundle = new Bundle();
                        bundle.putString("username", registerObject.getUserName());
                        bundle.putString("password", registerObject.getPassword());
                        bundle.putString("message", resourceObject.getMessage());

                        WaterPayUtils.jumFragToActivity(context, LoginActivity.class, bundle);
                        btnSignUp.setEnabled(true);


                    }
                } else {
                    btnSignUp.setEnabled(true);
                    // For non-2xx replies no field is marked; the user only sees a generic
                    // snackbar.
                    Snackbar.make(view, "Internal Error, contact admin", Snackbar.LENGTH_LONG).show();

                }

            }

            @Override
            public void onFailure(Call<RegisterResult> call, Throwable throwable) {
                progressBar.setVisibility(View.GONE);
                btnSignUp.setEnabled(true);

                Toast.makeText(context, "Verifiez, votre connection et essayez plustard svp", Toast.LENGTH_LONG).show();


            }
        });

    }

    /**
     * Joins the server's messages with no separator. For example, ["too short", "taken"] becomes
     * "too shorttaken", and an empty list yields an empty string.
     */
    private CharSequence getErrorMSG(List<String> messages) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String message : messages) {
            stringBuilder.append(message);
        }

        return stringBuilder.toString();

    }

    /**
     * Runs every check without stopping at the first failure, so all invalid fields show their
     * errors at once. Each failure also hides the progress bar and enables the button, leaving the
     * screen ready for another try.
     */
    public boolean validate() {

        valid = true;

        // firmType stays null until the spinner listener stores a selection other than the
        // placeholder.
        if (firmType == null) {
            progressBar.setVisibility(View.GONE);
            btnSignUp.setEnabled(true);

            Toast.makeText(context, "Please select type of firm ", Toast.LENGTH_SHORT).show();
            valid = false;
        }

        if (!checkBoxAgree.isChecked()) {
            progressBar.setVisibility(View.GONE);
            btnSignUp.setEnabled(true);

            valid = false;
            Snackbar.make(inflate, "Vous déviez cocher les conditions d'utilisation", Snackbar.LENGTH_LONG).show();
        }

        if (fullName.isEmpty()) {
            progressBar.setVisibility(View.GONE);
            btnSignUp.setEnabled(true);

            editTextFullName.setError("Please Enter your name ");
            valid = false;
        }

        // Passwords of 5 or more characters pass. For example, "abcd" fails and "abcde" passes.
        if (password.isEmpty() ||
                password.length() < 5) {
            btnSignUp.setEnabled(true);
            progressBar.setVisibility(View.GONE);

            editTextPassword.setError("Please Enter a valid  Password (Min length is 6 characters");
            valid = false;
        }

        // An address passes if it contains both '@' and '.'. For example, "a.b" is rejected.
        if (email.isEmpty() ||
                !(email.contains("@") && email.contains("."))) {
            btnSignUp.setEnabled(true);
            progressBar.setVisibility(View.GONE);

            editTextEmail.setError("Please Enter a valid  Email Adress ");
            valid = false;
        }

        // Only the length is checked: 8 characters fail and 9 pass, whatever the characters are.
        if (phoneNumber.isEmpty() ||
                phoneNumber.length() < 9) {
            btnSignUp.setEnabled(true);
            progressBar.setVisibility(View.GONE);

            editTextNumber.setError("Please Enter a valid  Phone Number ");

            valid = false;
        }

        if (firmName.isEmpty()) {
            btnSignUp.setEnabled(true);
            progressBar.setVisibility(View.GONE);
            editTextFirmName.setError("Please Enter a valid  Enterprise Name ");

            valid = false;
        }

        // Returns true only if none of the checks above set valid to false.
        return valid;


    }
}
