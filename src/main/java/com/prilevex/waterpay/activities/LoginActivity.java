/*
 * Signs a user in. If the current session is already connected it forwards to HomeActivity;
 * otherwise it shows the login form. When launched with a "message" extra it also shows a lasting
 * Snackbar whose action fills in the username and password passed along. A sign-in click reads and
 * trims the fields, validates them, hides the keyboard, disables the button, shows progress and
 * posts the credentials through Retrofit. On success the user and account are saved locally and
 * HomeActivity opens, while each failure path re-enables the button and hides the progress bar.
 */
package com.prilevex.waterpay.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.prilevex.waterpay.R;
import com.prilevex.waterpay.helper.WaterPayUtils;
import com.prilevex.waterpay.models.Account;
import com.prilevex.waterpay.models.LoginObject;
import com.prilevex.waterpay.models.UserSession;
import com.prilevex.waterpay.network.ApiClient;
import com.prilevex.waterpay.network.ApiInterface;
import com.prilevex.waterpay.network.response.LoginResponse;
import com.prilevex.waterpay.resources.FlashPayDbHelper;
import com.prilevex.waterpay.resources.reposotories.AccountRepository;
import com.prilevex.waterpay.resources.reposotories.UserRepository;
import com.google.android.material.snackbar.Snackbar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText editTextUserName;
    private EditText editTextPassword;
    /**
     * Set by initialize from the text fields, or from intent extras on the Snackbar path. validate
     * reads these fields, so initialize must run before it.
     */
    private String username;
    private String password;

    private AccountRepository accountRepository;
    private UserRepository userRepository;
    private FlashPayDbHelper flashPayDbHelper;
    private UserSession userSession;

    private Button signInBtn;

    protected ProgressBar progressBar;
    private Context context;
    /**
     * Holds this activity for WaterPayUtils.hideKeyboard; context also points to this.
     */
    private Activity loginActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginActivity = this;
        context = this;

        flashPayDbHelper = FlashPayDbHelper.getInstance(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_activity_login);
        TextView regLink = findViewById(R.id.reg_link);
        regLink.setText(Html.fromHtml("<font color='#03a9f4'>" + getString(R.string.register_link) + "</font>"));

        accountRepository = new AccountRepository(flashPayDbHelper);
        userRepository = new UserRepository(flashPayDbHelper);
        // Unlike HomeActivity, which reads the session through UserRepository.getLogInUser, this
        // uses UserSession.getCurrentSession() and calls isConnected on it directly.
        userSession = UserSession.getCurrentSession();
        Intent iin = getIntent();

        // Finishing after starting HomeActivity keeps the login screen out of the back history.
        if (userSession.isConnected()) { // User is connected
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        } else {

            // Missing username or password extras become the text "null" through String.valueOf,
            // and setCredentials treats that text as absent. LENGTH_INDEFINITE keeps the Snackbar
            // on screen until its action is used or it is dismissed.
            if (iin !=null && iin.getStringExtra("message") != null) {
                View parentLayout = findViewById(android.R.id.content);
                String message = String.valueOf(iin.getStringExtra("message"));
                username = String.valueOf(iin.getStringExtra("username"));
                password = String.valueOf(iin.getStringExtra("password"));
                Snackbar.make(parentLayout, message, Snackbar.LENGTH_INDEFINITE)
                        .setAction("LOG IN NOW", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Reads the username and password fields at click time, so a
                                // sign-in attempt before this tap has replaced the intent values
                                // with the typed ones.
                                setCredentials(username, password);
                            }
                        })
                        .setActionTextColor( getResources().getColor(android.R.color.holo_green_dark ) )
                        .show();
            }

            // The form views are looked up only when no session is connected; setCredentials and
            // the sign-in path depend on them.
            editTextUserName = findViewById(R.id.username);
            editTextPassword = findViewById(R.id.password);
            progressBar = findViewById(R.id.id_login_loading);
            signInBtn = findViewById(R.id.sign_btn);
            signInBtn.setOnClickListener(this);
            regLink.setOnClickListener(this);
        }
    }

    /**
     * Fills the form only when both values are real, so a username of "null" from a missing extra
     * leaves both fields untouched.
     */
    private void setCredentials( String username, String password ){
        if (!username.equals("null") && !password.equals("null")){
            editTextUserName.setText(username);
            editTextPassword.setText(password);
        }
    }

    /**
     * Opens the registration screen.
     */
    public void register() {
        final Intent intent = new Intent(context, RegisterActivity.class);
        startActivity(intent);
    }

    /**
     * Checks both fields without stopping at the first, so both can show an error together. Each
     * failed check also re-enables the button and hides the progress bar. Example: an empty
     * username with the password "x" sets one error and returns false.
     */
    public boolean validate() {
        boolean valid = true;

        if (username.isEmpty()) {
            signInBtn.setEnabled(true);
            editTextUserName.setError("Please Enter valid User Name ");
            progressBar.setVisibility(View.GONE);
            valid = false;
        }

        if (password.isEmpty()) {
            signInBtn.setEnabled(true);
            editTextPassword.setError("Please Enter a valid  Password ");
            progressBar.setVisibility(View.GONE);
            valid = false;
        }
        return valid;
    }

    /**
     * Reads the entered credentials.
     */
    public void initialize() {
        // Trimming makes input of only spaces count as empty in validate.
        username = editTextUserName.getText().toString().trim();
        password = editTextPassword.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        // Both the registration link and the sign-in button share this listener, and the view id
        // picks the action.
        switch (v.getId()) {
            case R.id.reg_link:
                register();
                break;
            case R.id.sign_btn:
                signIn(v);
                break;
        }
    }

    /**
     * The order matters: fields are read and validated before anything changes on screen, so an
     * invalid form never disables the button or shows progress.
     */
    private void signIn(View v) {

        LoginObject loginObject = new LoginObject();
        initialize();
        if (!validate()) {
            return;
        }
        WaterPayUtils.hideKeyboard(loginActivity); // hide software keyboard

        loginObject.setPassword(password);
        loginObject.setUserName(username);
        // Keeps a second tap from sending another request until a callback re-enables the button.
        signInBtn.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        signInRemotely(loginObject, v);
    }

    private void signInRemotely(LoginObject loginObject, View v) {

        // Builds a new service from the shared client for each attempt; the request runs
        // asynchronously through enqueue.
        final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        final Call<LoginResponse> call = apiService.login(loginObject);

        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
                // isSuccessful means an HTTP 2xx status; the server can still report a failed
                // login inside the body through getError.
                if (response.isSuccessful()) {
                    LoginResponse loginResponse = response.body();
                    if (loginResponse.getError()) {
                        signInBtn.setEnabled(true);
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(context, loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                    } else {
                        Account account = loginResponse.getAccount();

                        // The user is saved before the account, then HomeActivity starts and this
                        // screen finishes so back does not return to the form.
                        userRepository.saveUser(loginResponse);
                        accountRepository.saveAccount(account);
                        // Goto main activity
                        startActivity(new Intent(context, HomeActivity.class));
                        progressBar.setVisibility(View.GONE);
                        finish();
                    }
                } else {
                    // A non-2xx status puts the HTTP reason phrase on the username field and in a
                    // toast, and the status code is logged when an error body exists.
                    signInBtn.setEnabled(true);
                    progressBar.setVisibility(View.GONE);
                    editTextUserName.setError(response.message() + " Not found or Activated");
                    Toast.makeText(context, " error content: " + response.message(), Toast.LENGTH_LONG).show();
                    if( response.errorBody() != null) {
                        Log.e("Login Activity", "mobile/login error code: " + response.code() + " error content: " + response.errorBody().toString());
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<LoginResponse> call, @NonNull Throwable t) {
                signInBtn.setEnabled(true);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, R.string.check_connection, Toast.LENGTH_LONG).show();
            }
        });
    }

}
