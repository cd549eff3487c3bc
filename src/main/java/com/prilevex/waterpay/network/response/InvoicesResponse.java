package com.prilevex.waterpay.network.response;

import com.prilevex.waterpay.models.Invoice;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InvoicesResponse extends BaseResponse {

    /**
     * The merchant's invoices. If "invoices" is absent, Gson leaves this list null rather than
     * empty.
     */
    @SerializedName("invoices")
    @Expose
    private List<Invoice> invoices;

    public List<Invoice> getInvoices() {
        return invoices;
    }
}
