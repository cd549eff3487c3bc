package com.prilevex.waterpay.network.response;

/**
 * Reply to storeToken; only the shared error flag and message.
 */
public class TokenPostResponse extends BaseResponse {
}
