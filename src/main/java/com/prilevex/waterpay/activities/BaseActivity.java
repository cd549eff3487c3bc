/*
 * Gives each subclass a back action that runs the default back handling and then calls
 * WaterPayUtils.jumpToActivity with HomeActivity.
 */
package com.prilevex.waterpay.activities;

import androidx.appcompat.app.AppCompatActivity;

import com.prilevex.waterpay.helper.WaterPayUtils;

public class BaseActivity extends AppCompatActivity {
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        WaterPayUtils.jumpToActivity(this, HomeActivity.class, null);
    }
}
