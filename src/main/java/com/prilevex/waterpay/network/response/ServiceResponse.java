/*
 * Gson model with the same fields as FPServiceResponse, except that it reads the list from the
 * plural key services. Missing keys leave results null and totals at 0.
 */
package com.prilevex.waterpay.network.response;

import com.prilevex.waterpay.models.FPService;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServiceResponse extends BaseResponse {


    @SerializedName("totals")
    @Expose
    private int totals;

    @SerializedName("services")
    @Expose
    private List<FPService> results;

    public List<FPService> getResults() {
        return results;
    }

    public void setResults(List<FPService> results) {
        this.results = results;
    }

    public int getTotals() {
        return totals;
    }

    public void setTotals(int totals) {
        this.totals = totals;
    }

}
