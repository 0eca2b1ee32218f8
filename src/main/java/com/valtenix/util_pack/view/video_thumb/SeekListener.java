package com.valtenix.util_pack.view.video_thumb;

/**
 * Told where the seek handle of a ThumbnailTimeline was moved to.
 */
public interface SeekListener {
    /**
     * @param percent position on the timeline, 0 (start) to 100 (end)
     */
    void onVideoSeeked(double percent);
}
