/*
 * Adds a challenge entry to the chat plugin panel. A click opens the subject picker for the
 * current conversation and marks it as a group when ToolChat reports a group or world chat. The
 * result is only unpacked and logged here.
 */
package com.valtenix.util_pack.rongyun.act_roof_chat.add;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.valtenix.R;
import com.valtenix.activity.challenge.ActivityPickSubject;
import com.valtenix.model.CreateChallenge;
import com.valtenix.util_pack.logger.Logger;
import com.valtenix.util_pack.rongyun.act_roof_chat.ToolChat;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

/**
 * Description: 挑战
 */
public class MyPluginFight implements IPluginModule {

    /**
     * The request code given to the picker, which onActivityResult checks first.
     */
    public static final int fightSend = 321;


    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.mipmap.icon_chat_fight);//返回PluginModule的icon。
    }

    @Override
    public String obtainTitle(Context context) {
        return "挑战";
    }

    @Override
    public void onClick(Fragment fragment, RongExtension extension) {
        // World conversations count as group here, so the picker gets true for both group and
        // world chats.
        boolean isGroup = false;
        if (ToolChat.getInstance().isGroup() || ToolChat.getInstance().isWorld()) {
            isGroup = true;
        }
        ActivityPickSubject.goPick(fragment.getActivity(), isGroup, ToolChat.getInstance().getTagId(), fightSend);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == fightSend) {
            // Only the result code 100 is accepted, so the standard RESULT_OK value of -1 falls
            // through.
            if (resultCode == 100) {
                if (data != null) {
                    // The created challenge is read from the "key_create" extra and only written
                    // to the log.
                    CreateChallenge createChallenge = data.getParcelableExtra("key_create");
                    Logger.e("fight", "" + createChallenge);
                }
            }
        }
    }
}
