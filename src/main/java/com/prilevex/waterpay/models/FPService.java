/*
 * Plain getter and setter holder that Gson fills from the server's JSON. Each JSON key maps to its
 * field through @SerializedName, so renaming a Java field does not change the wire format. Amounts
 * are doubles, status is a boolean, and the timestamps stay as the strings received.
 */
package com.prilevex.waterpay.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a merchant service. The JSON keys are the column names of the services table,
 * except "id", which is stored in the serviceID column, and "setupService", the nested collect
 * settings.
 */
public class FPService {

    /**
     * This is the server's numeric ID; when the key is missing it stays 0.
     */
    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("code")
    @Expose
    private String code;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("marchandID")
    @Expose
    private String marchandID;

    @SerializedName("avatar")
    @Expose
    private String avatar;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("period")
    @Expose
    private String period;

    @SerializedName("periodCode")
    @Expose
    private String periodCode;

    @SerializedName("categories")
    @Expose
    private String categories;

    @SerializedName("categoryCode")
    @Expose
    private String categoryCode;

    /**
     * When the JSON omits price, pu or systemCharge, they keep the primitive default of 0.0,
     * because Gson only sets the fields that are present.
     */
    @SerializedName("price")
    @Expose
    private double price;

    @SerializedName("pu")
    @Expose
    private double pu;

    @SerializedName("systemCharge")
    @Expose
    private double systemCharge;

    /**
     * status is a boolean in JSON; a missing key reads as false.
     */
    @SerializedName("status")
    @Expose
    private boolean status;

    /**
     * createdAt and updatedAt are kept as the raw strings the server sent; nothing in this class
     * parses them.
     */
    @SerializedName("createdAt")
    @Expose
    private String createdAt;

    @SerializedName("updatedAt")
    @Expose
    private String updatedAt;

    /**
     * Gson deserializes this nested object into SetupService; it stays null when the key is absent
     * or null, so readers of the collect settings must check it.
     */
    @SerializedName("setupService")
    @Expose
    private SetupService setupService;

    public int getId() {
        return id;
    }

    /**
     * The setters change the object in place with no validation, so any value, including a null
     * string, is accepted.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMarchandID() {
        return marchandID;
    }

    public void setMarchandID(String marchandID) {
        this.marchandID = marchandID;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getPeriodCode() {
        return periodCode;
    }

    public void setPeriodCode(String periodCode) {
        this.periodCode = periodCode;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPu() {
        return pu;
    }

    public void setPu(double pu) {
        this.pu = pu;
    }

    public double getSystemCharge() {
        return systemCharge;
    }

    public void setSystemCharge(double systemCharge) {
        this.systemCharge = systemCharge;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public SetupService getSetupService() {
        return setupService;
    }

    public void setSetupService(SetupService setupService) {
        this.setupService = setupService;
    }
}
