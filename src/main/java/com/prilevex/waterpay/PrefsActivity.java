package com.prilevex.waterpay;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen. Its values are kept in the default shared preferences, where ApiClient
 * reads the server address.
 */
public class PrefsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
