/* Stand-in for RongCloud IMKit (io.rong.imkit.manager.AudioPlayManager): voice playback is a device, so this keeps only the playing state and its callbacks; no sound is produced. */
package io.rong.imkit.manager;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;

/**
 * startPlay marks the recording as playing and reports onStart; it stays "playing" until
 * stopPlay (which reports onStop) or the next startPlay.
 */
public class AudioPlayManager {
    private static AudioPlayManager instance;
    private Uri playingUri;
    private IAudioPlayListener listener;

    public static synchronized AudioPlayManager getInstance() {
        if (instance == null) {
            instance = new AudioPlayManager();
        }
        return instance;
    }

    public void setPlayListener(IAudioPlayListener listener) {
        this.listener = listener;
    }

    public void startPlay(Context context, Uri uri, IAudioPlayListener playListener) {
        stopPlay();
        if (uri == null) {
            return;
        }
        listener = playListener;
        playingUri = uri;
        if (listener != null) {
            listener.onStart(uri);
        }
    }

    public void stopPlay() {
        Uri stopped = playingUri;
        playingUri = null;
        if (stopped != null && listener != null) {
            listener.onStop(stopped);
        }
    }

    public boolean isPlaying() {
        return playingUri != null;
    }

    /**
     * The recording playing now, Uri.EMPTY when none.
     */
    public Uri getPlayingUri() {
        return playingUri == null ? Uri.EMPTY : playingUri;
    }

    /**
     * True unless a call or ringtone has the audio (AudioManager mode is not MODE_NORMAL).
     */
    public boolean isInNormalMode(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audio == null || audio.getMode() == AudioManager.MODE_NORMAL;
    }
}
