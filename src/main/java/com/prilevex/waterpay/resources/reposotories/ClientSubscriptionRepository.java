/*
 * Persists client subscriptions in the subscription table and reads them back grouped by
 * serviceCode. saveClientSubscription upserts one ClientResultItem for a merchant inside a
 * transaction; getSectionizeClients reads that merchant's rows in _id order and wraps each group
 * in a SectionSubscription. Both methods take the merchant id, which scopes every query, and share
 * only the FlashPayDbHelper passed to the constructor.
 */
package com.prilevex.waterpay.resources.reposotories;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prilevex.waterpay.network.response.ClientResultItem;
import com.prilevex.waterpay.resources.FlashPayDbHelper;
import com.prilevex.waterpay.resources.models.SectionSubscription;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores the merchant's client subscriptions in the local database
 */

public class ClientSubscriptionRepository {

    /**
     * The helper supplies the writable and readable databases; this class does not close them.
     */
    private FlashPayDbHelper flashPayDbHelper;

    public ClientSubscriptionRepository(FlashPayDbHelper flashPayDbHelper) {
        this.flashPayDbHelper = flashPayDbHelper;
    }

    /**
     * Upsert keyed on numContrat within the merchant: an existing row is rewritten with the item's
     * values, otherwise a new row is inserted.
     */
    public void saveClientSubscription(ClientResultItem item, String marchandID) {
        SQLiteDatabase db = flashPayDbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("numContrat", item.getNumContrat());
        values.put("price", item.getPrice());
        values.put("advance", item.getAdvance());
        values.put("rest", item.getRest());
        values.put("status", item.getStatus());
        values.put("categories", item.getCategories());
        values.put("period", item.getPeriod());
        values.put("portable", item.getPortable());
        values.put("surname", item.getSurname());
        values.put("clientID", item.getClientID());
        values.put("marchandID", marchandID);
        values.put("gender", item.getGender());
        values.put("fixe", item.getFixe());
        values.put("birthday", item.getBirthday());
        values.put("serviceCode", item.getServiceCode());
        values.put("subscribed_at", item.getSubscribedAt());
        values.put("name", item.getName());
        // Without a server value the column default records the insert time.
        if (item.getCreatedAt() != null) {
            values.put("created_at", item.getCreatedAt());
        }

        // Update and insert share one transaction, so either the row is written and committed or,
        // on an exception, nothing is.
        db.beginTransaction();
        try {
            // The update runs first, and its row count tells whether a row with this numContrat
            // already exists for this merchant.
            int rows = db.update("subscription", values, "numContrat = ? AND marchandID = ?",
                    new String[]{String.valueOf(item.getNumContrat()), String.valueOf(marchandID)});
            // Zero rows updated means no match, so the same values are inserted as a new row;
            // insertOrThrow raises on a constraint failure instead of returning -1, which sends
            // control to the catch.
            if (rows == 0) {
                db.insertOrThrow("subscription", null, values);
            }
            // Reached only when the update or insert succeeded; without this call endTransaction
            // rolls the work back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The error is logged and swallowed, so the caller sees no failure while finally rolls
            // the transaction back.
            Log.d("SUBSCRIPTION ENTRY", "Error while trying to save subscription to database");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Builds one section per serviceCode, in the order each code first appears among the
     * merchant's rows. Returns an empty list when nothing is stored.
     */
    public List<SectionSubscription> getSectionizeClients(String marchandID) {
        SQLiteDatabase db = flashPayDbHelper.getReadableDatabase();
        Map<String, List<ClientResultItem>> sections = new LinkedHashMap<>();

        // Ordering by _id fixes the order in which rows, and so the sections and the items inside
        // each, are met.
        Cursor cursor = db.rawQuery("SELECT * FROM subscription WHERE marchandID = ? ORDER BY _id",
                new String[]{String.valueOf(marchandID)});
        try {
            while (cursor.moveToNext()) {
                ClientResultItem item = new ClientResultItem();
                item.setNumContrat(cursor.getString(cursor.getColumnIndex("numContrat")));
                item.setPrice(cursor.getInt(cursor.getColumnIndex("price")));
                item.setAdvance(cursor.getInt(cursor.getColumnIndex("advance")));
                item.setRest(cursor.getInt(cursor.getColumnIndex("rest")));
                item.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                item.setCategories(cursor.getString(cursor.getColumnIndex("categories")));
                item.setPeriod(cursor.getString(cursor.getColumnIndex("period")));
                item.setPortable(cursor.getString(cursor.getColumnIndex("portable")));
                item.setSurname(cursor.getString(cursor.getColumnIndex("surname")));
                item.setClientID(cursor.getString(cursor.getColumnIndex("clientID")));
                item.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                item.setFixe(cursor.getString(cursor.getColumnIndex("fixe")));
                item.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
                item.setServiceCode(cursor.getString(cursor.getColumnIndex("serviceCode")));
                item.setSubscribedAt(cursor.getString(cursor.getColumnIndex("subscribed_at")));
                item.setName(cursor.getString(cursor.getColumnIndex("name")));
                item.setCreatedAt(cursor.getString(cursor.getColumnIndex("created_at")));

                // The LinkedHashMap keeps sections in first-seen order. Example: rows with codes
                // A, B, A give section A with two items, then section B with one.
                List<ClientResultItem> items = sections.get(item.getServiceCode());
                if (items == null) {
                    items = new ArrayList<>();
                    sections.put(item.getServiceCode(), items);
                }
                items.add(item);
            }
        } finally {
            // Closed in finally so an exception while reading a column still releases the cursor.
            cursor.close();
        }

        // Each map entry becomes one SectionSubscription holding the code and its items in _id
        // order.
        List<SectionSubscription> sectionSubscriptions = new ArrayList<>();
        for (Map.Entry<String, List<ClientResultItem>> entry : sections.entrySet()) {
            sectionSubscriptions.add(new SectionSubscription(entry.getKey(), entry.getValue()));
        }
        return sectionSubscriptions;
    }
}
