/*
 * Plain data holder for a payment transaction that Gson reads and writes through the annotated
 * keys, carried by PaymentRequestResponse and TransactionsResponse. TransactionDB extends it, so
 * its fields and accessors are inherited by the stored-row model too. Every getter and setter here
 * only reads or writes its own field, with no check or conversion.
 */
package com.prilevex.waterpay.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a payment transaction. The annotated fields come from JSON, while sync is set only
 * in code.
 */
public class Transaction {

    @SerializedName("reference")
    @Expose
    private String reference;

    @SerializedName("clientID")
    @Expose
    private String clientID;

    @SerializedName("marchandID")
    @Expose
    private String marchandID;

    /**
     * code is text here, while PaymentRequestResponse reads its own separate "code" key as an int;
     * the two values live on different objects.
     */
    @SerializedName("code")
    @Expose
    private String code;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("paymentIdentifier")
    @Expose
    private String paymentIdentifier;

    @SerializedName("depositIdentifier")
    @Expose
    private String depositIdentifier;

    /**
     * amount is a double, so a missing key reads as 0.0 and a non-numeric JSON value makes Gson
     * fail the whole parse.
     */
    @SerializedName("amount")
    @Expose
    private double amount;

    @SerializedName("paymentNumber")
    @Expose
    private String paymentNumber;

    @SerializedName("method")
    @Expose
    private String method;

    @SerializedName("serviceCode")
    @Expose
    private String serviceCode;

    /**
     * isWithdraw and isDeposit are 1 or 0.
     */
    @SerializedName("isWithdraw")
    @Expose
    private int isWithdraw;

    /**
     * As with isWithdraw, a missing key leaves 0, and a JSON true or false here fails the parse
     * instead of becoming 1 or 0.
     */
    @SerializedName("isDeposit")
    @Expose
    private int isDeposit;

    /**
     * createdAt keeps the server's text as sent; this class does no date parsing.
     */
    @SerializedName("createdAt")
    @Expose
    private String createdAt;

    /**
     * sync defaults to 0 until setSync is called.
     */
    private int sync;

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getMarchandID() {
        return marchandID;
    }

    public void setMarchandID(String marchandID) {
        this.marchandID = marchandID;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPaymentIdentifier() {
        return paymentIdentifier;
    }

    public void setPaymentIdentifier(String paymentIdentifier) {
        this.paymentIdentifier = paymentIdentifier;
    }

    public String getDepositIdentifier() {
        return depositIdentifier;
    }

    public void setDepositIdentifier(String depositIdentifier) {
        this.depositIdentifier = depositIdentifier;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getPaymentNumber() {
        return paymentNumber;
    }

    public void setPaymentNumber(String paymentNumber) {
        this.paymentNumber = paymentNumber;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public int getIsWithdraw() {
        return isWithdraw;
    }

    public void setIsWithdraw(int isWithdraw) {
        this.isWithdraw = isWithdraw;
    }

    public int getIsDeposit() {
        return isDeposit;
    }

    public void setIsDeposit(int isDeposit) {
        this.isDeposit = isDeposit;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getSync() {
        return sync;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }
}
