/*
 * Persists invoices in the invoices table and reads them back grouped into period sections.
 * saveInvoice inserts or refreshes one invoice but leaves a stored row with sync 0 untouched,
 * markInvoiceAsPay sets status and sync by reference, and getSectionizeInvoice reads the
 * merchant's rows, groups them by period and sorts the groups newest first. All three share the
 * FlashPayDbHelper given to the constructor.
 */
package com.prilevex.waterpay.resources.reposotories;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prilevex.waterpay.models.Invoice;
import com.prilevex.waterpay.models.SectionInvoice;
import com.prilevex.waterpay.resources.FlashPayDbHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stores the merchant's invoices in the local database. Invoices are keyed on their reference
 * ("#" and 5 characters); sync 0 marks a local change (an offline payment) the server does not
 * have yet.
 */

public class InvoiceRepository {

    /**
     * The helper supplies the writable and readable databases; this class does not close them.
     */
    private FlashPayDbHelper flashPayDbHelper;

    public InvoiceRepository(FlashPayDbHelper flashPayDbHelper) {
        this.flashPayDbHelper = flashPayDbHelper;
    }

    /**
     * Upsert keyed on reference within the merchant. A stored invoice with sync 0 keeps its local
     * state until the server has it. slug is the invoice image address; without one an empty text
     * is stored, as the column is NOT NULL.
     */
    public void saveInvoice(Invoice invoice, String marchandID, int sync) {
        SQLiteDatabase db = flashPayDbHelper.getWritableDatabase();
        // The same reference and merchant pair is both the lookup arguments and the update filter,
        // so the select and the update address the same rows.
        String[] key = new String[]{String.valueOf(invoice.getReference()), String.valueOf(marchandID)};

        ContentValues values = new ContentValues();
        values.put("clientID", invoice.getClientID());
        values.put("marchandID", marchandID);
        values.put("portable", invoice.getPortable());
        values.put("numContrat", invoice.getNumContrat());
        values.put("slug", invoice.getSlug() != null ? invoice.getSlug() : "");
        values.put("name", invoice.getName());
        values.put("surname", invoice.getSurname());
        values.put("reference", invoice.getReference());
        values.put("details", invoice.getDetails());
        values.put("old_index", invoice.getOldIndex());
        values.put("new_index", invoice.getNewIndex());
        values.put("consommation", invoice.getConsommation());
        values.put("period", invoice.getPeriod());
        values.put("unpaid_amount", invoice.getUnpaidAmount());
        values.put("penality", invoice.getPenality());
        values.put("PU", invoice.getpU());
        values.put("line_maintenance", invoice.getLineMaintenance());
        values.put("amount", invoice.getAmount());
        values.put("total", invoice.getTotal());
        values.put("date_emission", invoice.getDateEmission());
        values.put("date_limit", invoice.getDateLimit());
        values.put("status", invoice.getStatus());
        // sync comes from the caller, who decides whether the saved row counts as synced; a later
        // save can overwrite this row only if the value stored here is non-zero.
        values.put("sync", sync);

        // The sync check and the write it decides run in one transaction, so they are committed or
        // rolled back together.
        db.beginTransaction();
        try {
            // Reads the stored sync flag, if a row exists, to choose between insert, overwrite and
            // skip.
            Cursor cursor = db.rawQuery("SELECT sync FROM invoices WHERE reference = ? AND marchandID = ?", key);
            try {
                // No row yet: the invoice is inserted with whatever sync the caller passed.
                if (!cursor.moveToFirst()) {
                    db.insertOrThrow("invoices", null, values);
                } else if (cursor.getInt(0) != 0) {
                    db.update("invoices", values, "reference = ? AND marchandID = ?", key);
                }
            } finally {
                cursor.close();
            }
            // Also reached when the row was skipped, which commits a transaction with no write.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The error is logged and swallowed; endTransaction in finally then rolls back.
            Log.d("INVOICE ENTRY", "Error while trying to save invoice to database");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Sets status and sync of the invoice with this reference, stored as "#" and 5 characters.
     */
    public void markInvoiceAsPay(String reference, int status, int sync) {
        SQLiteDatabase db = flashPayDbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("sync", sync);

        // Updates every row whose reference matches, whatever its merchant; a reference with no
        // row changes nothing, and the count is not checked.
        db.update("invoices", values, "reference = ?", new String[]{String.valueOf(reference)});
    }

    /**
     * Every stored invoice of the merchant, one section per period, newest period first.
     */
    public List<SectionInvoice> getSectionizeInvoice(String marchandID) {
        SQLiteDatabase db = flashPayDbHelper.getReadableDatabase();
        Map<String, List<Invoice>> groups = new LinkedHashMap<>();

        // _id order sets the order of invoices inside each period and the first-seen order of
        // periods before the sort.
        Cursor cursor = db.rawQuery("SELECT * FROM invoices WHERE marchandID = ? ORDER BY _id",
                new String[]{String.valueOf(marchandID)});
        try {
            while (cursor.moveToNext()) {
                Invoice invoice = new Invoice();
                invoice.setID(cursor.getLong(cursor.getColumnIndex("_id")));
                invoice.setClientID(cursor.getString(cursor.getColumnIndex("clientID")));
                invoice.setPortable(cursor.getString(cursor.getColumnIndex("portable")));
                invoice.setNumContrat(cursor.getString(cursor.getColumnIndex("numContrat")));
                invoice.setSlug(cursor.getString(cursor.getColumnIndex("slug")));
                invoice.setName(cursor.getString(cursor.getColumnIndex("name")));
                invoice.setSurname(cursor.getString(cursor.getColumnIndex("surname")));
                invoice.setReference(cursor.getString(cursor.getColumnIndex("reference")));
                invoice.setDetails(cursor.getString(cursor.getColumnIndex("details")));
                invoice.setOldIndex(cursor.getInt(cursor.getColumnIndex("old_index")));
                invoice.setNewIndex(cursor.getInt(cursor.getColumnIndex("new_index")));
                invoice.setConsommation(cursor.getInt(cursor.getColumnIndex("consommation")));
                invoice.setPeriod(cursor.getString(cursor.getColumnIndex("period")));
                invoice.setUnpaidAmount(cursor.getDouble(cursor.getColumnIndex("unpaid_amount")));
                invoice.setPenality(cursor.getDouble(cursor.getColumnIndex("penality")));
                invoice.setpU(cursor.getDouble(cursor.getColumnIndex("PU")));
                invoice.setLineMaintenance(cursor.getDouble(cursor.getColumnIndex("line_maintenance")));
                invoice.setAmount(cursor.getDouble(cursor.getColumnIndex("amount")));
                invoice.setTotal(cursor.getDouble(cursor.getColumnIndex("total")));
                invoice.setDateEmission(cursor.getString(cursor.getColumnIndex("date_emission")));
                invoice.setDateLimit(cursor.getString(cursor.getColumnIndex("date_limit")));
                invoice.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                invoice.setSync(cursor.getInt(cursor.getColumnIndex("sync")));
                // createdAt is filled from the timestamp column.
                invoice.setCreatedAt(cursor.getString(cursor.getColumnIndex("timestamp")));

                // Grouping is on the exact period text, so two different spellings of one month
                // form two groups.
                List<Invoice> group = groups.get(invoice.getPeriod());
                if (group == null) {
                    group = new ArrayList<>();
                    groups.put(invoice.getPeriod(), group);
                }
                group.add(invoice);
            }
        } finally {
            cursor.close();
        }

        List<SectionInvoice> sections = new ArrayList<>();
        // Parsing reads the leading year and month, so a period text longer than the pattern still
        // parses from its start.
        SimpleDateFormat periodFormat = new SimpleDateFormat("yyyy-MM", Locale.US);
        for (Map.Entry<String, List<Invoice>> entry : groups.entrySet()) {
            SectionInvoice section = new SectionInvoice(entry.getKey(), entry.getValue());
            try {
                // A period parses to the first day of that month in local time, so sections
                // compare by month.
                section.setFullDate(periodFormat.parse(entry.getKey()));
            } catch (ParseException e) {
                // An unreadable period is logged, and its section is still added without a full
                // date.
                Log.d("INVOICE ENTRY", "Unreadable period " + entry.getKey());
            }
            sections.add(section);
        }
        // reverseOrder turns the ascending fullDate order into descending, so three consecutive
        // months come out latest, middle, earliest; the sort is stable, so sections that compare
        // equal keep their first-seen order.
        Collections.sort(sections, Collections.reverseOrder());
        return sections;
    }
}
