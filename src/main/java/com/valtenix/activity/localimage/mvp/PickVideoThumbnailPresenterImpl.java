/*
 * Builds thumbnails for one video URI. init stores the URI shared by both tasks; loadThumbnails
 * does nothing until it is set. generateThumbnail uses the given bitmap or grabs a frame at a
 * position, scales it, writes a JPEG to the cache directory and returns its path. loadThumbnails
 * grabs frames spread evenly over the video and returns exactly thumbCount bitmaps, or an empty
 * list on failure. Each task shows a wait dialog and hides it on completion. An empty result
 * becomes a toast instead of a view callback.
 */
package com.valtenix.activity.localimage.mvp;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.valtenix.R;
import com.valtenix.activity.base.mvp.BaseMvpPresenter;
import com.valtenix.util_pack.app_config.DiskConfig;
import com.valtenix.util_pack.image.ImageUtils;
import com.valtenix.util_pack.logger.Logger;
import com.valtenix.util_pack.task.TaskExecutor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PickVideoThumbnailPresenterImpl extends BaseMvpPresenter<PickVideoThumbnailView> implements PickVideoThumbnailPresenter {

    /**
     * Set only by init; both tasks read it on their worker thread.
     */
    private Uri videoUri;

    @Override
    public void init(Uri videoUri) {
        this.videoUri = videoUri;
    }

    @Override
    public void generateThumbnail(final Context context, final Bitmap source, final long position) {
        ifViewAttached(new ViewAction<PickVideoThumbnailView>() {
            @Override
            public void run(@NonNull final PickVideoThumbnailView view) {
                view.showWaitDialog();
                new TaskExecutor<Long, String>(position) {
                    @Override
                    public String doThreadWork(Long thumbLong) {
                        Bitmap bitmap = source;

                        // A frame is read from videoUri only when no bitmap was supplied; a
                        // supplied bitmap skips the retriever entirely.
                        if (null == bitmap) {
                            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                            try {
                            mediaMetadataRetriever.setDataSource(context, videoUri);
                            // The position is converted from milliseconds to the microseconds
                            // getFrameAtTime expects, plus one, e.g. 2000 ms becomes 2,000,001 µs;
                            // OPTION_CLOSEST_SYNC takes the nearest sync frame, not the exact one.
                            bitmap = mediaMetadataRetriever.getFrameAtTime(thumbLong * 1000 + 1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                            } catch (RuntimeException e) {
                                // A failing data source leaves bitmap null, which ends in an empty
                                // path and the toast.
                                e.printStackTrace();
                            } finally {
                            // Release runs in finally even after a failure, and its IOException is
                            // swallowed so it cannot escape the worker.
                            try { mediaMetadataRetriever.release(); } catch (java.io.IOException ignored) { }
                            }
                        }

                        // An empty string is the failure signal that onCompleteTask tests with
                        // TextUtils.isEmpty.
                        String thumbnailPath = "";
                        if (null != bitmap) {
                            Logger.e("TAG", "缩略图:" + bitmap.getWidth() + "/" + bitmap.getHeight());
                            //等比例缩放
                            Bitmap resizeBitmap = ImageUtils.resizeImage(bitmap, 600);

                            File saveDir = DiskConfig.SaveDir.getCacheDir();
                            // The millisecond timestamp makes each name distinct, e.g.
                            // thumb_1700000000000.jpg; with a null directory, File uses the bare
                            // name as a relative path.
                            File saveFile = new File(saveDir, "thumb_" + System.currentTimeMillis() + ".jpg");
                            // Nothing is written unless the cache directory exists; the existence
                            // check below then keeps the path empty.
                            if (saveDir != null && saveDir.exists()) {
                                try {
                                    if (saveFile.exists()) {
                                        saveFile.delete();
                                    }
                                    ImageUtils.saveImageToSDCard(saveFile.getAbsolutePath(), resizeBitmap, 100);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            // The path is returned only if a file was really written, so a failed
                            // save ends in the toast rather than a broken path.
                            if (saveFile != null && saveFile.exists() && saveFile.isFile()) {
                                //校正图片角度
                                int degree = ImageUtils.getBitmapDegree(saveFile.getAbsolutePath());
                                if (degree != 0) {
                                    // The saved file is decoded again within 600x600, rotated and
                                    // written over the same path, so the returned path points to
                                    // the corrected image.
                                    Bitmap rotateBitmap = ImageUtils.rotateBitmapByDegree(ImageUtils.decodeFile(saveFile, 600, 600), degree);
                                    try {
                                        ImageUtils.saveImageToSDCard(saveFile.getAbsolutePath(), rotateBitmap, 100);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                                thumbnailPath = saveFile.getAbsolutePath();
                            }
                        }
                        return thumbnailPath;
                    }

                    @Override
                    public void onCompleteTask(final String thumbnailPath) {
                        super.onCompleteTask(thumbnailPath);
                        ifViewAttached(new ViewAction<PickVideoThumbnailView>() {
                            @Override
                            public void run(@NonNull PickVideoThumbnailView view) {
                                view.hideWaitDialog();
                                // An empty path means no frame, no save directory or a failed
                                // write.
                                if (TextUtils.isEmpty(thumbnailPath)) {
                                    view.showToast(R.string.common_unable_generate_video_preview);
                                    return;
                                }

                                view.executeGenerateThumbnail(thumbnailPath);
                            }
                        });
                    }
                }.execute();
            }
        });
    }

    @Override
    public void loadThumbnails(final Context context, final int thumbCount) {
        // Without init there is no URI, so the call returns at once and shows neither dialog nor
        // toast.
        if (videoUri == null) {
            return;
        }

        ifViewAttached(new ViewAction<PickVideoThumbnailView>() {
            @Override
            public void run(@NonNull PickVideoThumbnailView view) {
                view.showWaitDialog();
                new TaskExecutor<Integer, List<Bitmap>>(thumbCount) {
                    @Override
                    public List<Bitmap> doThreadWork(Integer thumbCount) {
                        List<Bitmap> thumbnailList = new ArrayList<>();
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        try {
                        mediaMetadataRetriever.setDataSource(context, videoUri);
                        // The duration metadata is in milliseconds and becomes microseconds; a
                        // missing value makes parseLong throw NumberFormatException, which the
                        // catch below turns into an empty list.
                        long videoLength = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;

                        // Example: a 10,000 ms video and thumbCount 10 give 10,000,000 µs and an
                        // interval of 1,000,000 µs; a thumbCount of 0 throws ArithmeticException
                        // and yields an empty list.
                        long interval = videoLength / thumbCount;

                        // The loop stops at thumbCount - 1, so with the numbers above it grabs 9
                        // frames at 0 through 8 seconds.
                        for (int i = 0; i < thumbCount - 1; ++i) {
                            long frameTime = i * interval;
                            Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(frameTime, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                            if (bitmap != null) {
                                thumbnailList.add(bitmap);
                            }
                        }
                        //补齐数据
                        int missingCount = thumbCount - thumbnailList.size();
                        // The shortfall is filled with the first bitmap object, so one Bitmap can
                        // appear several times; with 9 frames and thumbCount 10, one copy is
                        // added. If no frame was read, get(0) throws and the catch returns an
                        // empty list.
                        for (int i = 0; i < missingCount; ++i) {
                            thumbnailList.add(thumbnailList.get(0));
                        }

                        return thumbnailList;
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            return new ArrayList<>();
                        } finally {
                        try { mediaMetadataRetriever.release(); } catch (java.io.IOException ignored) { }
                        }
                    }

                    @Override
                    public void onCompleteTask(final List<Bitmap> bitmaps) {
                        super.onCompleteTask(bitmaps);
                        ifViewAttached(new ViewAction<PickVideoThumbnailView>() {
                            @Override
                            public void run(@NonNull PickVideoThumbnailView view) {
                                view.hideWaitDialog();
                                // An empty list covers a bad source, an unreadable duration, a
                                // zero count and a video with no frames.
                                if (bitmaps == null || bitmaps.isEmpty()) {
                                    view.showToast(R.string.common_unable_generate_video_preview);
                                    return;
                                }
                                view.executeOnLoadThumbs(bitmaps);
                            }
                        });
                    }
                }.execute();
            }
        });
    }
}
