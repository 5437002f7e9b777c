/*
 * Runs a bound Android service that plays music for clients through a MusicConnect binder, handing
 * most calls straight to an MP_MusicPlayer. Play-by-path, next and previous requests are not run
 * on the binder thread. They are added to a MsgQueue, and a worker thread polls that queue every
 * 100 ms and resolves each entry into a play call on the player. The isRun flag and the queue are
 * shared between the binder methods, the worker and onDestroy. A phone-state listener pauses
 * playback when a call rings or is taken and resumes it after the call when the pause came from
 * the call.
 */
package com.minolix.aodplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.minolix.aodplayer.util.MsgQueue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing the listener lets the player ask this service how many queued operations are still
 * waiting, through getMsgQueueSize.
 */
public class MusicService extends Service implements MP_MusicPlayer.OnMsgQueueSizeListener{
	
	// Logcat's filter
	private static final String TAG = "MusicService";
	
	/**
	 * Created in onCreate; every binder method dereferences it, which works because Android runs
	 * onCreate before any client can bind.
	 */
	private MP_MusicPlayer m_mMusicPlayer = null;
	private TelephonyManager telManager;
	private MobliePhoneStateListener phoneCallListener;
	private SDStateBrocast mSDStateBrocast;
	
	private Notification mNotification = null;
	private NotificationManager mNotificationManager = null;
	private PendingIntent mPendingIntent = null;
	
    /**
     * Filled by binder threads in play, playNext and playPre and drained by the worker thread.
     */
    public MsgQueue mMsgQueue;
    public Thread mMsgQueueRunnable;
    int myID = 0;
    /**
     * Loop condition of the worker: onDestroy clears it to end the thread, and play sets it again
     * when it restarts the worker.
     */
    boolean isRun = true;
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	private MusicConnect.Stub mBinder = new MusicConnect.Stub() {
		
		@Override
		public void refreshMusicList(List<String> musicList)
				throws RemoteException {
			m_mMusicPlayer.refreshMusicList(musicList);

			return;
		}

		@Override
		public void refreshMusicList1(List<String> musicList, Map idList)
				throws RemoteException {
			// The map from the client must be a HashMap at runtime, otherwise this cast throws
			// ClassCastException.
			m_mMusicPlayer.refreshMusicList(musicList, (HashMap<String, String>) idList);

			return;		}


		@Override
		public void getFileList(List<String> musicList) throws RemoteException {
			// Appends the player's list to the caller's list rather than replacing its contents,
			// so a non-empty argument keeps its old entries in front.
			List<String> list = m_mMusicPlayer.getFileList();
            int size = list.size();
            for(int i=0; i<size; i++) {
            	musicList.add(list.get(i));
            }
            return;
		}

		@Override
		public int getCurPosition() throws RemoteException {
			return m_mMusicPlayer.getCurPosition();
		}

		@Override
		public int getDuration() throws RemoteException {
			return m_mMusicPlayer.getDuration();
		}

		@Override
		public boolean pause() throws RemoteException {
			return m_mMusicPlayer.pause();
		}

		@Override
		public boolean play(String filePath) throws RemoteException {
			// Restart the queue worker if it has stopped, then enqueue the request
			if (!mMsgQueueRunnable.isAlive() || isRun == false) {
				isRun = true;
				mMsgQueueRunnable = new Thread(new MsgQueueRunnable());	
				mMsgQueueRunnable.start();
			}
			// Returns true as soon as the request is queued; the actual play happens later on the
			// worker thread.
			mMsgQueue.add(new MsgQueue.PlayPathOpera(filePath));
			return true;
			
		}

		@Override
		public boolean playNext() throws RemoteException {
			// The +1 offset is turned into a wrapped track index by the worker; playPre queues -1
			// the same way.
			mMsgQueue.add(new MsgQueue.JumpOpera(1));
			return true;
		}

		@Override
		public boolean rePlay() throws RemoteException {
			return m_mMusicPlayer.replay(false);
		}

		@Override
		public boolean seekTo(int msec) throws RemoteException {
			return m_mMusicPlayer.seekTo(msec);
		}

		@Override
		public boolean stop() throws RemoteException {
			return m_mMusicPlayer.stop();
		}

		@Override
		public int getPlayState() throws RemoteException {
			return m_mMusicPlayer.getPlayState();
		}

		@Override
		public void exit() throws RemoteException {
			m_mMusicPlayer.exit();
		}

		@Override
		public boolean playPre() throws RemoteException {
			mMsgQueue.add(new MsgQueue.JumpOpera(-1));
			return true;
		}


		@Override
		public void showNotifiction() throws RemoteException {
			return;
		}

		@Override
		public void setPlayMode(int mode) throws RemoteException {
			m_mMusicPlayer.setPlayMode(mode);
		}

		@Override
		public int getPlayMode() throws RemoteException {
			return m_mMusicPlayer.getPlayMode();
		}

		@Override
		public void initErrorVal() {
			m_mMusicPlayer.initErrorVal();
			return;
		}

		@Override
		public void sendPlayStateBrocast() throws RemoteException {
			return;
		}

		@Override
		public String getCurPlayPath() throws RemoteException {
			return m_mMusicPlayer.getCurPlayPath();
		}

		@Override
		public boolean getIsPlaying() throws RemoteException {
			return m_mMusicPlayer.getIsPlaying();
		}

		@Override
		public void setServiceStopForeGround() throws RemoteException {
			// Passing true also removes the foreground notification.
			MusicService.this.stopForeground(true);
		}

		@Override
		public int getCurIndex() throws RemoteException {
			return m_mMusicPlayer.getCurPlayMusicIndex();
		}

		@Override
		public void setMusicConnectListener(MusicConnectListener pl)
				throws RemoteException {
			m_mMusicPlayer.setMusicConnectListener(pl);
		}

		@Override
		public boolean removeUrl(String curPath) throws RemoteException {
			return m_mMusicPlayer.removeUrl(curPath);
		}
	};
	
    
	@Override
	public void onCreate() {
		super.onCreate();
		m_mMusicPlayer = new MP_MusicPlayer(this);
		m_mMusicPlayer.setOnMsgQueueSizeListener(this);
		registerPhoneListener();
		// The queue and worker are created after the player exists, because the worker reads the
		// player on its first pass.
		mMsgQueue = new MsgQueue();
		mMsgQueueRunnable = new Thread(new MsgQueueRunnable());
		mMsgQueueRunnable.start();
		return;
	}
	
	
	@Override
	public void onDestroy() {
		// Clearing the flag ends the loop, emptying the queue drops pending requests, and the
		// interrupt cuts short a sleep in progress.
		isRun = false;
		mMsgQueue.cleanQueue();
		mMsgQueueRunnable.interrupt();
		m_mMusicPlayer.pause();
		unregisterPhoneListener();
		super.onDestroy();
		return;
	}


	/**
	 * 监听手机打电话
	 */
	public void registerPhoneListener(){
		// The null check keeps repeated calls from registering a second listener.
		if(phoneCallListener == null){
			telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			phoneCallListener = new MobliePhoneStateListener();
			telManager.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}
	/**
	 * 移出监听手机打电话
	 */
	public void unregisterPhoneListener(){
		if(phoneCallListener != null){
			telManager.listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
			phoneCallListener = null;
		}
	}
	/**
	 * 手机打电话后的处理
	 */
	private class MobliePhoneStateListener extends PhoneStateListener{
		/**
		 * Set only when a call interrupts active playback, so the idle state resumes just what the
		 * call paused and nothing the user paused.
		 */
		boolean phoneFlag = false;
		public MobliePhoneStateListener(){
			phoneFlag = false;
		}
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:    //空闲状态
				try {
					if(phoneFlag && !m_mMusicPlayer.getIsPlaying()){
						phoneFlag = false;
						m_mMusicPlayer.replay(false);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
			case TelephonyManager.CALL_STATE_OFFHOOK:
				try {
					if(m_mMusicPlayer.getIsPlaying()){
						phoneFlag = true;
						m_mMusicPlayer.pause();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
		
	}
	/**
	 * 接收SD卡挂载或中断的广播
	 */
	class SDStateBrocast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
            // Only the eject action does anything, calling exit on the player; the other branches
            // leave playback unchanged.
            if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
            	//SD卡插入
            }else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)){
            	//SD卡拔出
            }else if(Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)){
            	//扫描完成
            }else if(Intent.ACTION_MEDIA_EJECT.equals(action)){
            	m_mMusicPlayer.exit();
            }
		}
	}

	
	public class MsgQueueRunnable implements Runnable {

		@Override
		public void run() {
			while(isRun) {
				if (mMsgQueue.getQueueSize() > 0) {
					// While the file list is null or empty, queued requests stay in the queue
					// untouched.
					if(MusicService.this.m_mMusicPlayer.getFileList() == null || MusicService.this.m_mMusicPlayer.getFileList().size() < 1)
						continue;
					int listSize = MusicService.this.m_mMusicPlayer.getFileList().size();
				    MsgQueue.MusicOpera		opera = mMsgQueue.getOpera();
				    if (opera instanceof MsgQueue.JumpOpera) {
				    	int offset = ((MsgQueue.JumpOpera)opera).pos;
				    	int index;
				    	// play mode 2 picks a random track
				    	if (MusicService.this.m_mMusicPlayer.getPlayMode() == MP_MusicPlayer.MODE_RANDOM) {
				    		index = MusicService.this.m_mMusicPlayer.getRandomIndex();
				    	} else {
				    		index = MusicService.this.m_mMusicPlayer.getCurIndex() + offset;
				    	}

				    	// Wraps the index into the list: with 5 tracks, current 4 plus 1 gives 5
				    	// and becomes 0, while current 0 minus 1 gives -1 and becomes 4.
				    	if(index >= listSize)
				        	index %= listSize;
				        else if(index < 0)
				        	index += listSize;
				        
				    	MusicService.this.m_mMusicPlayer.play(index);
				    } else {
				    	// Any operation that is not a jump is treated as a play-by-path request.
				    	String s = ((MsgQueue.PlayPathOpera)opera).path;
				    	MusicService.this.m_mMusicPlayer.play(s);
				    }
		        }
				// Thread.interrupted also clears the interrupt flag, so an interrupt skips this
				// sleep once and the loop then rechecks isRun.
				if(!Thread.interrupted()) {
		    		try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						// An interrupt during the sleep is logged and the loop continues; only a
						// false isRun ends the thread.
						e.printStackTrace();
					}
		    	}
			}
			
		}
	}


	@Override
	public int getMsgQueueSize() {
		// Reports 0 before the queue has been created.
		return mMsgQueue != null ? mMsgQueue.getQueueSize() : 0; 
	}

}
