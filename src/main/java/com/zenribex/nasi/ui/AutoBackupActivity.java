/*
 * Lets the user set up and run phone-to-disk backup for the disk keyed by BaseValue.mac. Switches
 * load from that disk's BakSetBean, and each change is written back through
 * BackupSettingDB.updateDiskMac only when a setting row exists; album and contacts changes first
 * pass a runtime permission request. The start button launches BackupService and stop sends a
 * cancel BackupStateEvent on RxBus, while progress arrives as BackupRefreshEvent messages handled
 * only between onResume and onStop. BaseValue.backing_album and backing_contacts lock every
 * setting while a backup runs, and the start button's label doubles as the running/idle state.
 */
package com.zenribex.nasi.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dm.xunlei.udisk.Network.View.SwitchButton;
import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.RxBus;
import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.R;
import com.zenribex.nasi.db.BackupCLogDBManager;
import com.zenribex.nasi.db.BackupSelectFolderRecordByMacDB;
import com.zenribex.nasi.db.BackupSettingDB;
import com.zenribex.nasi.event.BackupRefreshEvent;
import com.zenribex.nasi.event.BackupStateEvent;
import com.zenribex.nasi.event.DisconnectEvent;
import com.zenribex.nasi.model.BakSetBean;
import com.zenribex.nasi.model.LogContactBean;
import com.zenribex.nasi.service.BackupService;
import com.zenribex.nasi.utils.ConvertUtil;
import com.zenribex.nasi.utils.FileUtil;
import com.zenribex.nasi.utils.NetHelper;
import com.zenribex.nasi.utils.SPUtils;
import com.zenribex.nasi.utils.ScreenOnUtil;
import com.zenribex.nasi.utils.TransTools;
import com.zenribex.nasi.view.MessageDialog;
import com.zenribex.nasi.view.MsgWidthCheckBoxDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Acts as its own click listener for the rows, back area and start button, and as the
 * checked-change listener for all five switches, so both dispatch by view id.
 */
public class AutoBackupActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Button button_start;
    private CheckBox cb_auto;
    private SwitchButton sb_open_auto_backup, sb_backup_only_wifi, sb_backup_on_lowpower;
    private SwitchButton cb_album;
    private SwitchButton cb_contacts;
    private ImageView titlebar_left;
    private RelativeLayout layout_img;
    private RelativeLayout layout_progress;
    private RelativeLayout layout_select_album, layout_album_backup;
    private RelativeLayout layout_select_contacts, layout_contacts_backup;
    public ImmersionBar mImmersionBar;
    private RelativeLayout rtly_backup_only_wifi, rtly_unbackup_on_lowpower;
    private TextView text_left;
    private TextView text_backfolder, text_contacts_time;
    private LinearLayout layout_auto;
    private ProgressBar mProgressBar;
    private ImageView iv_backup;
    /**
     * Mobile-network warning dialog; replaced on each show and set to null only by
     * closeMsgWidthCheckBoxDialog when it was showing.
     */
    MsgWidthCheckBoxDialog msgWidthCheckBoxDialog;
    /**
     * Contacts backup log store used to read the latest contacts backup time; stays null when
     * opening it throws IOException, so every use checks for null first.
     */
    private BackupCLogDBManager manager;
    /**
     * Formats the last contacts backup time to minute precision; it is only called from
     * main-thread code (onResume, initContacts and the main-thread RxBus callback).
     */
    private SimpleDateFormat sfdDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * True from the end of onResume until onStop; gates RxBus refresh handling and the
     * album/contacts switch handlers, so nothing runs for them before the screen is first resumed.
     */
    private boolean inited = false;
    /**
     * Holds the RxBus subscription made in initViews so onDestroy can release it in one call.
     */
    public CompositeSubscription mSubscriptions = new CompositeSubscription();
    /**
     * Created at the end of onCreate; only click and switch handlers use it, and those cannot fire
     * before onCreate returns.
     */
    RxPermissions rxPermissions;


    /**
     * initViews must run before initContacts because initContacts writes text_contacts_time, which
     * initViews looks up; the disk listener is attached after the views exist so its stopBackup
     * call has views to reset.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_backup);
        initViews();
        initContacts();
        attachDiskListener();
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarColor(R.color.main_green).fitsSystemWindows(true).init();
        rxPermissions = new RxPermissions(this);
    }

    /**
     * Re-reads the album setting on every resume because the folder picker opened from here may
     * have changed which folders are recorded for this disk.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AutoBackupScreen");
        MobclickAgent.onResume(this);
        // A missing setting row for the disk leaves the album switch off.
        BakSetBean backsetting = BackupSettingDB.getInstance().getDiskBakSetting(BaseValue.mac);
        cb_album.setCheckedNoEvent(null != backsetting && backsetting.bakAlum == 1);
        // The select-album row is shown only when folders are recorded for this mac; without them
        // the album switch is forced off even if the stored bakAlum is 1.
        if (BackupSelectFolderRecordByMacDB.getInstance().isExitsFoldersByMac(BaseValue.mac)) {
            layout_select_album.setVisibility(View.VISIBLE);
        } else {
            // Changed without an event, so no permission request runs and the stored bakAlum value
            // is not rewritten.
            cb_album.setCheckedNoEvent(false);
            layout_select_album.setVisibility(View.GONE);
        }
        // This only ever enables the button; disabling happens in onCheckedChanged when both album
        // and contacts end up off.
        if (cb_album.isChecked() || cb_contacts.isChecked()) {
            button_start.setEnabled(true);
        }
        // Refreshes the last contacts backup time, which may have changed while another screen was
        // on top.
        if (manager != null) {
            LogContactBean clog = manager.getContactLastRecord();
            if (clog != null) {
                String sdate = sfdDate.format(new Date(clog.time));
                String msg = String.format(getResources().getString(R.string.DM_Backup_Last_C_Bak_Time), sdate);
                text_contacts_time.setText(msg);
            }
        }
        // Set last, so switch updates made above cannot trigger the album or contacts handlers,
        // and refresh events start being handled from here on.
        inited = true;
        ScreenOnUtil.setScreenOn(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AutoBackupScreen");
        MobclickAgent.onPause(this);
    }

    /**
     * Clearing inited makes the RxBus callback drop progress events while the screen is not
     * visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        inited = false;
    }

    /**
     * Binds the views, seeds the switches from the stored setting without firing listeners,
     * attaches listeners only afterwards, and subscribes to RxBus events.
     */
    private void initViews() {
        TextView title = findViewById(R.id.titlebar_title);
        title.setText(R.string.DM_Sidebar_PhoneBackup);
        FrameLayout layout_back = findViewById(R.id.layout_back);
        titlebar_left = findViewById(R.id.titlebar_left);
        titlebar_left.setImageResource(R.drawable.dm_lib_wifi_back_btn_bg_selector);
        layout_back.setOnClickListener(this);
        layout_album_backup = findViewById(R.id.layout_album_backup);
        layout_album_backup.setOnClickListener(this);
        layout_contacts_backup = findViewById(R.id.layout_contacts_backup);
        layout_contacts_backup.setOnClickListener(this);
        layout_select_album = findViewById(R.id.layout_select_album);
        layout_select_album.setOnClickListener(this);
        layout_select_contacts = findViewById(R.id.layout_select_contacts);
        layout_select_contacts.setOnClickListener(this);

        layout_img = findViewById(R.id.layout_img);

        layout_progress = findViewById(R.id.layout_progress);
        rtly_backup_only_wifi = (RelativeLayout) findViewById(R.id.rtly_backup_only_wifi);
        rtly_unbackup_on_lowpower = (RelativeLayout) findViewById(R.id.rtly_unbackup_on_lowpower);
        mProgressBar = findViewById(R.id.progress);
        iv_backup = findViewById(R.id.iv_backup);
        text_left = findViewById(R.id.text_left);
        text_backfolder = findViewById(R.id.text_backfolder);
        // Shows the destination folder, built from the fixed prefix and the device model string.
        text_backfolder.setText(" NasCloud/" + Build.MODEL);

        text_contacts_time = findViewById(R.id.text_contacts_time);
        button_start = findViewById(R.id.button_start);
        button_start.setClickable(false);
        button_start.setOnClickListener(this);
        sb_open_auto_backup = findViewById(R.id.sb_open_auto_backup);
        // One lookup feeds the auto, Wi-Fi-only, low-power and contacts switches below; the album
        // switch is seeded in onResume instead.
        BakSetBean backsetting = BackupSettingDB.getInstance().getDiskBakSetting(BaseValue.mac);
        // Auto backup counts as on only when a setting row exists and autoBak is 1; it also
        // decides whether the two sub-option rows are visible.
        boolean autoBack = null != backsetting && backsetting.autoBak == 1;
        sb_open_auto_backup.setCheckedNoEvent(autoBack);
        showAutoBackupConfigUi(autoBack);
        sb_backup_only_wifi = findViewById(R.id.sb_backup_only_wifi);
        // Unlike the other switches, Wi-Fi-only shows on when no setting row exists; the switch
        // handler cannot store a change in that case because it needs a row.
        sb_backup_only_wifi.setCheckedNoEvent((null == backsetting) || backsetting.onlyWifi == 1);
        sb_backup_on_lowpower = findViewById(R.id.sb_backup_on_lowpower);
        // Low-power follows the same rule: on by default when the disk has no setting row.
        sb_backup_on_lowpower.setCheckedNoEvent((null == backsetting) || backsetting.lowPower == 1);
        cb_contacts = findViewById(R.id.cb_contacts);
        cb_contacts.setCheckedNoEvent(null != backsetting && backsetting.bakContacts == 1);
        cb_album = findViewById(R.id.cb_album);
        // Listeners are attached after all initial states were set with setCheckedNoEvent, so none
        // of the handlers runs during setup.
        sb_open_auto_backup.setOnCheckedChangeListener(this);
        cb_album.setOnCheckedChangeListener(this);
        cb_contacts.setOnCheckedChangeListener(this);
        sb_backup_only_wifi.setOnCheckedChangeListener(this);
        sb_backup_on_lowpower.setOnCheckedChangeListener(this);
        // A backup started on an earlier visit is still flagged in BaseValue, so the screen opens
        // straight into progress mode with the stop label.
        if (BaseValue.backing_album || BaseValue.backing_contacts) {
            changeUiMode(true);
        }
        // Events are observed on the main thread so the handlers can touch views directly.
        Subscription subscription = RxBus.getDefault().toObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (null != o) {
                    // A disconnect closes the screen regardless of inited; refresh events are
                    // handled only while inited is true.
                    if (o instanceof DisconnectEvent) {
                        AutoBackupActivity.this.finish();
                    } else if (o instanceof BackupRefreshEvent && inited) {
                        BackupRefreshEvent event = (BackupRefreshEvent) o;
                        // Type 0 carries album/media progress and type 1 carries contacts
                        // progress; any other type is ignored.
                        if (event.type == 0) {
                            dealMediaEvent(event.message);
                        } else if (event.type == 1) {
                            dealContactEvent(event.message);
                        }
                    }
                }
            }
        });
        mSubscriptions.add(subscription);
    }

    /**
     * The Wi-Fi-only and low-power rows are visible only while auto backup is on.
     */
    public void showAutoBackupConfigUi(boolean show) {
        rtly_backup_only_wifi.setVisibility(show?View.VISIBLE:View.GONE);
        rtly_unbackup_on_lowpower.setVisibility(show?View.VISIBLE:View.GONE);
    }

    /**
     * Fills text_contacts_time with the latest logged contacts backup time, or with the "none"
     * text when no record exists or the log store cannot be opened.
     */
    private void initContacts() {
        String sLastbakTime = getResources().getString(R.string.DM_Disk_recently_contacts_backup_time_none);
        boolean isFailed = false;
        try {
            manager = new BackupCLogDBManager(this, TransTools.CONTACTS_DB_FOLDER_PATH, TransTools.C_BAKLOG_DBNAME);
        } catch (IOException e) {
            e.printStackTrace();
            isFailed = true;
        }
        // On IOException manager stays null, so the default text is kept and later refreshes are
        // skipped by their null checks.
        if (!isFailed) {
            LogContactBean clog = manager.getContactLastRecord();
            if (clog != null) {
                String sdate = sfdDate.format(new Date(clog.time));
                // The time is passed as a string argument into the localized template, so the
                // wording stays in the resource and only the minute-precision time is inserted.
                sLastbakTime = String.format(getResources().getString(R.string.DM_Backup_Last_C_Bak_Time), sdate);
            }
        }
        text_contacts_time.setText(sLastbakTime);
    }

    /**
     * Handle returned by DMSdk.attachListener; onDestroy passes it back to removeListener.
     */
    private long cookie_disk;

    private void attachDiskListener() {
        cookie_disk = DMSdk.getInstance().attachListener(new DMSdk.DMDeviceStatusChangeListener() {
            @Override
            public void onDiskMountChanged(boolean isMount) {
                // Only an unmount matters; a mount event changes nothing on this screen.
                if (!isMount) {
                    // Posted to the UI thread because stopBackup changes views and the SDK
                    // callback thread is not guaranteed to be the main thread.
                    AutoBackupActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopBackup();
                        }
                    });
                }
            }
        });
    }

    /**
     * Switches between the progress layout with the stop label and the image layout with the start
     * label; onClick reads that label to decide between start and stop, so the label must always
     * match the mode set here.
     */
    private void changeUiMode(boolean isbackuping) {
        if (isbackuping) {
            layout_img.setVisibility(View.GONE);
            layout_progress.setVisibility(View.VISIBLE);
            button_start.setText(R.string.DM_Backup_Stop_Button);
            // Default icon first; the branch below replaces it when contacts are the active
            // backup.
            iv_backup.setImageResource(R.drawable.backup_default_icon);
            // The contacts filter text and logo apply only when BaseValue marks a contacts backup
            // as running; otherwise the file filter text is shown.
            if (BaseValue.backing_contacts) {
                text_left.setText(R.string.DM_Disk_backup_filter_contact);
                iv_backup.setImageResource(R.drawable.contacts_backup_logo);
            } else {
                text_left.setText(R.string.DM_Disk_backup_filter_file);
                iv_backup.setImageResource(R.drawable.backup_default_icon);
            }
        } else {
            // Clearing text_left on return to idle also removes any filter label that would
            // otherwise block the stop button on the next run.
            button_start.setText(R.string.DM_Backup_Start_Button);
            iv_backup.setImageResource(R.drawable.backup_default_icon);
            layout_img.setVisibility(View.VISIBLE);
            layout_progress.setVisibility(View.GONE);
            text_left.setText("");

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_album_backup:
                // While any backup runs, the album and contacts rows refuse to toggle.
                // A row tap toggles the switch with its event, so the same save and permission
                // handling runs as for a tap on the switch itself.
                if (!BaseValue.backing_album && !BaseValue.backing_contacts)
                    if (cb_album.isChecked())
                        cb_album.setChecked(false);
                    else
                        cb_album.setChecked(true);
                else
                    Toast.makeText(this, R.string.DM_Remind_Operate_Backingup, Toast.LENGTH_SHORT).show();
                break;
            // Contacts row: same guard as the album row, toggling with the event so the contacts
            // permission request and save run.
            case R.id.layout_contacts_backup:
                if (!BaseValue.backing_album && !BaseValue.backing_contacts)
                    if (cb_contacts.isChecked())
                        cb_contacts.setChecked(false);
                    else
                        cb_contacts.setChecked(true);
                else
                    Toast.makeText(this, R.string.DM_Remind_Operate_Backingup, Toast.LENGTH_SHORT).show();
                break;
            // Opens the folder picker with BACKUP_TYPE 1, refused while any backup runs.
            case R.id.layout_select_album:
                if (BaseValue.backing_album || BaseValue.backing_contacts)
                    Toast.makeText(this, R.string.DM_Remind_Operate_Backingup, Toast.LENGTH_SHORT).show();
                else {
                    Intent it = new Intent(this, AlbumBackupActivity.class);
                    it.putExtra("BACKUP_TYPE", 1);
                    startActivity(it);
                }
                break;
            // Contacts history needs contacts permission, and unlike the other rows it is not
            // refused while a backup runs.
            case R.id.layout_select_contacts:
                rxPermissions.request(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            Intent it = new Intent(AutoBackupActivity.this, ContactsHistoryRecordActivity.class);
                            AutoBackupActivity.this.startActivity(it);
                        } else {

                            Toast.makeText(getApplication(),
                                    R.string.DM_No_Permission_On_Android_6, Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                });
                break;

            case R.id.layout_back:
                finish();
                break;
            // Start or stop is chosen by comparing the button text with the localized start
            // string, which changeUiMode keeps in sync with the running state.
            case R.id.button_start:
                if (button_start.getText().equals(getString(R.string.DM_Backup_Start_Button))) {
                    // The mobile-network warning appears only while its "BackupMobileNetworkTip"
                    // preference is still true (it defaults to true) and the phone is on a mobile
                    // network; otherwise the backup starts at once.
                    if (SPUtils.get(getApplicationContext(), "BackupMobileNetworkTip", true) && NetHelper.isMobileNetwork(getApplicationContext())) {
                        showMobileNetworkTips();
                    } else {
                        startBackup();
                    }
                } else {
                    // A stop is refused while text_left is visible and shows one of the two filter
                    // labels set by startBackup or changeUiMode; updateMediaImageUI replaces that
                    // label with the remaining count and the first contacts progress event clears
                    // it, which re-enables stopping.
                    String textLeftStr = text_left.getText().toString();
                    if (text_left.getVisibility() == View.VISIBLE
                            && (textLeftStr.equals(getString(R.string.DM_Disk_backup_filter_contact))
                            || textLeftStr.equals(getString(R.string.DM_Disk_backup_filter_file)))) {
                        //过滤中不能停止
                        Toast.makeText(this, "Cannot stop backup during file filtering", Toast.LENGTH_SHORT).show();
                    } else {
                        stopBackup();
                    }

                }
                break;
        }
    }

    /**
     * Each switch follows one pattern: while a backup runs, the switch has already flipped, so
     * setting it to the negation of its current state without an event restores the old state
     * without re-entering this method; otherwise the matching setting field is stored as 1 or 0
     * when a setting row exists.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        switch (buttonView.getId()) {
            // Turning auto backup on is not saved here; the confirmation dialog saves it or
            // reverts the switch.
            case R.id.sb_open_auto_backup:
                if (BaseValue.backing_album || BaseValue.backing_contacts) {
                    sb_open_auto_backup.setCheckedNoEvent(!sb_open_auto_backup.isChecked());
                    Toast.makeText(this, R.string.DM_Remind_Operate_Backingup, Toast.LENGTH_SHORT).show();
                } else if (isChecked) {
                    showAutoBackupDialog();
                } else {
                    // Turning auto backup off saves autoBak 0 when a row exists and hides the two
                    // sub-option rows even when nothing was saved.
                    BakSetBean backsetting = BackupSettingDB.getInstance().getDiskBakSetting(BaseValue.mac);
                    if (null != backsetting) {
                        backsetting.autoBak = 0;
                        BackupSettingDB.getInstance().updateDiskMac(backsetting);
                    }
                    showAutoBackupConfigUi(false);
                }
                break;
            // Album changes need storage permission; isChecked is final so the asynchronous
            // permission callback sees the value from this change.
            case R.id.cb_album:
                if (inited) {
                    rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            if (granted) {
                                // The running-backup check is done inside the callback, after
                                // permission was granted, so a backup that began during the
                                // request still reverts the switch.
                                if (BaseValue.backing_album || BaseValue.backing_contacts) {
                                    cb_album.setCheckedNoEvent(!cb_album.isChecked());
                                    Toast.makeText(AutoBackupActivity.this, R.string.DM_Remind_Operate_Backingup, Toast.LENGTH_SHORT).show();

                                } else {
                                    // Turning album on when the select row is hidden means no
                                    // folders are recorded yet, so the picker is opened to choose
                                    // them.
                                    if (isChecked && (layout_select_album.getVisibility() == View.GONE)) {
                                        Intent it = new Intent(AutoBackupActivity.this, AlbumBackupActivity.class);
                                        it.putExtra("BACKUP_TYPE", 1);
                                        startActivity(it);
                                    }

                                    // Turning album off leaves the select row visible; only
                                    // onResume hides it, and only when no folders are recorded.
                                    if (isChecked)
                                        layout_select_album.setVisibility(View.VISIBLE);
                                    BakSetBean backsetting = BackupSettingDB.getInstance().getDiskBakSetting(BaseValue.mac);
                                    if (null != backsetting) {
                                        backsetting.bakAlum = isChecked ? 1 : 0;
                                        BackupSettingDB.getInstance().updateDiskMac(backsetting);
                                    }
                                }
                            } else {
                                // Permission denied: the switch is flipped back without an event,
                                // so nothing is saved.
                                cb_album.setCheckedNoEvent(!cb_album.isChecked());
                                Toast.makeText(getApplication(),
                                        R.string.DM_No_Permission_On_Android_6, Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                    });
                }
                break;
            // Contacts changes need contacts permission, with the same revert on denial or on a
            // running backup as the album switch.
            case R.id.cb_contacts:
                if (inited) {
                    rxPermissions.request(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            if (granted) {
                                if (BaseValue.backing_album || BaseValue.backing_contacts) {
                                    cb_contacts.setCheckedNoEvent(!cb_contacts.isChecked());
                                    Toast.makeText(AutoBackupActivity.this, R.string.DM_Remind_Operate_Backingup, Toast.LENGTH_SHORT).show();
                                } else {
                                    // The analytics event is logged for any granted contacts
                                    // toggle, both on and off.
                                    MobclickAgent.onEvent(AutoBackupActivity.this, "Backup_Address_Open");
                                    BakSetBean backsetting = BackupSettingDB.getInstance().getDiskBakSetting(BaseValue.mac);
                                    if (null != backsetting) {
                                        backsetting.bakContacts = isChecked ? 1 : 0;
                                        BackupSettingDB.getInstance().updateDiskMac(backsetting);
                                    }
                                }
                            } else {
                                cb_contacts.setCheckedNoEvent(!cb_contacts.isChecked());
                                Toast.makeText(getApplication(),
                                        R.string.DM_No_Permission_On_Android_6, Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                    });
                }
                break;
            // Wi-Fi-only needs no permission and is saved directly when no backup runs.
            case R.id.sb_backup_only_wifi:
                if (BaseValue.backing_album || BaseValue.backing_contacts) {
                    sb_backup_only_wifi.setCheckedNoEvent(!sb_backup_only_wifi.isChecked());
                    Toast.makeText(this, R.string.DM_Remind_Operate_Backingup, Toast.LENGTH_SHORT).show();
                } else {
                    BakSetBean backsetting = BackupSettingDB.getInstance().getDiskBakSetting(BaseValue.mac);
                    if (null != backsetting) {
                        backsetting.onlyWifi = isChecked ? 1 : 0;
                        BackupSettingDB.getInstance().updateDiskMac(backsetting);
                    }
                }
                break;
            // Low-power is saved the same way as Wi-Fi-only.
            case R.id.sb_backup_on_lowpower:
                if (BaseValue.backing_album || BaseValue.backing_contacts) {
                    sb_backup_on_lowpower.setCheckedNoEvent(!sb_backup_on_lowpower.isChecked());
                    Toast.makeText(this, R.string.DM_Remind_Operate_Backingup, Toast.LENGTH_SHORT).show();
                } else {
                    BakSetBean backsetting = BackupSettingDB.getInstance().getDiskBakSetting(BaseValue.mac);
                    if (null != backsetting) {
                        backsetting.lowPower = isChecked ? 1 : 0;
                        BackupSettingDB.getInstance().updateDiskMac(backsetting);
                    }
                }
                break;
        }
        // After any switch change the start button is enabled when album or contacts is on and
        // disabled when both are off; auto, Wi-Fi-only and low-power changes reach this check too.
        if (cb_album.isChecked() || cb_contacts.isChecked()) {
            if (!button_start.isEnabled()) {
                button_start.setEnabled(true);
            }
        } else {
            if (!cb_album.isChecked() && !cb_contacts.isChecked()) {
                if (button_start.isEnabled()) {
                    button_start.setEnabled(false);
                }
            }
        }
    }

    /**
     * Asks the user to confirm auto backup; the switch is already on when this shows, so each
     * button either keeps that state and saves it or undoes it.
     */
    private void showAutoBackupDialog() {
        MessageDialog md = new MessageDialog(this);
        md.setMessage(getString(R.string.DM_Backup_Select_Auto_Remind));
        md.setTitleContent(getString(R.string.DM_Public_Tips));
        // Declining saves autoBak 0 and turns the switch off without an event, so the auto backup
        // handler does not run again.
        md.setLeftBtn(getString(R.string.DM_Update_No), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BakSetBean backsetting = BackupSettingDB.getInstance().getDiskBakSetting(BaseValue.mac);
                if (null != backsetting) {
                    backsetting.autoBak = 0;
                    BackupSettingDB.getInstance().updateDiskMac(backsetting);
                }
                sb_open_auto_backup.setCheckedNoEvent(false);
            }
        });
        // Confirming saves autoBak 1 when a row exists and shows the Wi-Fi-only and low-power
        // rows.
        md.setRightBtn(getString(R.string.DM_Update_Sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BakSetBean backsetting = BackupSettingDB.getInstance().getDiskBakSetting(BaseValue.mac);
                if (null != backsetting) {
                    backsetting.autoBak = 1;
                    BackupSettingDB.getInstance().updateDiskMac(backsetting);
                }
                showAutoBackupConfigUi(true);
            }
        });
        md.show();
    }

    /**
     * Warns before starting on a mobile network, with a "don't warn again" checkbox.
     */
    public void showMobileNetworkTips() {
        // Closes any warning still showing, so only one instance is kept in the field.
        closeMsgWidthCheckBoxDialog();
        msgWidthCheckBoxDialog = new MsgWidthCheckBoxDialog(this);
        msgWidthCheckBoxDialog.setCheckText(getString(R.string.DM_Dialog_No_More_Warn));
        msgWidthCheckBoxDialog.setMessage(getString(R.string.DM_Remotely_Connect_4G_No_Wi_Fi));
        msgWidthCheckBoxDialog.setTitleContent(getString(R.string.DM_Remotely_Connect_4G_No_WiFi_Tips));
        msgWidthCheckBoxDialog.setLeftBtn(getString(R.string.DM_Remotely_Connect_4G_No_Wi_Fi_Giveup), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                msgWidthCheckBoxDialog.dismiss();
            }
        });
        // Continuing stores the opt-out only when the checkbox is ticked, then starts the backup;
        // giving up just dismisses the dialog.
        msgWidthCheckBoxDialog.setRightBtn(getString(R.string.DM_Remotely_Connect_4G_No_Wi_Fi_Go_On), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (msgWidthCheckBoxDialog.getChecked()) {
                    SPUtils.put(getApplicationContext(), "BackupMobileNetworkTip", false);
                }
                //开始备份
                startBackup();
            }
        });

        msgWidthCheckBoxDialog.show();

    }

    /**
     * Does nothing when the dialog is absent or already hidden; the field is cleared only after a
     * dismiss.
     */
    public void closeMsgWidthCheckBoxDialog() {
        if (msgWidthCheckBoxDialog != null && msgWidthCheckBoxDialog.isShowing()) {
            msgWidthCheckBoxDialog.dismiss();
            msgWidthCheckBoxDialog = null;
        }
    }


    /**
     * Handles a "next file" message: shows the remaining count, resets the bar for the new file
     * and loads that file's thumbnail into iv_backup.
     */
    private void updateMediaImageUI(Message msg) {
        Bundle lData = msg.getData();
        // The remaining count is read as a long and inserted as text; for example, KEY_TOTAL_LEFT
        // 42 fills the template with "42". This also replaces the filter label, which allows
        // stopping again.
        String msgLeft = String.format(getResources().getString(R.string.DM_Remind_Backup_Bak_Left), String.valueOf(lData.getLong("KEY_TOTAL_LEFT")));
        text_left.setText(msgLeft);
        mProgressBar.setProgress(0);
        // The local path becomes a file URI and is then passed through FileUtil.encodeUri before
        // Glide loads it.
        String mFormatCurrentPhotoFullPath = "file://" + lData.getString("KEY_PATH");
        mFormatCurrentPhotoFullPath = FileUtil.encodeUri(mFormatCurrentPhotoFullPath);
        // Clearing first cancels any pending load for the previous file, so a slow earlier load
        // cannot overwrite the new thumbnail.
        Glide.with(this).clear(iv_backup);
        Glide.with(this).load(mFormatCurrentPhotoFullPath).apply(DOWNLOAD_ONLY_OPTIONS).into(iv_backup);
    }

    /**
     * Starts BackupService with the BUTYPE_ALL ordinal under "backUp_Type" and switches the screen
     * to progress mode at once.
     */
    private void startBackup() {
        System.out.println("startAutoBackup");
        Intent startAutoBackupIntent = new Intent(AutoBackupActivity.this, BackupService.class);
        startAutoBackupIntent.putExtra("backUp_Type", BackupService.BuckupType.BUTYPE_ALL.ordinal());
        startService(startAutoBackupIntent);
        // changeUiMode reads BaseValue flags that may not be set yet, so the lines below choose
        // the filter label from the album switch instead.
        changeUiMode(true);
        // With album off only contacts will run, so the contacts label and logo are shown; with
        // album on the file filter label is shown and files run first.
        if (!cb_album.isChecked()) {
            text_left.setText(R.string.DM_Disk_backup_filter_contact);
            iv_backup.setImageResource(R.drawable.contacts_backup_logo);
        } else {
            text_left.setText(R.string.DM_Disk_backup_filter_file);
        }
    }

    /**
     * Called from the stop button and from the disk unmount listener.
     */
    private void stopBackup() {
        System.out.println("stopBackup");
        // The cancel request travels over RxBus; the UI returns to idle right away without waiting
        // for the service to confirm.
        RxBus.getDefault().send(new BackupStateEvent(BackupStateEvent.CANCLE));
        changeUiMode(false);
    }

    /**
     * Releases what the screen acquired: the SDK listener, the warning dialog, the RxBus
     * subscription and the keep-screen-on state set in onResume.
     */
    protected void onDestroy() {
        super.onDestroy();
        DMSdk.getInstance().removeListener(cookie_disk);
        closeMsgWidthCheckBoxDialog();
        mSubscriptions.unsubscribe();
        ScreenOnUtil.setScreenOff(this);
    }

    /**
     * Media messages: what 0 updates the bar, what 1 moves to the next file and what 2 ends the
     * media phase with a result bundle.
     */
    private void dealMediaEvent(Message msg) {
        if (msg.what == 0) {
            Bundle data = msg.getData();
            // The percentage is computed in long arithmetic before the cast; for example, KEY_PRO
            // 3 and KEY_MAX 8 give 300 / 8 = 37.
            int progress = (int) (data.getLong("KEY_PRO") * 100 / data.getLong("KEY_MAX"));
            mProgressBar.setProgress(progress);
        } else if (msg.what == 1) {
            Logger.d("updateMediaImageUI");
            updateMediaImageUI(msg);
        } else if (msg.what == 2) {
            // Ending the media phase always resets the bar, even when the bundle is null.
            mProgressBar.setProgress(0);
            Bundle data = msg.getData();
            if (data != null) {
                boolean resultOK = data.getBoolean("RESULT_BACKUP", false);

                if (resultOK) {
                    // Success with files recorded in BaseValue.bigFiles shows the skipped-files
                    // dialog, whose confirm button shows the success toast; otherwise the toast is
                    // shown directly.
                    if (BaseValue.bigFiles.size() > 0) {
                        showAlertDialog(1);
                    } else {
                        Toast.makeText(this, getString(R.string.DM_Disk_backup_success_Picture), Toast.LENGTH_LONG).show();
                    }
                    // With contacts on, the screen stays in progress mode and switches to the
                    // contacts label and logo; otherwise it returns to idle.
                    if (cb_contacts.isChecked()) {
                        iv_backup.setBackgroundColor(Color.TRANSPARENT);
                        iv_backup.setImageResource(R.drawable.contacts_backup_logo);
                        text_left.setText(R.string.DM_Disk_backup_filter_contact);
                    } else {
                        changeUiMode(false);
                    }
                } else {
                    // Failure codes 0, 13, 14, 16 and 18 each show their own toast and then follow
                    // the same contacts-or-idle rule as success.
                    int errorCode = data.getInt("ERROR_CODE", -1);
                    switch (errorCode) {
                        case 0:
                            Toast.makeText(this, getString(R.string.DM_Remind_Operate_No_Disk), Toast.LENGTH_LONG).show();
                            if (cb_contacts.isChecked()) {
                                iv_backup.setBackgroundColor(Color.TRANSPARENT);
                                iv_backup.setImageResource(R.drawable.contacts_backup_logo);
                                text_left.setText(R.string.DM_Disk_backup_filter_contact);
                            } else {
                                changeUiMode(false);
                            }
                            break;
                        case 13:
                            long mFailupload = data.getLong("RESULT_BACKEDUP_NUMBER");
                            Toast.makeText(this, String.format(getString(R.string.DM_Disk_backup_fail_with_num), String.valueOf(mFailupload)), Toast.LENGTH_LONG).show();
                            if (cb_contacts.isChecked()) {
                                iv_backup.setBackgroundColor(Color.TRANSPARENT);
                                iv_backup.setImageResource(R.drawable.contacts_backup_logo);
                                text_left.setText(R.string.DM_Disk_backup_filter_contact);
                            } else {
                                changeUiMode(false);
                            }
                            break;
                        case 14:
                            Toast.makeText(this, getString(R.string.DM_Disk_backup_exception), Toast.LENGTH_LONG).show();
                            if (cb_contacts.isChecked()) {
                                iv_backup.setBackgroundColor(Color.TRANSPARENT);
                                iv_backup.setImageResource(R.drawable.contacts_backup_logo);
                                text_left.setText(R.string.DM_Disk_backup_filter_contact);
                            } else {
                                changeUiMode(false);
                            }
                            break;
                        case 16:
                            Toast.makeText(this, getString(R.string.DM_Disk_have_no_new_file), Toast.LENGTH_LONG).show();
                            if (cb_contacts.isChecked()) {
                                iv_backup.setBackgroundColor(Color.TRANSPARENT);
                                iv_backup.setImageResource(R.drawable.contacts_backup_logo);
                                text_left.setText(R.string.DM_Disk_backup_filter_contact);
                            } else {
                                changeUiMode(false);
                            }
                            break;
                        // Code 17 returns to idle even when contacts are on.
                        case 17:
                            Toast.makeText(this, getString(R.string.DM_Remind_Operate_Stop), Toast.LENGTH_LONG).show();
                            changeUiMode(false);
                            break;
                        case 18:
                            Toast.makeText(this, getString(R.string.DM_Disk_the_selected_file_has_been_backup), Toast.LENGTH_LONG).show();
                            if (cb_contacts.isChecked()) {
                                iv_backup.setBackgroundColor(Color.TRANSPARENT);
                                iv_backup.setImageResource(R.drawable.contacts_backup_logo);
                                text_left.setText(R.string.DM_Disk_backup_filter_contact);
                            } else {
                                changeUiMode(false);
                            }
                            break;
                        // Code 25 shows the dialog with the task size and free disk size, then
                        // returns to idle.
                        case 25:
                            showAlertDialog(2);
                            changeUiMode(false);
                            break;
                        // Codes 26 and 27 only show a toast and leave the progress mode as it is;
                        // any unlisted code changes nothing beyond the bar reset.
                        case 26: {
                            Toast.makeText(this, R.string.DM_Task_Disk_Info_Request_Time_Out, Toast.LENGTH_LONG).show();
                        }
                        break;
                        case 27: {
                            Toast.makeText(this, R.string.DM_MDNS_Disk_Connect_PC_2, Toast.LENGTH_LONG).show();
                        }
                        break;
                    }
                }
            }
        }
    }


    /**
     * Type 1 lists the skipped large files and type 2 shows a size comparison; any other type
     * yields an empty message.
     */
    private void showAlertDialog(final int type) {
        final MessageDialog dialog = new MessageDialog(this, 1);
        dialog.setTitleContent(getString(R.string.DM_Remind_Tips));
        String message = "";
        if (type == 1) {
            StringBuilder sb = new StringBuilder();
            // Each entry of BaseValue.bigFiles is written on its own line inside the localized
            // skip message.
            for (String item : BaseValue.bigFiles) {
                sb.append(item).append("\n");
            }
            message = String.format(getString(R.string.DM_Backup_Remind_To_Large_Skip), sb.toString());
        } else if (type == 2) {
            // Both sizes are formatted by ConvertUtil.convertFileSize with 2 as the second
            // argument and inserted as task total, then free space.
            String total = ConvertUtil.convertFileSize(BaseValue.taskTotalSize, 2);
            String freeSize = ConvertUtil.convertFileSize(BaseValue.diskFreeSize, 2);
            message = String.format(getString(R.string.DM_Fileexplore_Operation_Warn_Airdisk_No_Space), total, freeSize);
        }
        dialog.setMessage(message);
        // The dialog has a single confirm button; only type 1 shows the success toast after it, so
        // the user sees the success message after reading the skip list.
        dialog.setLeftBtn(getString(R.string.DM_Update_Sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (type == 1) {
                    Toast.makeText(AutoBackupActivity.this, getString(R.string.DM_Disk_backup_success_Picture), Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.show();
    }


    /**
     * Contacts messages: what 0 updates the bar and what 2 ends the contacts phase; what 1 is
     * ignored here.
     */
    private void dealContactEvent(Message msg) {
        if (msg.what == 0) {
            // The first contacts progress event clears the contacts filter label, which re-enables
            // the stop button.
            if (text_left.getText().equals(getString(R.string.DM_Disk_backup_filter_contact))) {
                text_left.setText("");
            }
            Bundle data = msg.getData();
            // Same long-arithmetic percentage as the media handler; for example, KEY_PRO 50 and
            // KEY_MAX 200 give 25.
            int progress = (int) (data.getLong("KEY_PRO") * 100 / data.getLong("KEY_MAX"));
            mProgressBar.setProgress(progress);
        } else if (msg.what == 2) {
            // Contacts are the last phase, so its end always returns the screen to idle before the
            // result is examined.
            changeUiMode(false);
            mProgressBar.setProgress(0);
            Bundle data = msg.getData();
            if (data != null) {
                boolean resultOK = data.getBoolean("RESULT_BACKUP", false);

                if (resultOK) {

                    int errorCode = data.getInt("ERROR_CODE", -1);
                    // A success with code 22 or 23 shows no toast and keeps the old last-backup
                    // time; any other code, including the default -1, shows success and re-reads
                    // the latest log record.
                    if (errorCode != 23 && errorCode != 22) {
                        Toast.makeText(this, getString(R.string.DM_Disk_backup_success_Contacts), Toast.LENGTH_LONG).show();
                        if (manager != null) {
                            LogContactBean clog = manager.getContactLastRecord();
                            if (clog != null) {
                                String sdate = sfdDate.format(new Date(clog.time));
                                String msgs = String.format(getResources().getString(R.string.DM_Backup_Last_C_Bak_Time), sdate);
                                text_contacts_time.setText(msgs);
                            }
                        }

                    }
                } else {
                    // Each listed failure code shows its own toast; unlisted codes show nothing.
                    int errorCode = data.getInt("ERROR_CODE", -1);
                    switch (errorCode) {
                        case 0:
                            Toast.makeText(this, getString(R.string.DM_Remind_Operate_No_Disk), Toast.LENGTH_LONG).show();
                            break;
                        case 13:
                            Toast.makeText(this, getString(R.string.DM_Disk_backup_fail_Contacts), Toast.LENGTH_LONG).show();
                            break;
                        case 14:
                            Toast.makeText(this, getString(R.string.DM_Disk_backup_exception), Toast.LENGTH_LONG).show();
                            break;
                        case 16:
                            Toast.makeText(this, getString(R.string.DM_Disk_have_no_contacts), Toast.LENGTH_LONG).show();
                            break;
                        case 17:
                            Toast.makeText(this, getString(R.string.DM_Remind_Operate_Stop), Toast.LENGTH_LONG).show();
                            break;
                        case 18:
                            Toast.makeText(this, getString(R.string.DM_Disk_contacts_has_been_backup), Toast.LENGTH_LONG).show();
                            break;
                    }
                }
            }
        }
    }

    /**
     * Thumbnail options used in updateMediaImageUI: center-cropped to 200 by 200, no crossfade,
     * with a fallback drawable when loading fails.
     */
    RequestOptions DOWNLOAD_ONLY_OPTIONS = new RequestOptions().centerCrop().dontAnimate().override(200, 200).
            error(R.drawable.filemanager_photo_fail);
}
