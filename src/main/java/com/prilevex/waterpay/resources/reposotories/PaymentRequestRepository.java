/*
 * Keeps a local table of payment requests until the server records them. savePaymentRequest writes
 * a row with a sync flag chosen by the caller. getUnSyncPaymentRequest reads back every row whose
 * sync is 0. markAsSync changes the flag for a reference, so a request moves from saved, to read
 * while unsynced, to marked once posted. All three methods reach the database through the
 * FlashPayDbHelper passed to the constructor.
 */
package com.prilevex.waterpay.resources.reposotories;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prilevex.waterpay.models.PaymentRequest;
import com.prilevex.waterpay.resources.FlashPayDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores invoice payment requests. sync is 1 once the server has recorded the request, 0 while it
 * still has to be posted.
 */
public class PaymentRequestRepository {

    /**
     * Each method asks this helper for a database on every call instead of keeping one open in a
     * field.
     */
    private FlashPayDbHelper flashPayDbHelper;

    public PaymentRequestRepository(FlashPayDbHelper flashPayDbHelper) {
        this.flashPayDbHelper = flashPayDbHelper;
    }

    /**
     * Returns the new row id, or -1 when the insert failed.
     */
    public long savePaymentRequest(PaymentRequest paymentRequest, int sync) {
        SQLiteDatabase db = flashPayDbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("reference", paymentRequest.getReference());
        values.put("marchandKey", paymentRequest.getMarchandKey());
        values.put("paymentIdentifier", paymentRequest.getPaymentIdentifier());
        values.put("amount", paymentRequest.getAmount());
        // The phone number is stored in the paymentNumber column, and getUnSyncPaymentRequest
        // reads it back from there into setPhoneNumber.
        values.put("paymentNumber", paymentRequest.getPhoneNumber());
        values.put("method", paymentRequest.getPaymentMethod());
        values.put("sync", sync);

        // Stays -1 unless insertOrThrow returns normally, so a failed insert reaches the caller as
        // -1.
        long id = -1;
        db.beginTransaction();
        try {
            // insertOrThrow raises on failure, so control skips setTransactionSuccessful and
            // endTransaction rolls the write back.
            id = db.insertOrThrow("payment_request", null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d("PaymentRequest ENTRY", "Error while trying to add payment request to database");
        } finally {
            db.endTransaction();
        }
        return id;
    }

    /**
     * Returns the requests not yet recorded by the server, or an empty list.
     */
    public List<PaymentRequest> getUnSyncPaymentRequest() {
        SQLiteDatabase db = flashPayDbHelper.getReadableDatabase();
        List<PaymentRequest> paymentRequests = new ArrayList<>();

        String PAYMENT_REQUEST_SELECT_QUERY =
                String.format("SELECT * FROM %s WHERE %s = ?", "payment_request", "sync");
        Cursor cursor = db.rawQuery(PAYMENT_REQUEST_SELECT_QUERY, new String[]{"0"});
        try {
            while (cursor.moveToNext()) {
                PaymentRequest paymentRequest = new PaymentRequest();
                paymentRequest.setReference(cursor.getString(cursor.getColumnIndex("reference")));
                paymentRequest.setMarchandKey(cursor.getString(cursor.getColumnIndex("marchandKey")));
                paymentRequest.setPaymentIdentifier(cursor.getString(cursor.getColumnIndex("paymentIdentifier")));
                paymentRequest.setAmount(cursor.getDouble(cursor.getColumnIndex("amount")));
                paymentRequest.setPhoneNumber(cursor.getString(cursor.getColumnIndex("paymentNumber")));
                paymentRequest.setPaymentMethod(cursor.getString(cursor.getColumnIndex("method")));
                paymentRequests.add(paymentRequest);
            }
        } finally {
            // Closed in finally so the cursor is released even when a column read throws midway.
            cursor.close();
        }
        return paymentRequests;
    }

    /**
     * Sets sync on every request with this reference and returns the number of rows changed.
     */
    public long markAsSync(String reference, int sync) {
        SQLiteDatabase db = flashPayDbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("sync", sync);
        // Runs outside a transaction. A reference that matches no row returns 0 and changes
        // nothing, and rows sharing a reference all change together.
        return db.update("payment_request", values, "reference = ?", new String[]{reference});
    }
}
