/*
 * Names the local SQLite schema as constants. Each nested final class covers one table, holding
 * the table name in TABLE_NAME and its column names as strings. Code building SQL, ContentValues
 * and cursor lookups can share these instead of repeating literals. The outer class has no members
 * of its own and only groups the entries. Every entry implements BaseColumns and redeclares _ID as
 * "_id". The strings are compile-time constants, so changing a value does not by itself alter any
 * table that already exists.
 */
package com.prilevex.waterpay.resources;

import android.provider.BaseColumns;

public class FlashPayContract {


    /**
     * Columns for the users table. The accountID column has the same name as the key column of
     * accounts, and marchandID recurs in most other tables.
     */
    public static final class UserEntry implements BaseColumns {

        public static final String TABLE_NAME = "users";

        public static final String COLUMN_MARCHAND_ID = "marchandID";

        public static final String COLUMN_USER_FULL_NAME = "fullName";

        public static final String COLUMN_USER_EMAIL = "email";


        public static final String COLUMN_USER_ACCOUNT_ID = "accountID";

        public static final String COLUMN_USER_CONNECTED = "connected";

        public static final String COLUMN_TIMESTAMP = "timestamp";

        public static final String COLUMN_USER_IMAGE_PATH = "imagePath";

        /**
         * This hides BaseColumns._ID with the identical string "_id", so either constant names the
         * same column. Android's CursorAdapter requires a column with exactly this name in the
         * cursors it binds.
         */
        public static final String _ID = "_id";


        public static final String COLUMN_USER_USERNAME = "username";
        public static final String COLUMN_USER_BIRTHDAY = "birthday";
        public static final String COLUMN_USER_PORTABLE = "portable";
        public static final String COLUMN_USER_SALT = "salt";

    }

    /**
     * Columns for the transactions table. Names mix camelCase and snake_case (created_at beside
     * clientID), and SQLite ignores case but not underscores, so each string must be used exactly
     * as written.
     */
    public static final class TransactionEntry implements BaseColumns {

        public static final String TABLE_NAME = "transactions";

        public static final String COLUMN_TRANSACTION_CLIENT_ID = "clientID";
        public static final String COLUMN_TRANSACTION_AMOUNT = "amount";

        public static final String COLUMN_TRANSACTION_METHOD = "method";


        public static final String COLUMN_TRANSACTION_STATUS = "status";
        public static final String COLUMN_TRANSACTION_SERVICE_CODE = "serviceCode";

        public static final String COLUMN_TRANSACTION_MESSAGE = "message";
        /**
         * The constant is named for a phone number, but the stored column is paymentNumber, the
         * same string PaymentRequestEntry uses.
         */
        public static final String COLUMN_TRANSACTION_PHONE_NUMBER = "paymentNumber";
        public static final String COLUMN_TRANSACTION_REFERENCE = "reference";

        public static final String COLUMN_TRANSACTION_PAYMENT_IDENTIFIER = "paymentIdentifier";
        public static final String COLUMN_TRANSACTION_DEPOSIT_IDENTIFY = "depositIdentifier";
        public static final String COLUMN_TRANSACTION_IS_WITHDRAW = "isWithdraw";
        public static final String COLUMN_TRANSACTION_IS_DEPOSIT = "isDeposit";
        public static final String COLUMN_TRANSACTION_CREATED_AT = "created_at";

        public static final String COLUMN_TRANSACTION_CODE = "code";
        public static final String COLUMN_TRANSACTION_MARCHAND_ID = "marchandID";
        /**
         * The column name sync also appears in invoices, waterbilldao and payment_request. A join
         * across those tables must qualify it with the table name, or SQLite reports an ambiguous
         * column.
         */
        public static final String COLUMN_TRANSACTION_SYNC = "sync";

        public static final String _ID = "_id";


    }

    /**
     * Columns for the accounts table. The balance, offLineBalance and onLineBalance values are
     * three separate columns, and any relation between them is kept by the code that writes them,
     * not by this contract.
     */
    public static final class AccountEntry implements BaseColumns {

        public static final String TABLE_NAME = "accounts";

        public static final String COLUMN_ACCOUNT_ID = "accountID";

        public static final String COLUMN_ACCOUNT_PHONE_NUMBER = "phoneNumber";

        public static final String COLUMN_ACCOUNT_BALANCE_OFFLINE = "offLineBalance";

        public static final String COLUMN_ACCOUNT_BALANCE_ONLINE = "onLineBalance";

        public static final String COLUMN_ACCOUNT_BALANCE = "balance";

        public static final String COLUMN_ACCOUNT_TOTAL_CREDIT = "totalCredit";

        public static final String COLUMN_ACCOUNT_TOTAL_DEBIT = "totalDebit";

        public static final String COLUMN_ACCOUNT_DEVISE = "devise";

        public static final String COLUMN_TIMESTAMP = "timestamp";

        public static final String _ID = "_id";
    }

    /**
     * Columns for the services table. This table names its times createdAt and updatedAt, while
     * transactions, payment_request and subscription use created_at.
     */
    public static final class ServiceEntry implements BaseColumns {

        public static final String TABLE_NAME = "services";

        public static final String COLUMN_SERVICE_ID = "serviceID";
        /**
         * The service code column is named code here, whereas transactions, waterbilldao and
         * subscription name theirs serviceCode.
         */
        public static final String COLUMN_SERVICE_CODE = "code";

        public static final String COLUMN_SERVICE_NAME = "name";

        public static final String COLUMN_SERVICE_PERIOD = "period";

        public static final String COLUMN_SERVICE_PRICE = "price";

        public static final String COLUMN_SERVICE_SYSTEMCHARGE = "systemCharge";

        /**
         * The constant name is singular, but the stored column is categories, the same string
         * SubscriptionEntry uses.
         */
        public static final String COLUMN_SERVICE_CATEGORY = "categories";

        public static final String COLUMN_SERVICE_AVATAR = "avatar";

        public static final String COLUMN_SERVICE_DESCRIPTION = "description";

        public static final String COLUMN_SERVICE_CATEGORY_CODE = "categoryCode";

        public static final String COLUMN_SERVICE_PERIOD_CODE = "periodCode";

        public static final String COLUMN_SERVICE_MARCHAND_ID = "marchandID";


        /**
         * This column is stored as lowercase pu, while InvoiceEntry writes its column as PU.
         * SQLite matches column names without regard to case, so the two differ only in spelling.
         */
        public static final String COLUMN_SERVICE_PU = "pu";

        public static final String COLUMN_SERVICE_STATUS = "status";

        public static final String COLUMN_SERVICE_MIN_COLLECT_DAY = "min_collect_day";

        public static final String COLUMN_SERVICE_MAX_COLLECT_DAY = "max_collect_day";

        public static final String COLUMN_SERVICE_COLLECT_START = "collect_start";

        public static final String COLUMN_SERVICE_COLLECT_END = "collect_end";

        public static final String COLUMN_SERVICE_CREATED_AT = "createdAt";

        public static final String COLUMN_SERVICE_UPDATE_AT = "updatedAt";

        public static final String _ID = "_id";
    }

    /**
     * Columns for the invoices table. The names old_index, new_index, reference, portable,
     * clientID, marchandID, status and period also appear in waterbilldao, so SQL touching both
     * tables must prefix them with the table name.
     */
    public static final class InvoiceEntry implements BaseColumns {

        public static final String TABLE_NAME = "invoices";

        public static final String COLUMN_BILL_NUMCONTRAT = "numContrat";


        public static final String COLUMN_BILL_CONSOMMATION = "consommation";

        public static final String COLUMN_BILL_OLD_INDEX = "old_index";

        public static final String COLUMN_BILL_NEW_INDEX = "new_index";

        public static final String COLUMN_BILL_REFERENCE = "reference";

        public static final String COLUMN_BILL_UNPAID_AMOUNT = "unpaid_amount";

        public static final String COLUMN_BILL_PORTABLE = "portable";

        public static final String COLUMN_BILL_AMOUNT = "amount";

        public static final String COLUMN_BILL_PU = "PU";

        public static final String COLUMN_BILL_CLIENT_ID = "clientID";

        public static final String COLUMN_BILL_MARCHAND_ID = "marchandID";

        public static final String COLUMN_BILL_SLUG = "slug";

        public static final String COLUMN_BILL_SYNC = "sync";

        public static final String COLUMN_BILL_STATUS = "status";

        public static final String COLUMN_BILL_DETAILS = "details";

        public static final String COLUMN_BILL_NAME = "name";

        public static final String COLUMN_BILL_SURNAME = "surname";

        public static final String COLUMN_BILL_PERIOD = "period";

        public static final String COLUMN_BILL_TOTAL = "total";

        public static final String COLUMN_BILL_DATE_EMISSION = "date_emission";

        public static final String COLUMN_BILL_DATE_LIMIT = "date_limit";

        public static final String COLUMN_BILL_LINE_MAINTENANCE = "line_maintenance";

        public static final String COLUMN_BILL_PENALITY = "penality";

        public static final String COLUMN_TIMESTAMP = "timestamp";

        public static final String _ID = "_id";

    }

    /**
     * Columns for the waterbilldao table. Each index has its own date column here (date_old_index,
     * date_new_index), which invoices does not declare.
     */
    public static final class WaterBillDAOEntry implements BaseColumns {

        public static final String TABLE_NAME = "waterbilldao";

        /**
         * The stored column name is warterid, and SQL must match this exact spelling, so reference
         * it through the constant rather than retyping it.
         */
        public static final String COLUMN_WATER_BILL_WATER_ID = "warterid";

        public static final String COLUMN_WATER_BILL_OLD_INDEX = "old_index";

        public static final String COLUMN_WATER_BILL_NEW_INDEX = "new_index";

        public static final String COLUMN_WATER_BILL_DATE_OLD_INDEX = "date_old_index";

        public static final String COLUMN_WATER_BILL_DATE_NEW_INDEX = "date_new_index";

        public static final String COLUMN_WATER_BILL_REFERENCE = "reference";

        public static final String COLUMN_WATER_BILL_PORTABLE = "portable";

        public static final String COLUMN_WATER_BILL_CLIENT_ID = "clientID";

        public static final String COLUMN_WATER_BILL_MARCHAND_ID = "marchandID";

        public static final String COLUMN_WATER_BILL_STATUS = "status";

        public static final String COLUMN_WATER_BILL_NAME = "name";

        public static final String COLUMN_WATER_BILL_SURNAME = "surname";

        public static final String COLUMN_WATER_BILL_PERIOD = "period";

        public static final String COLUMN_WATER_BILL_SERVICE_CODE = "serviceCode";

        public static final String COLUMN_WATER_BILL_SYNC = "sync";

        /**
         * The validated column is separate from status and sync, and this contract sets no rule
         * linking the three.
         */
        public static final String COLUMN_WATER_BILL_VALIDATED = "validated";

        public static final String _ID = "_id";


    }

    /**
     * Columns for the payment_request table. Unlike the other tables, it records the merchant in a
     * column named marchandKey rather than marchandID.
     */
    public static final class PaymentRequestEntry implements BaseColumns {

        public static final String TABLE_NAME = "payment_request";

        public static final String COLUMN_PAYMENT_REQUEST_PAYMENT_IDENTIFIER = "paymentIdentifier";
        public static final String COLUMN_PAYMENT_REQUEST_AMOUNT = "amount";

        public static final String COLUMN_PAYMENT_REQUEST_METHOD = "method";


        public static final String COLUMN_PAYMENT_REQUEST_MARCHAND_KEY = "marchandKey";
        public static final String COLUMN_PAYMENT_REQUEST_REFERENCE = "reference";
        public static final String COLUMN_PAYMENT_REQUEST_PHONE_NUMBER = "paymentNumber";

        public static final String COLUMN_PAYMENT_REQUEST_SYNC = "sync";

        public static final String COLUMN_PAYMENT_REQUEST_CREATED_AT = "created_at";

        public static final String _ID = "_id";
    }

    /**
     * Columns for the subscription table. The subscription date is stored as subscribed_at, while
     * row creation has its own created_at column.
     */
    public static final class SubscriptionEntry implements BaseColumns {

        public static final String TABLE_NAME = "subscription";

        public static final String COLUMN_SUBSCRIPTION_SURNAME = "surname";

        public static final String COLUMN_SUBSCRIPTION_PERIOD = "period";

        public static final String COLUMN_SUBSCRIPTION_PRICE = "price";

        public static final String COLUMN_SUBSCRIPTION_CATEGORIES = "categories";

        public static final String COLUMN_SUBSCRIPTION_DATE = "subscribed_at";

        public static final String COLUMN_SUBSCRIPTION_NUM_CONTRAT = "numContrat";

        public static final String COLUMN_SUBSCRIPTION_STATUS = "status";

        public static final String COLUMN_SUBSCRIPTION_NAME = "name";

        public static final String COLUMN_SUBSCRIPTION_BIRTHDAY = "birthday";

        public static final String COLUMN_SUBSCRIPTION_PORTABLE = "portable";

        public static final String COLUMN_SUBSCRIPTION_SERVICE_CODE = "serviceCode";

        public static final String COLUMN_SUBSCRIPTION_MARCHAND_ID = "marchandID";

        public static final String COLUMN_SUBSCRIPTION_CLIENT_ID = "clientID";

        public static final String COLUMN_SUBSCRIPTION_ADVANCE = "advance";

        public static final String COLUMN_SUBSCRIPTION_FIXE = "fixe";

        public static final String COLUMN_SUBSCRIPTION_REST = "rest";

        public static final String COLUMN_SUBSCRIPTION_GENDER = "gender";

        public static final String COLUMN_SUBSCRIPTION_CREATED_AT = "created_at";
        public static final String _ID = "_id";
    }


}
