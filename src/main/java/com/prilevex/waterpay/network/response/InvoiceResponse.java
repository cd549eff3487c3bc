package com.prilevex.waterpay.network.response;

import com.prilevex.waterpay.models.Invoice;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InvoiceResponse extends BaseResponse {

    /**
     * The single invoice found by reference. If "invoice" is absent, this stays null.
     */
    @SerializedName("invoice")
    @Expose
    private Invoice invoice;

    public Invoice getInvoice() {
        return invoice;
    }
}
