/*
 * Adds a truth-or-dare entry to the chat plugin panel that only users above a configured level may
 * use. Above that level, a click opens the subject picker for the current conversation. Otherwise
 * it posts an event carrying a message with the required level.
 */
package com.valtenix.util_pack.rongyun.act_roof_chat.add;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.valtenix.R;
import com.valtenix.activity.trueordare.ActivityPickTrueOrDareSubject;
import com.valtenix.model.Config;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ConfigRoof;
import com.valtenix.util_pack.event.EventChatShowDialog;
import com.valtenix.util_pack.rongyun.act_roof_chat.ToolChat;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 超级真心话
 */
public class MyPluginSuperTalk implements IPluginModule {


    /**
     * The request code given to the subject picker.
     */
    public static final int SuperRequest = 213;


    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.mipmap.icon_chat_zegnxinhua);//返回PluginModule的icon。
    }


    @Override
    public String obtainTitle(Context context) {
        return "超级真心话";
    }

    @Override
    public void onClick(Fragment fragment, RongExtension extension) {
        // Reads the configured entry that holds the minimum level; this method assumes the lookup
        // returns a value.
        Config ztruth = ConfigRoof.getConfigValue("1-26");
        //用户等级需高于配置的最低等级
        if (ConfigInfo.getInstance().getUserInfo().getLevel() > ztruth.getMin_level()) {
            boolean isGroup = false;
            // As in MyPluginFight, world chats are passed to the picker as groups.
            if (ToolChat.getInstance().isGroup() || ToolChat.getInstance().isWorld()) {
                isGroup = true;
            }
            ActivityPickTrueOrDareSubject.goPick(fragment.getActivity(), isGroup, ToolChat.getInstance().getTagId(), SuperRequest);
        } else {
            // The minimum level is put into the viplevelmin string, and the event goes out on the
            // default EventBus for whichever subscriber shows the dialog.
            EventBus.getDefault().post(new EventChatShowDialog(fragment.getContext().getString(R.string.viplevelmin, "" + ztruth.getMin_level())));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
