package com.prilevex.waterpay.resources.models;

import com.prilevex.waterpay.models.Transaction;

/**
 * One row of the transactions table as read by TransactionRepository.getAllTransaction: the
 * transaction, with its withdraw and deposit flags as booleans and its stored creation time.
 */
public class TransactionDB extends Transaction {
    private boolean withdraw;
    private boolean deposit;
    private String created_at;

    public boolean getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(boolean withdraw) {
        this.withdraw = withdraw;
    }

    public boolean getDeposit() {
        return deposit;
    }

    public void setDeposit(boolean deposit) {
        this.deposit = deposit;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
