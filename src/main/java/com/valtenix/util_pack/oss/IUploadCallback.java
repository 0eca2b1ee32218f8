package com.valtenix.util_pack.oss;

/**
 * OssService delivers all three callbacks on the main thread, with progress as a percentage.
 */
public interface IUploadCallback {

    /**
     * 上传的进度
     *
     * @param progress
     */
    public void onUploadProgress(int progress);

    /**
     * 成功的回调
     *
     * @param objectKey
     * @param imgPath
     */
    public void onUploadSuccess(String objectKey, String imgPath);

    /**
     * 出错
     *
     * @param objectKey
     * @param msg
     */
    public void onUploadError(String objectKey, String msg);
}
