/* Stand-in for RongCloud IMKit (io.rong.imkit.manager.AudioRecordManager): voice recording is a device; press-to-talk calls are accepted and nothing is recorded, so no voice message is sent. */
package io.rong.imkit.manager;

import android.view.View;

import io.rong.imlib.model.Conversation;

public class AudioRecordManager {
    private static AudioRecordManager instance;

    public static synchronized AudioRecordManager getInstance() {
        if (instance == null) {
            instance = new AudioRecordManager();
        }
        return instance;
    }

    /**
     * Longest recording in seconds.
     */
    public void setMaxVoiceDuration(int seconds) {
    }

    public void startRecord(View rootView, Conversation.ConversationType type, String targetId, boolean sendWhenDone, long maxMillis) {
    }

    /**
     * The finger left the button: releasing now would cancel.
     */
    public void willCancelRecord() {
    }

    /**
     * The finger came back onto the button.
     */
    public void continueRecord() {
    }

    public void stopRecord() {
    }
}
