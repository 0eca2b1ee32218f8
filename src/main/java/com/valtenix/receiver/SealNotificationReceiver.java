/*
 * Handles push callbacks from the RongCloud push library. When a push arrives while the app is in
 * the background, an extra whose JSON type is "appraise" and which has a non-empty group_id opens
 * ActivityCallBlackNew directly. Any other push is posted through NotificationUtil, unless
 * ConfigInfo reports that message notifications are hidden. On a click, appraise extras open the
 * same screen and consume the click. Any other click clears all notifications and returns false,
 * which leaves the handling to the library.
 */
package com.valtenix.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valtenix.activity.party_callback.ActivityCallBlackNew;
import com.valtenix.service.SimpleActivityLifecycle;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.rongyun.NotificationUtil;
import com.valtenix.util_pack.system.LogUtil;

import io.rong.push.PushType;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import org.json.JSONObject;

public class SealNotificationReceiver extends PushMessageReceiver {
    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message) {
        LogUtil.i("znh_pusht", "onNotificationMessageArrived" + message.getPushData() + "  title=" + message.getPushData() + "  cotent=" + message.getPushContent() + "  ext=" + message.getExtra());
        // 推送到达，应用在后台时评价类推送直接打开评价页
        if (!SimpleActivityLifecycle.getInstance().isForeground()) {
            // Both values start empty, so a missing extra or one that fails to parse skips the
            // shortcut and falls through to the normal notification.
            String info = "";
            String infoId = "";
            String ext = message.getExtra();
            if (!TextUtils.isEmpty(ext)) {
                try {
                    JSONObject extObj = new JSONObject(ext);
                    info = extObj.optString("type");
                    infoId = extObj.optString("group_id");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Both conditions are required: an appraise extra without a group_id falls through and
            // is shown as an ordinary notification.
            if (!TextUtils.isEmpty(info) && info.equals("appraise") && !TextUtils.isEmpty(infoId)) {
                final Intent intent = new Intent(context, ActivityCallBlackNew.class);
                intent.putExtra("id", infoId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // Returning true after the launch means no notification is posted for this push.
                return true;
            }
        }
        // This check comes after the appraise shortcut, so appraise pushes still open their screen
        // even when message notifications are hidden.
        if (ConfigInfo.getInstance().isHideMessageNotifyEnable(context)) {
            return true;
        }
        NotificationUtil.sendNotification(context, message);
        return true;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message) {
        LogUtil.i("znh_pusht", "onNotificationMessageClicked" + message.getPushData() + "  title=" + message.getPushData() + "  cotent=" + message.getPushContent() + "  ext=" + message.getExtra());
        // 点击推送
        String info = "";
        String infoId = "";
        String ext = message.getExtra();
        if (!TextUtils.isEmpty(ext)) {
            // 解析失败时按原始 extra 判断类型
            info = ext;
            try {
                JSONObject extObj = new JSONObject(message.getExtra());
                info = extObj.optString("type");
                infoId = extObj.optString("group_id");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // For example, a non-JSON extra of exactly appraise fails to parse, so info keeps the raw
        // text and infoId stays empty. The click is then consumed here without opening anything.
        if (!TextUtils.isEmpty(info) && info.equals("appraise")) {
            if (!TextUtils.isEmpty(infoId)) {
                final Intent intent = new Intent(context, ActivityCallBlackNew.class);
                intent.putExtra("id", infoId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            // An appraise click returns true even when nothing was launched, so the library takes
            // no further action on it.
            return true;
        }
        // This clears every notification from the library, not only the one that was tapped,
        // before returning false.
        RongPushClient.clearAllNotifications(context);
        return false;
    }

    /**
     * Passes the state change straight to the superclass and adds no handling of its own.
     */
    @Override
    public void onThirdPartyPushState(PushType pushType, final String action, long resultCode) {
        super.onThirdPartyPushState(pushType, action, resultCode);
    }


}
