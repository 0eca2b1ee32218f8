/* Stand-in for RongCloud Push (io.rong.push.notification.PushMessageReceiver): receiver of the kit's message notification broadcasts; a click it does not consume opens the conversation. */
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import io.rong.push.PushType;
import io.rong.push.RongPushClient;

/**
 * MESSAGE_ARRIVED is broadcast by the kit for a message that arrives while no activity of the
 * app is started; MESSAGE_CLICKED by the notification the app built from it. Both carry the
 * PushNotificationMessage as extra "message".
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage message = intent.getParcelableExtra("message");
        if (message == null) {
            return;
        }
        PushType type = PushType.getType(intent.getStringExtra("pushType"));
        if (ACTION_ARRIVED.equals(intent.getAction())) {
            onNotificationMessageArrived(context, type, message);
        } else if (ACTION_CLICKED.equals(intent.getAction())) {
            if (!onNotificationMessageClicked(context, type, message)) {
                openConversation(context, message);
            }
        }
    }

    /**
     * The app shows the notification here; the stand-in draws none of its own, whatever the
     * result.
     */
    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message);

    /**
     * Return false to let the conversation of the message open.
     */
    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message);

    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
    }

    private static void openConversation(Context context, PushNotificationMessage message) {
        if (TextUtils.isEmpty(message.getTargetId())) {
            return;
        }
        RongPushClient.ConversationType type = message.getConversationType() == null
                ? RongPushClient.ConversationType.PRIVATE : message.getConversationType();
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", message.getTargetId())
                .appendQueryParameter("title", message.getTargetUserName() == null ? "" : message.getTargetUserName())
                .build();
        Intent open = new Intent(Intent.ACTION_VIEW, uri);
        open.setPackage(context.getPackageName());
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(open);
        } catch (RuntimeException e) {
            // no conversation screen declared for rong:// links
        }
    }
}
