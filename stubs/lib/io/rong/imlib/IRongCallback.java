/* Stand-in for RongCloud IMLib (io.rong.imlib.IRongCallback): callbacks of a send through the relay. */
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface IRongCallback {

    /**
     * onAttached comes once the message got its local id (it can then be shown as "sending"),
     * then either onSuccess or onError. All three run on the main thread.
     */
    interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }

    /**
     * Adds onProgress, called with 100 when the file upload finished.
     */
    interface ISendMediaMessageCallback extends ISendMessageCallback {
        void onProgress(Message message, int progress);
    }
}
