/*
 * Binds to MusicService and forwards playback commands to it through the MusicConnect binder. It
 * also keeps a local playlist copy, a cached play mode and a pending index, and replays these once
 * the connection arrives. Service callbacks are reposted to a main-looper Handler, where they fan
 * out to cookie-keyed MusicPlayerListeners and update a custom ongoing notification. A one-second
 * Timer polls duration and position and delivers progress events the same way. The constructor
 * runs init, which registers the notification-button receiver, starts the timer and binds the
 * service; exit cancels the timer, clears the notification, unregisters the receiver and unbinds.
 */
package com.minolix.aodplayer.impl;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.minolix.aodplayer.IOnServiceConnectComplete;
import com.minolix.aodplayer.MP_MusicPlayer;
import com.minolix.aodplayer.MusicConnect;
import com.minolix.aodplayer.MusicConnectListener;
import com.minolix.aodplayer.MusicService;
import com.minolix.aodplayer.R;
import com.minolix.aodplayer.api.IAodPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * When the binder is absent or the remote call throws a RemoteException, the forwarding methods
 * return a neutral default: false, 0, null, -1 or loop mode.
 */
public class MediaPlayerImpl implements IAodPlayer{

	/**
	 * Holds the last listener given to setMusicConnectListener; onServiceConnected replaces it
	 * with mMusicConnectListener.
	 */
	private MusicConnectListener musicConnectListener;
	private IOnServiceConnectComplete mIOnServiceConnectComplete;
	private ServiceConnection mServiceConnection;
	private MusicConnect mMusicConnect;
	/**
	 * Set to true as soon as bindService is called, not when onServiceConnected runs, so it only
	 * prevents a second bind. It is a boxed Boolean, so defaultParam must assign it before
	 * connectService or disconnectService reads it, or unboxing null throws.
	 */
	private Boolean mConnectComplete;
	/**
	 * Cached so that a mode chosen before the service connects can be pushed from
	 * onServiceConnected.
	 */
	private int mCurPlayMode = MP_MusicPlayer.MODE_LOOP;
	private TimerTask mTimerTask;

	private String mPlayPath;
	private Context mContext;
	public static final long INVALID_COOKIE = 0;
	/**
	 * Static, so cookies are unique across instances; starting at 1 keeps them from equalling
	 * INVALID_COOKIE. The first attach returns 1 and the next returns 2.
	 */
	private static long mInitCookie = 1;
	private Map<Long, MusicPlayerListener> mListenerMap;
	/**
	 * The service calls these methods, possibly off the main thread; the ones that reach listeners
	 * or the notification repost their work to mHandler.
	 */
	private MusicConnectListener mMusicConnectListener = new MusicConnectListener() {

		@Override
		public boolean onError(int what, int extra) throws RemoteException {
			Log.e(TAG, "onError what = " + what);
			return false;
		}

		@Override
		public boolean onCompletion() throws RemoteException {
			Log.d(TAG, "onCompletion");
			return false;
		}

		@Override
		public void onFileChanged(final String filePath) throws RemoteException {
			Log.d(TAG, "onFileChanged filePath = " + filePath);
			if (filePath != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						FireEvent(filePath);
						StringBuilder sb = new StringBuilder();
						// For ".../dir/song.mp3?token=abc", pos points past the last slash and the
						// title becomes "song.mp3". Without "?token=", the whole path is kept.
						// With no slash, pos -1 becomes 0.
						int pos = filePath.lastIndexOf("/");
						try {
							if (filePath.contains("?token=")) {
								pos = pos < 0 ? 0 : pos + 1;
								sb.append(filePath.substring(pos, filePath.lastIndexOf("?token=")));
							} else {
								sb.append(filePath);
							}
						} catch (Exception e) { }
						// The update is skipped until showProgressNotify has built
						// mMusicPlayerNotification.
						updateNotificationPlayInfo(sb.toString());
					}
				});
			}
		}

		@Override
		public void onLoopStop(int tag, String msg) throws RemoteException {

		}

		@Override
		public void onPlayStateChanged(final int tag) throws RemoteException {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					FirePlayStateChanged(tag);
					if (tag == MP_MusicPlayer.STATE_PLAYING) {
						updateNotificationPlayBtnState(BTN_STATE_PAUSE);
					}else if (tag == MP_MusicPlayer.STATE_PAUSE){
						updateNotificationPlayBtnState(BTN_STATE_START);
					}
				}
			});
		}

		@Override
		public IBinder asBinder() {
			return null;
		}
	};

	public static final String ACTION_MUSIC_PLAYER_CLOSE = "com.zenribex.airdiskpro.MUSIC_PLAYER_CLOSE";
	private static final String ACTION_MUSIC_PLAYER_START_PAUSE = "com.zenribex.airdiskpro.MUSIC_PLAYER_ACTION";
	private static final String ACTION_MUSIC_PLAYER_NEXT = "com.zenribex.airdiskpro.MUSIC_PLAYER_NEXT";
	/**
	 * Every notify and cancel uses this id, so each post replaces the single player notification.
	 */
	private static final int NOTIIFY_ID_MUSIC_PLAYER = 888;
	private static final String TAG = "ServiceManager";
	private static final int BTN_STATE_START = 1;
	private static final int BTN_STATE_PAUSE = 2;

	/**
	 * Field initializers run before this body, so mHandler, mReceiver, fileList and mInited
	 * already exist when init uses them.
	 */
	public MediaPlayerImpl(Context context){
		mContext = context;
		init(mContext);
	}
	private Handler mHandler = new Handler(Looper.getMainLooper());
	public interface MusicPlayerListener {
		void onPlayStateChanged(int state);
		void onPlayFileChanged(String filePath);
		void onProgressChanged(String filePath, int duration, int position);
	}
	@Override
	public void setMusicConnectListener(MusicConnectListener listener) {
		musicConnectListener = listener;
		if (mMusicConnect != null) {
			try {
				mMusicConnect.setMusicConnectListener(musicConnectListener);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public long attachListener(final MusicPlayerListener listener) {
		long cookie = INVALID_COOKIE;
		if (mListenerMap == null) {
			mListenerMap = new HashMap<Long, MediaPlayerImpl.MusicPlayerListener>();
		}
		
		cookie = mInitCookie;
		mInitCookie++;
		mListenerMap.put(cookie, listener);

		return cookie;
	}
	@Override
	public void removeListener(long cookie) {
		if (mListenerMap == null) {
			return;
		}
		if (mListenerMap.containsKey(cookie)) {
			mListenerMap.remove(cookie);
		}
	}
	/**
	 * Called only from Runnables posted to mHandler, so listeners run on the main thread.
	 */
	private void FirePlayStateChanged(int state) {
		if (mListenerMap == null) {
			return;
		}
		for (Map.Entry<Long, MusicPlayerListener> entry : mListenerMap.entrySet()) {
			entry.getValue().onPlayStateChanged(state);
		}
	}
	private void FireEvent(String filePath) {
		if (mListenerMap == null) {
			return;
		}
		for (Map.Entry<Long, MusicPlayerListener> entry : mListenerMap.entrySet()) {
			entry.getValue().onPlayFileChanged(filePath);
		}
	}
	private boolean mInited = false;
	private boolean mServericeOK = false;
	/**
	 * Returns early when already initialised; exit clears mInited so init can run again. The
	 * receiver is registered only when the context is non-null.
	 */
	public void init(Context context) {
		if (mInited) {
			return;
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_MUSIC_PLAYER_START_PAUSE);
		intentFilter.addAction(ACTION_MUSIC_PLAYER_NEXT);
		if (context != null){
			context.registerReceiver(mReceiver, intentFilter);
		}

		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		mTimerTask = new MyTimeTask();
		mTimer = new Timer();
		// The first tick comes after 1000 ms and the later ones follow every 1000 ms.
		mTimer.schedule(mTimerTask, 1000, 1000);

		mInited = true;

		bindMusicService();

	}
	private ArrayList<String> fileList = new ArrayList<String>();
	/**
	 * defaultParam must run first: it builds mServiceConnection and resets the flags that
	 * connectService checks.
	 */
	private void bindMusicService() {

		Log.d(TAG, "bindMusicService()");
		defaultParam();
		connectService();
	}
	/**
	 * Runs on a new thread. The index must lie inside fileList, otherwise get throws on that
	 * thread. onServiceConnected calls this to replay a pending index.
	 */
	void startPlay(final int index) {
		if (fileList == null || fileList.size() == 0 ) {
			return;
		}

		Log.d(TAG, "startPlay() " + index);
		new Thread() {
			public void run() {
				String path = fileList.get(index);
				showProgressNotify(path);
				play(path);
			};
		}.start();
	}
	private int mIndex = -1;
	@Override
	public boolean startPlay(String path) {
		mIndex = fileList.indexOf(path);
		showProgressNotify(path);
		return play(path);
	}
	/**
	 * Builds a new notification with the pause icon, since playback is starting, and keeps it so
	 * that later updates can change its contentView in place.
	 */
	private void showProgressNotify(String path) {
		Log.d(TAG, "showProgressNotify()");
		StringBuilder sb = new StringBuilder();
		int pos = path.lastIndexOf("/");
		try {
			if (path.contains("?token=")) {
				pos = pos < 0 ? 0 : pos + 1;
				sb.append(path.substring(pos, path.lastIndexOf("?token=")));
			} else {
				sb.append(path);
			}
		} catch (Exception e) { }
		mMusicPlayerNotification = getNotification(sb.toString(), BTN_STATE_PAUSE);
		// FLAG_INSISTENT is OR-ed in, keeping the flags the builder set.
		mMusicPlayerNotification.flags = mMusicPlayerNotification.flags | Notification.FLAG_INSISTENT;
		NotificationManager nm = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(NOTIIFY_ID_MUSIC_PLAYER, mMusicPlayerNotification);
	}

	private void updateNotificationPlayBtnState (int start){
		// This mutates the existing contentView and re-posts under the same id. It does nothing if
		// no notification has been built yet.
		if (mMusicPlayerNotification == null) {
			return;
		}
		RemoteViews img = mMusicPlayerNotification.contentView;
		if (start == BTN_STATE_START) {
			img.setImageViewResource(R.id.player_start_pause, R.drawable.nofification_play_normal);
		}else if (start == BTN_STATE_PAUSE) {
			img.setImageViewResource(R.id.player_start_pause, R.drawable.nofification_pause_normal);
		}
		NotificationManager nm = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(NOTIIFY_ID_MUSIC_PLAYER, mMusicPlayerNotification);
	}
	/**
	 * The three buttons each get a broadcast PendingIntent with request code 0; their actions
	 * differ, so FLAG_UPDATE_CURRENT does not merge them. The receiver registered in init handles
	 * only start/pause and next, not close.
	 */
	private Notification getNotification(String title, int start){
		RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.music_player_notification);
		Intent startPauseIntent = new Intent(ACTION_MUSIC_PLAYER_START_PAUSE);
		Intent nextIntent = new Intent(ACTION_MUSIC_PLAYER_NEXT);
		Intent closeIntent = new Intent(ACTION_MUSIC_PLAYER_CLOSE);

		PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, startPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		contentView.setOnClickPendingIntent(R.id.player_start_pause, pendingIntent);

		pendingIntent = PendingIntent.getBroadcast(mContext, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		contentView.setOnClickPendingIntent(R.id.player_next, pendingIntent);

		pendingIntent = PendingIntent.getBroadcast(mContext, 0, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		contentView.setOnClickPendingIntent(R.id.player_close, pendingIntent);

		if (start == BTN_STATE_START) {
			contentView.setImageViewResource(R.id.player_start_pause, R.drawable.nofification_play_normal);
		}else if (start == BTN_STATE_PAUSE) {
			contentView.setImageViewResource(R.id.player_start_pause, R.drawable.nofification_pause_normal);
		}
		contentView.setImageViewResource(R.id.music_poster, R.drawable.ic_launcher);
		contentView.setTextViewText(R.id.music_progress, title);

		// Ongoing and not auto-cancelled, with alerts only once, so the repeated re-posts from the
		// update methods do not alert again.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);  
		builder.setSmallIcon(R.drawable.ic_launcher) 
		.setContent(contentView)
		.setAutoCancel(false)
		.setContentIntent(createPendingIntent(0, title))
		.setOngoing(true).setOnlyAlertOnce(true);
		return builder.build();
	}
	public Intent mIntent;
	/**
	 * pos and title are not used; the PendingIntent wraps whatever mIntent setIntent last stored.
	 */
	private PendingIntent createPendingIntent(int pos, String title) {
		return PendingIntent.getActivity(mContext, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	/**
	 * This class only stores and returns this value. setPlayList and setPlayListAndHeaders reset
	 * it to null.
	 */
	public String removeName = null;

	private Notification mMusicPlayerNotification;
	private void updateNotificationPlayInfo(String file){
		if (mMusicPlayerNotification == null) {
			return;
		}
		mMusicPlayerNotification.contentView.setTextViewText(R.id.music_progress, file);
		NotificationManager nm = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(NOTIIFY_ID_MUSIC_PLAYER, mMusicPlayerNotification);
	}
	public void clearMusicNotification() {
		if (mContext != null) {
			NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(NOTIIFY_ID_MUSIC_PLAYER);
		}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action.equals(ACTION_MUSIC_PLAYER_START_PAUSE)) {
				if (getIsPlaying()) {
					pause();
					updateNotificationPlayBtnState(BTN_STATE_START);
				} else {
					rePlay();
					updateNotificationPlayBtnState(BTN_STATE_PAUSE);
				}

			} else if (action.equals(ACTION_MUSIC_PLAYER_NEXT)) {
				playNext();
			}
		}
	};
	private Timer mTimer = null;

	private void FireEvent(String filePath, int total, int curPos) {
		if (mListenerMap == null) {
			return;
		}
		for (Map.Entry<Long, MusicPlayerListener> entry : mListenerMap.entrySet()) {
			entry.getValue().onProgressChanged(filePath, total, curPos);
		}
	}
	/**
	 * Runs on the Timer thread and makes the binder queries there, then posts the dispatch to the
	 * main thread. While unbound it still fires each second with duration 0, position 0 and a null
	 * path.
	 */
	private class MyTimeTask extends TimerTask{
		@Override
		public void run() {
			
			final int total = getDuration();
			final int curPos = getCurPosition();
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					FireEvent(getCurPlayPath(), total, curPos);
				}
			});
			return;
		}
	}

	/**
	 * Creates a new ServiceConnection and clears mConnectComplete and mMusicConnect, so
	 * connectService binds anew.
	 */
	private void defaultParam() {
		mServiceConnection = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {							     
				if (mIOnServiceConnectComplete != null) {
					mIOnServiceConnectComplete.onServiceDisconnected();
				}					
			}					
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mMusicConnect = MusicConnect.Stub.asInterface(service);
				if (mMusicConnect == null) {
					return;
				}
				// This must be set before setPlayMode, which skips the remote call while
				// mServericeOK is false.
				mServericeOK = true;
				setPlayMode(mCurPlayMode);
				// Installs the internal callbacks and overwrites any listener set earlier through
				// setMusicConnectListener.
				setMusicConnectListener(mMusicConnectListener);
				if (fileList != null && mMusicConnect != null) {
					try {
						// Sends the local copy without headers, even if it was first set through
						// setPlayListAndHeaders.
						mMusicConnect.refreshMusicList(fileList);
					} catch (RemoteException e) {
						e.printStackTrace();
					}	
				}
				// A path passed to startPlay(String) before the connection is replayed here by its
				// index, and the marker is then reset to -1.
				if (mIndex >= 0) {
					startPlay(mIndex);
					mIndex = -1;
				}
				if (mPlayPath != null) {
					play(mPlayPath);
					mPlayPath = null;
				}
			}
		};
		mConnectComplete = false;		
		mMusicConnect = null;
	}
	
	/**
	 * The flag is set whatever bindService returns. It returns false only when there is no
	 * context.
	 */
	public boolean connectService() {
		if(mConnectComplete) {
			return true;
		}
		if(mContext!=null) {
			Intent intent = new Intent(mContext, MusicService.class);
			mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
			mConnectComplete = true;
			return true;
		}
		return false;
	}
	/**
	 * Returns false only when a bind was made but the context is null; in that case the flags are
	 * left as they were.
	 */
	public boolean disconnectService() {
		if (!mConnectComplete) {
			return true;
		}
		if (mContext != null) {
			mContext.unbindService(mServiceConnection);
		} else {
			return false;
		}
		
		mMusicConnect = null;
		mConnectComplete = false;
		return true;
	}
	@Override
	public void exit() {
		mServericeOK = false;
		mInited = false;
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		clearMusicNotification();
		if(mContext!=null){
			mContext.unregisterReceiver(mReceiver);
		}
		if (mConnectComplete) {
			try {
				if (mMusicConnect != null) {
					mMusicConnect.exit();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			disconnectService();
		}
	}
	/**
	 * Asks the service to exit but keeps the binding, the flags and the local playlist.
	 */
	public void reset() {
		if (!mConnectComplete || mMusicConnect == null) {
			return;
		}
		try {
			mMusicConnect.exit();
		} catch (RemoteException e) {
		}
	}
	public void setOnServiceConnectComplete(IOnServiceConnectComplete l) {
		mIOnServiceConnectComplete = l;
	}
	@Override
	public List<String> getFileList() {
		final List<String> list = new ArrayList<String>();
		if (mMusicConnect != null) {
			try {
				mMusicConnect.getFileList(list);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	@Override
	public boolean rePlay() {
		if (mMusicConnect != null) {
			try {
				return mMusicConnect.rePlay();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	public boolean play(String path) {
		if (mMusicConnect != null) {
			try {
				System.out.println("test123 zhenbofangle");
				return mMusicConnect.play(path);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			System.out.println("test123 jiabofangle");
		}
		return false;
	}
	@Override
	public boolean pause() {
		if (mMusicConnect != null) {
			try {
				return mMusicConnect.pause();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	@Override
	public boolean stop() {
		if (mMusicConnect != null) {
			try {
				clearMusicNotification();
				return mMusicConnect.stop();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	@Override
	public boolean playNext() {
		if (mMusicConnect != null) {
			try {
				return mMusicConnect.playNext();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	@Override
	public boolean playPre() {
		if (mMusicConnect != null) {
			try {
				return mMusicConnect.playPre();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	@Override
	public boolean seekTo(int pos) {
		if (mMusicConnect != null) {
			try {
				return mMusicConnect.seekTo(pos);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	@Override
	public int getCurPosition() {
		if (mMusicConnect != null) {
			try {
				return mMusicConnect.getCurPosition();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	@Override
	public int getDuration() {
		if (mMusicConnect != null) {
			try {
				return mMusicConnect.getDuration();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	@Override
	public int getPlayState() {
		if (mMusicConnect != null) {
			try {
				return mMusicConnect.getPlayState();
			} catch (RemoteException e) {
				e.printStackTrace();
				return -1;
			}
		}
		return -1;
	}
	@Override
	public void setPlayMode(int mode) {
		// The mode is cached even while unbound, and the cached mode is pushed on connect.
		mCurPlayMode = mode;
		if (mMusicConnect != null) {
			// The remote call also needs mServericeOK, which is set only in onServiceConnected.
			if (mServericeOK) {
				try {
					mMusicConnect.setPlayMode(mode);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

	}
	@Override
	public void setPlayList(List<String> list) {
		Log.d(TAG, "setPlayList()");
		removeName =null;
		setPlayListAndHeaders(list, null);
	}
	
	@Override
	public void setPlayListAndHeaders(List<String> list, HashMap<String, String> stringMap) {
		removeName =null;
		fileList.clear();
		fileList.addAll(list);

		if(mServericeOK && mMusicConnect != null) {
			try {
				if (stringMap!=null&&stringMap.size()>0) {
					mMusicConnect.refreshMusicList1(list, stringMap);
				}else{
					mMusicConnect.refreshMusicList(list);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}	
		}
	}
	
	@Override
	public void initErrorVal() {
		if(mMusicConnect!=null){
			try {
				mMusicConnect.initErrorVal();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
	}
	@Override
	public void showNotification() {
		if(mMusicConnect!=null){
			try {
				mMusicConnect.showNotifiction();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
	}
	@Override
	public void setServiceStopForeGround() {
		if(mMusicConnect!=null){
			try {
				mMusicConnect.setServiceStopForeGround();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
	}
	@Override
	public String getCurPlayPath() {
		if (mMusicConnect != null) {
			try {
				return mMusicConnect.getCurPlayPath();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	@Override
	public int getCurIndex() {
		if (mMusicConnect != null) {
			try {
				return mMusicConnect.getCurIndex();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	@Override
	public int getPlayMode() {
		if (mMusicConnect != null) {
			try {
				return mMusicConnect.getPlayMode();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return MP_MusicPlayer.MODE_LOOP;
	}
	@Override
	public boolean getIsPlaying() {
		if (mMusicConnect != null) {
			try {
				return mMusicConnect.getIsPlaying();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	@Override
	public void sendPlayStateBrocast() {
		if (mMusicConnect != null) {
			try {
				mMusicConnect.sendPlayStateBrocast();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public boolean removeUrl(String url) {
		if (mMusicConnect != null) {
			try {
				return mMusicConnect.removeUrl(url);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public void setIntent(Intent intent) {
		mIntent = intent;
		
	}
	@Override
	public void removePartOfName(String name) {
		removeName =name;
	}
	@Override
	public String getRemovePartOfName() {
		return removeName;
	}
}
