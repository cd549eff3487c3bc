/*
 * Caches services in the local services table and maps rows back into FPService objects with their
 * SetupService collection settings. saveService looks a service up by code, then either inserts
 * all of its fields or, for an existing row, rewrites only the price unit, collection window,
 * system charge, status and updatedAt, matching on serviceID. getAllService loads the services of
 * one marchandID, and getSectionizeService groups that list into one SectionService per distinct
 * category code. initiatedService is the single row-to-object mapping shared by every read path.
 */
package com.prilevex.waterpay.resources.reposotories;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prilevex.waterpay.models.FPService;
import com.prilevex.waterpay.models.SetupService;
import com.prilevex.waterpay.resources.FlashPayDbHelper;
import com.prilevex.waterpay.resources.models.SectionService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stores services in the local database
 */

public class FPServiceRepository {

    /**
     * Shared helper. Both write paths close the database it returns once they finish.
     */
    private FlashPayDbHelper flashPayDbHelper;

    public FPServiceRepository(FlashPayDbHelper flashPayDbHelper) {
        this.flashPayDbHelper = flashPayDbHelper;
    }

    /**
     * The lookup uses the service code, while updateService matches the stored row by its
     * serviceID. Both branches need getSetupService() to be non-null.
     */
    public void saveService(FPService service) {
        FPService srv = findServiceByCode(service.getCode());
        if (srv != null) {
            updateService(srv, service);
        } else {
            createService(service);
        }
    }

    /**
     * The ContentValues are built before the try block. A null SetupService therefore throws to
     * the caller instead of being logged, and no transaction is opened.
     */
    private void createService(FPService service) {
        SQLiteDatabase db = flashPayDbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("code", service.getCode());
        values.put("serviceID", service.getId());
        values.put("max_collect_day", service.getSetupService().getMaxCollectDay());
        values.put("min_collect_day", service.getSetupService().getMinCollectDay());
        values.put("collect_start", service.getSetupService().getCollectStart());
        values.put("collect_end", service.getSetupService().getCollectEnd());
        values.put("name", service.getName());
        values.put("marchandID", service.getMarchandID());
        values.put("avatar", service.getAvatar());
        values.put("description", service.getDescription());
        values.put("period", service.getPeriod());
        values.put("pu", service.getPu());
        values.put("systemCharge", service.getSystemCharge());
        values.put("periodCode", service.getPeriodCode());
        values.put("categories", service.getCategories());
        values.put("categoryCode", service.getCategoryCode());
        values.put("price", service.getPrice());
        values.put("createdAt", service.getCreatedAt());
        // The boolean is stored as 1 or 0. initiatedService turns it back into true only for 1.
        values.put("status", service.isStatus());
        values.put("updatedAt", service.getUpdatedAt());

        db.beginTransaction();

        try {
            long i = db.insertOrThrow("services", null, values);
            // insertOrThrow returns the new row id. The commit is marked only for a positive id,
            // and any other result lets endTransaction roll back.
            if (i > 0) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Log.d("SERVICE ENTRY", "Error while trying to add service to database");
        } finally {
            db.endTransaction();
            // Closes the database the helper handed out. Later calls to getWritableDatabase or
            // getReadableDatabase open it again.
            db.close();
        }
    }

    /**
     * Code, name, marchandID, avatar, description, period and category fields are not touched.
     * Only the listed pricing, collection and status columns change.
     */
    private void updateService(FPService old, FPService service) {
        SQLiteDatabase db = flashPayDbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("pu", service.getPu());
        values.put("collect_start", service.getSetupService().getCollectStart());
        values.put("collect_end", service.getSetupService().getCollectEnd());
        values.put("max_collect_day", service.getSetupService().getMaxCollectDay());
        values.put("min_collect_day", service.getSetupService().getMinCollectDay());
        values.put("systemCharge", service.getSystemCharge());
        values.put("updatedAt", service.getUpdatedAt());
        values.put("status", service.isStatus());


        // Transactions
        db.beginTransaction();
        try {

            // old.getId() holds the serviceID column, not the row _id
            int rows = db.update("services", values, "serviceID = " + old.getId(), null);
            // Exactly one row was updated
            if (rows == 1) {
                // Commits only when exactly one row matched. If two rows share serviceID 7, rows
                // is 2, success is never marked, and endTransaction rolls back both changes.
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Log.d("Service Entry ", "Error while trying to update service");
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Returns null when no row has this code. If several rows share the code, only the first one
     * returned is mapped.
     */
    public FPService findServiceByCode(String code) {
        FPService service = null;
        SQLiteDatabase db = flashPayDbHelper.getReadableDatabase();
        db.beginTransaction();

        String SERVICE_SELECT_QUERY =
                String.format("SELECT * FROM %s WHERE %s = ?",
                        "services", "code");

        // String.valueOf turns a null code into the text "null", so a null argument searches for
        // that literal instead of failing.
        Cursor cursor = db.rawQuery(SERVICE_SELECT_QUERY, new String[]{String.valueOf(code)});

        try {
            if (cursor.moveToFirst()) {
                service = new FPService();
                initiatedService(service, cursor);
                db.setTransactionSuccessful();
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            db.endTransaction();
        }
        return service;
    }

    /**
     * Throws a NullPointerException when no service with this code is stored, because
     * findServiceByCode then returns null.
     */
    public String getServiceName(String code) {
        return findServiceByCode(code).getName();
    }

    /**
     * Reads the row the cursor currently points at, so the caller must have moved the cursor onto
     * a row first. Columns are found by name, so their order in SELECT * does not matter.
     */
    private void initiatedService(FPService service, Cursor cursor) {
        SetupService setupService = new SetupService();
        setupService.setMaxCollectDay(cursor.getInt(cursor.getColumnIndex("max_collect_day")));
        setupService.setMinCollectDay(cursor.getInt(cursor.getColumnIndex("min_collect_day")));
        setupService.setCollectStart(cursor.getInt(cursor.getColumnIndex("collect_start")));
        setupService.setCollectEnd(cursor.getInt(cursor.getColumnIndex("collect_end")));
        service.setId(cursor.getInt(cursor.getColumnIndex("serviceID")));
        service.setCode(cursor.getString(cursor.getColumnIndex("code")));
        service.setMarchandID(cursor.getString(cursor.getColumnIndex("marchandID")));
        service.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
        service.setName(cursor.getString(cursor.getColumnIndex("name")));
        service.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        service.setPeriod(cursor.getString(cursor.getColumnIndex("period")));
        service.setPeriodCode(cursor.getString(cursor.getColumnIndex("periodCode")));
        service.setCategories(cursor.getString(cursor.getColumnIndex("categories")));
        service.setCategoryCode(cursor.getString(cursor.getColumnIndex("categoryCode")));
        service.setPrice(cursor.getDouble(cursor.getColumnIndex("price")));
        service.setPu(cursor.getDouble(cursor.getColumnIndex("pu")));
        service.setSystemCharge(cursor.getDouble(cursor.getColumnIndex("systemCharge")));
        // A stored 1 becomes true, and any other value becomes false.
        service.setStatus(cursor.getInt(cursor.getColumnIndex("status")) == 1);
        service.setCreatedAt(cursor.getString(cursor.getColumnIndex("createdAt")));
        service.setUpdatedAt(cursor.getString(cursor.getColumnIndex("updatedAt")));
        service.setSetupService(setupService);
    }

    /**
     * Returns an empty list when the merchant has no services. The rows are mapped one by one
     * without a transaction.
     */
    public List<FPService> getAllService(String marchandID) {
        SQLiteDatabase db = flashPayDbHelper.getReadableDatabase();
        List<FPService> services = new ArrayList<>();

        String SERVICE_SELECT_QUERY =
                String.format("SELECT * FROM %s WHERE %s = ?",
                        "services", "marchandID");
        Cursor cursor = db.rawQuery(SERVICE_SELECT_QUERY, new String[]{String.valueOf(marchandID)});
        if (cursor.moveToFirst()) {
            do {
                FPService service = new FPService();
                initiatedService(service, cursor);
                services.add(service);
            } while (cursor.moveToNext());
            // The database is closed only when at least one row was found. The cursor is closed in
            // both cases.
            db.close();
        }
        cursor.close();
        return services;
    }

    /**
     * For services in categories A, B, A, this returns two sections: A with two services and B
     * with one. Sections come out in HashSet order, so their order is not defined. Each service
     * needs a non-null category code, since cat.equals is called on every set entry.
     */
    public List<SectionService> getSectionizeService(String marchandID) {
        List<FPService> services = getAllService(marchandID);
        List<SectionService> sectionServices = new ArrayList<>();

        Set<String> categories = new HashSet<>();
        for (FPService sr : services) {
            categories.add(sr.getCategoryCode());
        }
        for (String cat : categories) {
            List<FPService> srvs = new ArrayList<>();
            for (FPService sr : services) {
                if (cat.equals(sr.getCategoryCode())) {
                    srvs.add(sr);
                }
            }
            sectionServices.add(new SectionService(cat, srvs));
            // Takes the grouped services out of the working list, so later categories scan fewer
            // items. This also empties the list that getAllService returned.
            services.removeAll(srvs);
        }

        return sectionServices;
    }
}
