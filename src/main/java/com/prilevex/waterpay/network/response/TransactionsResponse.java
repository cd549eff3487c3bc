package com.prilevex.waterpay.network.response;

import com.prilevex.waterpay.models.Transaction;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TransactionsResponse extends BaseResponse {

    /**
     * If "transactions" is absent, Gson leaves this list null rather than empty.
     */
    @SerializedName("transactions")
    @Expose
    private List<Transaction> transactions;

    public List<Transaction> getTransactions() {
        return transactions;
    }
}
