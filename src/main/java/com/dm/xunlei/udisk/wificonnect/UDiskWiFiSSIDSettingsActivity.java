/*
 * Loads the device's WiFi name and password through DMSdk on a background task, shows them in two
 * input fields, checks the user's edits and sends the changed settings back to the device. The
 * loaded DMWifiSetting object in mWifiSettings is the shared state: it stays null until loading
 * finishes, the save button edits that same object in place, and SetWifiSettingTask sends it.
 * After a successful save the phone drops its saved network of the new name and a restart wait
 * dialog appears; clicking that dialog leads on to the connect screen.
 */
package com.dm.xunlei.udisk.wificonnect;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dm.NetWork.WiFi.Service.Connect.WifiAdmin;
import com.dm.NetWork.common.StringUtil;
import com.dm.xunlei.udisk.Network.View.EditTextButtonView;
import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.model.DMWifiSetting;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description: WiFi设置页面
 */
public class UDiskWiFiSSIDSettingsActivity extends BaseActivity implements
		DialogInterface.OnClickListener {

	private static final String SECURITY_NONE = "NONE";
	private static final String SECURITY_WEP = "WEP";
	private static final String SECURITY_WPA = "WPA";
	private static final String SECURITY_WPA2 = "WPA2";
	private static final String SECURITY_WPA2_MIXED = "WPA/WPA2";
	private TextView tv_errornote;
	private RelativeLayout rl_errornote;
	private EditTextButtonView etbv_password;
	private EditTextButtonView etbv_edittext;
	private ETBVPasswordTextChangeListener passwordChangeListener;
	private ETBVSsidTextChangeListener ssidChangeListener;
	private Handler mHandler;
	/**
	 * Message code that moves focus and the keyboard to the SSID field once the loaded values are
	 * filled in.
	 */
	private static final int gotSSIDName = 0;
	private InputMethodManager imm;
	private View failedView;
	private View successedView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dm_lib_wifi_device_wifi_ssid);
		super.onCreate(savedInstanceState);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		initView();
		initHandler();

		// Runs after initView and initHandler, because the task's result handler uses the fields
		// and mHandler that they create.
		new GetWifiSettingTask().execute();
	}

	private void initHandler() {
		// Created on the main thread in onCreate, so handleMessage runs on the UI thread and may
		// touch views.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case gotSSIDName:
                    etbv_edittext.beFocus();
                    etbv_edittext.pullUpKeyboard();
					break;
                default:
                    break;
				}
			}
		};
	}

	
	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initView() {
		setTitleText(getString(R.string.DM_Set_WiFi_Setting));
		tv_errornote = (TextView) findViewById(R.id.tv_errornote);
		rl_errornote = (RelativeLayout) findViewById(R.id.rl_errornote);
		etbv_password = (EditTextButtonView) findViewById(R.id.etbv_password);
		etbv_password.setStyle(1);
        etbv_password.setEditTextHint(getResources().getString(R.string.DM_SetUI_Wifi_Ssid_Passwrod));
		passwordChangeListener = new ETBVPasswordTextChangeListener();
		etbv_password.setOnEditTextContentListener(passwordChangeListener);
		etbv_edittext = (EditTextButtonView) findViewById(R.id.etbv_edittext);
		etbv_edittext.setStyle(2);
		ssidChangeListener = new ETBVSsidTextChangeListener();
		etbv_edittext.setOnEditTextContentListener(ssidChangeListener);
        etbv_edittext.setEditTextHint(getResources().getString(R.string.DM_SetUI_Wifi_Ssid_Name));

		failedView = findViewById(R.id.failedLayout);
		successedView = findViewById(R.id.successedLayout);
		
		failedView.setVisibility(View.GONE);
		successedView.setVisibility(View.GONE);
		
		showSaveButton();
		
	      getSaveButton().setOnClickListener(new View.OnClickListener() {
	            
	            @Override
	            public void onClick(View v) {
	                // Clicks do nothing until GetWifiSettingTask has stored a non-null result, so
	                // a failed load leaves saving off.
	                if (mWifiSettings != null) {   
	                    String ssidString = etbv_edittext.getContentText();
	                    String passwordString = etbv_password.getContentText();
	                    if (checkParameter(ssidString, passwordString)) {
	                        mWifiSettings.setSsid(ssidString);
	                        // The security mode comes from the password alone: an empty password
	                        // gives an open network ("NONE"), and any other gives "WPA/WPA2",
	                        // whatever mode was loaded.
	                        if(TextUtils.isEmpty(passwordString)){
	                            mWifiSettings.setWifiPassword("");
	                            mWifiSettings.setEncrypt(SECURITY_NONE);
	                        }else{
	                            mWifiSettings.setWifiPassword(passwordString);
	                            mWifiSettings.setEncrypt(SECURITY_WPA2_MIXED);
	                        }                       

	                        new SetWifiSettingTask().execute();
	                    }           
	                }			
	            }
	        });
	}

    private Timer deleteSpaceTimer;
    private TimerTask deleteSpaceTimerTask;
    
    /**
     * Debounces space removal: each call cancels any pending task and schedules a new one 500 ms
     * later. Typing "ab c" then "ab cd" quickly leaves only the last task, which writes "abcd".
     */
    private void initDeleteSpaceTimer(final String curContent) {   
        cancelDeleteSpaceTimer();      
        deleteSpaceTimerTask = new TimerTask() {
            
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the field update is passed to the
                // UI thread.
                runOnUiThread(new Runnable() {                  
                    @Override
                    public void run() {
                        // The new text has no spaces, so if this raises onChange again, no new
                        // timer is started.
                        etbv_password.setContentText(curContent);
                        etbv_password.pullUpKeyboard();
                    }
                });
                
            }
        };
        deleteSpaceTimer = new Timer();
        deleteSpaceTimer.schedule(deleteSpaceTimerTask, 500);
    }
    
    /**
     * Fields are set to null after cancelling, so calling this twice or before any timer exists
     * does nothing.
     */
    private void cancelDeleteSpaceTimer() {
        if (deleteSpaceTimerTask != null) {
            deleteSpaceTimerTask.cancel();
            deleteSpaceTimerTask = null;
        }
        if (deleteSpaceTimer != null) {
            deleteSpaceTimer.cancel();
            deleteSpaceTimer = null;
        }
    }
    
	private void disappearErrorNote() {
		if (rl_errornote.getVisibility() == View.VISIBLE) {
			// INVISIBLE rather than GONE keeps the note's space in the layout, so the fields do
			// not shift.
			rl_errornote.setVisibility(View.INVISIBLE);
		}
	}

	private void setSSIDInfo(String ssid, String pwd) {
		etbv_edittext.setContentText(ssid);
		etbv_password.setContentText(pwd);
		// Sent as a message rather than called directly, so focus and keyboard happen on a later
		// pass of the main loop, after both fields hold their text.
		mHandler.sendEmptyMessage(gotSSIDName);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Separate from mHandler; it only carries the result-view changes below to the UI thread.
	 */
	private Handler handler = new Handler();
	private boolean isShowPassword = false;

	private void showFailedView() {
		
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				// The two result layouts are shown one at a time; both start GONE in initView.
				failedView.setVisibility(View.VISIBLE);
				successedView.setVisibility(View.GONE);
			}
		});
	}
	
	private void showSuccessedView() {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				failedView.setVisibility(View.GONE);
				successedView.setVisibility(View.VISIBLE);
			}
		});
	}

    /**
     * Only the double quote counts as illegal in an SSID: "my\"net" returns true and "my net"
     * returns false.
     */
    private boolean hasIllegalChar(String str) {
        String aa ="\"";        
        for (int i = 0; i < str.length(); i++) {
            if (aa.indexOf(str.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }
    
    private static final String LegalChar = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLIMNOPQRSTUVWXYZ(`-=[]\\;',./~!@#$%^&*()_+{}|:<>?\")";
    /**
     * Whitelist check: any character not in the literal list makes this return true. A space, a
     * double quote or a non-ASCII letter such as "é" all fail; an empty string returns false.
     */
    private boolean pwdHasIllegalChar(String str) {
        for (int i = 0; i < str.length(); i++) {
            if ("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLIMNOPQRSTUVWXYZ(`-=[]\\;',./~!@#$%^&*()_+{}|:<>?)".indexOf(str.charAt(i)) < 0) {
                return true;
            }
        }
        return false;
    }
	
	class SetWifiSettingTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {

			// Result is a status code; onPostExecute treats 0 as success and anything else as
			// failure.
			return DMSdk.getInstance().setDeviceWifiSetting(mWifiSettings);
		}

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            
            System.out.println("setDeviceWifiSetting qqqq");
            if(result==0){
                
                // mWifiSettings already holds the new SSID, so the phone forgets its saved network
                // of that new name. The boolean result is not used.
                forgetSSID(mWifiSettings.getSsid());
                
                showWaitRestartDialog(null, 40);
                
                System.out.println("setDeviceWifiSetting tttt");
            }else{
                showErrorToast(ERROR_GETPARAMETER);
                System.out.println("setDeviceWifiSetting eeeee");
            }
        }		
	}

    /**
     * Checks run in a fixed order and stop at the first failure: unchanged values, SSID size, SSID
     * characters, password length, password characters. Each failure shows a note and returns
     * false.
     */
    private boolean checkParameter(String ssid, String pwd) {
        // When both fields still match the loaded values, nothing is sent.
        if (StringUtil.compareSafe(ssid, mWifiSettings.getSsid()) && StringUtil.compareSafe(pwd, mWifiSettings.getWifiPassword())) {
            showErrorNote(ERROR_NOT_CHANGED);
            return false;
        }
        // The SSID limit is in bytes, not characters: on Android's default UTF-8, eleven Chinese
        // characters take 33 bytes and are rejected, while 32 ASCII letters pass.
        if (ssid != null && ssid.length() > 0 && ssid.getBytes().length<=32) {
            if (hasIllegalChar(ssid)) {
                showErrorNote(ERROR_SSID_ILLEGAL);
                return false;
            }
            
            // The password limit is in characters: an empty password is allowed (open network),
            // otherwise 8 to 32. "abc" fails as too short and a 33-character one as too long.
            if (TextUtils.isEmpty(pwd) || (pwd != null && pwd.length() >= 8 && pwd.length()<=32)) {
                if (pwdHasIllegalChar(pwd)) {
                    showErrorNote(ERROR_CHAR_ILLEGAL);
                    return false;
                }
                return true;                
            } else {
                if (pwd == null || pwd.length() < 8) {
                    showErrorNote(ERROR_PASSWORD_TOOSHORT);
                } else if (pwd == null || pwd.length() > 32) {
                    showErrorNote(ERROR_PASSWORD_TOOLONG);
                }              
                return false;
            }
        } else {
            // Reached for an empty SSID and for one over 32 bytes alike.
            showErrorNote(ERROR_SSID);
        }
        return false;
    }
    
    /**
     * Maps an error code to its message and shows the note; codes not listed leave the note as it
     * was.
     */
    private void showErrorNote(int flag) {
        switch (flag) {
        case ERROR_GETPARAMETER:
            tv_errornote.setText(R.string.DM_SetUI_Failed_Operation);
            rl_errornote.setVisibility(View.VISIBLE);
            break;
        case ERROR_PASSWORD_UNMATCHED:
            tv_errornote.setText(R.string.DM_SetUI_Password_Unmatched);
            rl_errornote.setVisibility(View.VISIBLE);
            break;
        case ERROR_PASSWORD_TOOSHORT:
            tv_errornote.setText(R.string.DM_Error_PWD_Short);
            rl_errornote.setVisibility(View.VISIBLE);
            break;
        case ERROR_SSID:
            tv_errornote.setText(R.string.DM_Error_SSID_Short);
            rl_errornote.setVisibility(View.VISIBLE);
            break;
        case ERROR_PATAMATER:
            tv_errornote.setText(R.string.DM_SetUI_Error_Paramater);
            rl_errornote.setVisibility(View.VISIBLE);
            break;
        case ERROR_NOT_CHANGED:
            tv_errornote.setText(R.string.DM_Error_No_Change);
            rl_errornote.setVisibility(View.VISIBLE);
            break;
        case ERROR_CHAR_ILLEGAL:
            tv_errornote.setText(R.string.DM_SetUI_Char_Illegal);
            rl_errornote.setVisibility(View.VISIBLE);
            break;
        case ERROR_PASSWORD_TOOLONG:
            tv_errornote.setText(R.string.DM_SetUI_Credentials_Password_Too_Long);
            rl_errornote.setVisibility(View.VISIBLE);
            break;
        case ERROR_SSID_ILLEGAL:
            tv_errornote.setText(R.string.DM_SetUI_Ssid_Illegal);
            rl_errornote.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    private boolean forgetSSID(String ssid) {
        
        // The result of Forget is passed back, but the only caller ignores it.
        WifiAdmin wifiAdmin = new WifiAdmin(this);
        return wifiAdmin.Forget(ssid);
    } 
	
	private DMWifiSetting mWifiSettings;

	class GetWifiSettingTask extends AsyncTask<Void, Void, DMWifiSetting> {

		@Override
		protected DMWifiSetting doInBackground(Void... params) {

			return DMSdk.getInstance().getDeviceWifiSettingInfo();
		}

		@Override
		protected void onPostExecute(DMWifiSetting result) {
			super.onPostExecute(result);
			// Stored even when null, which keeps the save button inert.
			mWifiSettings = result;
			if(result == null){
				showFailedView();
			}else{
				if(SECURITY_NONE.equalsIgnoreCase(result.getEncrypt())){
					// For an open network the password is blanked, so the field shows empty and
					// the unchanged check compares against "".
					mWifiSettings.setWifiPassword("");
				}
				setSSIDInfo(result.getSsid(), result.getWifiPassword());
				showSuccessedView();

			}
		}

	}

    private class ETBVPasswordTextChangeListener implements
            EditTextButtonView.onEditTextContentListener {

        @Override
        public void onChange(String content) {
            // Spaces are not removed at once but 500 ms later, through initDeleteSpaceTimer.
            if (content.contains(" ")) {
                initDeleteSpaceTimer(content.replace(" ", ""));
            }
            // Any edit hides an error note left from the last save attempt.
            disappearErrorNote();
        }

    }

    private class ETBVSsidTextChangeListener implements
            EditTextButtonView.onEditTextContentListener {
        @Override
        public void onChange(String content) {
                disappearErrorNote();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    	// Only clicks on the restart wait dialog are handled; the keyboard is hidden before
    	// leaving this screen.
    	if(dialog.equals(mWaitRestartDialog)){
    		showToast(100);
    		
    		//先隐藏输入框
    		etbv_edittext.hideKeyboard();
    		gotoWiFiConnectActivity();
    	}
    }

    
    @Override
    public void setExitAnimation() {
        // Hides the SSID field's keyboard when the screen exits.
        etbv_edittext.hideKeyboard();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
    }
}
