/*
 * Mirrors payment transactions in the local transactions table. saveTransaction stores a server
 * transaction, updating the row with the same paymentIdentifier or inserting a new one.
 * saveDefaultTransaction inserts a placeholder with sync 0 for an offline payment, and
 * getAllTransaction reads a merchant's rows back as TransactionDB objects. Because the placeholder
 * and the server's copy share a paymentIdentifier, a later saveTransaction overwrites the
 * placeholder. Both writes run inside a database transaction and log failures instead of throwing
 * them.
 */
package com.prilevex.waterpay.resources.reposotories;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prilevex.waterpay.models.Invoice;
import com.prilevex.waterpay.models.PaymentRequest;
import com.prilevex.waterpay.models.Transaction;
import com.prilevex.waterpay.resources.FlashPayDbHelper;
import com.prilevex.waterpay.resources.models.TransactionDB;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores payment transactions in the local database
 */
public class TransactionRepository {

    /**
     * Each method asks this helper for a database on every call instead of keeping one open in a
     * field.
     */
    private FlashPayDbHelper flashPayDbHelper;

    public TransactionRepository(FlashPayDbHelper flashPayDbHelper) {
        this.flashPayDbHelper = flashPayDbHelper;
    }

    /**
     * Upsert keyed on paymentIdentifier, so a transaction fetched again, or the server's copy of
     * one stored offline by saveDefaultTransaction, replaces the stored row instead of adding one.
     * A missing createdAt leaves the stored date (the insert time for a new row).
     */
    public void saveTransaction(Transaction transaction, int sync) {
        SQLiteDatabase db = flashPayDbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("reference", transaction.getReference());
        values.put("clientID", transaction.getClientID());
        values.put("marchandID", transaction.getMarchandID());
        values.put("code", transaction.getCode());
        values.put("message", transaction.getMessage());
        values.put("paymentIdentifier", transaction.getPaymentIdentifier());
        values.put("depositIdentifier", transaction.getDepositIdentifier());
        values.put("amount", transaction.getAmount());
        values.put("paymentNumber", transaction.getPaymentNumber());
        values.put("method", transaction.getMethod());
        values.put("serviceCode", transaction.getServiceCode());
        values.put("isWithdraw", transaction.getIsWithdraw());
        values.put("isDeposit", transaction.getIsDeposit());
        // The caller decides sync here, unlike saveDefaultTransaction, which always writes 0.
        values.put("sync", sync);
        if (transaction.getCreatedAt() != null) {
            values.put("created_at", transaction.getCreatedAt());
        }

        db.beginTransaction();
        try {
            // The update runs first and returns how many stored rows share this paymentIdentifier;
            // when several do, all of them take the new values.
            int rows = db.update("transactions", values, "paymentIdentifier = ?",
                    new String[]{String.valueOf(transaction.getPaymentIdentifier())});
            // Zero rows means no stored copy yet, so the same values are inserted as a new row.
            if (rows == 0) {
                // If this insert throws, setTransactionSuccessful is skipped and endTransaction
                // rolls back the whole step, so the call ends with nothing written and only a log
                // line.
                db.insertOrThrow("transactions", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d("Transaction ENTRY", "Error while trying to save transaction to database");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Records an offline payment as an unsynced transaction until the server's copy replaces it.
     * The reference is the invoice's own (as the server's transactions carry it), the code is the
     * request's merchant key, and the service code is left empty since an invoice does not hold it.
     */
    public void saveDefaultTransaction(PaymentRequest paymentRequest, String marchandID, Invoice invoice) {
        SQLiteDatabase db = flashPayDbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("reference", invoice.getReference());
        values.put("clientID", invoice.getClientID());
        values.put("marchandID", marchandID);
        values.put("code", paymentRequest.getMarchandKey());
        values.put("message", "Offline payment, not yet synced");
        // A later saveTransaction matches on this identifier, so it must equal the one the
        // server's copy will carry for the placeholder to be replaced rather than duplicated.
        values.put("paymentIdentifier", paymentRequest.getPaymentIdentifier());
        values.put("amount", paymentRequest.getAmount());
        values.put("paymentNumber", paymentRequest.getPhoneNumber());
        values.put("method", paymentRequest.getPaymentMethod());
        // Written as empty text rather than left out, so the column reads back as an empty string,
        // not null.
        values.put("serviceCode", "");
        // depositIdentifier, isWithdraw, isDeposit and created_at are not set, so they take the
        // table's defaults; if those are NULL, the withdraw and deposit flags read back as false.
        values.put("sync", 0);

        db.beginTransaction();
        try {
            // This is a plain insert with no update-first step, so it never replaces a row;
            // calling it twice for one payment adds a second row whenever the insert succeeds.
            db.insertOrThrow("transactions", null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Failure is only logged and the method returns nothing, so callers cannot tell
            // whether the placeholder was stored.
            Log.d("Transaction ENTRY", "Error while trying to add offline transaction to database");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the merchant's transactions, newest first, or an empty list.
     */
    public List<TransactionDB> getAllTransaction(String marchandID) {
        SQLiteDatabase db = flashPayDbHelper.getReadableDatabase();
        List<TransactionDB> transactions = new ArrayList<>();

        // Sorted by created_at descending so the newest rows come first; rows with an equal
        // created_at come back in no set order.
        String TRANSACTION_SELECT_QUERY =
                String.format("SELECT * FROM %s WHERE %s = ? ORDER BY %s DESC",
                        "transactions", "marchandID", "created_at");
        Cursor cursor = db.rawQuery(TRANSACTION_SELECT_QUERY, new String[]{String.valueOf(marchandID)});
        try {
            while (cursor.moveToNext()) {
                TransactionDB transaction = new TransactionDB();
                transaction.setReference(cursor.getString(cursor.getColumnIndex("reference")));
                transaction.setClientID(cursor.getString(cursor.getColumnIndex("clientID")));
                transaction.setMarchandID(cursor.getString(cursor.getColumnIndex("marchandID")));
                transaction.setCode(cursor.getString(cursor.getColumnIndex("code")));
                transaction.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                transaction.setPaymentIdentifier(cursor.getString(cursor.getColumnIndex("paymentIdentifier")));
                transaction.setDepositIdentifier(cursor.getString(cursor.getColumnIndex("depositIdentifier")));
                transaction.setAmount(cursor.getDouble(cursor.getColumnIndex("amount")));
                transaction.setPaymentNumber(cursor.getString(cursor.getColumnIndex("paymentNumber")));
                transaction.setMethod(cursor.getString(cursor.getColumnIndex("method")));
                transaction.setServiceCode(cursor.getString(cursor.getColumnIndex("serviceCode")));
                // NULL and any value other than 1 read as false.
                transaction.setWithdraw(cursor.getInt(cursor.getColumnIndex("isWithdraw")) == 1);
                transaction.setDeposit(cursor.getInt(cursor.getColumnIndex("isDeposit")) == 1);
                // sync is copied as the raw stored number, so callers can tell rows still at 0
                // apart from those the server has.
                transaction.setSync(cursor.getInt(cursor.getColumnIndex("sync")));
                transaction.setCreated_at(cursor.getString(cursor.getColumnIndex("created_at")));
                transactions.add(transaction);
            }
        } finally {
            cursor.close();
        }
        return transactions;
    }
}
