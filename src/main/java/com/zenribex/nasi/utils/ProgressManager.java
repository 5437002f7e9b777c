/*
 * Keeps a process-wide map from a URL to the progress listener registered for it, so code
 * reporting download progress can look the listener up. Listeners are held through weak
 * references, so callers must keep their own strong reference; once a listener has been collected,
 * lookups return null.
 */
package com.zenribex.nasi.utils;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProgressManager {
    /**
     * volatile makes the double-checked locking in getInstance() publish a fully built instance.
     */
    private static volatile ProgressManager instance;
    // 记录 key=url value=进度监听的弱引用
    private Map<String, WeakReference<OnProgressListener>> listeners = new ConcurrentHashMap<>();

    private ProgressManager() {
    }

    public static ProgressManager getInstance() {
        if (instance == null) {
            synchronized (ProgressManager.class) {
                if (instance == null) {
                    instance = new ProgressManager();
                }
            }
        }
        return instance;
    }

    /**
     * 添加进度监听
     */
    public void addProgressListener(String url, OnProgressListener onProgressListener) {
        if (url == null || onProgressListener == null) {
            return;
        }
        // A second registration for the same URL replaces the first; the null checks above also
        // keep nulls out of ConcurrentHashMap, which rejects them.
        listeners.put(url, new WeakReference<>(onProgressListener));
    }

    /**
     * 删除进度监听
     */
    public void removeProgressListener(String url) {
        if (url == null) {
            return;
        }
        listeners.remove(url);
    }

    /**
     * 根据 url 获取进度监听
     */
    public  OnProgressListener getProgressListener(String url) {
        if (url == null) {
            return null;
        }
        // Returns null both when the URL was never registered and when its listener has been
        // collected; a collected entry stays in the map until it is removed.
        WeakReference<OnProgressListener> weakReference = listeners.get(url);
        OnProgressListener progressListener = null;
        if (weakReference != null) {
            progressListener = weakReference.get();
        }
        return progressListener;
    }

    //进度监听接口
    public interface OnProgressListener {
        //更新进度
        void onProgress(long progress, long total, boolean done);
    }
}
