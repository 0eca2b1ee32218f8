/*
 * Shows an InformationNotificationMessage as a single text line. When the text equals one fixed
 * phrase, it treats the group conversation as left. It posts EventLevelRoom with the target id,
 * deletes the group's messages through ToolRongYun and, only after the deletion succeeds, calls
 * cleanMsgId for the same group. This runs on each bind of such a row, not once per message, so
 * scrolling back to it repeats the event and the deletion.
 */
package com.valtenix.util_pack.rongyun.proviter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtenix.R;
import com.valtenix.util_pack.event.EventLevelRoom;
import com.valtenix.util_pack.rongyun.ToolRongYun;
import com.valtenix.util_pack.view.TxtHanSerifRegular;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.InformationNotificationMessage;

import org.greenrobot.eventbus.EventBus;

@ProviderTag(messageContent = InformationNotificationMessage.class)
public class ItemRCNotificationMessageProvider extends IContainerItemProvider.MessageProvider<InformationNotificationMessage> {
    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_text, null);
        TxtHanSerifRegular mContentView = (TxtHanSerifRegular) view.findViewById(R.id.text_content);
        // The tag is the text view itself, which bindView casts back.
        view.setTag(mContentView);
        return view;
    }

    @Override
    public void bindView(View view, int i, InformationNotificationMessage noinfo, UIMessage uiMessage) {
        TxtHanSerifRegular messageViewHolder = (TxtHanSerifRegular) view.getTag();
        String message;
        message = noinfo.getMessage();
        messageViewHolder.setText(message);
        // equals is called on the notice text, so getMessage must not be null. The uiMessage check
        // only guards the target-id use that follows.
        if (message.equals("你不在该群") && uiMessage != null) {
            EventBus.getDefault().post(new EventLevelRoom(uiMessage.getTargetId()));
            // The conversation is always treated as GROUP here, with the message's target id as
            // the group id.
            ToolRongYun.getInstance().deleteMag(Conversation.ConversationType.GROUP, uiMessage.getTargetId(), new RongIMClient.ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    // cleanMsgId runs only after a successful delete; an error is ignored, leaving
                    // the ids untouched.
                    ToolRongYun.getInstance().cleanMsgId(uiMessage.getTargetId(), Conversation.ConversationType.GROUP);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }
    }

    @Override
    public Spannable getContentSummary(InformationNotificationMessage data) {
        // The preview is the notice text unchanged, including the phrase that triggers leaving.
        return new SpannableString(data.getMessage());
    }

    /**
     * Taps and long presses on the notice do nothing.
     */
    @Override
    public void onItemClick(View view, int position, InformationNotificationMessage content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, InformationNotificationMessage content, UIMessage message) {

    }
}
