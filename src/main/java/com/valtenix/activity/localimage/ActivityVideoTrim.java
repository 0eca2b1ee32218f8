package com.valtenix.activity.localimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.base.core.RoofBaseActivity;
import com.valtenix.activity.base.mvp.BaseMvpPresenter;
import com.valtenix.activity.base.mvp.IMvpPresenter;
import com.valtenix.activity.localimage.trim.VideoFrame;
import com.valtenix.activity.localimage.trim.callback.ILoadFrameCallback;
import com.valtenix.activity.localimage.trim.callback.VideoTrimListener;
import com.valtenix.util_pack.app_config.DiskConfig;
import com.valtenix.util_pack.logger.Logger;
import com.valtenix.util_pack.task.TaskExecutor;
import com.valtenix.util_pack.view.SizeUtils;
import com.valtenix.util_pack.view.video_thumb.CenterCropVideoView;
import com.valtenix.util_pack.view.video_thumb.SeekListener;
import com.valtenix.util_pack.view.video_thumb.ThumbnailTimeline;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Cuts a video that is longer than ImagePicker.MAX_VIDEO_TRIM_DURATION down to that length. The
 * user moves the handle on the frame strip to choose where the kept part starts; the preview shows
 * the frame at that point. The cut is made with ffmpeg (stream copy) into the cache directory, and
 * the result goes back to the caller with RESULT_OK as an ImageBean under "key_video" (path,
 * duration and size of the new file). When the cut cannot be made the screen stays open and says
 * so.
 */
public class ActivityVideoTrim extends RoofBaseActivity implements VideoTrimListener, ILoadFrameCallback {

    /** The video in the intent, and the cut video in the result (read by ActivityScImage). */
    private static final String KEY_VIDEO = "key_video";
    private static final String TAG = "VideoTrim";

    private ImageBean video;
    private Uri videoUri;
    /** Length of the source video in ms. */
    private long duration;
    /** Start of the kept part in ms. */
    private long startMs = 0;

    private CenterCropVideoView mViewVideo;
    private ThumbnailTimeline mThumbs;
    private TextView mTvRange;
    private boolean mTrimming = false;
    private TaskExecutor mFrameTask;

    public static void goTrim(Activity activity, ImageBean video, int requestCode) {
        Intent intent = new Intent(activity, ActivityVideoTrim.class);
        intent.putExtra(KEY_VIDEO, video);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected IMvpPresenter createPresenter() {
        return new BaseMvpPresenter();
    }

    @Override
    protected void initIntent(Intent param) {
        super.initIntent(param);
        video = param.getParcelableExtra(KEY_VIDEO);
        if (video != null && !TextUtils.isEmpty(video.getPath())) {
            videoUri = Uri.fromFile(new File(video.getPath()));
            duration = video.getDuration();
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        if (videoUri == null) {
            finish();
            return;
        }
        mViewVideo = (CenterCropVideoView) findViewById(R.id.view_trim_video);
        mThumbs = (ThumbnailTimeline) findViewById(R.id.trim_thumbs);
        mTvRange = (TextView) findViewById(R.id.tv_trim_range);
        getToolBar().setRightText(R.string.sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTrim();
            }
        });
        mThumbs.setSeekListener(new SeekListener() {
            @Override
            public void onVideoSeeked(double percent) {
                // The handle runs over the possible starts: 0 at the left end, the last start
                // that still leaves a full-length part at the right end.
                startMs = (long) (percent * maxStart() / 100);
                showRange();
                mViewVideo.seekTo((int) startMs);
            }
        });
        // As many frames as fill the strip, one per 50dp.
        int frameCount = (SizeUtils.getScreenWidth(this) - SizeUtils.dip2px(this, 40)) / SizeUtils.dip2px(this, 50) + 1;
        loadFrames(frameCount, SizeUtils.dip2px(this, 50));
        showRange();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mViewVideo != null) {
            mViewVideo.setDataSource(this, videoUri, (int) startMs);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_video_trim;
    }

    /** Length of the kept part: the trim limit, or the whole video when it is shorter. */
    private long keptDuration() {
        return duration > 0 ? Math.min(duration, ImagePicker.MAX_VIDEO_TRIM_DURATION) : ImagePicker.MAX_VIDEO_TRIM_DURATION;
    }

    private long maxStart() {
        return Math.max(0, duration - keptDuration());
    }

    private void showRange() {
        long end = startMs + keptDuration();
        mTvRange.setText(getString(R.string.video_trim_range, formatTime(startMs), formatTime(end), keptDuration() / 1000));
    }

    private static String formatTime(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Takes count frames spread over the video (MediaMetadataRetriever, off the main thread),
     * scaled to the strip height, and hands them to onLoadFrames.
     */
    private void loadFrames(final int count, final int heightPx) {
        final String path = video.getPath();
        mFrameTask = new TaskExecutor<String, List<VideoFrame>>(path) {
            @Override
            public List<VideoFrame> doThreadWork(String source) {
                List<VideoFrame> frames = new ArrayList<>();
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(source);
                    long length = duration;
                    if (length <= 0) {
                        String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        length = TextUtils.isEmpty(value) ? 0 : Long.parseLong(value);
                    }
                    for (int i = 0; i < count && length > 0; i++) {
                        long timeMs = length * i / count;
                        Bitmap frame = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        if (frame == null) {
                            continue;
                        }
                        int width = Math.max(1, frame.getWidth() * heightPx / Math.max(1, frame.getHeight()));
                        Bitmap scaled = Bitmap.createScaledBitmap(frame, width, heightPx, true);
                        if (scaled != frame) {
                            frame.recycle();
                        }
                        frames.add(new VideoFrame(timeMs, scaled));
                    }
                    if (duration <= 0) {
                        duration = length;
                    }
                } catch (Exception e) {
                    Logger.e(TAG, e);
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception e) {
                        Logger.e(TAG, e);
                    }
                }
                return frames;
            }

            @Override
            public void onCompleteTask(List<VideoFrame> frames) {
                super.onCompleteTask(frames);
                if (!isFinishing()) {
                    onLoadFrames(frames);
                }
            }
        }.execute();
    }

    @Override
    public void onLoadFrames(List<VideoFrame> frames) {
        List<Bitmap> bitmaps = new ArrayList<>();
        for (VideoFrame frame : frames) {
            bitmaps.add(frame.getBitmap());
        }
        if (!frames.isEmpty()) {
            Logger.d(TAG, "frames " + frames.size() + " up to " + frames.get(frames.size() - 1).getTimeMs() + "ms");
        }
        mThumbs.setBitmaps(bitmaps);
        showRange();
    }

    /**
     * Cuts [startMs, startMs + keptDuration()] out of the video into a new file, off the main
     * thread, and reports through onFinishTrim or onError.
     */
    private void startTrim() {
        if (mTrimming) {
            return;
        }
        File dir = DiskConfig.SaveDir.getCacheDir();
        if (dir == null) {
            onError("no cache directory");
            return;
        }
        String name = new File(video.getPath()).getName();
        int dot = name.lastIndexOf('.');
        final File dest = new File(dir, (dot > 0 ? name.substring(0, dot) : name) + "_trim_" + System.currentTimeMillis() + ".mp4");
        final long start = startMs;
        final long length = keptDuration();
        onStartTrim();
        new TaskExecutor<String, String>(video.getPath()) {
            private String error;

            @Override
            public String doThreadWork(String source) {
                String[] command = new String[]{"ffmpeg", "-y",
                        "-ss", String.format(Locale.US, "%.3f", start / 1000f),
                        "-t", String.format(Locale.US, "%.3f", length / 1000f),
                        "-i", source,
                        "-c", "copy", dest.getAbsolutePath()};
                int ret = RxFFmpegInvoke.getInstance().runCommand(command, new RxFFmpegInvoke.IFFmpegListener() {
                    @Override
                    public void onError(String message) {
                        error = message;
                    }
                });
                Logger.d(TAG, "trim result " + ret + " / " + dest.exists());
                // As elsewhere in the app, the cut counts as made only when the file is there.
                if (dest.exists() && dest.length() > 0) {
                    return dest.getAbsolutePath();
                }
                if (error == null) {
                    error = "ffmpeg returned " + ret;
                }
                return null;
            }

            @Override
            public void onCompleteTask(String path) {
                super.onCompleteTask(path);
                if (path != null) {
                    onFinishTrim(length, path);
                } else {
                    onError(error);
                }
            }
        }.execute();
    }

    @Override
    public void onStartTrim() {
        mTrimming = true;
        showWaitDialog();
    }

    @Override
    public void onFinishTrim(long trimmedDuration, String uri) {
        mTrimming = false;
        hideWaitDialog();
        File file = new File(uri);
        ImageBean trimmed = new ImageBean();
        trimmed.setPath(file.getAbsolutePath());
        trimmed.setMime("video/mp4");
        trimmed.setDuration(trimmedDuration);
        trimmed.setSize(file.length());
        trimmed.setWidth(video.getWidth());
        trimmed.setHeight(video.getHeight());
        trimmed.setDateToken(file.lastModified());
        trimmed.setFolderId(video.getFolderId());
        trimmed.setFolderName(video.getFolderName());
        Intent data = new Intent();
        data.putExtra(KEY_VIDEO, trimmed);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onError(String message) {
        mTrimming = false;
        hideWaitDialog();
        Logger.e(TAG, "trim failed: " + message);
        showToast(getString(R.string.video_trim_failed, ImagePicker.MAX_VIDEO_TRIM_DURATION / 1000));
    }

    @Override
    public void onCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (!mTrimming) {
            onCancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFrameTask != null) {
            mFrameTask.cancel();
        }
        if (mThumbs != null) {
            mThumbs.release();
        }
    }
}
