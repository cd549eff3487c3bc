package com.prilevex.waterpay.helper;

/**
 * Phone numbers in Cameroon's local form: the 9 digits without the 237 country code.
 */
public class PhoneNumberHelper {

    private static final String COUNTRY_CODE = "237";

    /**
     * Keeps only the digits, then drops a leading "00" and a leading country code 237:
     * "+237 677 12 34 56" and "677-12-34-56" both give "677123456".
     */
    public static String getLocalFormat(String number) {
        String digits = number.replaceAll("[^0-9]", "");
        if (digits.startsWith("00")) {
            digits = digits.substring(2);
        }
        if (digits.length() > 9 && digits.startsWith(COUNTRY_CODE)) {
            digits = digits.substring(COUNTRY_CODE.length());
        }
        return digits;
    }
}
