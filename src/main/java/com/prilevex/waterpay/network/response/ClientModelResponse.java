package com.prilevex.waterpay.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClientModelResponse extends BaseResponse {

    /**
     * The username of the subscribed client, shown in the creation message.
     */
    @SerializedName("username")
    @Expose
    private String username;

    public String getUsername() {
        return username;
    }
}
