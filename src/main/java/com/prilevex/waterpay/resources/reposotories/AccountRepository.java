/*
 * Keeps local accounts rows in step with Account objects, matching rows on accountID. saveAccount
 * looks the row up through findByAccountID, then either rewrites its balances, phone number and
 * totals or inserts a new row. updateBalance does the same lookup but rewrites only the three
 * balance columns, and it does nothing when no row exists. Each write runs in a SQLite transaction
 * that commits only when the write, and for updates a read-back of the row, succeeds. Errors are
 * logged and swallowed, so callers get no signal of failure.
 */
package com.prilevex.waterpay.resources.reposotories;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prilevex.waterpay.models.Account;
import com.prilevex.waterpay.resources.FlashPayDbHelper;
import com.prilevex.waterpay.resources.models.AccountDB;

/**
 * Store Account
 */

public class AccountRepository {

    /**
     * Shared helper supplying the database. This class never closes the database itself.
     */
    private FlashPayDbHelper flashPayDbHelper;

    public AccountRepository(FlashPayDbHelper flashPayDbHelper) {
        this.flashPayDbHelper = flashPayDbHelper;
    }

    /**
     * The lookup and the write run as separate steps. A row appearing between them is not
     * detected, and the schema has no unique constraint to reject a second insert.
     */
    public void saveAccount(Account account) {
        AccountDB accountDB = findByAccountID(account.getAccountID());
        if (accountDB != null) {
            updateAccount(accountDB, account);
        } else {
            createAccount(account);
        }
    }

    /**
     * The timestamp column is not set here, so SQLite fills it with CURRENT_TIMESTAMP on insert.
     */
    private void createAccount(Account account) {
        SQLiteDatabase db = flashPayDbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("accountID", account.getAccountID());
        values.put("balance", account.getBalance());
        values.put("offLineBalance", account.getBalanceOffline());
        values.put("onLineBalance", account.getBalanceOnline());
        values.put("devise", account.getDevise());
        values.put("phoneNumber", account.getPhoneNumber());
        values.put("totalCredit", account.getTotalCredit());
        values.put("totalDebit", account.getTotalDebit());

        db.beginTransaction();

        try {
            db.insertOrThrow("accounts", null, values);
            // Reached only when insertOrThrow did not throw. On an exception the transaction ends
            // unmarked and nothing is committed.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d("Account ENTRY", "Error while trying to add account to database");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Leaves accountID and devise unchanged. The row is targeted by the _id that findByAccountID
     * read, not by accountID.
     */
    private void updateAccount(AccountDB accountDB, Account account) {
        SQLiteDatabase db = flashPayDbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("balance", account.getBalance());
        values.put("offLineBalance", account.getBalanceOffline());
        values.put("onLineBalance", account.getBalanceOnline());
        values.put("phoneNumber", account.getPhoneNumber());
        values.put("totalCredit", account.getTotalCredit());
        values.put("totalDebit", account.getTotalDebit());


        // Transactions
        db.beginTransaction();
        try {

            // The _id is a long read from the database, so concatenating it into the WHERE clause
            // yields a plain number such as "_id = 42".
            int rows = db.update("accounts", values, "_id = " + accountDB.getID(), null);
            // Exactly one row was updated
            if (rows == 1) {
                // Check that the account row can be read back
                String ACCOUNT_SELECT_QUERY =
                        String.format("SELECT %s FROM %s WHERE %s = " + accountDB.getAccountID(),
                                "_id", "accounts", "accountID");

                // The update is kept only if a row with this accountID can still be read back. If
                // the query returns nothing, success is never marked and endTransaction rolls the
                // update back.
                Cursor cursor = db.rawQuery(ACCOUNT_SELECT_QUERY, null);
                try {
                    if (cursor.moveToFirst()) {
                        // The value is read and discarded. Only the presence of a row decides the
                        // commit.
                        cursor.getInt(0);
                        db.setTransactionSuccessful();
                    }
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
        } catch (Exception e) {
            // Any SQLite error is only logged. The open transaction is rolled back in finally, and
            // the caller cannot tell that the update failed.
            Log.d("Account Entry ", "Error while trying to update account");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns null when no row has this accountID. With duplicate rows, only the first row
     * returned is mapped. The transaction is marked successful only when a row is found, which
     * affects nothing here since the block only reads.
     */
    AccountDB findByAccountID(int code) {
        AccountDB account = null;
        SQLiteDatabase db = flashPayDbHelper.getReadableDatabase();
        db.beginTransaction();

        String ACCOUNT_SELECT_QUERY =
                String.format("SELECT * FROM %s WHERE %s = ?",
                        "accounts", "accountID");

        // The int is bound as a string parameter, and SQLite's column affinity lets it match the
        // INTEGER accountID column.
        Cursor cursor = db.rawQuery(ACCOUNT_SELECT_QUERY, new String[]{String.valueOf(code)});

        try {
            if (cursor.moveToFirst()) {
                account = new AccountDB();
                account.setID(cursor.getLong(cursor.getColumnIndex("_id")));
                account.setAccountID(cursor.getInt(cursor.getColumnIndex("accountID")));
                account.setBalance(cursor.getFloat(cursor.getColumnIndex("balance")));
                account.setBalanceOffLine(cursor.getFloat(cursor.getColumnIndex("offLineBalance")));
                account.setDevise(cursor.getString(cursor.getColumnIndex("devise")));
                account.setPhoneNumber(cursor.getString(cursor.getColumnIndex("phoneNumber")));
                account.setTotalCredit(cursor.getFloat(cursor.getColumnIndex("totalCredit")));
                account.setTotalDebit(cursor.getFloat(cursor.getColumnIndex("totalDebit")));
                account.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));
                db.setTransactionSuccessful();
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            db.endTransaction();
        }
        return account;
    }

    /**
     * Unlike saveAccount, this never creates a row. For an accountID with no local row the call
     * silently does nothing.
     */
    public void updateBalance(Account account) {
        AccountDB accountDB = findByAccountID(account.getAccountID());
        if (accountDB != null) {
            SQLiteDatabase db = flashPayDbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("balance", account.getBalance());
            values.put("offLineBalance", account.getBalanceOffline());
            values.put("onLineBalance", account.getBalanceOnline());

            // Transactions
            db.beginTransaction();
            try {

                // Changes only balance, offLineBalance and onLineBalance. The totals and phone
                // number keep their stored values.
                int rows = db.update("accounts", values, "_id = " + accountDB.getID(), null);
                // Exactly one row was updated
                if (rows == 1) {
                    // Check that the account row can be read back
                    String ACCOUNT_SELECT_QUERY =
                            String.format("SELECT %s FROM %s WHERE %s = " + account.getAccountID(),
                                    "_id", "accounts", "accountID");

                    // Uses the incoming account's accountID, which equals the stored row's
                    // accountID because the row was found by that value.
                    Cursor cursor = db.rawQuery(ACCOUNT_SELECT_QUERY, null);
                    try {
                        if (cursor.moveToFirst()) {
                            cursor.getInt(0);
                            db.setTransactionSuccessful();
                        }
                    } finally {
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                }
            } catch (Exception e) {
                Log.d("Account Entry ", "Error while trying to update account");
            } finally {
                db.endTransaction();
            }
        }

    }


}
