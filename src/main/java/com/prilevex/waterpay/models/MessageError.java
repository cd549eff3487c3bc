package com.prilevex.waterpay.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The server's validation messages for a registration, one list per rejected field. A field that
 * passed is absent and its list stays null.
 */
public class MessageError {

    @SerializedName("username")
    @Expose
    private List<String> username;

    @SerializedName("password")
    @Expose
    private List<String> password;

    @SerializedName("email")
    @Expose
    private List<String> email;

    public List<String> getUsername() {
        return username;
    }

    public List<String> getPassword() {
        return password;
    }

    public List<String> getEmail() {
        return email;
    }
}
