/*
 * Initializes the Cloudinary MediaManager from a map of account settings and uploads a local file
 * under a generated public id. configCloudinary must run with a Context before any upload, because
 * the upload goes through the shared MediaManager instance that init sets up. The upload callback
 * overrides have empty bodies, so progress, success and errors are not passed on.
 */
package com.prilevex.waterpay.helper;

import android.content.Context;
import android.util.Log;

import com.cloudinary.android.MediaManager;
import com.cloudinary.android.callback.ErrorInfo;
import com.cloudinary.android.callback.UploadCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class CloudinaryHelper {


    /**
     * Settings map handed to MediaManager.init; it is filled by configCloudinary on this same
     * instance.
     */
    Map config = new HashMap();
    public  void configCloudinary(Context mContext) {
        config.put("cloud_name", "YOUR_CLOUD_NAME");
        config.put("api_key", "YOUR_API_KEY");
        config.put("api_secret", "YOUR_API_SECRET");
        MediaManager.init(mContext, config);

    }
    String filePath;
    private void uploadToCloudinary(String filePath) {
        Log.d("A", "sign up uploadToCloudinary- ");
        // The public id joins the current millisecond time and a random number from 0 to 9999 with
        // no separator, so a time of 5000 and a draw of 42 give "flashpay/imgs/500042".
        MediaManager.get().upload(filePath).option("public_id", "flashpay/imgs/" + System.currentTimeMillis() + new Random().nextInt(10000))
                .callback(new UploadCallback() {
                    @Override
                    public void onStart(String requestId) {
                    }

                    @Override
                    public void onProgress(String requestId, long bytes, long totalBytes) {
                    }

                    @Override
                    public void onSuccess(String requestId, Map resultData) {
                    }

                    @Override
                    public void onError(String requestId, ErrorInfo error) {
                    }

                    @Override
                    public void onReschedule(String requestId, ErrorInfo error) {
                    }


                }).dispatch();
    }

}
