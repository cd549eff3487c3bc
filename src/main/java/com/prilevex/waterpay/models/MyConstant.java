/*
 * Collects shared string constants: key strings, payment method codes, notification channel labels
 * and a preferences name. The non-null ones are compile-time constants copied into each using
 * class when it is compiled, so changing a value needs every user recompiled.
 */
package com.prilevex.waterpay.models;

public class MyConstant {
    public static final String PASSWORD = "password";
    /**
     * DEFAULT_USER_NAME and DEFAULT_SALT are null, not empty strings, so a caller using them as
     * lookup defaults gets null back and must check for it before dereferencing.
     */
    public static final String DEFAULT_USER_NAME = null;
    public static final String USER_NAME = "username";
    public static final String EMAIL = "email";
    public static final String NAME = "name";
    public static final String CODE = "code";
    public static final String ENTERPRISE_NAME = "entreprise_name";
    public static final String ENTERPRISE_TYPE = "entreprise_type";
    public static final String PHONE_NUMBER = "phone_number";
    public static final String CHANNEL_ID = "flashpay_channel";
    public static final String CHANNEL_NAME = "FlashPay Push Notification";
    public static final String CHANNEL_DESCRIPTION = "vendor-site.example";
    public static final String SALT = "salt";
    public static final String DESCRIPTION = "description";
    public static final String PRICE = "price";
    public static final String MARCHAND_ID = "marchandID";

    public static final String PAYMENT_METHOD_MTN = "MOMO";
    public static final String PAYMENT_METHOD_OFFLINE = "OFFLINE";
    public static final String PAYMENT_METHOD_EUM = "EUM";
    public static final String MESSAGE = "message";
    public static final String ALL_PERIOD = "ALL PERIOD";
    public static final String SERVICE_ID = "serviceID";
    public static final String SERVICE_CODE = "serviceCode";
    public static final String FRAGMENT = "fragment";
    public static final String BILL_REFERENCE = "reference";
    public static final String LOG_IN_MODE = "loggedInmode";
    public static final String MY_PREFS_NAME = "flashprefs";
    public static final String DEFAULT_SALT = null;
    public static final String BILL = "bill";


}
