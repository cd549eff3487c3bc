package com.prilevex.waterpay.network.response;

import com.prilevex.waterpay.models.Account;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to a login: the merchant's user fields at the top level and the account as a nested
 * object. UserRepository.saveUser stores every user field in a NOT NULL column, so the server must
 * send each of them (an empty string where there is no value).
 */
public class LoginResponse extends BaseResponse {

    @SerializedName("marchandID")
    @Expose
    private String marchandID;

    @SerializedName("username")
    @Expose
    private String userName;

    @SerializedName("fullName")
    @Expose
    private String fullName;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("portable")
    @Expose
    private String portable;

    @SerializedName("birthday")
    @Expose
    private String birthday;

    @SerializedName("salt")
    @Expose
    private String salt;

    @SerializedName("imagePath")
    @Expose
    private String imagePath;

    @SerializedName("account")
    @Expose
    private Account account;

    public String getMarchandID() {
        return marchandID;
    }

    public String getUserName() {
        return userName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getEmail() {
        return email;
    }

    public String getPortable() {
        return portable;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getSalt() {
        return salt;
    }

    public String getImagePath() {
        return imagePath;
    }

    public Account getAccount() {
        return account;
    }
}
