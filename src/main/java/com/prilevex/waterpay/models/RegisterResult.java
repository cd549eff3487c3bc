package com.prilevex.waterpay.models;

import com.prilevex.waterpay.network.response.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to a registration. When the error flag is set, messageError holds the field errors.
 */
public class RegisterResult extends BaseResponse {

    @SerializedName("messageError")
    @Expose
    private MessageError messageError;

    public MessageError getMessageError() {
        return messageError;
    }
}
