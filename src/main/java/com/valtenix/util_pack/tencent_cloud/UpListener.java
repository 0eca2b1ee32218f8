/*
 * Callbacks receiving a result path, a delete success flag, and progress out of max.
 */
package com.valtenix.util_pack.tencent_cloud;

public interface UpListener {
    void resultUp(String path);
    void resultDelete(boolean success);
    void onProgress(long progress, long max);
}
