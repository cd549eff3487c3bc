package com.prilevex.waterpay.resources.reposotories;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prilevex.waterpay.helper.WaterPayUtils;
import com.prilevex.waterpay.models.MyConstant;
import com.prilevex.waterpay.models.SectionWaterBill;
import com.prilevex.waterpay.models.WaterBillDAO;
import com.prilevex.waterpay.resources.FlashPayDbHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * Stores meter readings (water bills) in the local database. A reading's period is the "yyyy-MM"
 * month of its date_new_index. status 1 means the new index is collected; sync 1 means the
 * server has it, so a reading with status 1 and sync 0 is waiting to be pushed.
 */

public class WaterBillRepository {

    private FlashPayDbHelper flashPayDbHelper;

    public WaterBillRepository(FlashPayDbHelper flashPayDbHelper) {
        this.flashPayDbHelper = flashPayDbHelper;
    }

    /**
     * Upsert keyed on the server's water id within the merchant. A stored reading that is
     * collected but not yet pushed is left as it is, so a refresh does not drop the local index.
     */
    public void saveWaterBillDAO(WaterBillDAO waterBillDAO, String marchandID, int sync) {
        SQLiteDatabase db = flashPayDbHelper.getWritableDatabase();
        String[] key = new String[]{String.valueOf(waterBillDAO.getWaterid()), String.valueOf(marchandID)};

        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("clientID", waterBillDAO.getClientID());
            values.put("marchandID", marchandID);
            values.put("serviceCode", waterBillDAO.getServiceCode());
            values.put("period", waterBillDAO.getDateNewIndex().substring(0, 7));
            values.put("portable", waterBillDAO.getPortable());
            values.put("name", waterBillDAO.getName());
            values.put("surname", waterBillDAO.getSurname());
            values.put("validated", waterBillDAO.getValidated());
            values.put("date_new_index", waterBillDAO.getDateNewIndex());
            values.put("date_old_index", waterBillDAO.getDateOldIndex());
            values.put("warterid", waterBillDAO.getWaterid());
            values.put("reference", waterBillDAO.getReference());
            values.put("old_index", waterBillDAO.getOldIndex());
            values.put("new_index", waterBillDAO.getNewIndex());
            values.put("status", waterBillDAO.getStatus());
            values.put("sync", sync);

            Cursor cursor = db.rawQuery("SELECT status, sync FROM waterbilldao WHERE warterid = ? AND marchandID = ?", key);
            try {
                if (!cursor.moveToFirst()) {
                    db.insertOrThrow("waterbilldao", null, values);
                } else if (!(cursor.getInt(0) == 1 && cursor.getInt(1) == 0)) {
                    db.update("waterbilldao", values, "warterid = ? AND marchandID = ?", key);
                }
            } finally {
                cursor.close();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d("WATER BILL ENTRY", "Error while trying to save water bill to database");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Writes a collected index onto the stored reading (matched by its row id) with the given sync
     * flag: 1 once the server has it, 0 to push it later.
     */
    public void updateLiveWaterBillDAO(WaterBillDAO waterBillDAO, int sync) {
        SQLiteDatabase db = flashPayDbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("new_index", waterBillDAO.getNewIndex());
        values.put("date_new_index", waterBillDAO.getDateNewIndex());
        values.put("status", waterBillDAO.getStatus());
        values.put("sync", sync);

        db.update("waterbilldao", values, "_id = ?", new String[]{String.valueOf(waterBillDAO.getID())});
    }

    /**
     * Sets the sync flag of the collected, not yet pushed reading with this reference.
     */
    public void updateUnSyncWaterBillDAO(String reference, int sync) {
        SQLiteDatabase db = flashPayDbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("sync", sync);

        db.update("waterbilldao", values, "reference = ? AND status = 1 AND sync = 0", new String[]{String.valueOf(reference)});
    }

    /**
     * The readings collected locally (status 1) that the server does not have yet (sync 0).
     */
    public List<WaterBillDAO> getUnSyncWaterBillDAO() {
        return query("SELECT * FROM waterbilldao WHERE status = 1 AND sync = 0", new String[]{});
    }

    /**
     * The periods to filter by, newest first: the ongoing period and every stored period of the
     * service, then MyConstant.ALL_PERIOD. The ongoing period comes first, so the spinner starts
     * on it.
     */
    public List<String> getPeriod(String marchandID, String serviceCode) {
        SQLiteDatabase db = flashPayDbHelper.getReadableDatabase();
        TreeSet<String> periods = new TreeSet<>(Collections.reverseOrder());
        periods.add(WaterPayUtils.getOngoingPeriod());

        Cursor cursor = db.rawQuery("SELECT DISTINCT period FROM waterbilldao WHERE marchandID = ? AND serviceCode = ?",
                new String[]{String.valueOf(marchandID), String.valueOf(serviceCode)});
        try {
            while (cursor.moveToNext()) {
                periods.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }

        List<String> list = new ArrayList<>(periods);
        list.add(MyConstant.ALL_PERIOD);
        return list;
    }

    /**
     * Every stored reading of the service, one section per period, newest period first.
     */
    public List<SectionWaterBill> getSectionizeInvoice(String marchandID, String serviceCode) {
        return sectionize(query("SELECT * FROM waterbilldao WHERE marchandID = ? AND serviceCode = ? ORDER BY _id",
                new String[]{String.valueOf(marchandID), String.valueOf(serviceCode)}));
    }

    /**
     * The stored readings of the service for one period: one section, or none when there are no
     * readings.
     */
    public List<SectionWaterBill> getSectionizeInvoice(String marchandID, String period, String serviceCode) {
        return sectionize(query("SELECT * FROM waterbilldao WHERE marchandID = ? AND period = ? AND serviceCode = ? ORDER BY _id",
                new String[]{String.valueOf(marchandID), String.valueOf(period), String.valueOf(serviceCode)}));
    }

    private List<SectionWaterBill> sectionize(List<WaterBillDAO> waterBillDAOS) {
        Map<String, List<WaterBillDAO>> groups = new LinkedHashMap<>();
        for (WaterBillDAO waterBillDAO : waterBillDAOS) {
            List<WaterBillDAO> group = groups.get(waterBillDAO.getPeriod());
            if (group == null) {
                group = new ArrayList<>();
                groups.put(waterBillDAO.getPeriod(), group);
            }
            group.add(waterBillDAO);
        }

        List<SectionWaterBill> sections = new ArrayList<>();
        SimpleDateFormat periodFormat = new SimpleDateFormat("yyyy-MM", Locale.US);
        for (Map.Entry<String, List<WaterBillDAO>> entry : groups.entrySet()) {
            SectionWaterBill section = new SectionWaterBill(entry.getKey(), entry.getValue());
            try {
                section.setFullDate(periodFormat.parse(entry.getKey()));
            } catch (ParseException e) {
                Log.d("WATER BILL ENTRY", "Unreadable period " + entry.getKey());
            }
            sections.add(section);
        }
        Collections.sort(sections, Collections.reverseOrder());
        return sections;
    }

    private List<WaterBillDAO> query(String sql, String[] args) {
        SQLiteDatabase db = flashPayDbHelper.getReadableDatabase();
        List<WaterBillDAO> waterBillDAOS = new ArrayList<>();

        Cursor cursor = db.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                WaterBillDAO waterBillDAO = new WaterBillDAO();
                waterBillDAO.setID(cursor.getLong(cursor.getColumnIndex("_id")));
                waterBillDAO.setClientID(cursor.getString(cursor.getColumnIndex("clientID")));
                waterBillDAO.setServiceCode(cursor.getString(cursor.getColumnIndex("serviceCode")));
                waterBillDAO.setPeriod(cursor.getString(cursor.getColumnIndex("period")));
                waterBillDAO.setPortable(cursor.getString(cursor.getColumnIndex("portable")));
                waterBillDAO.setName(cursor.getString(cursor.getColumnIndex("name")));
                waterBillDAO.setSurname(cursor.getString(cursor.getColumnIndex("surname")));
                waterBillDAO.setValidated(cursor.getInt(cursor.getColumnIndex("validated")));
                waterBillDAO.setDateNewIndex(cursor.getString(cursor.getColumnIndex("date_new_index")));
                waterBillDAO.setDateOldIndex(cursor.getString(cursor.getColumnIndex("date_old_index")));
                waterBillDAO.setWaterid(cursor.getInt(cursor.getColumnIndex("warterid")));
                waterBillDAO.setReference(cursor.getString(cursor.getColumnIndex("reference")));
                waterBillDAO.setOldIndex(cursor.getInt(cursor.getColumnIndex("old_index")));
                waterBillDAO.setNewIndex(cursor.getInt(cursor.getColumnIndex("new_index")));
                waterBillDAO.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                waterBillDAO.setSync(cursor.getInt(cursor.getColumnIndex("sync")));
                waterBillDAOS.add(waterBillDAO);
            }
        } finally {
            cursor.close();
        }
        return waterBillDAOS;
    }
}
