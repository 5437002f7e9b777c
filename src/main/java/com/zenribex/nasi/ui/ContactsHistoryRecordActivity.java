/*
 * Lists the contact backups recorded in a SQLite log kept under the app's files folder, one line
 * per backup. onCreate sets up the title bar, reads all rows at once on the main thread, shows the
 * empty text when there are none and fills a plain ArrayAdapter with the formatted lines.
 */
package com.zenribex.nasi.ui;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.zenribex.nasi.R;
import com.zenribex.nasi.db.BackupCLogDBManager;
import com.zenribex.nasi.utils.TransTools;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The contacts backups of the log, newest first: time and number of contacts.
 */
public class ContactsHistoryRecordActivity extends Activity implements View.OnClickListener {
    /**
     * Each row's _time is passed to new Date, so it is read as milliseconds since the epoch and
     * shown in the phone's local time.
     */
    private SimpleDateFormat sfdDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_history_record);
        ImmersionBar.with(this).statusBarColor(R.color.main_green).fitsSystemWindows(true).init();
        TextView title = findViewById(R.id.titlebar_title);
        title.setText(R.string.DM_Disk_backup_filter_contact);
        ImageView titlebar_left = findViewById(R.id.titlebar_left);
        titlebar_left.setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
        findViewById(R.id.layout_back).setOnClickListener(this);

        List<String> records = loadRecords();
        // The empty text also shows when the log could not be created.
        findViewById(R.id.tv_empty).setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
        ListView lv_contacts_history = findViewById(R.id.lv_contacts_history);
        lv_contacts_history.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, records));
    }

    private List<String> loadRecords() {
        List<String> records = new ArrayList<>();
        try {
            // Creates the log (folder and table) when no backup has been made yet.
            new BackupCLogDBManager(this, TransTools.CONTACTS_DB_FOLDER_PATH, TransTools.C_BAKLOG_DBNAME);
        } catch (IOException e) {
            e.printStackTrace();
            // With no log there is nothing to read, so the list stays empty.
            return records;
        }
        // Built from the same folder and name constants the manager was given, placed under the
        // app's files folder.
        File log = new File(new File(getFilesDir(), TransTools.CONTACTS_DB_FOLDER_PATH), TransTools.C_BAKLOG_DBNAME);
        // Opened read-only, because this screen only reads the log.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(log.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // "_time DESC" puts the latest backup first, and the column order (_time, then _num)
        // matches the indexes 0 and 1 read below.
        Cursor cursor = db.rawQuery("SELECT " + BackupCLogDBManager._time + ", " + BackupCLogDBManager._num
                + " FROM " + BackupCLogDBManager.TABLE_Name + " ORDER BY " + BackupCLogDBManager._time + " DESC", null);
        try {
            while (cursor.moveToNext()) {
                // For example, a row with _num 12 gives the formatted date, four spaces, and the
                // folder-count string with 12 filled in.
                records.add(sfdDate.format(new Date(cursor.getLong(0))) + "    "
                        + String.format(getString(R.string.DM_Disk_Backup_Media_Folder_Num), String.valueOf(cursor.getInt(1))));
            }
        } finally {
            // Cursor and database are closed even when reading a row throws.
            cursor.close();
            db.close();
        }
        return records;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            finish();
        }
    }
}
