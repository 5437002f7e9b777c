/*
 * Keeps saved device records (name, MAC, license, model and bc code) in one SQLite table where the
 * MAC is unique, through a single shared helper from getInstance. Every public data method is
 * synchronized on that helper, opens the writable database, runs one statement and closes the
 * database again, so callers never hold a connection. MACs are upper-cased on insert and on
 * read-back. Update and delete match both the upper- and lower-case form, while the single lookup
 * uses only the upper-case form. onUpgrade moves rows from the older tables into the current one,
 * chosen by the version found on disk.
 */
package com.zenribex.nasi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenribex.nasi.BrothersApplication;
import com.zenribex.nasi.model.DMDeviceDBBean;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DMDeviceDB extends SQLiteOpenHelper {

    // database file name
    private static final String DB_NAME = "DMDeviceLogin.db";
    /**
     * onUpgrade has branches only for old versions up to 9, so raising VERSION again needs a new
     * branch, or a database already at 10 will be upgraded without any code running.
     */
    private static final int VERSION = 10;
    /**
     * Computed once when the class loads, so a later change in the cache directory is not picked
     * up here.
     */
    public static String testPath = getCachePath();

    public static String getCachePath() {
        File file = BrothersApplication.getInstance().getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable, and then the root
        // "/" is returned instead of a cache path.
        return file != null ? file.getAbsolutePath() + "/" : "/";
    }

    // table names: older schema versions and the current one
    private final String OLD_TABLE_NAME = "deviceinfo";
    private final String OLD_TABLE_NAME_1 = "deviceinfo_1";
    private final String OLD_TABLE_NAME_2 = "deviceinfo_2";
    /**
     * Current table; every upgrade branch copies into it and drops its source.
     */
    private final String TABLE_NAME = "deviceinfo_3";
    private final String _name = "_name";
    private final String _mac = "_mac";
    private final String _license = "_license";
    private final String _model = "_model";
    private final String _bc = "_bc";


    public DMDeviceDB(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    /**
     * Volatile so the double-checked lock in getInstance never hands out a partly built helper.
     */
    private volatile static DMDeviceDB mInstance;

    public static DMDeviceDB getInstance() {
        if (mInstance == null)
            synchronized (DMDeviceDB.class) {
                if (mInstance == null) {
                    // Built on the application instance rather than a caller's context, so the
                    // singleton does not keep an activity alive.
                    mInstance = new DMDeviceDB(BrothersApplication.getInstance());
                }
            }

        return mInstance;
    }

    /**
     * UNIQUE ON CONFLICT REPLACE makes a second row with the same MAC replace the first, and the
     * checks reject empty name, model or MAC. MAC comparison is case-sensitive, so "aa:bb" and
     * "AA:BB" would be two rows; inserts upper-case to avoid that. IF NOT EXISTS lets the upgrade
     * code run this repeatedly without error.
     */
    private final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
            + _name + " TEXT NOT NULL," + _license + " TEXT," + _bc + " TEXT," + _model +
            " TEXT NOT NULL," + _mac + " TEXT NOT NULL UNIQUE ON CONFLICT REPLACE," +
            "check(" + _model + " <> '')" + "check(" + _name + " <> '')" +
            "check(" + _mac + " <> ''));";


    // Called when no database exists in disk and the helper class needs
    // to create a new one.
    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh install gets only the current table, so none of the upgrade copies apply.
        db.execSQL(CREATE_TABLE);
    }

    // Called when there is a database version mismatch meaning that
    // the version of the database on disk needs to be upgraded to
    // the current version.
    @Override
    public synchronized void onUpgrade(SQLiteDatabase db, int oldVersion, int
            newVersion) {
        // Log the version upgrade.
        System.out.println("upgrade  : " + oldVersion);

        // Upgrade paths are chosen by oldVersion alone, and each one copies one older table into
        // deviceinfo_3 and then drops it. A database at version 6 or below has no _model column,
        // and in that table model is NOT NULL, so the name stands in for it until the device is
        // saved again.
        if (oldVersion <= 6) {
            // The target must exist before the INSERT ... SELECT below can run.
            db.execSQL(CREATE_TABLE);
            try {
                // Rows missing a name, license or MAC are skipped, and the bc column is left null
                // for every copied row.
                db.execSQL("INSERT INTO " + TABLE_NAME + "(" + _name + "," + _license + "," + _mac + "," + _model +
                        ") SELECT " + _name + "," + _license + "," + _mac + "," + _name + " FROM " + OLD_TABLE_NAME +
                        " WHERE " + _name + " NOTNULL" +
                        " AND " + _license + " NOTNULL" +
                        " AND " + _mac + " NOTNULL");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The old table is dropped whether or not the copy succeeded, so after a failed
                // copy its rows are not kept.
                db.execSQL("DROP TABLE IF EXISTS " + OLD_TABLE_NAME);
            }
            db.execSQL(CREATE_TABLE);
        }

        // Tables from versions 7 and 8 already carry a model, so the real model is copied and rows
        // with a null model are also skipped.
        if (oldVersion >= 7 && oldVersion <= 8) {
            db.execSQL(CREATE_TABLE);
            try {
                db.execSQL("INSERT INTO " + TABLE_NAME + "(" + _name + "," + _license + "," + _mac + "," + _model +
                        ") SELECT " + _name + "," + _license + "," + _mac + "," + _model + " FROM " + OLD_TABLE_NAME_1 +
                        " WHERE " + _name + " NOTNULL" +
                        " AND " + _license + " NOTNULL" +
                        " AND " + _model + " NOTNULL" +
                        " AND " + _mac + " NOTNULL");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.execSQL("DROP TABLE IF EXISTS " + OLD_TABLE_NAME_1);
            }
            db.execSQL(CREATE_TABLE);
        }

        if (oldVersion == 9) {
            db.execSQL(CREATE_TABLE);
            try {
                // There is no WHERE filter here. A row that breaks a NOT NULL or check rule makes
                // the whole statement throw, the catch only logs it, and the finally still drops
                // deviceinfo_2.
                db.execSQL("INSERT INTO " + TABLE_NAME + "(" + _name + ","
                        + _license + "," + _mac + "," + _model
                        + ")"
                        + " SELECT " + _name + ","
                        + _license + "," + _mac + "," + _model
                        + " FROM " + OLD_TABLE_NAME_2);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.execSQL("DROP TABLE IF EXISTS " + OLD_TABLE_NAME_2);
            }
            db.execSQL(CREATE_TABLE);
        }
    }


    /**
     * Returns true whenever no SQLException escapes. The row id, which is -1 on failure, is only
     * logged. An existing MAC is replaced through CONFLICT_REPLACE.
     */
    public synchronized boolean addDeviceBean(DMDeviceDBBean bean) {
        boolean ret = false;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(_name, bean.name);
            // A null MAC is passed through unchanged and is then refused by the NOT NULL column.
            values.put(_mac, bean.mac != null ? bean.mac.toUpperCase() : bean.mac);
            values.put(_license, bean.license);
            values.put(_model, bean.model);
            values.put(_bc, bean.bcCode);
            long id = db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);

            Logger.e("SAVE_DEVICE_DB_INFO db.insertWithOnConflict : " + id);

            ret = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                // Closed after each call; the next call reopens it through getWritableDatabase.
                db.close();
            }
        }

        Logger.e("SAVE_DEVICE_DB_INFO status : " + ret);
        return ret;
    }

    /**
     * Both the upper- and lower-case forms are matched, so "aa:bb" finds a row stored as "AA:BB"
     * or "aa:bb", but not one stored as "Aa:bB". Returns true even when no row matched.
     */
    public synchronized boolean updateBcAndUuidByMac(String bc, String license, String mac) {
        boolean ret = false;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(_bc, bc);
            values.put(_license, license);
            // For a null mac, String.valueOf turns the null into the text "null", so the filter
            // then matches only a row whose MAC is that literal text.
            db.update(TABLE_NAME, values, _mac + " =? OR " + _mac + " =? ", new String[]{String.valueOf(mac != null ? mac.toUpperCase() : mac),
                    String.valueOf(mac != null ? mac.toLowerCase() : mac)});
            ret = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return ret;
    }


    /**
     * Returns an empty list for an empty table or an early exception. An exception part-way
     * through, such as a null MAC at toUpperCase, returns the rows collected so far.
     */
    public synchronized List<DMDeviceDBBean> getDeviceBean() {
        List<DMDeviceDBBean> DMDeviceDBBeans = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE_NAME;

        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = this.getWritableDatabase();
            c = db.rawQuery(selectQuery, null);
            // An empty table is only reported, and the empty list is still returned.
            if (c.getCount() < 1){
                System.out.println("DMDeviceDB 数据库损坏了！" + "count : " + c.getCount());
            }
            // Move to first row
            if (c.moveToFirst()) {
                do {
                    String name = c.getString(c.getColumnIndex(_name));
                    String mac = c.getString(c.getColumnIndex(_mac));
                    String license = c.getString(c.getColumnIndex(_license));
                    String model = c.getString(c.getColumnIndex(_model));
                    String bc = c.getString(c.getColumnIndex(_bc));
                    DMDeviceDBBean DMDeviceDBBean = new DMDeviceDBBean(name, mac.toUpperCase(), license, model, bc);
                    DMDeviceDBBeans.add(DMDeviceDBBean);
                } while (c.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();

            if (db != null && db.isOpen())
                db.close();
        }
        return DMDeviceDBBeans;
    }

    /**
     * Binds only the upper-case form, so a row stored in lower case is not found. Returns null
     * when nothing matches. A null mac is refused by the bind step with an
     * IllegalArgumentException, caught below, so null is returned.
     */
    public synchronized DMDeviceDBBean getDeviceBeanByMac(String mac) {
        DMDeviceDBBean DMDeviceDBBean = null;
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + _mac + " =? ";

        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = this.getWritableDatabase();
            c = db.rawQuery(selectQuery, new String[]{mac != null ? mac.toUpperCase() : mac});
            // More than one match is only reported; the first row is used.
            if (c.getCount() > 1) {
                System.out.println("DMDeviceDB Mac 数据库损坏了！" + "count : " + c.getCount());
            }
            // Move to first row
            if (c.moveToFirst()) {
                String name = c.getString(c.getColumnIndex(_name));
                String mac1 = c.getString(c.getColumnIndex(_mac));
                String license = c.getString(c.getColumnIndex(_license));
                String model = c.getString(c.getColumnIndex(_model));
                String bc = c.getString(c.getColumnIndex(_bc));
                // The MAC is returned as stored, unlike getDeviceBean, which upper-cases it.
                DMDeviceDBBean = new DMDeviceDBBean(name, mac1, license, model, bc);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();

            if (db != null && db.isOpen())
                db.close();
        }
        return DMDeviceDBBean;
    }


    public synchronized boolean deleteDeviceBean(String macAddress) {
        boolean ret = false;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // A null macAddress is refused by the bind step and caught below, giving false.
            int rows = db.delete(TABLE_NAME, _mac + "=? OR " + _mac + "=?", new String[]{macAddress != null ? macAddress.toUpperCase() : macAddress,
                    macAddress != null ? macAddress.toLowerCase() : macAddress});
            // delete never returns a negative count, so any call that does not throw returns true,
            // even when zero rows were removed.
            if (rows >= 0) {
                ret = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen())
                db.close();
        }
        return ret;
    }
}
