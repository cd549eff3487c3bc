/*
 * Gson model for a reply that lists FPService objects under the key service and gives a totals
 * count. FPServiceCreatedResponse reads a single object from that same key, so each class must be
 * paired with the endpoint that returns its shape. A mismatch makes Gson throw while parsing.
 */
package com.prilevex.waterpay.network.response;

import com.prilevex.waterpay.models.FPService;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FPServiceResponse extends BaseResponse {

    @SerializedName(value = "service")
    @Expose
    private List<FPService> results;

    @SerializedName("totals")
    @Expose
    private int totals;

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
