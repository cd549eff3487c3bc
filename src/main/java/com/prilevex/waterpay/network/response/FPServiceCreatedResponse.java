/*
 * Gson model for a reply that carries one FPService under the JSON key service, alongside
 * BaseResponse's fields. The result stays null when that key is missing.
 */
package com.prilevex.waterpay.network.response;

import com.prilevex.waterpay.models.FPService;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FPServiceCreatedResponse extends BaseResponse {


    @SerializedName(value = "service")
    @Expose
    private FPService results;

    public FPService getResults() {
        return results;
    }

    public void setResults(FPService results) {
        this.results = results;
    }
}
