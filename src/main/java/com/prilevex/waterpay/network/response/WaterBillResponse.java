package com.prilevex.waterpay.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to postReport. code 200 means the index was recorded, and reference and sync name the
 * reading and its new sync flag; codes 300 to 404 are rejections explained by the message.
 */
public class WaterBillResponse extends BaseResponse {

    @SerializedName("code")
    @Expose
    private int code;

    @SerializedName("reference")
    @Expose
    private String reference;

    @SerializedName("sync")
    @Expose
    private int sync;

    public int getCode() {
        return code;
    }

    public String getReference() {
        return reference;
    }

    public int getSync() {
        return sync;
    }
}
