/*
 * Base of the SDK's async requests: every instance takes a uid from a process-wide counter when
 * constructed, and that uid is the first argument of the progress callbacks.
 */
package com.zenribex.dmsdk.model;

import com.zenribex.dmsdk.util.DMSDKUtils;

/**
 * <p>异步请求基类。</p>
 * <p>每个请求在创建时取得唯一的uid，SDK依据uid把进度回调交给对应请求的监听器。</p>
 */
public class Request {

    /** 异步请求的标志 */
    private int uid;

    public Request() {
        // generateUid increments an AtomicInteger, so uids stay distinct even when requests are
        // built on several threads; the first value handed out is 1.
        this.uid = DMSDKUtils.generateUid();
    }

    public int getUid() {
        return uid;
    }

    /**
     * 进度条监听接口。</p>
     * The second argument is the total size and the third the size done so far, which is how every
     * listener in the app reads them.
     */
    public interface OnProgressChangeListener {

        /**
         * @return 0 继续，其它值取消任务
         */
        int onProgressChange(int uid, long total, long current);
    }

    /**
     * 多文件删除的进度监听接口，多出的两个参数为已完成的文件数和文件总数。
     */
    public interface OnProgressChangeListener1 {

        /**
         * @return 0 继续，其它值取消任务
         */
        int onProgressChange(int uid, long total, long current, int doneFiles, int fileCount);
    }
}
