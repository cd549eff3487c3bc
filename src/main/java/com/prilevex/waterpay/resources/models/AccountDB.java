/*
 * In-memory copy of one accounts row, filled field by field through its setters. Only ID and
 * accountID have getters, so balance, balanceOffLine, devise, phoneNumber, the totals and
 * timestamp can be set but not read back through this class.
 */
package com.prilevex.waterpay.resources.models;

/**
 * One row of the accounts table as read by AccountRepository. ID is the row's _id.
 */
public class AccountDB {
    private long ID;
    private int accountID;
    /**
     * float keeps about seven significant digits, so an amount of 12345678.9 is held as 12345679.
     */
    private float balance;
    private float balanceOffLine;
    private String devise;
    private String phoneNumber;
    private float totalCredit;
    private float totalDebit;
    private String timestamp;

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public int getAccountID() {
        return accountID;
    }

    public void setAccountID(int accountID) {
        this.accountID = accountID;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public void setBalanceOffLine(float balanceOffLine) {
        this.balanceOffLine = balanceOffLine;
    }

    public void setDevise(String devise) {
        this.devise = devise;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setTotalCredit(float totalCredit) {
        this.totalCredit = totalCredit;
    }

    public void setTotalDebit(float totalDebit) {
        this.totalDebit = totalDebit;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
