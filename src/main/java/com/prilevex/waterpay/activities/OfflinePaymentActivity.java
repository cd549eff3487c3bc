/*
 * Hosts the offline payment screen for one invoice. It loads the logged-in user from the local
 * database and reads the Invoice from the "bill" extra. It passes the user's marchand id and the
 * invoice to an OfflinePaymentFragment through its arguments bundle. The toolbar shows the invoice
 * period as subtitle, and back presses use BaseActivity's handling.
 */
package com.prilevex.waterpay.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prilevex.waterpay.Fragments.OfflinePaymentFragment;
import com.prilevex.waterpay.R;
import com.prilevex.waterpay.models.Invoice;
import com.prilevex.waterpay.models.UserSession;
import com.prilevex.waterpay.resources.FlashPayDbHelper;
import com.prilevex.waterpay.resources.reposotories.UserRepository;

public class OfflinePaymentActivity extends BaseActivity {

    private Context context;
    private Invoice invoice;
    private UserRepository userRepository;
    private FlashPayDbHelper flashPayDbHelper;
    private UserSession userSession;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        flashPayDbHelper = FlashPayDbHelper.getInstance(context);
        userRepository = new UserRepository(flashPayDbHelper);
        // The result is used below without a check, so this screen expects a logged-in user in the
        // database.
        userSession = userRepository.getLogInUser();
        setContentView(R.layout.activity_offline_payment);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.offline_payment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The caller must pass an Invoice under "bill"; getPeriod is called on it below.
        invoice = (Invoice)getIntent().getSerializableExtra("bill");
        // Arguments in a Bundle, unlike constructor parameters, are restored to the fragment when
        // the system recreates it.
        Bundle args = new Bundle();

        args.putString("marchandID", userSession.getMarchandID());
        args.putSerializable("bill",invoice);
        getSupportActionBar().setSubtitle(invoice.getPeriod());

        OfflinePaymentFragment paymentFragment = new OfflinePaymentFragment();
        paymentFragment.setArguments(args);

        // Get FragmentManager
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.guestPaymentFragment,paymentFragment);
        fragmentTransaction.commit();
    }
}
