/*
 * Write-only request body: the three setters fill the token, owner id and owner type, and Gson
 * sends them under keys of the same names, with no getters and no checks.
 */
package com.prilevex.waterpay.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Push token posted to the server for its owner.
 */
public class TokenModel {

    @SerializedName("token")
    @Expose
    private String token;

    @SerializedName("ownerID")
    @Expose
    private String ownerID;

    @SerializedName("ownerType")
    @Expose
    private String ownerType;

    public void setToken(String token) {
        this.token = token;
    }

    public void setOwnerID(String ownerID) {
        this.ownerID = ownerID;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }
}
