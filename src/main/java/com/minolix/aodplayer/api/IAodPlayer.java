package com.minolix.aodplayer.api;

import android.content.Intent;

import com.minolix.aodplayer.MusicConnectListener;
import com.minolix.aodplayer.impl.MediaPlayerImpl;

import java.util.HashMap;
import java.util.List;

/**
 * 播放控制接口类
 * 用于播放相关的方法接口
 * 方便其他类完成继承
 */
public interface IAodPlayer {

    /**
     * 设置Intent
     *
     * @param intent
     */
    abstract void setIntent(Intent intent);

    /**
     * 取消后台服务的前台状态
     */
    abstract void setServiceStopForeGround();

    /**
     * 获取当前播放文件完整路径
     *
     * @return 当前文件路径，如果未播放文件则为空
     */
    abstract String getCurPlayPath();

    /**
     * 获取当前文件在播放列表中的下标
     *
     * @return 当前文件在列表中的下标
     */
    abstract int getCurIndex();

    /**
     * 显示后台播放通知栏
     */
    abstract void showNotification();

    /**
     * 获取用来播放的文件名称列表
     *
     * @return 播放列表
     */
    abstract List<String> getFileList();

    /**
     * 将暂停的文件继续播放
     *
     * @return true:可以播放, false:播放失败
     */
    abstract boolean rePlay();

    /**
     * 开始播放音乐
     *
     * @param path 音乐文件完整路径
     * @return true:可以播放，false播放失败
     */
    abstract boolean startPlay(String path);

    /**
     * 暂停播放
     *
     * @return true:成功，false:失败
     */
    abstract boolean pause();

    /**
     * 停止播放
     */
    abstract boolean stop();

    /**
     * 播放下一曲
     *
     * @return true:成功，false:失败
     */
    abstract boolean playNext();

    /**
     * 播放前一曲
     *
     * @return true:成功，false:失败
     */
    abstract boolean playPre();

    /**
     * 将正在播放的内容，快进到指定百分比如60%
     *
     * @param progress 百分比，如60%
     * @return true:成功，false:无法播放
     */
    abstract boolean seekTo(int progress);

    /**
     * 检测当前是否在播放状态
     *
     * @return true:当前是播放状态，false:当前是暂停状态
     */
    abstract boolean getIsPlaying();

    /**
     * 获取当前播放的进度
     *
     * @return 当前播放进度
     */
    abstract int getCurPosition();

    /**
     * 获取总时长
     *
     * @return 当前播放文件的时长
     */
    abstract int getDuration();

    /**
     * 获取当前播放状态
     *
     * @return 当前播放状态
     */
    abstract int getPlayState();

    /**
     * 获取播放模式
     */
    abstract int getPlayMode();

    /**
     * 重置记录上次播放结果的标志
     */
    abstract void initErrorVal();

    /**
     * 设定播放模式
     *
     * @param mode 播放模式
     */
    abstract void setPlayMode(int mode);

    /**
     * 发送系统广播，告知播放器状态如 播放进度等信息
     */
    abstract void sendPlayStateBrocast();

    /**
     * 退出播放模块
     */
    abstract void exit();

    /**
     * 设置音乐播放器连接状态改变监听器
     *
     * @param listener
     */
    abstract void setMusicConnectListener(MusicConnectListener listener);

    /**
     * 移除某个音乐地址
     *
     * @param path
     */
    abstract boolean removeUrl(String path);

    /**
     * 设置播放列表
     *
     * @param list
     */
    abstract void setPlayList(List<String> list);

    /**
     * Like setPlayList, but the header map is handed along for use when the listed entries are
     * fetched.
     */
    void setPlayListAndHeaders(List<String> list, HashMap<String, String> header);

    /**
     * Stores a name fragment; getRemovePartOfName returns what was last stored.
     */
    abstract void removePartOfName(String part);

    abstract String getRemovePartOfName();

    /**
     * Returns a cookie that identifies this listener for removeListener; MusicPlayerDialog treats
     * a cookie of 0 as not attached.
     */
    long attachListener(MediaPlayerImpl.MusicPlayerListener l);

    /**
     * Takes the cookie returned by attachListener.
     */
    abstract void removeListener(long cookie);
}
