/*
 * Shows SystemChallengeMsg messages as a single text bubble and provides their list summary.
 * newView inflates the row and stores a ViewHolder in its tag. bindView reads the holder back,
 * makes the text visible, puts the message content in it and picks the bubble background from the
 * message direction.
 */
package com.valtenix.util_pack.rongyun.proviter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtenix.R;
import com.valtenix.activity.chat.bean.ItemTalk;
import com.valtenix.util_pack.rongyun.self_bean.SystemChallengeMsg;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = SystemChallengeMsg.class)
public class ItemSystemChallengeMsgProvider extends IContainerItemProvider.MessageProvider<SystemChallengeMsg> {

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_all_chat_view_new, null);
        ViewHolder view_holder = new ViewHolder(view);
        view.setTag(view_holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, SystemChallengeMsg content, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) v.getTag();
        final ItemTalk talkMsg = new ItemTalk();
        talkMsg.msgChangeTalk(v.getContext(),uiMessage.getMessage());

        // Visibility is set on every bind because the row view may be reused from an earlier bind.
        holder.itemText.setVisibility(View.VISIBLE);
        if(uiMessage.getMessageDirection() == Message.MessageDirection.SEND){
            holder.itemText.setText(content.getContent());
        }else{
            holder.itemText.setText(content.getContent());
        }
        // Sent messages get the right-hand bubble and received ones the left-hand bubble.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.itemText.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        } else {
            holder.itemText.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }
    }

    @Override
    public Spannable getContentSummary(SystemChallengeMsg content) {
        // When content is null the summary falls back to a fixed bracketed label; otherwise it is
        // the content itself.
        return new SpannableString(content.getContent() == null ? "❲超级真心话❳" : content.getContent());
    }

    @Override
    public void onItemClick(View view, int i, SystemChallengeMsg systemChallengeMsg, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, SystemChallengeMsg systemChallengeMsg, UIMessage uiMessage) {

    }
}
