package com.prilevex.waterpay.resources.reposotories;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prilevex.waterpay.models.UserSession;
import com.prilevex.waterpay.network.response.LoginResponse;
import com.prilevex.waterpay.resources.FlashPayDbHelper;

/**
 * Stores the signed-in merchant. The row with connected = 1 is the stored login; its account's
 * balances come from the accounts table, written separately by AccountRepository.
 */
public class UserRepository {

    private FlashPayDbHelper flashPayDbHelper;

    public UserRepository(FlashPayDbHelper flashPayDbHelper) {
        this.flashPayDbHelper = flashPayDbHelper;
    }

    /**
     * Upsert keyed on username, marking the user connected. The account must be present in the
     * response, since its id is stored with the user.
     */
    public void saveUser(LoginResponse loginResponse) {
        SQLiteDatabase db = flashPayDbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("accountID", loginResponse.getAccount().getAccountID());
        values.put("email", loginResponse.getEmail());
        values.put("fullName", loginResponse.getFullName());
        values.put("salt", loginResponse.getSalt());
        values.put("portable", loginResponse.getPortable());
        values.put("marchandID", loginResponse.getMarchandID());
        values.put("birthday", loginResponse.getBirthday());
        values.put("username", loginResponse.getUserName());
        values.put("imagePath", loginResponse.getImagePath());
        values.put("connected", 1);

        db.beginTransaction();
        try {
            int rows = db.update("users", values, "username = ?",
                    new String[]{loginResponse.getUserName()});
            if (rows == 0) {
                db.insertOrThrow("users", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d("User ENTRY", "Error while trying to save user to database");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Fills the current UserSession from the connected user and returns it, or returns null (and
     * marks the current session not connected) when no user is connected. A user whose account
     * row is missing reads with zero balances.
     */
    public UserSession getLogInUser() {
        UserSession session = UserSession.getCurrentSession();
        SQLiteDatabase db = flashPayDbHelper.getReadableDatabase();

        String USER_SELECT_QUERY =
                "SELECT u.username AS username, u.fullName AS fullName, u.marchandID AS marchandID," +
                        " u.imagePath AS imagePath, a.balance AS balance, a.offLineBalance AS offLineBalance" +
                        " FROM users u LEFT JOIN accounts a ON a.accountID = u.accountID" +
                        " WHERE u.connected = ? LIMIT 1";

        Cursor cursor = db.rawQuery(USER_SELECT_QUERY, new String[]{"1"});
        try {
            if (cursor.moveToFirst()) {
                session.setUserName(cursor.getString(cursor.getColumnIndex("username")));
                session.setFullName(cursor.getString(cursor.getColumnIndex("fullName")));
                session.setMarchandID(cursor.getString(cursor.getColumnIndex("marchandID")));
                session.setImagePath(cursor.getString(cursor.getColumnIndex("imagePath")));
                session.setBalance(cursor.getFloat(cursor.getColumnIndex("balance")));
                session.setBalanceOffLine(cursor.getFloat(cursor.getColumnIndex("offLineBalance")));
                session.setConnected(true);
                return session;
            }
        } finally {
            cursor.close();
        }
        session.setConnected(false);
        return null;
    }

    /**
     * Marks the user not connected, so getLogInUser no longer finds it after a restart.
     */
    public void logOutUser(String userName) {
        SQLiteDatabase db = flashPayDbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("connected", 0);
        db.update("users", values, "username = ?", new String[]{userName});
    }
}
