/*
 * Hosts a WaterIndexFragment for one service. The caller's extras must carry an int "serviceID"
 * and a string "serviceCode", which are passed, together with this activity, to the fragment's
 * constructor. The toolbar is titled from resources and kept in a field that getToolbar returns.
 */
package com.prilevex.waterpay.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prilevex.waterpay.Fragments.WaterIndexFragment;
import com.prilevex.waterpay.R;

public class WaterIndexActivity extends BaseActivity {
    private Toolbar toolbar;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_activity_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        Bundle bundle = getIntent().getExtras();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // getExtras returns null when the intent has no extras, and getInt gives 0 when
        // "serviceID" is absent.
        fragmentTransaction.replace(R.id.report_fragment,new WaterIndexFragment(this, bundle.getInt("serviceID"), bundle.getString("serviceCode")));
        fragmentTransaction.commit();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }
}
