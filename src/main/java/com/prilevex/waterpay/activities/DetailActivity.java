/*
 * Shows the detail of one invoice. It reads the Invoice passed under the "bill" extra, titles the
 * toolbar with its reference and contract number, and places a DetailFragment built from that
 * invoice into the detail container. Back presses use BaseActivity's handling.
 */
package com.prilevex.waterpay.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prilevex.waterpay.Fragments.DetailFragment;
import com.prilevex.waterpay.R;
import com.prilevex.waterpay.models.Invoice;

public class DetailActivity extends BaseActivity {

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        // The caller must put a Serializable Invoice under "bill". Without it, bill is null and
        // the title calls below throw.
        Invoice bill = (Invoice)getIntent().getSerializableExtra("bill");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Invoice Detail : Ref : "+bill.getReference());
        getSupportActionBar().setSubtitle("Contract :"+bill.getNumContrat());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.detail_fragment,new DetailFragment(bill));
        fragmentTransaction.commit();
    }
}
