/*
 * Starts a manual backup through BackupService and follows its progress through objects arriving
 * from RxBus, handled on the main thread. The button's own text is the only record of whether a
 * backup is running: the start text launches the service, and any other text sends a cancel
 * BackupStateEvent. BackupRefreshEvent messages drive the progress bar, the count of files left
 * and the per-part result lines, while a FINISHED BackupStateEvent resets the button and the bar.
 * The subscription made in onCreate is released in onDestroy.
 */
package com.zenribex.nasi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.zenribex.dmsdk.RxBus;
import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.R;
import com.zenribex.nasi.event.BackupRefreshEvent;
import com.zenribex.nasi.event.BackupStateEvent;
import com.zenribex.nasi.service.BackupService;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Backs up every album of the phone and its contacts now, whatever the auto backup settings
 * say; shows the progress and one result line per part.
 */
public class ManualBackupActivity extends Activity implements View.OnClickListener {
    private Button button_start;
    private TextView text_left;
    private ProgressBar mProgressBar;
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_backup);
        ImmersionBar.with(this).statusBarColor(R.color.main_green).fitsSystemWindows(true).init();
        TextView title = findViewById(R.id.titlebar_title);
        title.setText(R.string.DM_Sidebar_PhoneBackup);
        ImageView titlebar_left = findViewById(R.id.titlebar_left);
        titlebar_left.setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
        findViewById(R.id.layout_back).setOnClickListener(this);
        text_left = findViewById(R.id.text_left);
        mProgressBar = findViewById(R.id.progress);
        button_start = findViewById(R.id.button_start);
        button_start.setOnClickListener(this);
        // If a backup is already running when the screen opens, the stop text is shown, so a tap
        // cancels it instead of starting a second backup.
        if (BaseValue.backing_album || BaseValue.backing_contacts) {
            button_start.setText(R.string.DM_Backup_Stop_Button);
        }
        // The handler touches views, so events are moved to the main thread before call runs.
        subscription = RxBus.getDefault().toObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof BackupRefreshEvent) {
                    dealEvent((BackupRefreshEvent) o);
                } else if (o instanceof BackupStateEvent && ((BackupStateEvent) o).mState == BackupStateEvent.FINISHED) {
                    // FINISHED only resets the controls; the result lines come separately, through
                    // BackupRefreshEvent with what 2.
                    button_start.setText(R.string.DM_Backup_Start_Button);
                    mProgressBar.setProgress(0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.button_start:
                // The toggle decides by comparing the shown text with the start string, so both
                // labels must stay distinct and be set only through these resources.
                if (button_start.getText().equals(getString(R.string.DM_Backup_Start_Button))) {
                    Intent intent = new Intent(this, BackupService.class);
                    // The backup type travels as an ordinal, so this value depends on the order of
                    // BuckupType's constants.
                    intent.putExtra("backUp_Type", BackupService.BuckupType.BUTYPE_MANUAL.ordinal());
                    startService(intent);
                    // Clears the result lines of the previous run before new ones arrive.
                    text_left.setText("");
                    button_start.setText(R.string.DM_Backup_Stop_Button);
                } else {
                    // Only the cancel request is sent here; the button keeps the stop text until a
                    // FINISHED state event arrives.
                    RxBus.getDefault().send(new BackupStateEvent(BackupStateEvent.CANCLE));
                }
                break;
        }
    }

    /**
     * Dispatches on message.what: 0 is progress, 1 is the number of files left, and 2 is the
     * result of one part, with event.type 0 marking the album part.
     */
    private void dealEvent(BackupRefreshEvent event) {
        Bundle data = event.message.getData();
        if (event.message.what == 0) {
            // Multiplying by 100 before dividing keeps the percentage exact in long arithmetic,
            // e.g. KEY_PRO 30 and KEY_MAX 120 give 3000 / 120 = 25.
            mProgressBar.setProgress((int) (data.getLong("KEY_PRO") * 100 / data.getLong("KEY_MAX")));
        } else if (event.message.what == 1) {
            text_left.setText(String.format(getString(R.string.DM_Remind_Backup_Bak_Left), String.valueOf(data.getLong("KEY_TOTAL_LEFT"))));
        } else if (event.message.what == 2) {
            // An album result (type 0) clears the text first, and any other type appends on a new
            // line, so the contacts line survives only if it arrives after the album line.
            if (event.type == 0) {
                text_left.setText("");
            } else {
                text_left.append("\n");
            }
            text_left.append(resultText(event.type == 0, data));
        }
    }

    /**
     * A true RESULT_BACKUP wins outright; otherwise ERROR_CODE picks the message, and a missing
     * code reads as -1 and falls to the generic exception text.
     */
    private String resultText(boolean media, Bundle data) {
        if (data.getBoolean("RESULT_BACKUP", false)) {
            return getString(media ? R.string.DM_Disk_backup_success_Picture : R.string.DM_Disk_backup_success_Contacts);
        }
        switch (data.getInt("ERROR_CODE", -1)) {
            case 0:
                return getString(R.string.DM_Remind_Operate_No_Disk);
            case 13:
                // For the album part, code 13 also reports how many files were backed up, taken
                // from RESULT_BACKEDUP_NUMBER.
                return media ? String.format(getString(R.string.DM_Disk_backup_fail_with_num), String.valueOf(data.getLong("RESULT_BACKEDUP_NUMBER")))
                        : getString(R.string.DM_Disk_backup_fail_Contacts);
            case 16:
                return getString(media ? R.string.DM_Disk_have_no_new_file : R.string.DM_Disk_have_no_contacts);
            case 17:
                return getString(R.string.DM_Remind_Operate_Stop);
            case 18:
                return getString(media ? R.string.DM_Disk_the_selected_file_has_been_backup : R.string.DM_Disk_contacts_has_been_backup);
            case 27:
                return getString(R.string.DM_MDNS_Disk_Connect_PC_2);
            default:
                return getString(R.string.DM_Disk_backup_exception);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops bus events from reaching the views of a destroyed activity.
        subscription.unsubscribe();
    }
}
