/*
 * Gson model of the merchant registration body: name, username, password, email, firm name, firm
 * type and creation date, each under the JSON key in its @SerializedName. Only userName and
 * password have getters as well as setters; the other fields can be set but not read back.
 */
package com.prilevex.waterpay.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the merchant registration request.
 */
public class RegisterObject {

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * The field is named userName, but the JSON key is "username", the same key LoginObject uses
     * for this value.
     */
    @SerializedName("username")
    @Expose
    private String userName;

    @SerializedName("password")
    @Expose
    private String password;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("firmName")
    @Expose
    private String firmName;

    @SerializedName("firmType")
    @Expose
    private String firmType;

    /**
     * This is a plain string, and nothing here enforces a date format.
     */
    @SerializedName("creationDate")
    @Expose
    private String creationDate;

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public void setFirmType(String firmType) {
        this.firmType = firmType;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }
}
