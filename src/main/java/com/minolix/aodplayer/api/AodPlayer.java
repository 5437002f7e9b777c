/*
 * Wraps one lazily created playback backend behind a singleton and forwards almost every call to
 * it, picking the backend by the decode-library mode, which here has only the MediaPlayer-based
 * implementation. Callers get the object from getInstance and call init with a Context, since
 * getImpl builds the backend from the context that init stores. It keeps its own status listeners,
 * separate from the backend listeners reached through attachListener, and tells them 1 when
 * startPlay is requested and 0 on stop and exit. init registers a receiver that calls stop on a
 * close broadcast; exit unregisters it and drops the backend, so the next call builds a fresh one.
 * startPlay, playNext and playPre run the backend call on a new thread and return true at once.
 */
package com.minolix.aodplayer.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.minolix.aodplayer.MusicConnectListener;
import com.minolix.aodplayer.impl.MediaPlayerImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 播放控制管理类
 * 用于管理播放方法
 */
public class AodPlayer {

    private Context mContext;
    private static AodPlayer instance;
    /**
     * Static id counter that is incremented before use, so the first listener gets 0x1000001
     * (16777217) and each later one gets the next value.
     */
    private static long mId = 0x1000000;
    /**
     * Lock used only by getInstance.
     */
    private static volatile Object mObject = new Object();

    private DecodeLibMode mDecodeLibMode = DecodeLibMode.MEDIAPLAYER;
    private MediaPlayerImpl mMediaPlayerImpl;
    /**
     * Status listeners keyed by the ids handed out in addAodPlayerStatusListener; startPlay, stop
     * and exit iterate it.
     */
    private HashMap<Long, OnAodPlayerStatusListener> mStateListener = new HashMap<Long, AodPlayer.OnAodPlayerStatusListener>();

    /**
     * Guards the receiver, so only the first init after construction or after exit registers it,
     * and exit unregisters only when it was registered.
     */
    private AtomicBoolean inited = new AtomicBoolean(false);

    /**
     * 更改播放状态的监听器
     */
    public interface OnAodPlayerStatusListener {
        void status(int state);
    }

    /**
     * 获取该Id索引对应的AodPlayerStatusListener
     */
    public OnAodPlayerStatusListener getAodPlayerStatusListener(int id) {
        // The int argument is widened to long to match the map keys; an id with no listener gives
        // null.
        if (mStateListener.containsKey((long) id))
            return mStateListener.get((long) id);
        return null;
    }

    /**
     * 注册播放状态改变监听器，
     * 开始播放、停止播放及退出时会通知监听器
     *
     * @param listener 监听器
     * @return 监听器的ID
     */
    public long addAodPlayerStatusListener(OnAodPlayerStatusListener listener) {
        // Adding the same listener twice stores it under two ids, and it is then notified twice.
        mId++;
        mStateListener.put(mId, listener);
        return mId;
    }

    /**
     * 删除播放状态改变监听器
     *
     * @param id 监听器的ID
     */
    public void removeAodPlayerStatusListener(long id) {
        // An unknown id is ignored.
        if (mStateListener.containsKey(id))
            mStateListener.remove(id);
    }


    public static AodPlayer getInstance() {
        // The lock makes concurrent first calls create only one instance.
        synchronized (mObject) {
            if (instance == null) {
                instance = new AodPlayer();
            }
            return instance;
        }
    }


    public void init(Context context) {
        // The stored context is replaced on every call, even when the receiver is already
        // registered.
        final Context appContext = context.getApplicationContext();
        mContext = appContext;
        // compareAndSet lets a second init skip registering the receiver again.
        if (inited.compareAndSet(false, true)) {
            if (context != null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.zenribex.airdiskpro.MUSIC_PLAYER_CLOSE");
                mContext.registerReceiver(mReceiver, intentFilter);
            }
        }

    }

    /**
     * 设置Intent
     *
     * @param intent
     */
    public void setIntent(Intent intent) {
        getImpl().setIntent(intent);
    }

    /**
     * 设置播放库模式
     */
    public void setDecodeLibMode(DecodeLibMode decodeLibMode) {
        mDecodeLibMode = decodeLibMode;
    }

    /**
     * 获取播放库模式
     */
    public DecodeLibMode getDecodeLibMode() {
        return mDecodeLibMode;
    }


    /**
     * 获取当前可以用的播放库实现
     */
    private synchronized IAodPlayer getImpl() {
        IAodPlayer impl = null;
        switch (mDecodeLibMode) {
            case MEDIAPLAYER:
                if (mMediaPlayerImpl == null) {
                    mMediaPlayerImpl = new MediaPlayerImpl(mContext);
                }
                impl = mMediaPlayerImpl;
                break;
        }
        return impl;
    }

    /**
     * 取消后台服务的前台状态
     */
    public void setServiceStopForeGround() {
        getImpl().setServiceStopForeGround();
    }


    public static enum DecodeLibMode {
        MEDIAPLAYER,
    }

    /**
     * 获取当前播放文件完整路径
     *
     * @return 当前文件路径，如果未播放文件则为空
     */
    public String getCurPlayPath() {
        return getImpl().getCurPlayPath();
    }

    /**
     * 获取当前文件在播放列表中的下标
     *
     * @return 当前文件在列表中的下标
     */
    public int getCurIndex() {
        return getImpl().getCurIndex();
    }

    /**
     * 显示后台播放通知栏
     */
    public void showNotification() {
        getImpl().showNotification();
    }

    /**
     * 获取用来播放的文件名称列表
     *
     * @return 播放列表
     */
    public List<String> getFileList() {
        return getImpl().getFileList();
    }

    /**
     * 将暂停的文件继续播放
     *
     * @return true:可以播放, false:播放失败
     */
    public boolean rePlay() {
        return getImpl().rePlay();
    }

    /**
     * 开始播放音乐，在子线程中执行
     *
     * @param path 音乐文件完整路径
     * @return 总是返回true
     */
    public boolean startPlay(String path) {
        // Listeners get 1 before the playback thread starts, so they see it even if playback then
        // fails.
        for (Map.Entry<Long, OnAodPlayerStatusListener> entry : mStateListener
                .entrySet()) {
            OnAodPlayerStatusListener listener = entry.getValue();
            listener.status(1);
        }
        // The backend result is discarded, and that is why this method returns true.
        new Thread() {
            @Override
            public void run() {
                getImpl().startPlay(path);
            }
        }.start();
        return true;
    }

    /**
     * 暂停播放
     *
     * @return true:成功，false:失败
     */
    public boolean pause() {
        return getImpl().pause();
    }

    /**
     * 停止播放
     */
    public boolean stop() {
        // Listeners get 0 before the backend stops.
        for (Map.Entry<Long, OnAodPlayerStatusListener> entry : mStateListener
                .entrySet()) {
            OnAodPlayerStatusListener listener = entry.getValue();
            listener.status(0);
        }
        return getImpl().stop();
    }

    /**
     * 播放下一曲，在子线程中执行
     *
     * @return 总是返回true
     */
    public boolean playNext() {
        new Thread() {
            @Override
            public void run() {
                getImpl().playNext();
            }
        }.start();
        return true;
    }

    /**
     * 播放前一曲，在子线程中执行
     *
     * @return 总是返回true
     */
    public boolean playPre() {
        new Thread() {
            @Override
            public void run() {
                getImpl().playPre();
            }
        }.start();
        return true;
    }

    /**
     * 将正在播放的内容，快进到指定百分比如60%
     *
     * @param progress 百分比，如60%
     * @return true:成功，false:无法播放
     */
    public boolean seekTo(int progress) {
        return getImpl().seekTo(progress);
    }

    /**
     * 检测当前是否在播放状态
     *
     * @return true:当前是播放状态，false:当前是暂停状态
     */
    public boolean getIsPlaying() {
        return getImpl().getIsPlaying();
    }

    /**
     * 获取当前播放的进度
     *
     * @return 当前播放进度
     */
    public int getCurPosition() {
        return getImpl().getCurPosition();
    }

    /**
     * 获取总时长
     *
     * @return 当前播放文件的时长
     */
    public int getDuration() {
        return getImpl().getDuration();
    }

    /**
     * 获取当前播放状态
     *
     * @return 当前播放状态
     */
    public int getPlayState() {
        return getImpl().getPlayState();
    }

    /**
     * 获取播放模式
     */
    public int getPlayMode() {
        return getImpl().getPlayMode();
    }

    /**
     * 重置记录上次播放结果的标志
     */
    public void initErrorVal() {
        getImpl().initErrorVal();
    }

    /**
     * 设定播放模式
     *
     * @param mode 播放模式
     */
    public void setPlayMode(int mode) {
        getImpl().setPlayMode(mode);
    }

    /**
     * 发送系统广播，告知播放器状态如 播放进度等信息
     */
    public void sendPlayStateBrocast() {
        getImpl().sendPlayStateBrocast();
    }

    /**
     * 退出播放模块
     */
    public void exit() {
        getImpl().exit();

        // Clearing the field makes the next getImpl build a new backend from the stored context.
        mMediaPlayerImpl = null;
        for (Map.Entry<Long, OnAodPlayerStatusListener> entry : mStateListener
                .entrySet()) {
            OnAodPlayerStatusListener listener = entry.getValue();
            listener.status(0);
        }

        //注销关闭广播接收器
        if (inited.compareAndSet(true, false)) {
            if (mContext != null) {
                mContext.unregisterReceiver(mReceiver);
            }
        }
    }

    /**
     * 设置音乐播放器连接状态改变监听器
     **/
    public void setMusicConnectListener(MusicConnectListener listener) {
        getImpl().setMusicConnectListener(listener);
    }

    public boolean removeUrl(String path) {
        return getImpl().removeUrl(path);
    }

    public void setPlayList(List<String> list) {
        getImpl().setPlayList(list);
    }

    public void setPlayListAndHeaders(List<String> list, HashMap<String, String> header) {
        getImpl().setPlayListAndHeaders(list, header);
    }

    public void removePartOfName(String part) {
        getImpl().removePartOfName(part);
    }

    public String getRemovePartOfName() {
        return getImpl().getRemovePartOfName();
    }

    /**
     * Returns the backend's cookie, which is passed back to removeListener to detach the same
     * listener.
     */
    public long attachListener(MediaPlayerImpl.MusicPlayerListener listener) {
        return getImpl().attachListener(listener);
    }

    public void removeListener(long cookie) {
        getImpl().removeListener(cookie);
    }

    /**
     * 监听关闭播放器的广播
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stop();
        }
    };
}
