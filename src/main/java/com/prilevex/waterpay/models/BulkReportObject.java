package com.prilevex.waterpay.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the bulkreport request: the readings of one service for one period.
 */
public class BulkReportObject {

    @SerializedName("period")
    @Expose
    private String period;

    @SerializedName("serviceID")
    @Expose
    private int serviceID;

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setServiceID(int serviceID) {
        this.serviceID = serviceID;
    }
}
