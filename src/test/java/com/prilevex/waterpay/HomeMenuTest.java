/*
 * Drives the signed-in Home screen under Robolectric, with each test starting from the
 * HomeActivity that openHome stores before it runs. The feedback, WhatsApp and About tests open a
 * drawer item and check either the views it shows or the intent it starts. The back-key tests call
 * onBackPressed directly and check isFinishing. They move time by idling the main looper, so they
 * depend on how the exit window lines up with those idle steps.
 */
package com.prilevex.waterpay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prilevex.waterpay.activities.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Home's drawer items Feedback, WhatsApp and About, its menu and back key. */
public class HomeMenuTest extends AppTestSupport {

    private HomeActivity home;

    @Before
    public void openHome() throws Exception {
        // A fresh signed-in HomeActivity for every test, so state from one test never reaches the
        // next.
        home = signIn();
    }

    @Test
    public void feedbackNeedsTextThenOpensEmailChooser() {
        drawer(home, R.id.nav_feedback);
        EditText content = home.findViewById(R.id.feedback_content);
        home.findViewById(R.id.feedback_btn_send).performClick();
        assertEquals("Please fill content here", String.valueOf(content.getError()));
        // An empty message only sets the field error, so no activity may be started yet.
        assertNull(shadowOf(home).getNextStartedActivity());

        content.setText("The meter of CL0001 leaks");
        home.findViewById(R.id.feedback_btn_send).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent travels inside the chooser as its EXTRA_INTENT, so it is read from there
        // rather than from the started intent.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{home.getString(R.string.mail_feedback_email)},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(home.getString(R.string.mail_feedback_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("The meter of CL0001 leaks", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void whatsAppStartsChatLink() {
        drawer(home, R.id.nav_whatsapp);
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("https://api.whatsapp.com/send?phone=237600000000", chat.getDataString());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        drawer(home, R.id.nav_about);
        assertEquals("Version 1.0", ((TextView) home.findViewById(R.id.about_version)).getText().toString());
        // The app name is taken as the first child of the version view's parent, so this test
        // breaks if that layout order changes.
        ViewGroup about = (ViewGroup) home.findViewById(R.id.about_version).getParent();
        assertEquals("WaterPay", ((TextView) about.getChildAt(0)).getText().toString());
    }

    @Test
    public void searchToastsAndSecondBackCloses() {
        Toolbar toolbar = home.getToolbar();
        toolbar.getMenu().performIdentifierAction(R.id.search, 0);
        assertEquals("Search...", ShadowToast.getTextOfLatestToast());

        home.onBackPressed();
        assertEquals(home.getString(R.string.click_back_to_exit), ShadowToast.getTextOfLatestToast());
        // The first press only shows the exit hint; the activity must still be running.
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backAfterTwoSecondsStartsOverWithHint() {
        home.onBackPressed();
        // Idling 2000 ms moves the clock past the exit window, so the next press counts as a first
        // press again and shows the hint.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        ShadowToast.reset();
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals(home.getString(R.string.click_back_to_exit), ShadowToast.getTextOfLatestToast());
        // 1900 ms after that second press is still inside the window, so the third press finishes
        // the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
