/*
 * Takes an UploadTask from an incoming intent, uploads its file to the server as a multipart POST,
 * and reports the outcome as an event. onHandleIntent only hands the work to a pool of ten
 * threads, so uploads run there while the service's own queue moves on. One HTTP client and one
 * pool are shared by all tasks. Each task first compresses an image or video thumbnail with Luban,
 * then builds a request for its type, executes it, and maps the JSON reply onto an avatar-result
 * or file-result event, which is posted from a finally block.
 */
package com.valtenix.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.valtenix.ApplicationWork;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ConfigRoof;
import com.valtenix.util_pack.event.EventHelper;
import com.valtenix.util_pack.event.EventUploadAvatarResult;
import com.valtenix.util_pack.event.EventUploadFileResult;
import com.valtenix.util_pack.logger.Logger;
import com.valtenix.util_pack.pack_http.httpbase.Result;
import com.valtenix.util_pack.pack_http.roam.UploadFileResult;
import com.valtenix.util_pack.pack_http.self_info.UploadAvatarResult;
import com.valtenix.util_pack.system.GsonUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import top.zibin.luban.Luban;

public class UploadFileService extends IntentService {
    private static final String TAG = "UploadFileService";
    /**
     * Up to ten uploads run at once; further tasks wait in the pool's queue until a thread frees
     * up.
     */
    private ExecutorService es = Executors.newFixedThreadPool(10);
    /**
     * A single OkHttpClient is reused for every task so its connection pool is shared across
     * uploads.
     */
    private OkHttpClient client = new OkHttpClient.Builder().build();

    /**
     * Callers must put the UploadTask parcelable under this extra key, or the intent is ignored.
     */
    private static final String KEY_TASK = "key_task";

    /**
     * The name is handed to IntentService, which uses it for its worker thread.
     */
    public UploadFileService(String name) {
        super(name);
    }

    /**
     * Android instantiates services through a no-argument constructor, so this one must exist.
     */
    public UploadFileService() {
        this("upload_file");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown refuses new submissions but does not interrupt uploads already submitted, so
        // those still finish and post their events.
        es.shutdown();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without a task extra nothing is uploaded and no event is posted.
        final UploadTask task = intent.getParcelableExtra(KEY_TASK);
        if (task == null)
            return;
        Log.i(TAG, "request upload:" + task.getFilePath());
        // Submitting returns at once, so IntentService treats the intent as handled and may stop
        // and destroy itself while the upload is still running on the pool.
        es.submit(new Runnable() {
            @Override
            public void run() {
                File file = new File(task.getFilePath());
                //开始进行图片尺寸的压缩
                File thumbnailFile = null;
                try {

                    // The compressed file replaces `file`, so the multipart body below carries the
                    // compressed copy; if Luban throws, `file` still points at the original.
                    if (task.getType() == UploadTask.TYPE_IMAGE) {
                        long before = file.length();
                        file = Luban.with(ApplicationWork.getInstance())
                                .load(file)
                                .get(file.getAbsolutePath());
                        Logger.d(TAG, "图片压缩完成:before:" + before + " after:" + file.length());
                    } else if (task.getType() == UploadTask.TYPE_VIDEO) {
                        // thumbnailFile is assigned before compression, so if compression throws
                        // it still holds the uncompressed thumbnail and the video upload goes
                        // ahead with that.
                        if (!TextUtils.isEmpty(task.getVideoThumbnail())) {
                            thumbnailFile = new File(task.getVideoThumbnail());
                            long before = thumbnailFile.length();
                            thumbnailFile = Luban.with(ApplicationWork.getInstance()).load(thumbnailFile).get(thumbnailFile.getAbsolutePath());
                            Logger.d(TAG, "视频缩略图压缩完成:before:" + before + " after:" + thumbnailFile.length());
                        }
                    }
                } catch (IOException e) {
                    // A compression failure is only printed; the upload continues with whichever
                    // files are current.
                    e.printStackTrace();
                }
                Request request = null;
                // The MIME type defaults to image/jpeg when the task's type is null or empty; a
                // task carrying "image/png" is sent as image/png.
                if (task.getType() == UploadTask.TYPE_IMAGE) {
                    String mt = "image/jpeg";
                    if (!TextUtils.isEmpty(task.getMineType())) {
                        mt = task.getMineType();
                    }
                    // Width and height go as decimal strings, so a task built without dimensions
                    // sends "0" for both.
                    MultipartBody formBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(mt), file))
                            .addFormDataPart("height", "" + task.getHeight())
                            .addFormDataPart("width", "" + task.getWidth()).build();
                    // The token from ConfigInfo is sent in the access-token header on every upload
                    // endpoint.
                    request = new Request.Builder()
                            .url(ConfigRoof.getServiceHost() + "/home/api/dynamics/uploadphoto")
                            .addHeader("access-token", ConfigInfo.getInstance().getToken())
                            .addHeader("Connection", "keep-alive")
                            .addHeader("Accept", "application/json")
                            .addHeader("content-type", "application/json;charset:utf-8")
                            .post(formBody)
                            .build();


                } else if (task.getType() == UploadTask.TYPE_VIDEO) {

                    // A video task with no thumbnail path stops here: a failure event is posted
                    // and no request is sent.
                    if (thumbnailFile == null) {
                        EventUploadFileResult noCover = new EventUploadFileResult();
                        noCover.setTask(task);
                        noCover.setSuccess(false);
                        noCover.setMessage("Video thumbnail missing");
                        EventHelper.postEvent(noCover);
                        return;
                    }
                    String mt = "video/mp4";
                    if (!TextUtils.isEmpty(task.getMineType())) {
                        mt = task.getMineType();
                    }
                    // The cover part is always declared image/jpeg, whatever the video's own MIME
                    // type.
                    MultipartBody formBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("cover", thumbnailFile.getName(), RequestBody.create(MediaType.parse("image/jpeg"), thumbnailFile))
                            .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(mt), file))
                            .addFormDataPart("height", "" + task.getHeight())
                            .addFormDataPart("width", "" + task.getWidth()).build();
                    request = new Request.Builder()
                            .url(ConfigRoof.getServiceHost() + "/home/api/dynamics/uploadvideo")
                            .addHeader("access-token", ConfigInfo.getInstance().getToken())
                            .addHeader("Connection", "keep-alive")
                            .addHeader("Accept", "application/json")
                            .addHeader("content-type", "application/json;charset:utf-8")
                            .post(formBody)
                            .build();
                } else if (task.getType() == UploadTask.TYPE_AVATAR) {
                    // Avatars skip compression, because only TYPE_IMAGE goes through Luban, and
                    // send no width or height parts.
                    String mt = "image/jpeg";
                    if (!TextUtils.isEmpty(task.getMineType())) {
                        mt = task.getMineType();
                    }
                    MultipartBody formBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(mt), file))
                            .build();
                    request = new Request.Builder()
                            .url(ConfigRoof.getServiceHost() + "/home/api/user/uploadavatar")
                            .addHeader("access-token", ConfigInfo.getInstance().getToken())
                            .addHeader("Connection", "keep-alive")
                            .addHeader("Accept", "application/json")
                            .addHeader("content-type", "application/json;charset:utf-8")
                            .post(formBody)
                            .build();
                }
                // Avatar results are posted as EventUploadAvatarResult and image or video results
                // as EventUploadFileResult, so a subscriber needs the matching event type.
                if (task.getType() == UploadTask.TYPE_AVATAR) {
                    EventUploadAvatarResult eventUpLoadAvatarResult = new EventUploadAvatarResult();
                    eventUpLoadAvatarResult.setTask(task);
                    // The event starts as a failure so every path that does not reach code 0
                    // reports failure.
                    eventUpLoadAvatarResult.setSuccess(false);
                    Response response = null;
                    try {
                        response = client.newCall(request).execute();
                        if (response != null) {
                            if (response.isSuccessful()) {
                                String resp = response.body().string();
                                // 返回格式：code（0表示成功）、data、msg
                                Result<UploadAvatarResult> r = GsonUtils.fromJson(resp, new TypeToken<Result<UploadAvatarResult>>(){}.getType());
                                if (r.getCode() == 0) {
                                    eventUpLoadAvatarResult.setSuccess(true);
                                    eventUpLoadAvatarResult.setResult(r.getData());
                                } else {
                                    eventUpLoadAvatarResult.setSuccess(false);
                                    eventUpLoadAvatarResult.setMessage(r.getMsg());
                                }
                                Logger.e(TAG, "avatar --->" + resp);
                            } else {
                                // For a non-2xx status the body is not read and only a generic
                                // message is reported.
                                eventUpLoadAvatarResult.setMessage("Http request error!");
                            }
                        } else {
                            eventUpLoadAvatarResult.setMessage("Http request error!");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Network errors, parsing errors and a null request all end here, each
                        // with the exception message appended.
                        eventUpLoadAvatarResult.setMessage("Http request error :" + e.getMessage());
                    } finally {
                        // Closing the response releases its connection; posting in finally sends
                        // exactly one event whether the call succeeded, was rejected or threw.
                        if (response != null) {
                            response.close();
                        }
                        EventHelper.postEvent(eventUpLoadAvatarResult);
                    }
                } else {
                    // Same flow as the avatar branch, but the reply data is read as
                    // UploadFileResult for images and videos.
                    EventUploadFileResult eventUploadFileResult = new EventUploadFileResult();
                    eventUploadFileResult.setTask(task);
                    eventUploadFileResult.setSuccess(false);
                    Response response = null;
                    try {
                        response = client.newCall(request).execute();
                        if (response != null) {
                            if (response.isSuccessful()) {
                                String resp = response.body().string();
                                // 返回格式：code（0表示成功）、data、msg
                                Result<UploadFileResult> r = GsonUtils.fromJson(resp, new TypeToken<Result<UploadFileResult>>() {}.getType());
                                if (r.getCode() == 0) {
                                    eventUploadFileResult.setSuccess(true);
                                    eventUploadFileResult.setResult(r.getData());
                                } else {
                                    eventUploadFileResult.setSuccess(false);
                                    eventUploadFileResult.setMessage(r.getMsg());
                                }
                                Logger.e(TAG, "file --->" + resp);
                            } else {
                                eventUploadFileResult.setMessage("Http request error!");
                            }
                        } else {
                            eventUploadFileResult.setMessage("Http request error!");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        eventUploadFileResult.setMessage("Http request error :" + e.getMessage());
                    } finally {
                        if (response != null) {
                            response.close();
                        }
                        EventHelper.postEvent(eventUploadFileResult);
                    }
                }
            }
        });
    }
}
