/*
 * Plain holder for one invoice payment, with a getter and setter per field, serialized by Gson
 * under the keys named in @SerializedName. Those keys are not the storage column names for the
 * phone number and the payment method, so any code that maps between a table row and this object
 * has to translate those two names.
 */
package com.prilevex.waterpay.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Payment of an invoice, posted to the server and kept in the payment_request table. The phone
 * number is stored in the "paymentNumber" column and the method in "method".
 */
public class PaymentRequest {

    @SerializedName("reference")
    @Expose
    private String reference;

    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;

    @SerializedName("paymentMethod")
    @Expose
    private String paymentMethod;

    /**
     * amount is a double; a missing JSON key leaves it at 0.0.
     */
    @SerializedName("amount")
    @Expose
    private double amount;

    @SerializedName("paymentIdentifier")
    @Expose
    private String paymentIdentifier;

    @SerializedName("marchandKey")
    @Expose
    private String marchandKey;

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getPaymentIdentifier() {
        return paymentIdentifier;
    }

    public void setPaymentIdentifier(String paymentIdentifier) {
        this.paymentIdentifier = paymentIdentifier;
    }

    public String getMarchandKey() {
        return marchandKey;
    }

    public void setMarchandKey(String marchandKey) {
        this.marchandKey = marchandKey;
    }
}
