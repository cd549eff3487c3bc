/*
 * Holds one account record decoded from JSON by Gson, each field bound to the key named in its
 * @SerializedName, with plain getters and setters to read or replace the values afterwards. The
 * balance and both totals are kept as float, while the offline and online balances stay as the
 * strings the JSON supplied.
 */
package com.prilevex.waterpay.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Account {
    @SerializedName("id")
    @Expose
    private int accountID;
    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;
    /**
     * A float keeps only about seven significant digits, so 12345678.9 is held as 12345679.0 and
     * exact cents are not preserved at that size.
     */
    @SerializedName("balance")
    @Expose
    private float balance;
    /**
     * Unlike balance, these arrive as text and are returned unparsed, so any arithmetic on them
     * needs an explicit conversion first.
     */
    @SerializedName("balance_offline")
    @Expose
    private String balanceOffline;
    @SerializedName("balance_online")
    @Expose
    private String balanceOnline;
    @SerializedName("devise")
    @Expose
    private String devise;
    @SerializedName("totalCredit")
    @Expose
    private float totalCredit;
    @SerializedName("totalDebit")
    @Expose
    private float totalDebit;


    public int getAccountID() {
        return accountID;
    }

    public void setAccountID(int accountID) {
        this.accountID = accountID;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public String getBalanceOffline() {
        return balanceOffline;
    }

    public void setBalanceOffline(String balanceOffline) {
        this.balanceOffline = balanceOffline;
    }

    public String getBalanceOnline() {
        return balanceOnline;
    }

    public void setBalanceOnline(String balanceOnline) {
        this.balanceOnline = balanceOnline;
    }

    public String getDevise() {
        return devise;
    }

    public void setDevise(String devise) {
        this.devise = devise;
    }


    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
    public float getTotalCredit() {
        return totalCredit;
    }

    public void setTotalCredit(float totalCredit) {
        this.totalCredit = totalCredit;
    }

    public float getTotalDebit() {
        return totalDebit;
    }

    public void setTotalDebit(float totalDebit) {
        this.totalDebit = totalDebit;
    }
}
