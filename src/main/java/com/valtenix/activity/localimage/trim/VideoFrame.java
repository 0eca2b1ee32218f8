package com.valtenix.activity.localimage.trim;

import android.graphics.Bitmap;

/**
 * One frame taken from a video for the trim timeline: its position in the video and the picture.
 */
public class VideoFrame {

    private final long timeMs;
    private final Bitmap bitmap;

    public VideoFrame(long timeMs, Bitmap bitmap) {
        this.timeMs = timeMs;
        this.bitmap = bitmap;
    }

    /** Position of the frame in the video, in ms. */
    public long getTimeMs() {
        return timeMs;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
