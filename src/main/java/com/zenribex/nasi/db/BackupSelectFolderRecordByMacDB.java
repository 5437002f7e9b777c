/*
 * Stores, per device mac, the folder paths chosen for backup, in a SQLite table with an
 * auto-increment id and an index on the mac column. A lock-free singleton supplies the helper;
 * reads return the paths for a mac or whether any exist, and writes either delete all paths for a
 * mac or insert a batch in one transaction. Mac values are upper-cased on every read and write, so
 * lookups ignore case as long as all rows come through these methods. Each call opens the database
 * and closes it before returning.
 */
package com.zenribex.nasi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenribex.nasi.BrothersApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class BackupSelectFolderRecordByMacDB extends SQLiteOpenHelper {
    // 当前版本
    private static final int VERSION = 1;
    private static final String DB_NAME = "BackupSelectFolderRecordByMacDB.db";


    //表名
    public static final String TABLE_Name = "bakSelectFolder";
    public static final String _mac = "_mac";
    public static final String _path = "_path";
    public static final String macIndex = "macIndex";

    // 建表
    private final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_Name + "(" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            _mac + " TEXT NOT NULL, " +
            _path + " TEXT NOT NULL" + ");";
    // 建索引
    private final String indexOfMac = "CREATE INDEX IF NOT EXISTS " + macIndex + "  ON " + TABLE_Name + "(" + _mac + ")";

    /**
     * Holds the single helper; compareAndSet in getInstance decides which newly built helper is
     * kept.
     */
    private static final AtomicReference<BackupSelectFolderRecordByMacDB> INSTANCE = new AtomicReference<BackupSelectFolderRecordByMacDB>();

    private BackupSelectFolderRecordByMacDB(Context context) {
        // A bare file name places the database in the app's default database directory, unlike
        // BackupFileRecordDBHelper, which uses an absolute cache path.
        super(context, DB_NAME, null, VERSION);
    }

    public static BackupSelectFolderRecordByMacDB getInstance() {
        for (; ; ) {
            BackupSelectFolderRecordByMacDB instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }
            // Several threads may each build a helper here; only the one whose compareAndSet
            // succeeds is returned, and the others loop to read the winner. Building a helper does
            // not open the database, so a discarded one holds no connection.
            instance = new BackupSelectFolderRecordByMacDB(BrothersApplication.getInstance());
            if (INSTANCE.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // On a brand-new database the drop finds nothing; the index is created after the table
        // because it refers to it.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_Name);
        db.execSQL(CREATE_TABLE);
        db.execSQL(indexOfMac);
    }


    /**
     * 根据macAddress获取备份文件夹列表
     */
    public List<String> getBackupFodlersByMac(String macAddress) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        List<String> list = new ArrayList<>();
        try {
            database = getWritableDatabase();
            // Paths come back in the order SQLite returns the rows, and duplicates stored for the
            // same mac are returned as they are.
            cursor = database.rawQuery("SELECT * FROM " + TABLE_Name + " WHERE " + _mac + " =? ", new String[]{macAddress != null ? macAddress.toUpperCase() : macAddress});
            // 若查找到记录
            if (cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(cursor.getColumnIndex(_path));
                    list.add(path);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A failure yields whatever paths were collected so far, possibly an empty list, never
            // null.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
        return list;
    }

    /**
     * 根据macAddress删除备份文件夹列表
     */
    public synchronized boolean deleteBackupFoldersByMac(String macAddress){
        SQLiteDatabase database = null;
        boolean result = false;
        try {
            database = getWritableDatabase();
            // delete returns the removed-row count, so any call that does not throw reports true,
            // even when no rows matched.
            if (database.delete(TABLE_Name, _mac + "=? ", new String[]{macAddress != null ? macAddress.toUpperCase() : macAddress}) >= 0) {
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
     * 插入备份文件夹列表
     */
    public synchronized boolean addFoldersByMac(List<String> list, String macAddress) {
        SQLiteDatabase database = getWritableDatabase();
        boolean result = false;
        ContentValues contentValues;
        try {
            // All paths in the batch commit together; if an exception escapes, endTransaction
            // rolls back every insert from this call.
            database.beginTransaction();
            for (String path : list) {
                contentValues = new ContentValues();
                contentValues.put(_path, path);
                contentValues.put(_mac,macAddress !=null?macAddress.toUpperCase():macAddress);
                // insert returns -1 rather than throwing when a row is rejected, such as one with
                // a null path, so that row is skipped without changing the result; an empty list
                // inserts nothing and returns true.
                database.insert(TABLE_Name, null, contentValues);
            }
            result = true;
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (database != null && database.isOpen()) {
                database.endTransaction();
                database.close();
            }
        }
        return result;
    }

    /**
     * 判断某MAC备份地址是否存在备份文件夹过列表
     */
    public boolean isExitsFoldersByMac( String macAddress){
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = getWritableDatabase();
            // moveToFirst reports whether at least one row matched, and the finally block still
            // closes the cursor and database after that return.
            cursor = database.rawQuery("SELECT * FROM " + TABLE_Name + " WHERE " + _mac + " =? ", new String[]{macAddress != null ? macAddress.toUpperCase() : macAddress});
            // 若查找到记录
            return cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
        return false;
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
