/*
 * Gson model for a client-list reply, adding a totals count and a list of ClientResultItem to
 * whatever BaseResponse holds.
 */
package com.prilevex.waterpay.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClientResponse extends BaseResponse  {

    @SerializedName("totals")
    @Expose
    private int totals;

    /**
     * The JSON key is clients although the field is named results. If the key is absent, the list
     * stays null rather than empty.
     */
    @SerializedName("clients")
    @Expose
    private List<ClientResultItem> results;

    public List<ClientResultItem> getResults() {
        return results;
    }

    public void setResults(List<ClientResultItem> results) {
        this.results = results;
    }

    public int getTotals() {
        return totals;
    }

    public void setTotals(int totals) {
        this.totals = totals;
    }
}
