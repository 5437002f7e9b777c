/*
 * Abstract base for the settings screens: it binds a shared title bar (back, title, save, refresh,
 * progress), colours the status bar through ImmersionBar, and offers navigation helpers that run
 * overridable entry and exit animation hooks. Error and info codes map to toasts. A restart flow
 * shows a WaitRestartDialog; dismissing it stops any pending internet check task, sends a refresh
 * broadcast and runs the refreshUI hook. The activity is also the dialog's click listener, so
 * subclasses supply onClick.
 */
package com.dm.xunlei.udisk.wificonnect;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dm.NetWork.CheckIntenetTask;
import com.dm.NetWork.airdevice.WebSetting.datastructures.Return;
import com.dm.xunlei.udisk.Network.Dialog.WaitRestartDialog;
import com.zenribex.dmsdk.model.DMRemoteAP;
import com.gyf.immersionbar.ImmersionBar;

public abstract class BaseActivity extends Activity implements android.content.DialogInterface.OnClickListener {

	
	ImmersionBar mImmersionBar;
	
	private enum CheckState{
		ToDisconnect , DisConnected , Connected
	}
	
	WaitRestartDialog mWaitRestartDialog;
	
 	protected static final String ACTION_GOTO_WIFI_ACTIVITY = "ACTION.GOTO.WIFI.ACTIVITY";
	
	ImageView ibRefresh;
	ProgressBar pbLoading;
	Button setting_title_save_button;
	TextView mTextTitle;
	ImageView backButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and before any subclass sets a layout; if a title-bar view is
		// missing, the exception is caught and the later fields stay null, which is why the show
		// and hide helpers null-check each view. init is public, so it can run again once a layout
		// is set.
		init();
		super.onCreate(savedInstanceState);
		// Colours the status bar main_green, and fitsSystemWindows pads the content so it sits
		// below the bar.
		mImmersionBar = ImmersionBar.with(this);
		mImmersionBar.statusBarColor(R.color.main_green)
				.fitsSystemWindows(true).init();
	}

	public void init() {
		try {
			backButton = (ImageView) findViewById(R.id.setting_title_button);
			backButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The back button sets RESULT_CANCELED, then leaves through activityExit so
					// the exit hook runs.
					BaseActivity.this.setResult(Activity.RESULT_CANCELED);
					activityExit();

				}
			});
			mTextTitle = (TextView) findViewById(R.id.setting_title_text);
			setting_title_save_button = (Button) findViewById(R.id.setting_title_save_button);
			ibRefresh = (ImageView) findViewById(R.id.ibRefresh);
			pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	protected ImageView getRefreshButton(){
		return ibRefresh;
	}
	
	protected ProgressBar getLoadingProgress(){
		return pbLoading;
	}
	
	/**
	 * Swaps the progress and refresh controls for the save button; refresh turns INVISIBLE, so its
	 * space is kept.
	 */
	protected void showSaveButton(){
		if(pbLoading != null)
			pbLoading.setVisibility(View.GONE);
		if(setting_title_save_button != null)
			setting_title_save_button.setVisibility(View.VISIBLE);
		if(ibRefresh != null)
			ibRefresh.setVisibility(View.INVISIBLE);
	}
	
	protected void hideSaveButton(){
		if(setting_title_save_button != null)
			setting_title_save_button.setVisibility(View.GONE);
	}

	protected void showLoading(){
		if(pbLoading != null)
			pbLoading.setVisibility(View.VISIBLE);
		if(setting_title_save_button != null)
			setting_title_save_button.setVisibility(View.GONE);
	}
	
	protected void hideLoading(){
		if(pbLoading != null)
			pbLoading.setVisibility(View.GONE);
	}
	
	protected Button getSaveButton(){
		return setting_title_save_button;
	}
	
	public void activityExit() {
		setExitAnimation();
		finish();
		
	}
	
	/**
	 * The entry hook runs after the start call, matching startActivityForResult below.
	 */
	public void startActivity(Class cls) {
		startActivity(new Intent(this, cls));
		setEntryAnimation();
	}
	
	
	public void startActivityForResult(Intent data, int requestCode) {
		super.startActivityForResult(data, requestCode);
		setEntryAnimation();
	}
	
	/**
	 * The caller's data goes back under the "Bundle" extra of the intent that launched this
	 * screen, with RESULT_OK.
	 */
	protected void activityResultExit(
			Bundle data) {
		Intent intent = getIntent();
		intent.putExtra("Bundle", data);
		setResult(RESULT_OK, intent);
		activityExit();

	}
	/**
	 * Empty hooks for subclasses; the entry hook runs after each start helper and the exit hook
	 * before finish.
	 */
	public void setEntryAnimation() {

	}

	public void setExitAnimation() {

	}


	@Override
	public void onBackPressed() {
		// The base call finishes the activity; the result is then set to RESULT_CANCELED and the
		// exit hook runs.
		super.onBackPressed();
		setResult(RESULT_CANCELED);
		setExitAnimation();
	}
	
	
	
	
	/**
	 * Info codes for showToast; the error codes below go to showErrorToast.
	 */
	protected static final int INFO_CONNECT_SUCCESSED = 101;
	protected static final int INFO_CONNECT_FAILED = 102;
	protected static final int INFO_CONNECT_WIFI = 100;

	protected static final int ERROR_GETPARAMETER = 0;
	protected static final int ERROR_PASSWORD_UNMATCHED = 1;
	protected static final int ERROR_PASSWORD_TOOSHORT = 2;
	protected static final int ERROR_SSID = 3;
	protected static final int ERROR_PATAMATER = 4;
	protected static final int ERROR_NOT_CHANGED = 5;
	protected static final int ERROR_CHAR_ILLEGAL = 6;
	protected static final int ERROR_PASSWORD_TOOLONG = 7;
	protected static final int ERROR_SSID_ILLEGAL = 8;
	protected static final int ERROR_NOTFOUNT_HIDE = 9;

	
	/**
	 * Codes with no case, such as ERROR_PASSWORD_TOOLONG and ERROR_SSID_ILLEGAL, show nothing;
	 * ERROR_NOTFOUNT_HIDE shows the same text as ERROR_CHAR_ILLEGAL.
	 */
	protected void showErrorToast(int code){
		switch (code) {
		case ERROR_GETPARAMETER:
			Toast.makeText(BaseActivity.this,R.string.DM_SetUI_Failed_Operation, Toast.LENGTH_SHORT).show();
			break;
		case ERROR_PASSWORD_UNMATCHED:
			Toast.makeText(BaseActivity.this, R.string.DM_SetUI_Password_Unmatched, Toast.LENGTH_SHORT).show();
			break;
		case ERROR_PASSWORD_TOOSHORT:
			Toast.makeText(BaseActivity.this, R.string.DM_Error_PWD_Short, Toast.LENGTH_SHORT).show();
			break;
		case ERROR_SSID:
			Toast.makeText(BaseActivity.this, R.string.DM_Error_SSID_Short, Toast.LENGTH_SHORT).show();
			break;
		case ERROR_PATAMATER:
			Toast.makeText(BaseActivity.this, R.string.DM_SetUI_Error_Paramater, Toast.LENGTH_SHORT).show();
			break;
		case ERROR_NOT_CHANGED:
			Toast.makeText(BaseActivity.this, R.string.DM_Error_No_Change, Toast.LENGTH_SHORT).show();
			break;
		case ERROR_CHAR_ILLEGAL:
			Toast.makeText(BaseActivity.this, R.string.DM_SetUI_Char_Illegal, Toast.LENGTH_SHORT).show();
			break;
		case ERROR_NOTFOUNT_HIDE:
			Toast.makeText(BaseActivity.this, R.string.DM_SetUI_Char_Illegal, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	
	protected void showToast(int code){
		switch (code) {
		case INFO_CONNECT_SUCCESSED:
			Toast.makeText(BaseActivity.this, R.string.DM_SetUI_Connect_Successed, Toast.LENGTH_SHORT).show();
			break;
		case INFO_CONNECT_FAILED:
			Toast.makeText(BaseActivity.this, R.string.DM_SetUI_Connect_Failed, Toast.LENGTH_SHORT).show();
			break;
		case INFO_CONNECT_WIFI:
			Toast.makeText(BaseActivity.this, R.string.DM_SetUI_Reconnect, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		
		
	}
	
	/**
	 * Request codes for startActivityForResult.
	 */
	protected static final int REQUESTCODE_SERVICE = 2;
	protected static final int REQUESTCODE_DISPLAY = 11;
	protected static final int REQUESTCODE_SSID = 1;
	protected static final int REQUESTCODE_HELP = 17;
	protected static final int REQUESTCODE_APP = 19;
	protected static final int REQUESTCODE_STATUS = 16;
	protected static final int REQUESTCODE_FIRMWARE = 3;
	protected static final int REQUESTCODE_REMOTEDOWNLOAD = 18;
	protected static final int REQUESTCODE_NETWORK = 4;
	
	
	public WaitRestartDialog getWaitDialog(){
		return mWaitRestartDialog;
	}
	
	/**
	 * A delay in the response wins over the argument; for example, a delay of "30" gives a 30
	 * second dialog whatever time was passed.
	 */
	protected void showWaitRestartDialog(Return ret, int time) {
		if (ret != null && ret.delay != null) {
			showWaitingRestartDialog(this, BaseActivity.this,
					Integer.parseInt(ret.delay), R.style.dm_lib_wifi_Dialog);
		} else {
			showWaitingRestartDialog(this, BaseActivity.this, time, R.style.dm_lib_wifi_Dialog);
		}

	}

	/**
	 * Any failure while building or showing the dialog is caught and dropped; on dismiss, the
	 * check task is stopped first, then the broadcast is sent and refreshUI runs.
	 */
	protected void showWaitingRestartDialog(Context context, DialogInterface.OnClickListener listener, int time, int style) {
		try {
			mWaitRestartDialog = new WaitRestartDialog(context, listener, time, style);
			mWaitRestartDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if(mCheckIntenetTask != null){
						mCheckIntenetTask.stop();
					}
					sendRemoteApBrocast();
					refreshUI();
				}
			});
			mWaitRestartDialog.show();
		} catch (Exception ex) {

		}
	}
	
	Handler handler = new Handler();
	CheckIntenetTask mCheckIntenetTask = null;
	
	/**
	 * The dialog always runs for 40 seconds; the check task is built right away but only started
	 * 8000 ms later through the shared handler.
	 */
	protected void showWaitRestartDialog(String taskId, DMRemoteAP ap, int time){
		showWaitingRestartDialog(this, BaseActivity.this, 40, R.style.dm_lib_wifi_Dialog);
		mCheckIntenetTask = new CheckIntenetTask(this, taskId, ap, new CheckIntenetTask.CheckIntenetTaskListener() {
			@Override
			public void onResult(boolean success, CheckIntenetTask.Detail detail) {
			}
		});
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				System.out.println("start to check!");
				mCheckIntenetTask.start();
			}
		},8000);
	}
	
	/**
	 * Sends the com.zenribex.REFRESH_REMOTEAP action through the base context to any receiver
	 * registered for it.
	 */
	protected void sendRemoteApBrocast(){
		System.out.println("sssssend");
		Intent intent=new Intent();
		intent.setAction("com.zenribex.REFRESH_REMOTEAP");
		getBaseContext().sendBroadcast(intent);
	}
	
	/**
	 * Clears the field after dismissing, so getWaitDialog then returns null.
	 */
	private void hismissWaitRestarDialog(){
		try {
			if (mWaitRestartDialog != null) {
				mWaitRestartDialog.dismiss();
				mWaitRestartDialog = null;
			}
		} catch (Exception ex) {

		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	/**
	 * Needs mTextTitle to have been found by init.
	 */
	protected void setTitleText(String title){
		mTextTitle.setText(title);
	}
	
	/**
	 * Starts WiFiConnectActivity with the entry hook, broadcasts ACTION_GOTO_WIFI_ACTIVITY to any
	 * registered receiver, then finishes this screen.
	 */
	protected void gotoWiFiConnectActivity(){
		startActivity(WiFiConnectActivity.class);
		Intent intent = new Intent();
		intent.setAction(ACTION_GOTO_WIFI_ACTIVITY);
		sendBroadcast(intent);
		finish();
	}
	
	/**
	 * Empty hook that runs when the restart dialog is dismissed.
	 */
	protected void refreshUI(){
		
	}

}
