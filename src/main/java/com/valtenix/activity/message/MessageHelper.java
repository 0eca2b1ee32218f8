/*
 * Holds a static handler for message-item clicks whose body is empty, so calling it does nothing.
 */
package com.valtenix.activity.message;

import android.content.Context;

import com.valtenix.model.message.MessageListItem;

public class MessageHelper {

    public static void handleMessageClick(Context context, MessageListItem item) {
    }

}
