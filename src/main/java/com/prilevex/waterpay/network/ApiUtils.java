/*
 * Holds shared string constants, grouped by section comments into base, service, subscription and
 * bill names. The class is package-private, so only code in the network package can refer to them.
 * Because these are compile-time constants, their values are copied into each referencing class at
 * compile time, and a changed value takes effect there only after that class is recompiled.
 */
package com.prilevex.waterpay.network;

class ApiUtils {

    public static final String FLASH_PAY_BASE_API_URL = "";
    public static final String FLASH_PAY_BASE_URL = "";

    public static final String FLASH_PAY_IMG_ROOT = "";

    public static final String FLASH_PAY_LOGIN = "";
    public static final String FLASH_PAY_REGISTER = "";
    public static final String FLASH_PAY_DEPOSIT_REQUEST = "";
    public static final String FLASH_PAY_CREDITED_REQUEST = "";
    public static final String FLASH_PAY_TRANSACTION_CLIENT = "";

    public static final String FLASH_PAY_PAYMENT_REQUEST = "";


    //////service

    public static final String FLASH_PAY_SERVICE = "";
    public static final String FLASH_PAY_SERVICE_BY_CATEGORY_CODE = "";

    public static final String FLASH_PAY_CATEGORY = "";


    ///subscription

    public static final String FLASH_PAY_SUBSCRIPTIONS_BY_CLIENT_ID = "";
    public static final String FLASH_PAY_BILLS_CLIENT_ID = "";
    public static final String FLASH_PAY_BILL_BY_REFERENCE = "";


    /// FLASH PAY BILL
    public static final String FLASH_PAY_BILL = "";
    public static final String FLASH_PAY_BILL_AVATAR = "";

}
