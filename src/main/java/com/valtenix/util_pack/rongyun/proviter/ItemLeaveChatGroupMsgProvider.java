/*
 * Shows a LeaveChatGroupMsg as a line of text and, when the notice is addressed to the current
 * user, tells the rest of the app to leave that group. newView tags the inflated text view itself.
 * bindView sets the sender text and, guarded by the static postedMessageIds set, posts an
 * EventLevelRoom carrying the conversation's target id. Because the set is static, the
 * once-per-message rule holds across every provider instance and chat screen for the life of the
 * process.
 */
package com.valtenix.util_pack.rongyun.proviter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtenix.R;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.event.EventLevelRoom;
import com.valtenix.util_pack.rongyun.act_roof_chat.ToolChat;
import com.valtenix.util_pack.rongyun.self_bean.LeaveChatGroupMsg;
import com.valtenix.util_pack.view.TxtHanSerifRegular;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.greenrobot.eventbus.EventBus;

import java.util.HashSet;
import java.util.Set;

@ProviderTag(messageContent = LeaveChatGroupMsg.class)
public class ItemLeaveChatGroupMsgProvider extends IContainerItemProvider.MessageProvider<LeaveChatGroupMsg> {
    // Ids of messages whose EventLevelRoom has already been posted.
    private static final Set<Integer> postedMessageIds = new HashSet<>();

    @Override
    public View newView(Context context, ViewGroup group) {
        // The same item_chat_text layout is used by the other text-notice providers.
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_text, null);
        TxtHanSerifRegular mContentView = (TxtHanSerifRegular) view.findViewById(R.id.text_content);
        view.setTag(mContentView);
        return view;
    }


    @Override
    public void bindView(View view, int i, LeaveChatGroupMsg leaveChatGroupMsg, UIMessage uiMessage) {
        // The tag here is the text view itself, not a holder object.
        TxtHanSerifRegular messageViewHolder = (TxtHanSerifRegular) view.getTag();
        // Compares to_user_id as a string against the current user's id, so to_user_id must not be
        // null. EventLevelRoom is posted at most once per message, for the message's own group.
        if (leaveChatGroupMsg.getTo_user_id().equals(""+ConfigInfo.getInstance().getUserInfo().user_id)
                && postedMessageIds.add(uiMessage.getMessageId())){
            // For example, with user_id 42 and to_user_id "42", the first bind of message 7 adds 7
            // and posts. Scrolling back finds 7 in the set, add returns false, and nothing is
            // posted. Because && short-circuits, ids of notices meant for other users are never
            // added.
            EventBus.getDefault().post(new EventLevelRoom(uiMessage.getTargetId()));
        }
        // The text is set on every bind, whoever the notice is for.
        messageViewHolder.setText(leaveChatGroupMsg.getSender_msg());
    }


    @Override
    public Spannable getContentSummary(LeaveChatGroupMsg leaveChatGroupMsg) {

        // The conversation-list preview is fixed text, regardless of the sender text.
        return new SpannableString("❲离群通知❳");
    }

    /**
     * Taps and long presses on the notice do nothing.
     */
    @Override
    public void onItemClick(View view, int i, LeaveChatGroupMsg leaveChatGroupMsg, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, LeaveChatGroupMsg leaveChatGroupMsg, UIMessage uiMessage) {

    }
}
