/*
 * Shows the privacy policy HTML bundled in the app assets in a WebView; as a plain Activity, it
 * has no BaseActivity back-to-home handling.
 */
package com.prilevex.waterpay.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.prilevex.waterpay.R;

public class PrivacyPolicyActivity extends Activity {
    WebView web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        web = findViewById(R.id.webView);
        web.loadUrl("file:///android_asset/privacy_policy.html");
    }
}
