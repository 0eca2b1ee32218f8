/*
 * Shows an incoming RongCloud push message as a system notification. sendNotification first makes
 * sure the NotificationManager exists and, on Android O and later, that the "chat_channel" channel
 * exists. It then builds a notification whose tap sends a broadcast carrying the message back into
 * this app. The displayed text comes from formatMessageContent.
 */
package com.valtenix.util_pack.rongyun;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valtenix.R;
import com.valtenix.activity.emotion.EmotionSpanHelper;
import com.valtenix.util_pack.system.LogUtil;

import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

/**
 * 融云通知栏通知帮助类，对融云的消息进行展示。
 */
public class NotificationUtil {
    private static NotificationManager notificationManager;

    /**
     * 初始化系统通知
     */
    private static void initNotificationManager(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //信道id
            String id = "chat_channel";
            //信道名称
            String name="聊聊通知";
            //级别
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Runs on every call; creating a channel whose id already exists does not add a second
            // channel.
            createNotificationChannel(context, id, name, importance);
        }
    }

    /**
     * 创建通知信道
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static void createNotificationChannel(Context context, String id, String name, int importance) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Intents that differ only in extras share one PendingIntent per requestCode.
     * FLAG_UPDATE_CURRENT replaces the extras, so callers pass a requestCode per notification id.
     */
    private static PendingIntent createPendingIntent(Context context, PushNotificationMessage message, int requestCode, boolean isMulti) {
        Intent intent = new Intent();
        intent.setAction("io.rong.push.intent.MESSAGE_CLICKED");
        intent.putExtra("message", message);
        intent.putExtra("isMulti", isMulti);
        // Restricts the broadcast to receivers inside this app's package.
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context,
                requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }


    public static void sendNotification(Context context, PushNotificationMessage message) {

        // The same value, the push id's hash or 1 when there is no push id, serves as request code
        // and notification id, so a push with a repeated id replaces the shown notification and
        // its PendingIntent; all pushes without an id share 1.
        initNotificationManager(context);
        // 构造通知PendingIntent
        PendingIntent pendingIntent = createPendingIntent(context, message,
                message.getPushId() != null ? message.getPushId().hashCode() : 1, false);
        // formatMessageContent runs twice here, once for the ticker and once for the text, so the
        // message is logged twice.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat
                .Builder(context, "chat")
                .setAutoCancel(true)
                .setContentTitle(context.getResources().getString(R.string.app_name_wd))
                .setTicker(formatMessageContent(context, message))
                .setContentText(formatMessageContent(context, message))
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.app_notify)
                .setColor(context.getResources().getColor(R.color.bg_commit))
                .setContentIntent(pendingIntent);

        // Overrides the "chat" id given to the builder so the notification uses the channel
        // created in initNotificationManager; below Android O the id has no effect.
        notificationBuilder.setChannelId("chat_channel");

        // 发出通知
        notificationManager.notify(message.getPushId() != null ? message.getPushId().hashCode() : 1, notificationBuilder.build());
    }

    /**
     * 格式化内容
     */
    private static CharSequence formatMessageContent(Context context, PushNotificationMessage message) {
        String LOG_TAG = "Notification";
        // Logs the whole message as JSON via Gson on every call.
        LogUtil.d(LOG_TAG, new Gson().toJson(message));
        CharSequence result = null;

        String content = message.getPushContent();
        String name = message.getTargetUserName();
        if (message.getConversationType() == RongPushClient.ConversationType.GROUP
                || message.getConversationType() == RongPushClient.ConversationType.CHATROOM) {

            // Splits "sender:text" at the first colon; a colon at index 0 or none leaves sender
            // empty and content whole. Example: name "G" with content "u1:hi" gives "「G」u1：hi",
            // and with "hi" gives "「G」hi".
            int index = content.indexOf(":");
            String sender = "";
            if (index > 0) {
                sender  = content.substring(0, index);
                content = content.substring(index + 1);
            }
            result = TextUtils.isEmpty(sender) ? String.format("「%s」%s", name, content) : String.format("「%s」%s：%s", name, sender, content);
        } else {
            // With a non-empty sender name, the target user name and a full-width colon go before
            // the content; otherwise the raw content is shown.
            result = TextUtils.isEmpty(message.getSenderName()) ? content : String.format("%s：%s", message.getTargetUserName(), content);
        }
        // 自定义表情
        result = EmotionSpanHelper.buildEmotionSpannable(context, result.toString());
        return result;
    }
}
