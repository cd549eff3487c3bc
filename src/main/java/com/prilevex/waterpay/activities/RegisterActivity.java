/*
 * Makes the toolbar the action bar with a title styled by FontManager, then puts a new
 * RegisterFragment into the register_fragment container, where the registration form itself lives.
 */
package com.prilevex.waterpay.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prilevex.waterpay.Fragments.RegisterFragment;
import com.prilevex.waterpay.R;
import com.prilevex.waterpay.helper.FontManager;

/**
 * Hosts the merchant registration form.
 */
public class RegisterActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(FontManager.customizeRegisterTitle(this));

        // Each call to onCreate replaces the container with a fresh RegisterFragment, including
        // after a rotation.
        getSupportFragmentManager().beginTransaction().replace(R.id.register_fragment, new RegisterFragment()).commit();
    }
}
