/*
 * Handles a DismissGroupMsg in the chat list. The row is an empty layout, and binding it posts an
 * EventFinish on the default EventBus, carrying the tag id from ToolChat's shared instance. The
 * summary shown in the conversation list is the message's sender_msg text.
 */
package com.valtenix.util_pack.rongyun.proviter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtenix.R;
import com.valtenix.util_pack.event.EventFinish;
import com.valtenix.util_pack.rongyun.act_roof_chat.ToolChat;
import com.valtenix.util_pack.rongyun.self_bean.DismissGroupMsg;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.greenrobot.eventbus.EventBus;

/**
 * 注释:DismissGroupMsg
 */
@ProviderTag(messageContent = DismissGroupMsg.class)
public class ItemDismissGroupMsgProvider extends IContainerItemProvider.MessageProvider<DismissGroupMsg> {

    @Override
    public void bindView(View view, int i, DismissGroupMsg dismissGroupMsg, UIMessage msg) {

        // Runs on every bind rather than once per message, so each time the row is bound again the
        // event is posted again.
        EventBus.getDefault().post(new EventFinish(ToolChat.getInstance().getTagId()));
    }

    @Override
    public Spannable getContentSummary(DismissGroupMsg dismissGroupMsg) {

        return new SpannableString(dismissGroupMsg.getSender_msg());
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {

        return LayoutInflater.from(context).inflate(R.layout.item_chat_empty,null);
    }

    @Override
    public void onItemClick(View view, int i, DismissGroupMsg dismissGroupMsg, UIMessage msg) {

    }
}
