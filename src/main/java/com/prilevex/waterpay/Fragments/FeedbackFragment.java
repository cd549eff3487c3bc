/*
 * Shows a feedback form and sends its text by email through the user's chosen app. onCreateView
 * binds the views, applies one font to the heading texts and wires the send button to
 * prepareFeedback. prepareFeedback builds a plain-text ACTION_SEND intent with the recipient and
 * subject from string resources and the typed text as its body, or marks the field with an error
 * when it is empty.
 */
package com.prilevex.waterpay.Fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.prilevex.waterpay.R;
import com.prilevex.waterpay.helper.WaterPayUtils;

/**
 * A simple {@link Fragment} subclass.
 *
 */
public class FeedbackFragment extends Fragment {
    private TextView tvFeedbackNew, tvGreeting, tvTitle, tvContent, tvHelpUS;

    private WebView webView;
    private Context context;
    private Toolbar mToolbar;
    private View view;

    private EditText etFeedbackContent ;
    private Button feedbackBtn ;

    public FeedbackFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_feedback, container, false);
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
        WaterPayUtils.getApplicationVersion(context);

        tvFeedbackNew = view.findViewById(R.id.new_feedback_msg);
        tvGreeting = view.findViewById(R.id.feedback_greeting);
        tvTitle = view.findViewById(R.id.feedback_title);
        tvContent = view.findViewById(R.id.feedback_noticed_burg);
        tvHelpUS = view.findViewById(R.id.feedback_help_us);
        // Must follow the five findViewById calls above, because it sets the typeface on those
        // fields.
        applyStyleOnTexView();

        feedbackBtn = view.findViewById(R.id.feedback_btn_send);
        etFeedbackContent = view.findViewById(R.id.feedback_content);

        feedbackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareFeedback();
            }
        });
        return view;
    }

    private void applyStyleOnTexView() {
        // Loads the Roboto Black font resource once and applies it to all five heading texts.
        Typeface typeface = ResourcesCompat.getFont(context, R.font.roboto_black);
        tvFeedbackNew.setTypeface(typeface);
        tvGreeting.setTypeface(typeface);
        tvTitle.setTypeface(typeface);
        tvContent.setTypeface(typeface);
        tvHelpUS.setTypeface(typeface);
    }

    private void prepareFeedback() {
        if (etFeedbackContent != null) {
            String content = etFeedbackContent.getText().toString();
            // Only a zero-length input is rejected; text made of spaces passes and is sent as is.
            if (!content.isEmpty()) {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                // NEW_TASK is added because the intent may be started from a context outside an
                // activity task.
                emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // EXTRA_EMAIL expects an array of addresses; here it holds the single address from
                // the resources.
                emailIntent.putExtra(Intent.EXTRA_EMAIL,
                        new String[]{this.context.getString(R.string.mail_feedback_email)});

                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, this.context.getString(R.string.mail_feedback_subject));

                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
                // The chooser lets the user pick which app sends the message, with the resource
                // title as its heading.
                startActivity(Intent.createChooser(emailIntent,
                        context.getString(R.string.title_send_feedback)));
            } else
                etFeedbackContent.setError("Please fill content here");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The home/up item is consumed without any action; every other item goes to the
            // default handling.
            case android.R.id.home:
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }

    }
}
