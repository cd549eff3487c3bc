/*
 * Represents one invoice as Gson decodes it, each annotated field taking the JSON key in its
 * @SerializedName. The unannotated ID, slug, sync and createdAt are matched by field name only
 * when the Gson instance does not exclude fields lacking @Expose; otherwise they are filled
 * through their setters. Getters and setters impose no checks.
 */
package com.prilevex.waterpay.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable without a serialVersionUID, so the JVM computes one from the class shape; adding or
 * renaming a field changes it and earlier serialized instances no longer read back.
 */
public class Invoice implements Serializable {

    @SerializedName("portable")
    @Expose
    private String portable;

    @SerializedName("clientID")
    @Expose
    private String clientID;

    @SerializedName("numContrat")
    @Expose
    private String numContrat;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("surname")
    @Expose
    private String surname;

    @SerializedName("reference")
    @Expose
    private String reference;

    @SerializedName("details")
    @Expose
    private String details;

    /**
     * Boxed Integer, so an absent key leaves null; unboxing oldIndex, newIndex or consommation in
     * arithmetic while null throws NullPointerException.
     */
    @SerializedName("old_index")
    @Expose
    private Integer oldIndex;

    @SerializedName("new_index")
    @Expose
    private Integer newIndex;

    /**
     * consommation is decoded from its own key, not computed from newIndex minus oldIndex, so
     * indices 120 and 150 may arrive with any consommation at all.
     */
    @SerializedName("consommation")
    @Expose
    private Integer consommation;

    @SerializedName("period")
    @Expose
    private String period;

    /**
     * The double amounts default to 0.0 when their key is missing, so a zero here cannot be told
     * apart from an explicit zero in the JSON.
     */
    @SerializedName("unpaid_amount")
    @Expose
    private double unpaidAmount;

    @SerializedName("penality")
    @Expose
    private double penality;

    @SerializedName("PU")
    @Expose
    private double pU;

    @SerializedName("line_maintenance")
    @Expose
    private double lineMaintenance;

    @SerializedName("amount")
    @Expose
    private double amount;

    /**
     * total is read straight from JSON; no code here sums amount, penality, unpaidAmount or
     * lineMaintenance into it.
     */
    @SerializedName("total")
    @Expose
    private double total;

    @SerializedName("date_emission")
    @Expose
    private String dateEmission;

    @SerializedName("date_limit")
    @Expose
    private String dateLimit;

    /**
     * status is a primitive int, so a missing key leaves 0.
     */
    @SerializedName("status")
    @Expose
    private int status;

    /**
     * ID, slug and sync have no Gson annotations and are not part of toString; they are read and
     * written through their own accessors.
     */
    private long ID;

    private String slug;

    private int sync;

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * createdAt also lacks Gson annotations and is left out of toString.
     */
    private String createdAt;

    public int getSync() {
        return sync;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }


    public String getPortable() {
        return portable;
    }

    public void setPortable(String portable) {
        this.portable = portable;
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getNumContrat() {
        return numContrat;
    }

    public void setNumContrat(String numContrat) {
        this.numContrat = numContrat;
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

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public Integer getOldIndex() {
        return oldIndex;
    }

    public void setOldIndex(Integer oldIndex) {
        this.oldIndex = oldIndex;
    }

    public Integer getNewIndex() {
        return newIndex;
    }

    public void setNewIndex(Integer newIndex) {
        this.newIndex = newIndex;
    }

    public Integer getConsommation() {
        return consommation;
    }

    public void setConsommation(Integer consommation) {
        this.consommation = consommation;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public double getUnpaidAmount() {
        return unpaidAmount;
    }

    public void setUnpaidAmount(double unpaidAmount) {
        this.unpaidAmount = unpaidAmount;
    }

    public double getPenality() {
        return penality;
    }

    public void setPenality(double penality) {
        this.penality = penality;
    }

    /**
     * Returns the value decoded from the JSON key PU.
     */
    public double getpU() {
        return pU;
    }

    public void setpU(double pU) {
        this.pU = pU;
    }

    public double getLineMaintenance() {
        return lineMaintenance;
    }

    public void setLineMaintenance(double lineMaintenance) {
        this.lineMaintenance = lineMaintenance;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public String getDateEmission() {
        return dateEmission;
    }

    public void setDateEmission(String dateEmission) {
        this.dateEmission = dateEmission;
    }

    public String getDateLimit() {
        return dateLimit;
    }

    public void setDateLimit(String dateLimit) {
        this.dateLimit = dateLimit;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Builds the text in field declaration order and omits ID, slug, sync and createdAt, so two
     * invoices differing only in those print identically; unset Integer fields print as null.
     */
    @Override
    public String toString() {
        return "Invoice{" +
                "portable='" + portable + '\'' +
                ", clientID='" + clientID + '\'' +
                ", numContrat='" + numContrat + '\'' +
                ", name='" + name + '\'' +
                ", surname='" + surname + '\'' +
                ", reference='" + reference + '\'' +
                ", details='" + details + '\'' +
                ", oldIndex=" + oldIndex +
                ", newIndex=" + newIndex +
                ", consommation=" + consommation +
                ", period='" + period + '\'' +
                ", unpaidAmount=" + unpaidAmount +
                ", penality=" + penality +
                ", pU=" + pU +
                ", lineMaintenance=" + lineMaintenance +
                ", amount=" + amount +
                ", total=" + total +
                ", dateEmission='" + dateEmission + '\'' +
                ", dateLimit='" + dateLimit + '\'' +
                ", status=" + status +
                '}';
    }

    /**
     * ID is a primitive long, so it reads 0 until setID is called.
     */
    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }
}
