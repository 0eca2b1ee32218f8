package com.valtenix.activity.localimage.trim.callback;

/**
 * Interface for trimming process callback
 * 视频剪辑回调
 */
public interface VideoTrimListener {


    /**
     * Call when trimming starts
     */
    void onStartTrim();

    /**
     * Call when complete operation
     *
     * @param uri path
     */
    void onFinishTrim(long duration, String uri);

    /**
     * Call when error
     *
     * @param message message
     */
    void onError(String message);

    /**
     * Call when cancel
     */
    void onCancel();


}
