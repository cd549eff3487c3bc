/*
 * Opens registration through the login screen's link and submits the form with fillAndSubmit,
 * which sets the fields, the spinner and the checkbox in a fixed order. The tests then check the
 * local field errors, the server's per-field errors, or the hand-over back to login with a
 * snackbar that pre-fills the credentials. The form field is set by openRegister, and field()
 * reads from it, so openRegister must run first in each test. The last test clicks the agreement
 * text's two links and checks that each page loads its HTML from assets.
 */
package com.prilevex.waterpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.prilevex.waterpay.activities.LoginActivity;
import com.prilevex.waterpay.activities.PrivacyPolicyActivity;
import com.prilevex.waterpay.activities.RegisterActivity;
import com.prilevex.waterpay.activities.TermsConditionsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Registering a merchant from the login screen, and the terms and privacy pages. */
public class RegisterTest extends AppTestSupport {

    /**
     * The open register screen; field() and fillAndSubmit read it, so it is null until
     * openRegister runs.
     */
    private RegisterActivity form;

    /** Opens the register screen through the login screen's link. */
    private RegisterActivity openRegister() {
        // The login screen is started without an intent.
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.reg_link).performClick();
        // The link must have started RegisterActivity; that intent is what opens the form.
        form = start(RegisterActivity.class, nextStarted(RegisterActivity.class));
        return form;
    }

    private EditText field(int id) {
        return form.findViewById(id);
    }

    /** Fills the form as a user does: type, pick a firm type, tick the agreement, then Sign up. */
    private void fillAndSubmit(String name, String phone, String email, String password, String firm,
            int firmType, boolean agree) throws Exception {
        field(R.id.id_reg_full_name).setText(name);
        field(R.id.id_reg_phone_number).setText(phone);
        field(R.id.id_reg_email).setText(email);
        field(R.id.id_reg_password).setText(password);
        field(R.id.id_reg_firm_name).setText(firm);
        ((Spinner) form.findViewById(R.id.id_reg_spin_firm_type)).setSelection(firmType);
        ((CheckBox) form.findViewById(R.id.agree_checkbox)).setChecked(agree);
        waitFor(() -> true);
        form.findViewById(R.id.reg_btn).performClick();
    }

    @Test
    public void registerOnFirstTryThenLogInNowAndSignIn() throws Exception {
        openRegister();
        fillAndSubmit("Awa Ngo", "237691112233", "awa@example.com", "secret7", "Awa Water", 2, true);
        Intent[] next = new Intent[1];
        // A one-element array so the lambda can keep the intent. The || stops polling once one is
        // found, because each getNextStartedActivity call consumes the intent it returns.
        waitFor(() -> next[0] != null || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());

        LoginActivity login = start(LoginActivity.class, next[0]);
        waitFor(() -> true);
        assertTrue(snackbar(login).startsWith("Account created for Awa Water"));
        // The snackbar's action copies the new account's phone and password into the login fields.
        login.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals("237691112233", ((EditText) login.findViewById(R.id.username)).getText().toString());
        assertEquals("secret7", ((EditText) login.findViewById(R.id.password)).getText().toString());

        login.findViewById(R.id.sign_btn).performClick();
        // Signing in reaches Home, whose drawer header shows the registered full name.
        assertEquals("Awa Ngo", header(homeOf(login), R.id.nav_full_name));
    }

    @Test
    public void eachInvalidFieldShowsItsErrorAndNothingIsSent() throws Exception {
        openRegister();
        // Every input is bad: empty name, 8-digit phone, email without '@', 4-character password,
        // blank firm name, firm type at position 0, and agreement unticked.
        fillAndSubmit("", "12345678", "nomail", "abcd", " ", 0, false);
        for (int id : new int[]{R.id.id_reg_full_name, R.id.id_reg_phone_number, R.id.id_reg_email,
                R.id.id_reg_password, R.id.id_reg_firm_name}) {
            assertNotNull(field(id).getError());
        }
        // Position 0 of the firm type spinner is refused with a toast instead of a field error.
        assertEquals("Please select type of firm ", ShadowToast.getTextOfLatestToast());
        // A snackbar must show as well, and no activity may have started.
        waitFor(() -> snackbar(form) != null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void serverFieldErrorsShowOnTheirFields() throws Exception {
        openRegister();
        // the merchant's own phone and email are taken; 5 characters pass here but not on the server
        fillAndSubmit("Jean", USERNAME, "jean.mbarga@example.com", "abcde", "Aqua", 1, true);
        // The password error arrives last among the server's answers, so waiting for it marks that
        // the reply has been applied.
        waitFor(() -> field(R.id.id_reg_password).getError() != null);
        assertEquals("This username is already taken.", field(R.id.id_reg_phone_number).getError().toString());
        assertEquals("This email is already taken.", field(R.id.id_reg_email).getError().toString());
        assertEquals("The password must be at least 6 characters.", field(R.id.id_reg_password).getError().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void agreementLinksOpenTermsAndPrivacyPagesFromAssets() throws Exception {
        openRegister();
        TextView agree = form.findViewById(R.id.agree_link);
        Spanned text = (Spanned) agree.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly two links: terms first, then privacy, in text order.
        assertEquals(2, links.length);
        String[][] expected = {
                {TermsConditionsActivity.class.getName(), "terms_and_conditions.html"},
                {PrivacyPolicyActivity.class.getName(), "privacy_policy.html"}};
        for (int i = 0; i < 2; i++) {
            // Calling onClick on the span acts as the tap and must start the matching page
            // activity.
            links[i].onClick(agree);
            Class<? extends Activity> page = Class.forName(expected[i][0]).asSubclass(Activity.class);
            WebView web = start(page, nextStarted(page)).findViewById(R.id.webView);
            // Each page's WebView loads its file from the app's asset folder.
            assertEquals("file:///android_asset/" + expected[i][1], shadowOf(web).getLastLoadedUrl());
            // The asset file itself must exist, not only the URL pointing at it.
            assertNotNull(RuntimeEnvironment.getApplication().getAssets().open(expected[i][1]));
        }
    }
}
