/*
 * Shows a NotificationMessage as centred text and also uses it to update a challenge row elsewhere
 * in the app. bindView chooses which of the message's two texts to display. If the message has no
 * extra yet and the text contains one of two fixed phrases, it posts an EventReflushItem for
 * ToolFightVideo's stored position. It then records the outcome as the message's extra, both in
 * memory and through ToolRongYun. The conversation-list preview always uses getMessage, even when
 * the bubble shows getSender_msg.
 */
package com.valtenix.util_pack.rongyun.proviter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtenix.R;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.event.EventReflushItem;
import com.valtenix.util_pack.rongyun.ToolRongYun;
import com.valtenix.util_pack.rongyun.self_bean.NotificationMessage;
import com.valtenix.util_pack.view.TxtHanSerifRegular;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.greenrobot.eventbus.EventBus;

/**
 * centerInHorizontal centres the notice in the row instead of aligning it to a sender side.
 */
@ProviderTag(messageContent = NotificationMessage.class,centerInHorizontal = true)
public class ItemNotificationMessageProvider extends IContainerItemProvider.MessageProvider<NotificationMessage> {
    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_text, null);
        TxtHanSerifRegular mContentView = (TxtHanSerifRegular) view.findViewById(R.id.text_content);
        view.setTag(mContentView);
        return view;
    }


    @Override
    public void bindView(View view, int i, NotificationMessage notificationMessage, UIMessage uiMessage) {
        TxtHanSerifRegular messageViewHolder = (TxtHanSerifRegular) view.getTag();

        // For example, with user_id 42, a to_user_id of "42" shows getSender_msg, while "7" or
        // null shows getMessage. The chosen text is matched with contains below, so it must not be
        // null.
        String showString;
        if (notificationMessage.getTo_user_id() == null) {
            showString = notificationMessage.getMessage();
        } else if (notificationMessage.getTo_user_id().equals(ConfigInfo.getInstance().getUserInfo().user_id + "")) {
            showString = notificationMessage.getSender_msg();
        } else {
            showString = notificationMessage.getMessage();
        }
        messageViewHolder.setText(showString);


        // Matches substrings of the displayed text and posts a refresh for the position held by
        // ToolFightVideo, with "1" or "2". The notice keeps that value as its own extra, also in
        // storage, so a row bound again, now or after the chat reopens, posts nothing.
        if (!TextUtils.isEmpty(uiMessage.getMessage().getExtra())) {
            // The text is already set, so this early return only skips the refresh and the extra
            // bookkeeping.
            return;
        }
        // The approval phrase is checked first, so a text containing both phrases is recorded as
        // "1". Text with neither phrase posts nothing and leaves extra empty, so it is matched
        // again on the next bind.
        if (showString.contains("认可了你提交的「挑战」，奖励已结算")) {
            EventBus.getDefault().post(new EventReflushItem(ToolFightVideo.getInstance().getPosition(), "1"));
            // The extra is set on the in-memory message as well as in storage, so this same
            // UIMessage, still held by the list, stops matching on its next bind.
            uiMessage.getMessage().setExtra("1");
            ToolRongYun.getInstance().setMsgeExtra(uiMessage.getMessageId(), "1");
        } else if (showString.contains("否决了你提交的「挑战」")) {
            EventBus.getDefault().post(new EventReflushItem(ToolFightVideo.getInstance().getPosition(), "2"));
            uiMessage.getMessage().setExtra("2");
            ToolRongYun.getInstance().setMsgeExtra(uiMessage.getMessageId(), "2");
        }
    }

    @Override
    public Spannable getContentSummary(NotificationMessage notificationMessage) {
        // The preview ignores to_user_id and always shows getMessage.
        return new SpannableString(notificationMessage.getMessage());
    }

    @Override
    public void onItemClick(View view, int i, NotificationMessage notificationMessage, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, NotificationMessage notificationMessage, UIMessage uiMessage) {

    }
}
