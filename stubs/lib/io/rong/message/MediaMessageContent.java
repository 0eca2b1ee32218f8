/* Stand-in for RongCloud IMLib (io.rong.message.MediaMessageContent): message content carrying a file; the client uploads localPath to the relay and sends the resulting mediaUrl. */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public abstract class MediaMessageContent extends MessageContent {
    private Uri localPath;
    private Uri mediaUrl;

    /**
     * The file on this device (file:// or content://); null on a received message.
     */
    public Uri getLocalPath() {
        return localPath;
    }

    public void setLocalPath(Uri localPath) {
        this.localPath = localPath;
    }

    /**
     * Where the file was uploaded; null until the upload finished.
     */
    public Uri getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(Uri mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    static Uri uriOrNull(String value) {
        return value == null || value.length() == 0 ? null : Uri.parse(value);
    }

    static String textOrNull(Uri uri) {
        return uri == null ? null : uri.toString();
    }
}
