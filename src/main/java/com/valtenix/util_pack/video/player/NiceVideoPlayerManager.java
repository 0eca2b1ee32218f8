package com.valtenix.util_pack.video.player;

/**
 * Keeps the one player that is playing: starting a player releases the previous one, and screens
 * release it when they pause or scroll it away. The channel key tells which list or pager the
 * current player belongs to.
 */
public class NiceVideoPlayerManager {

    private static NiceVideoPlayerManager sInstance;
    private NiceVideoPlayer mVideoPlayer;

    private NiceVideoPlayerManager() {
    }

    public static synchronized NiceVideoPlayerManager instance() {
        if (sInstance == null) {
            sInstance = new NiceVideoPlayerManager();
        }
        return sInstance;
    }

    public NiceVideoPlayer getCurrentNiceVideoPlayer() {
        return mVideoPlayer;
    }

    /**
     * Channel of the current player, null when none is current.
     */
    public String getCurrentChannelKey() {
        return mVideoPlayer == null ? null : mVideoPlayer.getChannel();
    }

    /**
     * Makes videoPlayer the current one; a different previous player is released.
     */
    void setCurrentNiceVideoPlayer(NiceVideoPlayer videoPlayer) {
        if (mVideoPlayer != videoPlayer) {
            releaseNiceVideoPlayer();
            mVideoPlayer = videoPlayer;
        }
    }

    /** Forgets videoPlayer if it is the current one (it is being released). */
    void clearCurrent(NiceVideoPlayer videoPlayer) {
        if (mVideoPlayer == videoPlayer) {
            mVideoPlayer = null;
        }
    }

    /**
     * Releases and forgets the current player, if any.
     */
    public void releaseNiceVideoPlayer() {
        NiceVideoPlayer player = mVideoPlayer;
        mVideoPlayer = null;
        if (player != null) {
            player.release();
        }
    }
}
