/*
 * Stores one password per device MAC address in a local SQLite table and reads it back. Callers
 * reach it through a lazily created process-wide instance built on the application context. Each
 * data method opens the writable database, runs one statement and closes the database again in a
 * finally block. MACs are upper-cased on every write, lookup and delete, so callers may pass any
 * letter case.
 */
package com.zenribex.nasi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenribex.nasi.BrothersApplication;
import com.zenribex.nasi.model.DMDevicePasswordBean;

public class DMDevicePasswordDB extends SQLiteOpenHelper {
    private static final String DB_NAME = "DMDevicePasswordDB.db";
    private static final int VERSION = 1;
    private static volatile DMDevicePasswordDB mInstance = null;

    private final static String TABLE_NAME = "device_password";
    private final static String _mac = "_mac";
    private final static String _password = "_password";

    /**
     * UNIQUE ON CONFLICT REPLACE on the MAC column makes a second row for the same MAC replace the
     * first, so the table keeps at most one password per MAC; a password left out of an insert
     * defaults to an empty string.
     */
    private final static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME
            + "("
            + _password + " TEXT NOT NULL DEFAULT ''," + _mac + " TEXT UNIQUE ON CONFLICT REPLACE"
            + ");";

    /**
     * Opens version 1 of the file named by DB_NAME; SQLiteOpenHelper calls onCreate the first time
     * that file is opened.
     */
    public DMDevicePasswordDB(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Dropping first lets onUpgrade reuse this method to rebuild the table from nothing.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change rebuilds the table, so stored passwords are discarded rather than
        // migrated.
        onCreate(db);
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static DMDevicePasswordDB getInstance() {
        if (mInstance == null) {
            synchronized (DMDevicePasswordDB.class) {
                if (mInstance == null) {
                    mInstance = new DMDevicePasswordDB(BrothersApplication.getInstance());
                }
            }
        }
        return mInstance;
    }

    /**
     * Saves or overwrites the password for the bean's MAC. Returns true once the insert call
     * finishes without throwing, and false on any exception, including a null bean or a null mac.
     */
    public synchronized boolean addDevicePasswordBean(DMDevicePasswordBean devicePasswordBean) {

        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(_password, devicePasswordBean.password);
            // Upper-casing matches the keys used by lookup and delete, so "aa:bb:cc" and
            // "AA:BB:CC" address the same row.
            values.put(_mac, devicePasswordBean.mac.toUpperCase());
            // CONFLICT_REPLACE, together with the column's own REPLACE rule, makes a repeated MAC
            // overwrite the old row instead of failing.
            db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * Returns the stored bean for the MAC, matched after upper-casing the argument, or null when
     * no row matches or any exception is thrown, a null mac included.
     */
    public synchronized DMDevicePasswordBean getDevicePasswordBeanByMac(String mac) {

        SQLiteDatabase db = null;
        Cursor cursor = null;
        DMDevicePasswordBean devicePasswordBean = null;
        try {
            db = getWritableDatabase();
            String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + _mac + " =? ";
            cursor = db.rawQuery(sql, new String[]{mac.toUpperCase()});
            // Only the first row is read; the unique MAC column allows at most one match.
            if (cursor.moveToFirst()) {
                String password = cursor.getString(cursor.getColumnIndex(_password));
                String macStr = cursor.getString(cursor.getColumnIndex(_mac));
                devicePasswordBean = new DMDevicePasswordBean(macStr, password);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed before its database.
            if (cursor != null)
                cursor.close();
            if ((db != null) && (db.isOpen()))
                db.close();
        }
        return devicePasswordBean;

    }

    /**
     * Removes the row for the MAC, upper-cased the same way it was stored; returns false when an
     * exception is thrown.
     */
    public synchronized boolean deleteDeviceBean(String mac) {

        SQLiteDatabase db = null;
        boolean result = false;
        try {
            String whereClause = _mac + "=? ";
            db = getWritableDatabase();
            result = (db.delete(TABLE_NAME, whereClause, new String[]{mac.toUpperCase()}) >= 0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Empties the table but keeps its schema; any exception is ignored and the method simply
     * returns, with the finally block still closing the database.
     */
    public void deleteDB() {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.delete(TABLE_NAME, null, null);
        } catch (Exception e) {
            return;
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }
}
