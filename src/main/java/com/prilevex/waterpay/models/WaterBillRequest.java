/*
 * Holds the values for one water bill request, a username, waterId, service code and old and new
 * indices, with no Gson annotations and no checks.
 */
package com.prilevex.waterpay.models;

public class WaterBillRequest {
    private String username;
    /**
     * waterId is a primitive int, reading 0 until setWaterid is called.
     */
    private int waterId;
    /**
     * The indices are Strings, unlike WaterBillDAO's Integer indices, so they are passed through
     * unparsed.
     */
    private String oldIndex;
    private String newIndex;
    private String serviceCode;

    public String getNewIndex() {
        return newIndex;
    }

    public void setNewIndex(String newIndex) {
        this.newIndex = newIndex;
    }

    public int getWaterId() {
        return waterId;
    }

    public void setWaterid(int waterId) {
        this.waterId = waterId;
    }

    public String getOldIndex() {
        return oldIndex;
    }

    public void setOldIndex(String oldIndex) {
        this.oldIndex = oldIndex;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }
}
