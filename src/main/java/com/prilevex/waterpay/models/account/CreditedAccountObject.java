/*
 * Write-only request body for crediting an account: the setters fill amount, phoneNumber and
 * method, which Gson sends under identical keys; amount is a String, so no numeric check or
 * rounding happens here.
 */
package com.prilevex.waterpay.models.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request to credit the merchant's account. The amount is kept as typed.
 */
public class CreditedAccountObject {

    @SerializedName("amount")
    @Expose
    private String amount;

    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;

    @SerializedName("method")
    @Expose
    private String method;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
