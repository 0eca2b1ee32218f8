package com.valtenix.util_pack.image;

/**
 * Progress of one image load started by ImageDisplay. Every call comes on the main thread:
 * onLoadStart once, onProgress with the percentage downloaded (only when the server tells the
 * size), then onLoadReady or onLoadError.
 */
public interface IImageLoadProgressListener {

    void onLoadStart();

    void onProgress(int progress);

    void onLoadReady();

    void onLoadError();
}
