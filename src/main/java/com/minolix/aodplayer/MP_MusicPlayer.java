/*
 * One MediaPlayer is reused for every track: start resets it and prepares asynchronously,
 * onPrepared starts playback, onCompletion picks what follows and onError skips ahead. Every
 * public method and callback is synchronized on the instance, so the list, index, path, prepared
 * flag and error count change under one lock. Events go to the MusicConnectListener, and a
 * RemoteException from it is only printed. mPrepared guards every query to the MediaPlayer.
 */
package com.minolix.aodplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Plays one play-list with android.media.MediaPlayer (files or http URLs of the device). When a
 * track ends the play mode picks the next one: 0 the same track again, 1 the next one round the
 * list, 2 a random other one, 3 the next one until the list ends.
 */
public class MP_MusicPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {

	private static final String TAG = "MP_MusicPlayer";

	public static final int MODE_SINGLE = 0;
	public static final int MODE_LOOP = 1;
	public static final int MODE_RANDOM = 2;
	public static final int MODE_ORDER = 3;

	/**
	 * States start at 2; 0 and 1 are not used here.
	 */
	public static final int STATE_PLAYING = 2;
	public static final int STATE_PAUSE = 3;
	public static final int STATE_STOP = 4;

	/**
	 * Lets the owner report how many commands are waiting; see onCompletion.
	 */
	public interface OnMsgQueueSizeListener {
		int getMsgQueueSize();
	}

	private Context mContext;
	private MediaPlayer mPlayer;
	/**
	 * True only from onPrepared until the next start, stop, error or exit.
	 */
	private boolean mPrepared;
	private List<String> mFileList = new ArrayList<String>();
	private HashMap<String, String> mHeaders;
	/**
	 * -1 before anything plays or when the current path is not in the list.
	 */
	private int mCurIndex = -1;
	/**
	 * Kept across list refreshes so the index can be found again.
	 */
	private String mCurPath;
	private int mPlayMode = MODE_LOOP;
	private int mPlayState = STATE_STOP;
	// 连续出错的曲目数
	private int mErrorCount;
	private Random mRandom = new Random();
	private MusicConnectListener mListener;
	private OnMsgQueueSizeListener mMsgQueueSizeListener;

	public MP_MusicPlayer(Context context) {
		mContext = context;
	}

	public void setOnMsgQueueSizeListener(OnMsgQueueSizeListener listener) {
		mMsgQueueSizeListener = listener;
	}

	public void setMusicConnectListener(MusicConnectListener listener) {
		mListener = listener;
	}

	public synchronized void refreshMusicList(List<String> list) {
		refreshMusicList(list, null);
	}

	/**
	 * @param headers HTTP headers sent with every track, or null
	 */
	public synchronized void refreshMusicList(List<String> list, HashMap<String, String> headers) {
		// A copy, so later changes to the caller's list do not change the play order.
		mFileList = new ArrayList<String>(list);
		mHeaders = headers;
		// -1 when the track is gone, so loop mode goes on with (-1 + 1) % size = 0.
		mCurIndex = mFileList.indexOf(mCurPath);
		// A new list gets a full round of attempts.
		mErrorCount = 0;
	}

	public synchronized List<String> getFileList() {
		// The list itself, not a copy; removeUrl changes it.
		return mFileList;
	}

	public synchronized void play(int index) {
		// An out-of-range index is ignored.
		if (index >= 0 && index < mFileList.size()) {
			mCurIndex = index;
			start(mFileList.get(index));
		}
	}

	public synchronized void play(String path) {
		// A path that is not in the list still plays, with index -1.
		mCurIndex = mFileList.indexOf(path);
		start(path);
	}

	private void start(String path) {
		mCurPath = path;
		// Cleared first so position and duration read 0 while preparing.
		mPrepared = false;
		if (mPlayer == null) {
			// Created on first use and again after exit released it.
			mPlayer = new MediaPlayer();
			mPlayer.setOnPreparedListener(this);
			mPlayer.setOnCompletionListener(this);
			mPlayer.setOnErrorListener(this);
		} else {
			// Returns a used player to idle, which setDataSource needs.
			mPlayer.reset();
		}
		try {
			// The headers go with every http request; null sends none.
			mPlayer.setDataSource(mContext, Uri.parse(path), mHeaders);
			mPlayer.prepareAsync();
		} catch (Exception e) {
			Log.e(TAG, "play " + path, e);
			// A failed setDataSource takes the same path as a playback error and can move on to
			// the next track; onFileChanged is not sent then.
			onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			return;
		}
		try {
			// Sent once preparation has begun, before playback starts.
			if (mListener != null) mListener.onFileChanged(path);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public synchronized void onPrepared(MediaPlayer mp) {
		mPrepared = true;
		// A track that prepares ends the run of errors.
		mErrorCount = 0;
		mp.start();
		setPlayState(STATE_PLAYING);
	}

	@Override
	public synchronized void onCompletion(MediaPlayer mp) {
		try {
			if (mListener != null) mListener.onCompletion();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// A request waiting in the service's queue decides what plays next.
		if (mMsgQueueSizeListener != null && mMsgQueueSizeListener.getMsgQueueSize() > 0) {
			// Nothing else happens here; the queued command takes over.
			return;
		}
		int size = mFileList.size();
		if (mPlayMode == MODE_SINGLE) {
			start(mCurPath);
		} else if (mPlayMode == MODE_RANDOM && size > 0) {
			// Random mode with an empty list falls through to the later branches.
			play(getRandomIndex());
		} else if (mPlayMode != MODE_ORDER && size > 0) {
			// Loop, and any mode value other than 0 to 3. Example: size 3 and index 2 give (2 + 1)
			// % 3 = 0.
			play((mCurIndex + 1) % size);
		} else if (mCurIndex + 1 < size) {
			// Order mode only. Example: size 3 and index 2 fail 3 < 3, so playback stops.
			play(mCurIndex + 1);
		} else {
			// The end of the list in order mode, or an empty list; onLoopStop gets the last index
			// and path.
			mPrepared = false;
			setPlayState(STATE_STOP);
			try {
				if (mListener != null) mListener.onLoopStop(mCurIndex, mCurPath);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reports the error, then skips to the next track until every track of the list has failed in
	 * a row.
	 */
	@Override
	public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
		mPrepared = false;
		// Counts failures in a row; onPrepared, refreshMusicList and initErrorVal reset it.
		mErrorCount++;
		setPlayState(STATE_STOP);
		try {
			if (mListener != null) mListener.onError(what, extra);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Example: with 3 tracks all failing, errors 1 and 2 skip ahead and the third stops. An
		// empty list fails 1 < 0, so the modulo below never divides by zero.
		if (mErrorCount < mFileList.size()) {
			// When start fails at once it calls onError again on the same thread through the
			// reentrant lock; the count limits this to the list size.
			play((mCurIndex + 1) % mFileList.size());
		}
		// True tells MediaPlayer the error was handled, so onCompletion is not called for it.
		return true;
	}

	public synchronized void initErrorVal() {
		mErrorCount = 0;
	}

	public synchronized boolean pause() {
		// False while preparing or already paused.
		if (mPrepared && mPlayer.isPlaying()) {
			mPlayer.pause();
			setPlayState(STATE_PAUSE);
			return true;
		}
		return false;
	}

	/**
	 * Resumes a paused track, or starts the current one again once it was stopped.
	 */
	public synchronized boolean replay(boolean fromStart) {
		// Resumes from the current position; otherwise the track is prepared again from the start.
		if (mPrepared && !fromStart) {
			mPlayer.start();
			setPlayState(STATE_PLAYING);
			return true;
		}
		if (mCurPath != null) {
			start(mCurPath);
			return true;
		}
		return false;
	}

	/**
	 * @param percent 0-100 of the track's duration
	 */
	public synchronized boolean seekTo(int percent) {
		if (!mPrepared) {
			return false;
		}
		// Example: duration 200000 ms and percent 25 seek to 50000 ms.
		mPlayer.seekTo(mPlayer.getDuration() * percent / 100);
		return true;
	}

	public synchronized boolean stop() {
		if (mPlayer != null) {
			// Reset keeps the player for reuse, while exit releases it.
			mPlayer.reset();
		}
		mPrepared = false;
		setPlayState(STATE_STOP);
		return true;
	}

	public synchronized void exit() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		mPrepared = false;
		setPlayState(STATE_STOP);
	}

	private void setPlayState(int state) {
		// Not synchronized itself; every caller already holds the lock. A repeat of the same state
		// is still reported.
		mPlayState = state;
		try {
			if (mListener != null) mListener.onPlayStateChanged(state);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public synchronized int getPlayState() {
		return mPlayState;
	}

	public synchronized boolean getIsPlaying() {
		return mPlayState == STATE_PLAYING;
	}

	public synchronized int getCurPosition() {
		return mPrepared ? mPlayer.getCurrentPosition() : 0;
	}

	public synchronized int getDuration() {
		return mPrepared ? mPlayer.getDuration() : 0;
	}

	public synchronized void setPlayMode(int mode) {
		// Not range-checked.
		mPlayMode = mode;
	}

	public synchronized int getPlayMode() {
		return mPlayMode;
	}

	public synchronized String getCurPlayPath() {
		return mCurPath;
	}

	/**
	 * Same value as getCurIndex.
	 */
	public synchronized int getCurPlayMusicIndex() {
		return mCurIndex;
	}

	public synchronized int getCurIndex() {
		return mCurIndex;
	}

	/**
	 * Any index but the current one, when the list has more than one track.
	 */
	public synchronized int getRandomIndex() {
		// nextInt throws for size 0; onCompletion only calls this when size > 0.
		int size = mFileList.size();
		int index;
		do {
			index = mRandom.nextInt(size);
		} while (size > 1 && index == mCurIndex);
		return index;
	}

	/**
	 * Drops a track from the list; the one after it then counts as next.
	 */
	public synchronized boolean removeUrl(String url) {
		// Example: list [a, b, c] with b current at 1. Removing a moves the index to 0, still b.
		// Removing b moves it to 0 (a), so the next in loop is c. Removing c leaves it at 1.
		int index = mFileList.indexOf(url);
		if (index < 0) {
			return false;
		}
		mFileList.remove(index);
		if (index <= mCurIndex) {
			mCurIndex--;
		}
		return true;
	}
}
