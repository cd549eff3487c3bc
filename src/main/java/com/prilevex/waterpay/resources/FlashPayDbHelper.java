/*
 * Creates the app's local SQLite schema of eight tables and hands out a shared helper that the
 * repositories use to open the database. getInstance lazily builds one helper bound to the
 * application context. SQLiteOpenHelper runs onCreate when the database file is first created. It
 * runs onUpgrade when the stored version is lower than DATABASE_VERSION, and onUpgrade drops all
 * eight tables and re-runs onCreate, so every locally stored row is lost on an upgrade. removeAll
 * empties the same eight tables but keeps their structure, for example to clear local data while
 * the schema stays in place.
 */
package com.prilevex.waterpay.resources;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database Helper
 * Get local saved data in the database
 */

public class FlashPayDbHelper extends SQLiteOpenHelper {
    /**
     * Cached helper, set only by getInstance. The public constructor can still create separate
     * helpers on the same file.
     */
    private static FlashPayDbHelper sInstance;

    // Database Info
    private static final String DATABASE_NAME = "flash.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which wipes
     * every table rather than migrating it.
     */
    private static final int DATABASE_VERSION = 36;

    /**
     * Public, so code that bypasses getInstance gets its own helper and its own connection to the
     * same flash.db file.
     */
    public FlashPayDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so two threads calling for the first time cannot both see null and build two
     * helpers. Only the first caller's context is used, and later context arguments are ignored.
     */
    public static synchronized FlashPayDbHelper getInstance(Context context) {

        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (sInstance == null) {
            sInstance = new FlashPayDbHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Runs all eight CREATE TABLE statements on a fresh database. onUpgrade also calls it after
     * dropping the tables, so this is the single source of the current schema.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // One row per account is expected by AccountRepository. The schema has no UNIQUE
        // constraint on accountID, so that one-row rule depends only on the repository's
        // find-then-insert logic.
        String CREATE_ACCOUNT_TABLE = "CREATE TABLE accounts" +
                " (" +

                "_id INTEGER PRIMARY KEY AUTOINCREMENT," + // Define a primary key
                "accountID INTEGER NOT NULL, " +
                "balance FLOAT NOT NULL, " +
                "offLineBalance FLOAT NOT NULL, " +
                "onLineBalance FLOAT NOT NULL, " +
                "devise TEXT NOT NULL, " +
                "phoneNumber TEXT NOT NULL, " +
                "totalCredit FLOAT NOT NULL, " +
                "totalDebit FLOAT NOT NULL, " +
                "timestamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP" +
                "); ";

        // depositIdentifier, isDeposit, isWithdraw, status and sync accept NULL. Every other
        // column must be supplied on insert, except _id and created_at.
        String CREATE_TRANSACTION_TABLE = "CREATE TABLE transactions" +
                " (" +

                "_id INTEGER PRIMARY KEY AUTOINCREMENT," + // Define a primary key
                "reference TEXT NOT NULL, " +
                "clientID TEXT NOT NULL, " +
                "marchandID TEXT NOT NULL, " +
                "code TEXT NOT NULL, " +
                "message TEXT NOT NULL, " +
                "paymentIdentifier TEXT NOT NULL, " +
                "depositIdentifier TEXT, " +
                "amount DOUBLE NOT NULL, " +
                "paymentNumber TEXT NOT NULL, " +
                "method TEXT NOT NULL, " +
                "serviceCode TEXT NOT NULL, " +
                "isDeposit BOOLEAN, " +
                "isWithdraw BOOLEAN," +
                "status TINYINT," +
                "sync TINYINT," +
                "created_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP" +
                "); ";

        // Apart from _id and timestamp, which fill themselves, every column is NOT NULL, so an
        // insert must supply all of them.
        String CREATE_USER_TABLE = "CREATE TABLE users" +
                " (" +

                "_id INTEGER PRIMARY KEY AUTOINCREMENT," + // Define a primary key
                "accountID INTEGER NOT NULL, " +
                "email TEXT NOT NULL, " +
                "fullName TEXT NOT NULL, " +
                "salt TEXT NOT NULL, " +
                "portable TEXT NOT NULL, " +
                "marchandID TEXT NOT NULL, " +
                "birthday TEXT NOT NULL, " +
                "username TEXT NOT NULL, " +
                "imagePath TEXT NOT NULL, " +
                "connected BOOLEAN NOT NULL, " +
                "timestamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP" +
                "); ";

        // FPServiceRepository looks rows up by code and updates them by serviceID. Neither column
        // is declared unique here, so duplicates are kept out only by the repository's lookup
        // before insert.
        String CREATE_SERVICE_TABLE = "CREATE TABLE services" +
                " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," + // Define a primary key
                "serviceID INTEGER NOT NULL," +
                "max_collect_day INTEGER NOT NULL," +
                "collect_end INTEGER NOT NULL," +
                "collect_start INTEGER NOT NULL," +
                "min_collect_day INTEGER NOT NULL," +
                "code TEXT NOT NULL, " +
                "marchandID TEXT NOT NULL, " +
                "avatar TEXT NOT NULL, " +
                "name TEXT NOT NULL, " +
                "description TEXT NOT NULL, " +
                "period TEXT NOT NULL, " +
                "periodCode TEXT NOT NULL, " +
                "categories TEXT, " +
                "categoryCode TEXT NOT NULL, " +
                "price DOUBLE NOT NULL, " +
                "pu DOUBLE NOT NULL, " +
                "systemCharge DOUBLE NOT NULL, " +
                "updatedAt TEXT NOT NULL, " +
                "status BOOLEAN," +
                "createdAt TEXT DEFAULT CURRENT_TIMESTAMP" +
                "); ";

        // unpaid_amount and date_limit may be NULL, and date_limit defaults to NULL when omitted.
        // The other value columns must be given explicitly.
        String CREATE_INVOICE_TABLE = "CREATE TABLE invoices" +
                " (" +

                "_id INTEGER PRIMARY KEY AUTOINCREMENT," + // Define a primary key
                "clientID TEXT NOT NULL, " +
                "marchandID TEXT NOT NULL, " +
                "portable TEXT NOT NULL, " +
                "numContrat TEXT NOT NULL, " +
                "slug TEXT NOT NULL, " +
                "name TEXT NOT NULL, " +
                "surname TEXT NOT NULL, " +
                "reference TEXT NOT NULL, " +
                "details TEXT NOT NULL, " +
                "old_index INTEGER NOT NULL, " +
                "new_index INTEGER NOT NULL, " +
                "consommation INTEGER NOT NULL, " +
                "period TEXT NOT NULL, " +
                "unpaid_amount DOUBLE, " +
                "penality DOUBLE NOT NULL, " +
                "PU DOUBLE NOT NULL, " +
                "line_maintenance DOUBLE NOT NULL, " +
                "amount DOUBLE NOT NULL, " +
                "total DOUBLE NOT NULL, " +
                "date_emission TEXT NOT NULL, " +
                "status BOOLEAN," +
                "sync INTEGER NOT NULL, " +
                "timestamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP," +
                "date_limit TEXT DEFAULT NULL" +

                "); ";

        // Index dates are kept as TEXT, and the index readings as INTEGER columns.
        String CREATE_WATERBILL_TABLE = "CREATE TABLE waterbilldao" +
                " (" +

                "_id INTEGER PRIMARY KEY AUTOINCREMENT," + // Define a primary key
                "clientID TEXT NOT NULL, " +
                "marchandID TEXT NOT NULL, " +
                "serviceCode TEXT NOT NULL, " +
                "period TEXT NOT NULL, " +
                "portable TEXT NOT NULL, " +
                "name TEXT NOT NULL, " +
                "surname TEXT NOT NULL, " +
                "validated INTEGER NOT NULL, " +
                "date_new_index TEXT NOT NULL, " +
                "date_old_index TEXT NOT NULL, " +
                "warterid INTEGER NOT NULL, " +
                "reference TEXT NOT NULL, " +
                "old_index INTEGER NOT NULL, " +
                "new_index INTEGER NOT NULL, " +
                "sync INTEGER NOT NULL, " +
                "status INTEGER DEFAULT CURRENT_TIMESTAMP" +
                "); ";


        // Only sync may be NULL, apart from the self-filling _id and created_at.
        String CREATE_PAYMENT_REQUEST_TABLE = "CREATE TABLE payment_request" +
                " (" +

                "_id INTEGER PRIMARY KEY AUTOINCREMENT," + // Define a primary key
                "reference TEXT NOT NULL, " +
                "marchandKey TEXT NOT NULL, " +
                "paymentIdentifier TEXT NOT NULL, " +
                "amount DOUBLE NOT NULL, " +
                "paymentNumber TEXT NOT NULL, " +
                "method TEXT NOT NULL, " +
                "sync TINYINT," +
                "created_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP" +
                "); ";

        // Money fields (price, advance, rest) are INTEGER here, unlike the DOUBLE amounts in the
        // other tables.
        String CREATE_SUBSCRIPTION_TABLE = "CREATE TABLE subscription" +
                " (" +

                "_id INTEGER PRIMARY KEY AUTOINCREMENT," + // Define a primary key
                "numContrat TEXT NOT NULL, " +
                "price INTEGER NOT NULL, " +
                "advance INTEGER NOT NULL, " +
                "rest INTEGER NOT NULL, " +
                "status INTEGER NOT NULL, " +
                "categories TEXT NOT NULL, " +
                "period TEXT NOT NULL, " +
                "portable TEXT NOT NULL, " +
                "surname TEXT NOT NULL, " +
                "clientID TEXT NOT NULL, " +
                "marchandID TEXT NOT NULL, " +
                "gender TEXT NOT NULL, " +
                "fixe TEXT NOT NULL, " +
                "birthday TEXT NOT NULL, " +
                "serviceCode TEXT NOT NULL, " +
                "subscribed_at TEXT NOT NULL, " +
                "name TEXT NOT NULL, " +
                "created_at TEXT DEFAULT CURRENT_TIMESTAMP" +
                "); ";

        // No table references another, so the order of these statements does not matter.
        db.execSQL(CREATE_ACCOUNT_TABLE);
        db.execSQL(CREATE_TRANSACTION_TABLE);
        db.execSQL(CREATE_USER_TABLE);
        db.execSQL(CREATE_SERVICE_TABLE);
        db.execSQL(CREATE_INVOICE_TABLE);
        db.execSQL(CREATE_WATERBILL_TABLE);
        db.execSQL(CREATE_PAYMENT_REQUEST_TABLE);
        db.execSQL(CREATE_SUBSCRIPTION_TABLE);

    }

    /**
     * Ignores oldVersion and newVersion. Any upgrade, of one step or many, takes the same
     * drop-everything path.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Simplest implementation is to drop all old tables and recreate them
        db.execSQL("DROP TABLE IF EXISTS accounts");
        db.execSQL("DROP TABLE IF EXISTS transactions");
        db.execSQL("DROP TABLE IF EXISTS users");
        db.execSQL("DROP TABLE IF EXISTS services");
        db.execSQL("DROP TABLE IF EXISTS invoices");
        db.execSQL("DROP TABLE IF EXISTS waterbilldao");
        db.execSQL("DROP TABLE IF EXISTS payment_request");
        db.execSQL("DROP TABLE IF EXISTS subscription");

        // Rebuilds the tables from the current definitions, so after an upgrade every table exists
        // but is empty.
        onCreate(db);
    }


    /**
     * Deletes rows but keeps the tables. Because the _id columns use AUTOINCREMENT, new rows keep
     * numbering after the highest id used before. Each delete is its own statement with no
     * enclosing transaction, so a failure part way through leaves the earlier tables already
     * emptied.
     */
    public void removeAll() {
        // Create and/or open the database for writing
        SQLiteDatabase db = getWritableDatabase();
        db.delete("users", null, null);
        db.delete("transactions", null, null);
        db.delete("accounts", null, null);
        db.delete("services", null, null);
        db.delete("waterbilldao", null, null);
        db.delete("invoices", null, null);
        db.delete("payment_request", null, null);
        db.delete("subscription", null, null);
    }

}
