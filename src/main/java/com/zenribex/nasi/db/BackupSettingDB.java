/*
 * Stores backup settings per disk MAC in a SQLiteOpenHelper database opened on the application
 * context. One lazily built instance serves the whole app; its methods open the database on first
 * use and are synchronized on that instance. Callers check a MAC with existDiskMac or
 * getDiskBakSetting, then call addDiskSetting for a new disk or updateDiskMac for a known one,
 * since the MAC column is unique.
 */
package com.zenribex.nasi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenribex.nasi.BrothersApplication;
import com.zenribex.nasi.model.BakSetBean;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Backup settings, one row per disk MAC.
 */
public class BackupSettingDB extends SQLiteOpenHelper {
    // 当前版本
    private static final int VERSION = 1;
    private static final String DB_NAME = "BackupSettingDB.db";

    //表名
    public static final String TABLE_Name = "bakSetting";
    public static final String _mac = "_mac";
    public static final String _autoBak = "_autoBak";
    public static final String _bakPicture = "_bakPicture";
    public static final String _bakVideo = "_bakVideo";
    public static final String _bakMusic = "_bakMusic";
    public static final String _bindId = "_bindId";
    public static final String _bakFolder = "_bakFolder";
    public static final String _totalSize = "_totalSize";
    public static final String _bakAlum = "_bakAlum";
    public static final String _bakContacts = "_bakContacts";
    public static final String _onlyWifi = "_onlyWifi";
    public static final String _lowPower = "_lowPower";

    // 建表
    private final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_Name + "(" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            _mac + " TEXT NOT NULL UNIQUE, " +
            _autoBak + " INTEGER, " +
            _bakPicture + " INTEGER, " +
            _bakVideo + " INTEGER, " +
            _bakMusic + " INTEGER, " +
            _bindId + " TEXT, " +
            _bakFolder + " TEXT, " +
            _totalSize + " TEXT, " +
            _bakAlum + " INTEGER, " +
            _bakContacts + " INTEGER, " +
            _onlyWifi + " INTEGER, " +
            _lowPower + " INTEGER" + ");";

    /**
     * Holds the single instance, set once by compareAndSet.
     */
    private static final AtomicReference<BackupSettingDB> INSTANCE = new AtomicReference<BackupSettingDB>();

    private BackupSettingDB(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    public static BackupSettingDB getInstance() {
        // Lock-free lazy setup: a thread that loses the race drops its own helper and loops to
        // return the winner's. Dropping is cheap, since a SQLiteOpenHelper opens no file until a
        // database is asked for.
        for (; ; ) {
            BackupSettingDB instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }
            instance = new BackupSettingDB(BrothersApplication.getInstance());
            if (INSTANCE.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file is first created; later openings
        // keep the table as it is.
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Fills all twelve columns including _mac, so an update writes the same MAC back and an insert
     * needs a non-null bean.mac because of NOT NULL.
     */
    private ContentValues toValues(BakSetBean bean) {
        ContentValues values = new ContentValues();
        values.put(_mac, bean.mac);
        values.put(_autoBak, bean.autoBak);
        values.put(_bakPicture, bean.bakPicture);
        values.put(_bakVideo, bean.bakVideo);
        values.put(_bakMusic, bean.bakMusic);
        values.put(_bindId, bean.bindId);
        values.put(_bakFolder, bean.bakFolder);
        values.put(_totalSize, bean.totalSize);
        values.put(_bakAlum, bean.bakAlum);
        values.put(_bakContacts, bean.bakContacts);
        values.put(_onlyWifi, bean.onlyWifi);
        values.put(_lowPower, bean.lowPower);
        return values;
    }

    /**
     * 根据mac获取备份设置, null when the disk has none
     */
    public synchronized BakSetBean getDiskBakSetting(String mac) {
        // The MAC goes in as a bound argument rather than into the SQL text; being UNIQUE, it
        // matches at most one row.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_Name + " WHERE " + _mac + " =? ", new String[]{mac});
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // The BakSetBean constructor takes the columns by position, so its argument order has
            // to follow this list.
            return new BakSetBean(
                    cursor.getString(cursor.getColumnIndex(_mac)),
                    cursor.getInt(cursor.getColumnIndex(_autoBak)),
                    cursor.getInt(cursor.getColumnIndex(_bakPicture)),
                    cursor.getInt(cursor.getColumnIndex(_bakVideo)),
                    cursor.getInt(cursor.getColumnIndex(_bakMusic)),
                    cursor.getString(cursor.getColumnIndex(_bindId)),
                    cursor.getString(cursor.getColumnIndex(_bakFolder)),
                    cursor.getString(cursor.getColumnIndex(_totalSize)),
                    cursor.getInt(cursor.getColumnIndex(_bakAlum)),
                    cursor.getInt(cursor.getColumnIndex(_bakContacts)),
                    cursor.getInt(cursor.getColumnIndex(_onlyWifi)),
                    cursor.getInt(cursor.getColumnIndex(_lowPower)));
        } finally {
            cursor.close();
        }
    }

    public synchronized boolean existDiskMac(String mac) {
        // Reads the whole row just to test that it exists; the nested synchronized call is fine
        // because Java locks are reentrant.
        return getDiskBakSetting(mac) != null;
    }

    public synchronized void addDiskSetting(BakSetBean bean) {
        // A second insert for the same MAC breaks the UNIQUE rule; SQLiteDatabase.insert then
        // returns -1 instead of throwing, and the old row stays.
        getWritableDatabase().insert(TABLE_Name, null, toValues(bean));
    }

    /**
     * 保存该mac的备份设置
     */
    public synchronized void updateDiskMac(BakSetBean bean) {
        // Rows are matched by bean.mac; when no row has that MAC nothing changes and nothing is
        // inserted.
        getWritableDatabase().update(TABLE_Name, toValues(bean), _mac + " =? ", new String[]{bean.mac});
    }
}
