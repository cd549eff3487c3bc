/*
 * Sets up the toolbar with the invoice title and an up button, reads the service code from the
 * intent extras, and places an InvoicesFragment built with that code into the report_fragment
 * container of the activity_report layout.
 */
package com.prilevex.waterpay.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.prilevex.waterpay.Fragments.InvoicesFragment;
import com.prilevex.waterpay.R;

/**
 * Shows the invoices of the service whose code the caller passes under "serviceCode".
 */
public class InvoiceActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_activity_invoice);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        String serviceCode = getIntent().getExtras().getString("serviceCode");
        getSupportFragmentManager().beginTransaction().replace(R.id.report_fragment, new InvoicesFragment(serviceCode)).commit();
    }
}
