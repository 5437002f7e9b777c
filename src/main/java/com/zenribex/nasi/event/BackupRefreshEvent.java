/*
 * Event pairing a backup kind with the android Message that reports its progress, current item or
 * result.
 */
package com.zenribex.nasi.event;

import android.os.Message;

/**
 * Backup progress: type 0 pictures, 1 contacts. message.what 0 progress (KEY_PRO, KEY_MAX),
 * 1 current item (KEY_TOTAL_LEFT, KEY_PATH), 2 result (RESULT_BACKUP, ERROR_CODE,
 * RESULT_BACKEDUP_NUMBER).
 */
public class BackupRefreshEvent {
    public int type;
    public Message message;
}
