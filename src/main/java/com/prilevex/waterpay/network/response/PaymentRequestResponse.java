package com.prilevex.waterpay.network.response;

import com.prilevex.waterpay.models.Transaction;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to offlinePayment. code 200 means the payment was recorded and transaction holds it;
 * codes 300 to 404 are rejections explained by the message.
 */
public class PaymentRequestResponse extends BaseResponse {

    @SerializedName("code")
    @Expose
    private int code;

    @SerializedName("transaction")
    @Expose
    private Transaction transaction;

    public int getCode() {
        return code;
    }

    public Transaction getTransaction() {
        return transaction;
    }
}
