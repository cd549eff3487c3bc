/*
 * Plain Gson model of a client subscription, used both for JSON from the server and as the row
 * object of ClientSubscriptionRepository. saveClientSubscription writes every field into its
 * column, created_at only when it is not null, and getSectionizeClients reads each column back
 * into a fresh instance through the setters. The accessors only get and set fields.
 */
package com.prilevex.waterpay.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One client subscription, as served under "clients" and as stored in the subscription table. The
 * JSON keys are the table's column names; marchandID is not part of the item and is stored from
 * the caller's merchant id.
 */
public class ClientResultItem {

    @SerializedName("numContrat")
    @Expose
    private String numContrat;

    @SerializedName("clientID")
    @Expose
    private String clientID;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("surname")
    @Expose
    private String surname;

    @SerializedName("gender")
    @Expose
    private String gender;

    @SerializedName("birthday")
    @Expose
    private String birthday;

    @SerializedName("portable")
    @Expose
    private String portable;

    @SerializedName("fixe")
    @Expose
    private String fixe;

    /**
     * serviceCode is the key getSectionizeClients groups on, so items sharing it land in one
     * section; a null code forms a group of its own.
     */
    @SerializedName("serviceCode")
    @Expose
    private String serviceCode;

    @SerializedName("categories")
    @Expose
    private String categories;

    @SerializedName("period")
    @Expose
    private String period;

    /**
     * price, advance and rest are ints, so a JSON decimal such as 1500.5 fails the parse rather
     * than being rounded; nothing here checks that rest equals price minus advance, the three are
     * kept as sent.
     */
    @SerializedName("price")
    @Expose
    private int price;

    @SerializedName("advance")
    @Expose
    private int advance;

    @SerializedName("rest")
    @Expose
    private int rest;

    /**
     * status is stored and read back as an int column; a missing key reads as 0.
     */
    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("subscribed_at")
    @Expose
    private String subscribedAt;

    /**
     * A null createdAt is left out of the saved row, and on read the field is filled from whatever
     * the created_at column holds.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;

    public String getNumContrat() {
        return numContrat;
    }

    public void setNumContrat(String numContrat) {
        this.numContrat = numContrat;
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPortable() {
        return portable;
    }

    public void setPortable(String portable) {
        this.portable = portable;
    }

    public String getFixe() {
        return fixe;
    }

    public void setFixe(String fixe) {
        this.fixe = fixe;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getAdvance() {
        return advance;
    }

    public void setAdvance(int advance) {
        this.advance = advance;
    }

    public int getRest() {
        return rest;
    }

    public void setRest(int rest) {
        this.rest = rest;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSubscribedAt() {
        return subscribedAt;
    }

    public void setSubscribedAt(String subscribedAt) {
        this.subscribedAt = subscribedAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
