package com.prilevex.waterpay.network.response;

import com.prilevex.waterpay.models.WaterBillDAO;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WaterBillDAOResponse extends BaseResponse {

    /**
     * The meter readings of the bulkreport request. If "reports" is absent, Gson leaves this list
     * null rather than empty.
     */
    @SerializedName("reports")
    @Expose
    private List<WaterBillDAO> waterBillDAOS;

    public List<WaterBillDAO> getWaterBillDAOS() {
        return waterBillDAOS;
    }
}
