/* Stand-in for RongCloud Push (io.rong.push.RongPushClient): notification helpers and the conversation types of push messages. */
package io.rong.push;

import android.app.NotificationManager;
import android.content.Context;

public class RongPushClient {

    public enum ConversationType {
        PRIVATE("private"), GROUP("group"), CHATROOM("chatroom"), SYSTEM("system");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public static ConversationType fromName(String name) {
            for (ConversationType type : values()) {
                if (type.name.equals(name)) {
                    return type;
                }
            }
            return PRIVATE;
        }
    }

    /**
     * Removes every notification this app shows.
     */
    public static void clearAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
