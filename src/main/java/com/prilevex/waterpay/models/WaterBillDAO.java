/*
 * Represents one water bill record decoded by Gson, each annotated field bound to the JSON key
 * named in its @SerializedName, with unguarded getters and setters. The three fields sync, Id and
 * period have no annotations and are reached through their accessors. Every annotated number is a
 * boxed Integer, so an absent key leaves null and unboxing it throws NullPointerException.
 */
package com.prilevex.waterpay.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WaterBillDAO {


    /**
     * Two different keys feed two fields: client_id fills the Integer clientIdPK and clientID
     * fills the String clientID, so they can hold unrelated values and neither is derived from the
     * other.
     */
    @SerializedName("client_id")
    @Expose
    private Integer clientIdPK;

    @SerializedName("portable")
    @Expose
    private String portable;

    @SerializedName("clientID")
    @Expose
    private String clientID;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("surname")
    @Expose
    private String surname;

    /**
     * validated, status and invoiced keep whatever Integer the JSON holds; nothing here limits
     * them to 0 or 1.
     */
    @SerializedName("validated")
    @Expose
    private Integer validated;

    @SerializedName("date_old_index")
    @Expose
    private String dateOldIndex;

    @SerializedName("status")
    @Expose
    private Integer status;

    @SerializedName("waterid")
    @Expose
    private Integer waterid;

    @SerializedName("date_new_index")
    @Expose
    private String dateNewIndex;

    @SerializedName("reference")
    @Expose
    private String reference;

    /**
     * newIndex and oldIndex are not compared here, so a record may hold a new index below the old
     * one; old 150 and new 120 are stored unchanged.
     */
    @SerializedName("new_index")
    @Expose
    private Integer newIndex;

    @SerializedName("old_index")
    @Expose
    private Integer oldIndex;

    @SerializedName("invoiced")
    @Expose
    private Integer invoiced;

    /**
     * serviceCode is a String, the same type as serviceCode in WaterBillRequest.
     */
    @SerializedName("serviceCode")
    @Expose
    private String serviceCode;

    /**
     * sync is a primitive int reading 0 until setSync is called.
     */
    private int sync;

    /**
     * The field is Id but its accessors are getID and setID; it is a primitive long that reads 0
     * until set.
     */
    private long Id;

    private String period;

    public Integer getClientIdPK() {
        return clientIdPK;
    }

    public void setClientIdPK(Integer clientIdPK) {
        this.clientIdPK = clientIdPK;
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

    public Integer getValidated() {
        return validated;
    }

    public void setValidated(Integer validated) {
        this.validated = validated;
    }

    public String getDateOldIndex() {
        return dateOldIndex;
    }

    public void setDateOldIndex(String dateOldIndex) {
        this.dateOldIndex = dateOldIndex;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getWaterid() {
        return waterid;
    }

    public void setWaterid(Integer waterid) {
        this.waterid = waterid;
    }

    public String getDateNewIndex() {
        return dateNewIndex;
    }

    public void setDateNewIndex(String dateNewIndex) {
        this.dateNewIndex = dateNewIndex;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public Integer getNewIndex() {
        return newIndex;
    }

    public void setNewIndex(Integer newIndex) {
        this.newIndex = newIndex;
    }

    public Integer getOldIndex() {
        return oldIndex;
    }

    public void setOldIndex(Integer oldIndex) {
        this.oldIndex = oldIndex;
    }

    public long getID() {
        return Id;
    }

    public void setID(long id) {
        Id = id;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public int getSync() {
        return sync;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    public Integer getInvoiced() {
        return invoiced;
    }

    public void setInvoiced(Integer invoiced) {
        this.invoiced = invoiced;
    }
}
