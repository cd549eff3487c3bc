package com.prilevex.waterpay.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Keys every server reply carries: an application error flag and a message. A subclass must not
 * declare another field for "error" or "message", or Gson rejects the class.
 */
public class BaseResponse {

    /**
     * A missing key reads as false.
     */
    @SerializedName("error")
    @Expose
    private boolean error;

    @SerializedName("message")
    @Expose
    private String message;

    public boolean getError() {
        return error;
    }

    /**
     * Same value as getError; both spellings are used by callers.
     */
    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
