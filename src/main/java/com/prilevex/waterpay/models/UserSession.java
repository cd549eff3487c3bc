package com.prilevex.waterpay.models;

/**
 * The signed-in merchant, held in memory. There is one instance per process: getCurrentSession
 * returns it, and UserRepository.getLogInUser fills it from the database (and clears its connected
 * flag when no connected user is stored). Until getLogInUser has run, it reads as not connected.
 */
public class UserSession {

    private static UserSession currentSession;

    private boolean connected;
    private String userName;
    private String fullName;
    private String marchandID;
    private String imagePath;
    private float balance;
    private float balanceOffLine;

    private UserSession() {
    }

    public static synchronized UserSession getCurrentSession() {
        if (currentSession == null) {
            currentSession = new UserSession();
        }
        return currentSession;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getMarchandID() {
        return marchandID;
    }

    public void setMarchandID(String marchandID) {
        this.marchandID = marchandID;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public float getBalanceOffLine() {
        return balanceOffLine;
    }

    public void setBalanceOffLine(float balanceOffLine) {
        this.balanceOffLine = balanceOffLine;
    }
}
