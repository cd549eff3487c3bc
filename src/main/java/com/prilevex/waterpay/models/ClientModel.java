/*
 * Gson model of the body sent when subscribing a client: the username, email and name, the fee and
 * rest amounts, an oldIndex integer and the numeric service ID, each under the JSON key given by
 * its @SerializedName. It has setters only, and Gson reads the private fields directly when
 * serializing.
 */
package com.prilevex.waterpay.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the subscribeClient request: the new client and the service it subscribes to.
 */
public class ClientModel {

    @SerializedName("username")
    @Expose
    private String username;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * fee and rest are doubles, so the JSON carries them as numbers such as 1500.0.
     */
    @SerializedName("fee")
    @Expose
    private double fee;

    @SerializedName("rest")
    @Expose
    private double rest;

    @SerializedName("oldIndex")
    @Expose
    private int oldIndex;

    @SerializedName("serviceID")
    @Expose
    private int serviceID;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public void setRest(double rest) {
        this.rest = rest;
    }

    public void setOldIndex(int oldIndex) {
        this.oldIndex = oldIndex;
    }

    public void setServiceID(int serviceID) {
        this.serviceID = serviceID;
    }
}
