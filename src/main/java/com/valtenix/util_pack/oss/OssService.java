/*
 * Uploads local files to Alibaba Cloud OSS using temporary credentials fetched from the app
 * server, and passes progress, success and failure to an IUploadCallback on the main thread. The
 * constructor picks the credential URL and the bucket from the upload type, and setters can later
 * replace the bucket, the client, the callback and the server callback address. putImage uploads
 * synchronously on the calling thread and returns a generated object key. asyncPutImage uploads
 * under a key given by the caller and reports only through the callback. Both methods post
 * messages to a main-looper Handler, which reads mDisplayer and mBucket when it handles each
 * message, so changing either one during an upload affects messages still pending.
 */
package com.valtenix.util_pack.oss;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.valtenix.ApplicationWork;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ConfigRoof;

import java.io.File;
import java.util.HashMap;

/**
 * 阿里云的封装
 */

public class OssService {

    /**
     * 上传图片
     */
    public static final int TYPE_IMAGE = 0;

    /**
     * 上传视频
     */
    public static final int TYPE_VIDEO = 1;

    /**
     * These are the message codes for mUIHandler: MSG_UPDATE carries an Integer percent,
     * MSG_SUCCESS carries the object key, and MSG_ERROR carries a two-element array of key and
     * error text.
     */
    private final static int MSG_UPDATE = 1;
    private final static int MSG_SUCCESS = 2;
    private final static int MSG_ERROR = 3;

    /**
     * The bucket is used both for uploads and for URL signing; the constructor sets it and
     * setBucketName can replace it.
     */
    private String mBucket;
    private IUploadCallback mDisplayer;
    /**
     * Both upload methods share this field, and each writes the key of its latest attempt into it.
     */
    private String mObjectKey;
    /**
     * The endpoint is read once, when the class loads, and the constructor also takes the Host
     * authority from it.
     */
    private static final String OSS_ENDPOINT = ConfigRoof.getOssEndpoint();

    /**
     * In this credential endpoint template, the constructor replaces %s with "image" or "video".
     */
    private static final String STS_SERVER_URL = ConfigRoof.getServiceHost() + "/home/api/callback/uploadtoken?type=%s";
    private static String mResumableObjectKey = "resumableObject";
    /**
     * One client serves both upload methods and URL signing; initOss can replace it.
     */
    public OSS mOss;

    /**
     * 上传后回调 的地址
     */
    private String mCallbackAddress;

    /**
     * The handler is bound to the main looper, so the callback methods run on the UI thread
     * whichever thread posted the message.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE:
                    if (mDisplayer != null) {
                        mDisplayer.onUploadProgress((int) msg.obj);
                    }
                    break;
                case MSG_SUCCESS:
                    String objectKey = (String) msg.obj;
                    if (mDisplayer != null) {
                        // The success callback receives the key and a public URL signed against
                        // the bucket held when this message is handled.
                        mDisplayer.onUploadSuccess(objectKey, mOss.presignPublicObjectURL(mBucket, objectKey));
                    }
                    break;
                case MSG_ERROR:
                    if (mDisplayer != null) {
                        // Reports the key carried in the message along with the error text.
                        String[] error = (String[]) msg.obj;
                        mDisplayer.onUploadError(error[0], error[1]);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 构造方法，创建service
     */
    public OssService(int type) {

        ClientConfiguration config = new ClientConfiguration();
        config.setConnectionTimeout(15 * 1000); // 连接超时15秒
        config.setSocketTimeout(15 * 1000); // socket超时15秒
        config.setMaxConcurrentRequest(5); // 最大并发请求数5个
        config.setMaxErrorRetry(2); // 失败后最大重试次数2次
        // An IP endpoint is addressed path-style and takes its Host header from here.
        config.setIpWithHeader(Uri.parse(OSS_ENDPOINT).getEncodedAuthority());
        // 开启OSS日志
        OSSLog.enableLog();
        // The credential provider calls the server with type "image" only for TYPE_IMAGE, and with
        // "video" for any other int; for example, type 1 gives ...type=video.
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(String.format(STS_SERVER_URL, type == TYPE_IMAGE ? "image" : "video"));
        // The client is built on the application instance, not on a screen context.
        mOss = new OSSClient(ApplicationWork.getInstance(), OSS_ENDPOINT, credentialProvider, config);
        // The bucket follows the same split: only TYPE_IMAGE selects the image bucket, and every
        // other value selects the video bucket.
        mBucket = type == TYPE_IMAGE ? "wdapp-image" : "wdapp-video";
    }

    /**
     * The callback may be null, in which case the handler drops every message.
     */
    public void setCallBack(IUploadCallback disPlayer) {
        mDisplayer = disPlayer;
    }

    public void setBucketName(String bucket) {
        mBucket = bucket;
    }

    /**
     * This replaces the constructor's client for all later uploads and URL signing.
     */
    public void initOss(OSS oss) {
        mOss = oss;
    }

    /**
     * A non-null address makes both upload methods ask OSS to notify that URL after a successful
     * upload, while null leaves notification off.
     */
    public void setCallbackAddress(String callbackAddress) {
        this.mCallbackAddress = callbackAddress;
    }

    /**
     * 同步上传图片  imagePath 本地图片路径
     */
    public String putImage(String imagePath) {

        // This blocks until the request finishes, so it has to run off the main thread. It returns
        // the new key on HTTP 200 and null in every other case.
        OSSLog.logDebug("upload start");
        File file = new File(imagePath);
        if (!file.exists()) {
            Log.e("OSS", "FileNotExist");
            Log.e("OSS", imagePath);
            // A missing file is reported both through the callback and by the null return.
            mUIHandler.sendMessage(mUIHandler.obtainMessage(MSG_ERROR, new String[]{mObjectKey, "File not exit"}));
            return null;
        }
        // 拼接一个时间戳
        int uID = ConfigInfo.getInstance().getUID();
        // A logged-in user is required: UID 0 or a missing token returns null without sending any
        // callback message.
        if (uID == 0 || !ConfigInfo.getInstance().hasToken()) {
            Log.e("OSS", "用户未登录");
            return null;
        }
        // The key is UID + milliseconds + a three-digit random number + suffix; for example, UID
        // 42, time 1000, random 517 and "/sdcard/a.png" give "421000517.png".
        String keyPrefix = uID + "" + System.currentTimeMillis();
        // 生成一个 100-999 之间的随机数
        int randomNum = (int) (Math.random() * 900) + 100;

        String suffix = getSuffix(imagePath);
        mObjectKey = keyPrefix + randomNum + suffix;
        OSSLog.logDebug("create PutObjectRequest ");
        PutObjectRequest put = new PutObjectRequest(mBucket, mObjectKey, imagePath);
        // This asks the SDK to check the uploaded data with a CRC64 checksum.
        put.setCRC64(OSSRequest.CRC64Config.YES);
        if (mCallbackAddress != null) {
            // 设置上传的回调信息
            put.setCallbackParam(new HashMap<String, String>() {
                {
                    // OSS replaces ${object} with the object key when it posts to the callback
                    // URL.
                    put("callbackUrl", mCallbackAddress);
                    put("callbackBody", "filename=${object}");
                }
            });
        }
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // The percent is truncated to an integer, so 1536 of 2048 bytes gives 75; a
                // totalSize of 0 throws ArithmeticException.
                int prograss = (int) (currentSize * 100 / totalSize);
                mUIHandler.sendMessage(mUIHandler.obtainMessage(MSG_UPDATE, prograss));
            }
        });
        OSSLog.logDebug(" asyncPutObject ");
        try {
            // Only status 200 counts as success. Other statuses, ClientException and
            // ServiceException all lead to null, and none of them reaches the callback.
            PutObjectResult result = mOss.putObject(put);
            if (result != null && result.getStatusCode() == 200) {
                return mObjectKey;
            } else {
                Log.e("OSS", "上传失败:" + (result != null ? result.getStatusCode() : "-1"));
            }

        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取上传文件的后缀名
     * filePath  对应的文件路径
     */
    private String getSuffix(String filePath) {
        // Returns the text from the last dot of the file name: "/sdcard/a.png" gives ".png". No
        // dot in the file name, or a dot only at position 0, gives "".
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        int index = filePath.lastIndexOf(".");
        if (index <= 0 || index < filePath.lastIndexOf('/')) {
            return "";
        }
        return filePath.substring(index);
    }

    /**
     * This uploads under the caller's key on an SDK worker thread and returns at once, and the
     * outcome arrives only through the handler. objectKey must not be null, because equals is
     * called on it.
     */
    public void asyncPutImage(final String objectKey, String localFile) {

        // The start time is captured here so onSuccess can log the upload cost in seconds.
        long upload_start = System.currentTimeMillis();

        OSSLog.logDebug("upload start");

        // An empty key is rejected before the file check, with "ObjectNull" as the error text.
        if (objectKey.equals("")) {
            Log.w("AsyncPutImage", "ObjectNull");
            mUIHandler.sendMessage(mUIHandler.obtainMessage(MSG_ERROR, new String[]{objectKey, "ObjectNull"}));
            return;
        }

        // 文件不存在
        if (!new File(localFile).exists()) {
            Log.w("AsyncPutImage", "FileNotExist");
            Log.w("LocalFile", localFile);
            mUIHandler.sendMessage(mUIHandler.obtainMessage(MSG_ERROR, new String[]{objectKey, "File not exit"}));
            return;
        }

        // Stored as the most recent upload key.
        this.mObjectKey = objectKey;

        OSSLog.logDebug("create PutObjectRequest ");
        PutObjectRequest put = new PutObjectRequest(mBucket, objectKey, localFile);
        put.setCRC64(OSSRequest.CRC64Config.YES);
        if (mCallbackAddress != null) {
            // 设置上传的回调信息
            put.setCallbackParam(new HashMap<String, String>() {
                {
                    put("callbackUrl", mCallbackAddress);
                    put("callbackBody", "filename=${object}");
                }
            });
        }
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                final int prograss = (int) (currentSize * 100 / totalSize);
                mUIHandler.sendMessage(mUIHandler.obtainMessage(MSG_UPDATE, prograss));
            }
        });
        OSSLog.logDebug(" asyncPutObject ");
        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                OSSLog.logDebug("upload cost: " + ((float) (System.currentTimeMillis() - upload_start)) / 1000);
                // The key is read from the request, not from mObjectKey, so overlapping uploads
                // each report their own key.
                mUIHandler.sendMessage(mUIHandler.obtainMessage(MSG_SUCCESS, request.getObjectKey()));
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                String accessErrorInfo = "";
                // When both exceptions are present, the service exception's text is used because
                // it is assigned last; when neither is present, the error text is empty.
                if (null != clientExcepion) {
                    clientExcepion.printStackTrace();
                    accessErrorInfo = clientExcepion.toString();
                }
                if (null != serviceException) {
                    // 服务异常
                    accessErrorInfo = serviceException.toString();
                }
                mUIHandler.sendMessage(mUIHandler.obtainMessage(MSG_ERROR, new String[]{request.getObjectKey(), accessErrorInfo}));
            }
        });
    }

    /**
     * 根据 图片的 objectKey 获取对应的地址
     * <p>
     * objectKey
     */
    public String getUrlByObject(String objectKey) {
        // This builds the public URL for the key in the current bucket, without checking that the
        // object exists.
        return mOss.presignPublicObjectURL(mBucket, objectKey);
    }
}
