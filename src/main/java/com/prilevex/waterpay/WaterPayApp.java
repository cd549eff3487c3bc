package com.prilevex.waterpay;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.prilevex.waterpay.broadcast.NetworkStateChecker;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.MaterialModule;

/**
 * Application class: keeps a static reference to itself for the helpers that have no context of
 * their own (ApiClient, WaterPayUtils), registers the Material icon font and listens for
 * connectivity changes at run time.
 */
public class WaterPayApp extends Application {

    private static WaterPayApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Iconify.with(new MaterialModule());

        // A manifest receiver is not sent CONNECTIVITY_ACTION on targets 24 and up, so the sync
        // receiver is registered here for the life of the process.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(new NetworkStateChecker(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(new NetworkStateChecker(), filter);
        }
    }

    public static WaterPayApp getInstance() {
        return instance;
    }
}
