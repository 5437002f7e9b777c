/*
 * Opens or creates a SQLite file under the app's files folder and keeps one handle for the
 * object's life. It adds a row per contacts backup run and reads back the newest run. Both methods
 * are synchronized on the manager, so calls through one instance do not overlap.
 */
package com.zenribex.nasi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenribex.nasi.model.LogContactBean;

import java.io.File;
import java.io.IOException;

/**
 * Log of the contacts backups: one row per run (contacts backed up, node, time in ms), in the
 * database dbName of the folder folderPath of the app's files.
 */
public class BackupCLogDBManager {
    public static final String TABLE_Name = "contactsLog";
    public static final String _num = "_num";
    public static final String _node = "_node";
    public static final String _time = "_time";

    private final SQLiteDatabase database;

    public BackupCLogDBManager(Context context, String folderPath, String dbName) throws IOException {
        File folder = new File(context.getFilesDir(), folderPath);
        // The folder is created if it is missing; if that fails, IOException is thrown before any
        // database is opened.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("can not create " + folder);
        }
        database = SQLiteDatabase.openOrCreateDatabase(new File(folder, dbName), null);
        // CREATE TABLE IF NOT EXISTS runs on every construction, so an existing log is kept.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_Name + "(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                _num + " INTEGER, " +
                _node + " INTEGER, " +
                _time + " INTEGER" + ");");
    }

    public synchronized void addContactRecord(LogContactBean bean) {
        ContentValues values = new ContentValues();
        values.put(_num, bean.num);
        values.put(_node, bean.node);
        values.put(_time, bean.time);
        database.insert(TABLE_Name, null, values);
    }

    /**
     * The latest run, null when there has been none.
     */
    public synchronized LogContactBean getContactLastRecord() {
        // Newest is decided by the stored _time, not by insert order; an empty table yields no row
        // and so null.
        Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_Name + " ORDER BY " + _time + " DESC LIMIT 1", null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new LogContactBean(cursor.getInt(cursor.getColumnIndex(_num)),
                    cursor.getInt(cursor.getColumnIndex(_node)),
                    cursor.getLong(cursor.getColumnIndex(_time)));
        } finally {
            // Closed in finally, so the cursor is also released on the null return.
            cursor.close();
        }
    }
}
