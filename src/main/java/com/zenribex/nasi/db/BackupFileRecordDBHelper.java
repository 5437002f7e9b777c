/*
 * Stores backup-folder records (name, uuid, mac) in a single-table SQLite database in the app's
 * external cache directory, reached through a lazily created singleton. Each public operation is
 * synchronized on the helper, opens the database with getWritableDatabase and closes it before
 * returning, so no connection stays open between calls. Mac values are upper-cased on insert and
 * on the exact-match lookup, while update and delete match either the upper- or lower-cased form.
 * SQL failures are printed and turned into a false or null result instead of being thrown to the
 * caller.
 */
package com.zenribex.nasi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenribex.nasi.BrothersApplication;
import com.zenribex.nasi.model.DMBackupRecordDBBean;
import com.orhanobut.logger.Logger;

import java.io.File;

/**
 * Desc:保存备份文件的数据库
 */
public class BackupFileRecordDBHelper extends SQLiteOpenHelper {
    // 当前版本
    private static final int VERSION = 1;
    private static final String DB_NAME = "BackupFileRecord.db";

    private final String TABLE_NAME = "backupFile";
    private final String _name = "_name";
    private final String _mac = "_mac";
    private final String _uuid = "_uuid";

    private BackupFileRecordDBHelper(Context context) {
        // The name is an absolute path, so the file lives under the external cache directory
        // rather than the default database folder; getCachePath is static because it runs before
        // the instance exists.
        super(context, getCachePath() + DB_NAME, null, VERSION);
    }

    // 建表
    private final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
            _name + " TEXT NOT NULL, " +
            _uuid + " TEXT, " +
            _mac + " TEXT NOT NULL" + ");";


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading discards every stored record and rebuilds an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed helper
     * to other threads.
     */
    private volatile static BackupFileRecordDBHelper mInstance;

    public static BackupFileRecordDBHelper getInstance() {
        if (mInstance == null) {
            synchronized (BackupFileRecordDBHelper.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating a helper.
                if (mInstance == null) {
                    mInstance = new BackupFileRecordDBHelper(BrothersApplication.getInstance());
                }
            }
        }
        return mInstance;
    }

    private static String getCachePath() {
        // Falls back to the root when getExternalCacheDir returns null, so "/" + DB_NAME gives
        // "/BackupFileRecord.db".
        String path = "/";
        File file = BrothersApplication.getInstance().getExternalCacheDir();
        if (file != null) {
            path = file.getAbsolutePath() + "/";
        }
        return path;
    }

    /**
     * 插入一条备份文件夹记录
     */
    public synchronized boolean addBackupFileRecord(DMBackupRecordDBBean dmBackupRecordDBBean) {
        SQLiteDatabase database = getWritableDatabase();
        // The transaction makes the insert all-or-nothing; endTransaction in finally rolls it back
        // unless setTransactionSuccessful was reached.
        database.beginTransaction();
        boolean result = false;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(_name, dmBackupRecordDBBean.name);
            contentValues.put(_uuid, dmBackupRecordDBBean.uuid);
            // Upper-casing here lets getBackupFileRecord, which queries only the upper-cased mac,
            // find this row; a null mac is passed through and rejected by the NOT NULL column.
            contentValues.put(_mac, dmBackupRecordDBBean.mac != null ? dmBackupRecordDBBean.mac.toUpperCase() : dmBackupRecordDBBean.mac);

            // insertOrThrow, unlike insert, raises SQLException on a constraint violation such as
            // a null name or mac, which the catch turns into false.
            database.insertOrThrow(TABLE_NAME, null, contentValues);
            result = true;
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (database != null && database.isOpen()) {
                database.endTransaction();
                // Closing here means every call reopens the database; the synchronized modifier
                // keeps one call from closing it under another.
                database.close();
            }
        }
        return result;
    }

    /**
     * 更新备份文件记录
     */
    public synchronized boolean updateBcAndUuidByMac(String updateName, String updateUUID, String mac) {
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            contentValues.put(_name, updateName);
            contentValues.put(_uuid, updateUUID);

            // Matching both cased forms covers rows written either way; for "aa:bb" the arguments
            // are "AA:BB" and "aa:bb", and a null mac becomes the string "null" through
            // String.valueOf. The updated row count is ignored, so true is returned even when no
            // row matched.
            database.update(TABLE_NAME, contentValues, _mac + " =? OR " + _mac + " =? ",
                    new String[]{String.valueOf(mac != null ? mac.toUpperCase() : mac),
                            String.valueOf(mac != null ? mac.toLowerCase() : mac)});
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
        return true;
    }

    /**
     * 删除绑定设备信息
     */
    public synchronized boolean deleteDeviceBean(String uuid, String mac) {
        SQLiteDatabase database = null;
        boolean result = false;
        try {
            database = getWritableDatabase();
            // The mac alternatives are grouped so the uuid applies to both: _uuid=? AND (_mac=?
            // OR _mac=?), matching rows stored with the upper-cased or lower-cased mac.
            if (database.delete(TABLE_NAME, _uuid + "=? AND (" + _mac + "=? OR " + _mac + "=?)",
                    new String[]{uuid, mac != null ? mac.toUpperCase() : mac,
                            mac != null ? mac.toLowerCase() : mac}) >= 0) {
                // delete returns the number of removed rows, so this is true for any call that
                // does not throw, including one that removed nothing.
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
        return result;
    }


    /**
     * 获取备份文件记录
     */
    public synchronized DMBackupRecordDBBean getBackupFileRecord(String uuid,String mac) {
        SQLiteDatabase database = getWritableDatabase();
        // setTransactionSuccessful below is what lets endTransaction commit instead of rolling
        // back.
        database.beginTransaction();
        Cursor cursor = null;
        DMBackupRecordDBBean dmBackupRecordDBBean = null;
        try {
            // Only the upper-cased mac is compared; rows written by addBackupFileRecord always
            // carry that form and so match.
            cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + _uuid + " = ? AND " +_mac +"=?",
                    new String[]{uuid,mac != null ? mac.toUpperCase() : mac});
            // 若查找到记录
            if (cursor.moveToFirst()) {
                // Only the first matching row is read; further rows with the same uuid and mac are
                // ignored.
                String name = cursor.getString(cursor.getColumnIndex(_name));
                String uuidSearch = cursor.getString(cursor.getColumnIndex(_uuid));
                String macSearch = cursor.getString(cursor.getColumnIndex(_mac));
                dmBackupRecordDBBean = new DMBackupRecordDBBean(name, uuidSearch, macSearch);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null && database.isOpen()) {
                database.endTransaction();
                database.close();
            }
        }
        // Null when no row matched or the query failed.
        return dmBackupRecordDBBean;
    }

    /**
     * 判断是否存在某东西的备份文件信息记录
     */
    public synchronized boolean isHadBackupFileRecord() {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        boolean result = false;
        try {
            database = getWritableDatabase();
            // Every row is selected just to count it, so the result is true for one or more
            // records whatever their uuid or mac.
            cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME,null);
            int count = cursor.getCount();
            Logger.i("BackupFileRecord count : "+count);
            if (count>0){
               result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
        return result;
    }


    public synchronized void dropTable(){
        // Drops and recreates the table, leaving the database empty but usable; the open call sits
        // outside the try, so a failure to open propagates to the caller.
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null && db.isOpen()) {
                db.close();
            }
            return;
        }
        // Re-creation runs only when the drop succeeded, and an exception from it here is not
        // caught.
        db.execSQL(CREATE_TABLE);
        if (db != null && db.isOpen()) {
            db.close();
        }
    }


}
