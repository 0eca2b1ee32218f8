/*
 * Publishes a roam post made of text, a place name, GPS text, picked images and at most one video,
 * uploading each media item that has no server id before sending the post. requestSubmit stores
 * the text fields and starts uploads for items that need them, or publishes at once when none do.
 * Each upload callback records a server id or an error status on its bean and then calls
 * checkUploadToPublish. checkUploadToPublish waits while any bean is uploading, then either
 * reports an error or calls publishRequest with the stored fields. Every view-facing step is
 * wrapped in ifViewAttached.
 */
package com.valtenix.activity.roam.mvp;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.valtenix.R;
import com.valtenix.activity.base.mvp.BaseMvpPresenter;
import com.valtenix.activity.localimage.ImageBean;
import com.valtenix.model.Config;
import com.valtenix.model.api.RoamUploadImageResult;
import com.valtenix.model.api.RoamUploadVideoResult;
import com.valtenix.util_pack.app_config.ConfigRoof;
import com.valtenix.util_pack.app_config.DiskConfig;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.roam.PackRoamPublishDown;
import com.valtenix.util_pack.pack_http.roam.PackRoamPublishUp;
import com.valtenix.util_pack.pack_http.roam.PublishRoamParam;
import com.valtenix.util_pack.pack_http.roam.RoamUploadImage;
import com.valtenix.util_pack.pack_http.roam.RoamUploadImageDown;
import com.valtenix.util_pack.pack_http.roam.RoamUploadVideo;
import com.valtenix.util_pack.pack_http.roam.RoamUploadVideoDown;
import com.valtenix.util_pack.pack_http.roam.UploadFileResult;
import com.valtenix.util_pack.system.FileUtils;
import com.valtenix.util_pack.task.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Upload status per bean runs STATUS_NEED_UPLOAD, then STATUS_UPLOADING once a request is sent,
 * then 3 (stored) or STATUS_ERROR when it returns.
 */
public class RoamPublishPresenterImpl extends BaseMvpPresenter<RoamPublishView> implements RoamPublishPresenter {

    /**
     * The single optional video; null when none was picked or after removeVideo.
     */
    private ImageBean mVideo;//save video
    /**
     * May become null through removeImages, so every loop over it checks for null first.
     */
    private ArrayList<ImageBean> mImages = new ArrayList<ImageBean>();
    /**
     * mContent, mPosition and mGps keep the requestSubmit arguments so checkUploadToPublish can
     * publish them after asynchronous uploads finish.
     */
    private String mContent;
    private String mPosition;
    private String mGps;

    /**
     * Status 3, written as a literal in the upload callbacks, marks a bean whose file the server
     * stored.
     */
    private final static int STATUS_NEED_UPLOAD = 0;
    private final static int STATUS_UPLOADING = 1;
    private final static int STATUS_ERROR = 2;

    @Override
    public void requestSubmit(final String content, final String position, final String gps) {
        ifViewAttached(new ViewAction<RoamPublishView>() {
            @Override
            public void run(@NonNull RoamPublishView view) {
                // The wait dialog is hidden later, either by checkUploadToPublish on an upload
                // error or by the publish response.
                view.showWaitDialog();

                mContent = content;
                mPosition = position;
                mGps = gps;

                // Set for any bean lacking a server id, including one already in flight;
                // publishing is then left to that upload's callback rather than done here.
                boolean needUpload = false;
                if(mImages != null){
                    for(ImageBean bean:mImages){
                        if(TextUtils.isEmpty(bean.getServerId())){
                            needUpload = true;
                            // A bean at STATUS_UPLOADING is already in flight and is not sent again.
                            // Beans left at STATUS_ERROR by an earlier attempt are retried here.
                            if(bean.getStatus() != STATUS_UPLOADING){
                                uploadFile(bean);
                            }
                        }
                    }
                }
                if(mVideo != null){
                    if(TextUtils.isEmpty(mVideo.getServerId())){
                        needUpload = true;
                        if(mVideo.getStatus() != STATUS_UPLOADING) {

                            uploadFile(mVideo);
                        }
                    }
                }

                // For example, two images that both already have server ids and no video leave
                // needUpload false, so the post is published immediately.
                if(!needUpload) {
                    publishRequest(content, position, gps);
                }
            }
        });

    }



    /**
     * Chooses the video path when duration is positive, else the image path. Status becomes
     * STATUS_UPLOADING before the request is sent, so a checkUploadToPublish run from another
     * bean's callback waits for this one.
     */
    private void uploadFile(final ImageBean bean) {
        ifViewAttached(new ViewAction<RoamPublishView>() {
            @Override
            public void run(@NonNull RoamPublishView view) {
                if(bean.getDuration() > 0){//video
                    bean.setStatus(STATUS_UPLOADING);

                    // The compressed copy is used only when the bean is flagged compressed, has a
                    // compress path and that file still exists; otherwise the original file is
                    // sent.
                    File upFile = new File(bean.getPath());
                    if(bean.isHasCompressed() && !TextUtils.isEmpty(bean.getCompressPath())) {
                        File compressFile = new File(bean.getCompressPath());
                        if(compressFile.exists()){
                            upFile = compressFile;
                        }
                    }

                    RoamUploadVideo upload = new RoamUploadVideo(
                            upFile,
                            new File(bean.getVideoThumbnail()),
                            bean.getHeight(),
                            bean.getWidth(),
                            bean.getDuration());
                    upload.start(new RoamUploadVideoDown(), new HttpRunable.HttpListener<RoamUploadVideoDown>() {
                        @Override
                        public void result(final RoamUploadVideoDown pDwon) {
                                    // Success needs reqSucc, non-null data and a non-null path;
                                    // the server id comes from the data id. Any other result marks
                                    // STATUS_ERROR, which the next requestSubmit retries.
                                    if(pDwon.reqSucc && pDwon.getData() != null && pDwon.getData().getPath() != null) {
                                        // uploaded to the server
                                        bean.setStatus(3);

                                        bean.setServerId(pDwon.getData().getId());
                                    }else{
                                        bean.setStatus(STATUS_ERROR);
                                    }

                                    // Runs after success and after failure, so every finished
                                    // upload gets a chance to trigger the publish or the error
                                    // toast.
                                    checkUploadToPublish();

                        }
                    });


                }else {//pictures
                    bean.setStatus(STATUS_UPLOADING);

                    File upFile = new File(bean.getPath());
                    if(bean.isHasCompressed() && !TextUtils.isEmpty(bean.getCompressPath())) {
                        File compressFile = new File(bean.getCompressPath());
                        if(compressFile.exists()){
                            upFile = compressFile;
                        }
                    }

                    // Images are sent with only the file and its dimensions, with no thumbnail or
                    // duration.
                    RoamUploadImage upload = new RoamUploadImage(
                            upFile,
                            bean.getHeight(),
                            bean.getWidth());
                    upload.start(new RoamUploadImageDown(), new HttpRunable.HttpListener<RoamUploadImageDown>() {
                        @Override
                        public void result(final RoamUploadImageDown pDwon) {
                                    if(pDwon.reqSucc && pDwon.getData() != null && pDwon.getData().getPath() != null) {
                                        // uploaded to the server
                                        bean.setStatus(3);

                                        bean.setServerId(pDwon.getData().getId());
                                    }else{
                                        bean.setStatus(STATUS_ERROR);
                                    }

                                    checkUploadToPublish();

                        }
                    });
                }


            }
        });


    }



    /**
     * Runs after each upload callback. It returns early while any bean is still STATUS_UPLOADING,
     * and acts only once all uploads have settled.
     */
    private void checkUploadToPublish(){
        ifViewAttached(new ViewAction<RoamPublishView>() {
            @Override
            public void run(@NonNull RoamPublishView view) {
                // Counts beans left at STATUS_ERROR; the loops return early as soon as one bean is
                // still uploading.
                int upload_error_count = 0;


                if(mImages != null){
                    for(ImageBean bean:mImages){
                        if(bean.getStatus() == STATUS_UPLOADING){
                            return;
                        }else if(bean.getStatus() == STATUS_ERROR){
                            ++upload_error_count;
                        }
                    }
                }
                if(mVideo != null){
                    if(mVideo.getStatus() == STATUS_UPLOADING){
                        return;
                    }else if(mVideo.getStatus() == STATUS_ERROR){
                        ++upload_error_count;
                    }
                }

                // For example, with three images of which one failed, the count is 1, so the
                // dialog is hidden, a toast is shown and nothing is published; a later submit
                // retries only the failed image.
                if(upload_error_count > 0){
                    view.hideWaitDialog();
                    view.showToast(R.string.roam_upload_error);
                }else{
                    publishRequest(mContent, mPosition, mGps);
                }
            }
        });
    }


    private void publishRequest(String content, String position, String gps){
        // Null gps and position are sent as empty strings; content is passed as given.
        if(gps == null) gps = "";
        if(position == null) position = "";

        // Adds the server id of each image in list order, and the video id as a one-element list,
        // whatever each bean's status.
        List<UploadFileResult> images = new ArrayList<UploadFileResult>();
        if(mImages != null){
            for(ImageBean bean:mImages){
                images.add(new UploadFileResult(bean.getServerId()));
            }
        }
        List<UploadFileResult> videos = new ArrayList<UploadFileResult>();
        if(mVideo != null){
            videos.add(new UploadFileResult(mVideo.getServerId()));
        }


        final PublishRoamParam param = new PublishRoamParam(
                content,
                gps,
                position,
                images,
                videos
        );

        ifViewAttached(new ViewAction<RoamPublishView>() {
            @Override
            public void run(@NonNull RoamPublishView view) {

                PackRoamPublishUp roamPublishUp = new PackRoamPublishUp(param);
                roamPublishUp.start(new PackRoamPublishDown(), new HttpRunable.HttpListener<PackRoamPublishDown>() {
                    @Override
                    public void result(final PackRoamPublishDown pDwon) {

                        // Both outcomes hide the dialog; success calls executeOnPublishSuccess,
                        // failure shows the server's message.
                        ifViewAttached(new ViewAction<RoamPublishView>() {
                            @Override
                            public void run(@NonNull RoamPublishView view) {
                                view.hideWaitDialog();
                                if(pDwon.isSuccess()){

                                    view.executeOnPublishSuccess();
                                }else{
                                    view.showToast(pDwon.getMessage());
                                }
                            }
                        });
                    }
                });
            }
        });

    }






    @Override
    public ImageBean getVideo() {
        return mVideo;
    }

    @Override
    public void removeVideo() {
        mVideo = null;
    }

    @Override
    public void setVideo(ImageBean video) {
        this.mVideo = video;
    }

    @Override
    public void removeImages() {
        // Sets the list to null rather than clearing it.
        mImages = null;
    }

    @Override
    public void setImages(ArrayList<ImageBean> images) {
        // Keeps the caller's list reference, so later changes on either side appear in both.
        this.mImages = images;
    }

    @Override
    public ArrayList<ImageBean> getImages() {
        return this.mImages;
    }

    /**
     * pos is not used; the first element equal to bean is removed.
     */
    @Override
    public void removeImage(ImageBean bean, int pos) {
        if(mImages != null) {
            mImages.remove(bean);
        }
    }

    @Override
    public void clearImageCache() {

        // Deletes the compression directory inside TaskExecutor's doThreadWork; after this,
        // uploads fall back to original files because the compressed file no longer exists.
        new TaskExecutor<Void, Void>(null) {
            @Override
            public Void doThreadWork(Void param) {
                File compressDir = DiskConfig.SaveDir.getCompressDir();
                if(compressDir != null && compressDir.exists() && compressDir.isDirectory()) {
                    FileUtils.deleteDirectory(compressDir, true);
                }
                return null;
            }
        }.execute();
    }

    @Override
    public int getHideLocationMinLevel() {
        // Returns the configured minimum level when it is positive, else 30; a missing entry or a
        // level of 0 both give 30.
        Config c = ConfigRoof.getConfigValue("2-43");
        if(c != null && c.getMin_level() > 0){
            return c.getMin_level();
        }
        return 30;
    }


}
