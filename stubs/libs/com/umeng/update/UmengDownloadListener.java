// Stand-in for Umeng update's UmengDownloadListener (com.umeng.update), which no registry serves.
package com.umeng.update;

public interface UmengDownloadListener {
    void OnDownloadStart();

    void OnDownloadUpdate(int percent);

    void OnDownloadEnd(int result, String file);
}
