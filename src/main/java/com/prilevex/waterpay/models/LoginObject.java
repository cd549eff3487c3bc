/*
 * Gson model of the login request body: the userName field goes out under the JSON key "username"
 * and password under "password"; it has setters only.
 */
package com.prilevex.waterpay.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the login request.
 */
public class LoginObject {

    @SerializedName("username")
    @Expose
    private String userName;

    @SerializedName("password")
    @Expose
    private String password;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
