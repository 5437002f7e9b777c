/*
 * Lists the phone's media folders from BackupService in a grid and marks those already chosen for
 * the disk identified by BaseValue.mac. A folder's key in the database is
 * BackupService.folderPath, used both when marking and when saving, so the two stay in step. Each
 * tap flips one folder and replaces the stored list for that mac with every folder now selected.
 */
package com.zenribex.nasi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.R;
import com.zenribex.nasi.adapter.AlbumBackupAdapter;
import com.zenribex.nasi.db.BackupSelectFolderRecordByMacDB;
import com.zenribex.nasi.model.MediaFolder;
import com.zenribex.nasi.service.BackupService;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses which of the phone's albums the backup of this disk takes; every tap is saved at once.
 */
public class AlbumBackupActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private List<MediaFolder> folders;
    private AlbumBackupAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_backup);
        ImmersionBar.with(this).statusBarColor(R.color.main_green).fitsSystemWindows(true).init();
        TextView title = findViewById(R.id.titlebar_title);
        title.setText(R.string.DM_Disk_backup_filter_file);
        ImageView titlebar_left = findViewById(R.id.titlebar_left);
        titlebar_left.setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
        findViewById(R.id.layout_back).setOnClickListener(this);

        folders = BackupService.loadMediaFolders(this);
        List<String> chosen = BackupSelectFolderRecordByMacDB.getInstance().getBackupFodlersByMac(BaseValue.mac);
        for (MediaFolder folder : folders) {
            // Folders saved earlier but no longer on the phone are not shown; they stay in the
            // database until the next tap rewrites the list.
            folder.selected = chosen.contains(BackupService.folderPath(folder));
        }
        GridView gv_album = findViewById(R.id.gv_album);
        // Each cell is given a third of the screen width, so a screen 1080 pixels wide gives 360.
        adapter = new AlbumBackupAdapter(this, folders, getResources().getDisplayMetrics().widthPixels / 3);
        gv_album.setAdapter(adapter);
        gv_album.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MediaFolder folder = folders.get(position);
        folder.selected = !folder.selected;
        adapter.notifyDataSetChanged();
        List<String> paths = new ArrayList<>();
        for (MediaFolder f : folders) {
            if (f.selected) {
                paths.add(BackupService.folderPath(f));
            }
        }
        // Delete then add replaces the whole set, so unticking a folder removes it, and with
        // nothing selected the mac is left with no folders.
        BackupSelectFolderRecordByMacDB.getInstance().deleteBackupFoldersByMac(BaseValue.mac);
        BackupSelectFolderRecordByMacDB.getInstance().addFoldersByMac(paths, BaseValue.mac);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            finish();
        }
    }
}
