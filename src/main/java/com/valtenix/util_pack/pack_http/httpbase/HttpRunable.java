/*
 * Sends one PackHttpUp as an OkHttp POST on a background thread and hands the filled PackHttpDown
 * to a listener through a handler. File requests go as a multipart form: each File value is first
 * uploaded through OssService and replaced by its object key, while other values become text or
 * binary parts; other requests send the up object's JSON string. Responses are parsed into the
 * down object through fitParent, failures set code -1 and an error text, and each outcome is
 * reported by messaging the handler, which posts a logout event on code 1001 before calling the
 * listener.
 */
package com.valtenix.util_pack.pack_http.httpbase;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.valtenix.ApplicationWork;
import com.valtenix.R;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ConfigRoof;
import com.valtenix.util_pack.event.EventLoginOut;
import com.valtenix.util_pack.oss.OssService;
import com.valtenix.util_pack.system.LogUtil;
import com.valtenix.util_pack.system.MediaFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class HttpRunable implements Runnable {

    private static final MediaType JSON = MediaType
            .parse("application/json; charset=utf-8");
    private PackHttpUp packHttpUp;
    private HttpListener listener;

    public interface HttpListener<DOWN extends PackHttpDown> {
        void result(DOWN passDown);
    }

    /**
     * Collects the parsed response, error state and uploaded file URLs; written from worker and
     * network threads and read in the handler.
     */
    private PackHttpDown pDown;

    /**
     * A null packHttpDown is replaced by a holder that ignores data, so results and errors still
     * have a place to be recorded.
     */
    public HttpRunable(PackHttpUp upData, PackHttpDown packHttpDown, HttpListener listener) {
        packHttpUp = upData;
        this.listener = listener;
        if (packHttpDown == null) {
            pDown = new PackHttpDown() {
                @Override
                public void fitData(String json) {

                }
            };
        } else {
            pDown = packHttpDown;
        }

    }


    @Override
    public void run() {
        // A new OkHttpClient is built for every request.
        OkHttpClient client = new OkHttpClient();
        RequestBody body = null;

        // Multipart path: each map entry becomes one form part, with the part type chosen by the
        // value's runtime class.
        if (packHttpUp.isFile()) {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);

            Map<String, Object> upMap = packHttpUp.getUpMap();
            Iterator<String> it = upMap.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                Object obj = upMap.get(key);
                if (obj instanceof File) {
                    File file = (File) obj;
                    // Chooses the OssService type by file kind: 1 when isVideo matches the path, 0
                    // otherwise.
                    OssService ossService = new OssService(isVideo(file.getAbsolutePath()) ? 1 : 0);
                    LogUtil.i("OSS", "开始上传文件:" + file.getAbsolutePath());
                    // On success the form field carries the object key, and the full URL is kept
                    // in fileOssUrls under the same field name.
                    String objectKey = ossService.putImage(file.getAbsolutePath());
                    if (!TextUtils.isEmpty(objectKey)) {
                        String url = ossService.getUrlByObject(objectKey);
                        LogUtil.i("OSS", "OSS图片地址" + url);
                        builder.addFormDataPart(key, objectKey);
                        pDown.fileOssUrls.put(key, url);
                    } else {
                        // A failed upload ends the whole request: nothing is sent, and the
                        // listener gets code -1 with an upload-failed message.
                        LogUtil.i("OSS", "文件上传失败.");
                        pDown.code = -1;
                        pDown.errStr = "文件上传失败~";
                        handler.sendEmptyMessage(0);
                        return;
                    }
                } else if (obj instanceof Integer) {
                    // Integers are sent as decimal text.
                    builder.addFormDataPart(key, (int) obj + "");
                } else if (obj instanceof String) {
                    builder.addFormDataPart(key, (String) obj);
                } else if (obj instanceof Byte[]) {
                    // Boxed byte arrays become a binary part with no file name and no media type.
                    builder.addFormDataPart(key, null, RequestBody.create(null, toBytes((Byte[]) obj)));
                } else {
                    // A null value becomes an empty field; any other type is sent as its toString
                    // text.
                    if (obj == null) {
                        builder.addFormDataPart(key, "");
                    } else
                        builder.addFormDataPart(key, obj + "");
                }

            }
            LogUtil.i("znh", "UP file (" + packHttpUp.getUrl() + " )" + upMap.toString());
            body = builder.build();
        } else {
            String upJ = packHttpUp.getUpJsonString();

            LogUtil.i("znh", "UP (" + ConfigRoof.getServiceHost() + packHttpUp.getUrl() + " ) " + upJ);
            // Non-file path: the body is the JSON string from getUpJsonString.
            body = RequestBody.create(JSON, upJ);
        }
        // The URL is the configured service host plus the path from PackHttpUp, and the current
        // token is sent as access-token.
        Request request = new Request.Builder()
                .url(ConfigRoof.getServiceHost() + packHttpUp.getUrl())
                .addHeader("access-token", ConfigInfo.getInstance().getToken())
                .addHeader("Connection", "keep-alive")
                .addHeader("Accept", "application/json")
                .addHeader("content-type", "application/json;charset:utf-8")
                .post(body)
                .build();
        // enqueue runs these callbacks on OkHttp's threads, so the results are routed back through
        // the handler.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure: code -1 and the shared network-unavailable message.
                pDown.code = -1;
                pDown.errStr = ApplicationWork.netNotUser;
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // body().string() reads the whole body and closes it.
                    String string = response.body().string();
                    // fitParent fills code, message and data before the handler message is sent,
                    // so the listener sees the parsed state.
                    pDown.fitParent(string);
                    handler.sendEmptyMessage(0);
                    LogUtil.i("znh", "http result(" + packHttpUp.getUrl() + ")  " + string);
                } else {
                    pDown.code = -1;
                    pDown.errStr = ApplicationWork.netdataerr;
                    LogUtil.i("znh", " 链接异常： " + response.message());
                    response.close();
                    handler.sendEmptyMessage(0);
                }
            }
        });


    }

    /**
     * Created while this object is constructed, so it is bound to the constructing thread's
     * looper, and listener calls happen on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (listener != null) {
                // 1001: the session is no longer valid, a new login is needed
                if (pDown.code == 1001) {
                    EventBus.getDefault().post(new EventLoginOut(true));
                }
                listener.result(pDown);
            }
        }
    };

    /**
     * Unboxes element by element; a null element throws NullPointerException.
     */
    private static byte[] toBytes(Byte[] boxed) {
        byte[] bytes = new byte[boxed.length];
        for (int i = 0; i < boxed.length; i++) {
            bytes[i] = boxed[i];
        }
        return bytes;
    }

    /**
     * Classifies the file by its path through MediaFile.
     */
    private boolean isVideo(String filePath) {
        MediaFile.MediaFileType mediaFileType = MediaFile.getFileType(filePath);
        return MediaFile.isVideoFileType(mediaFileType.fileType);
    }


    /**
     * Each call runs run() on a new thread.
     */
    public void startRun() {
        new Thread(this).start();
    }


    /**
     * Loads a keystore from a raw resource, adds a certificate read from the same stream, and
     * initialises a TLS SSLContext from the resulting trust managers; any exception is printed and
     * swallowed.
     */
    private void setCertificates(Context context, OkHttpClient client) {
        InputStream in = null;
        try {
            in = context.getResources().
                    openRawResource(R.raw.beep);

            KeyStore keyStore = KeyStore.getInstance(
                    KeyStore.getDefaultType());
            keyStore.load(in, new char[]{'c', 'h', 'a', 'n', 'g', 'e', 'm', 'e'});

            CertificateFactory factory = CertificateFactory.
                    getInstance("X.509");
            Certificate cert = factory.generateCertificate(in);
            keyStore.setCertificateEntry("test1", cert);

            TrustManagerFactory factory1 = TrustManagerFactory.
                    getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory1.init(keyStore);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, factory1.getTrustManagers(), new SecureRandom());
            sslContext.getSocketFactory();

            in.close();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
