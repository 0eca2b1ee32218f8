/*
 * Renders a GetPositionMsg in the red-packet bubble layout, using ViewRedSuperFightHolder to fill
 * either the sender's half or the receiver's half. newView inflates the layout, hides the system
 * line and tags the holder. bindView parses the message into an ItemTalk and fills the title and ¥
 * amount for the matching side. Only the receiver's bubble reacts to taps, posting an
 * EventItemClick with code 1; the sender's copy is dimmed and its tap does nothing.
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
import com.valtenix.util_pack.event.EventItemClick;
import com.valtenix.util_pack.rongyun.self_bean.GetPositionMsg;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import org.greenrobot.eventbus.EventBus;

/**
 * showReadState = false keeps the library from drawing a read-state mark for this message type.
 */
@ProviderTag(messageContent = GetPositionMsg.class, showReadState = false)
public class ItemGetPositionMsgProvider extends IContainerItemProvider.MessageProvider<GetPositionMsg> {


    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rongyun_redpacket, null);
        ViewRedSuperFightHolder holder = new ViewRedSuperFightHolder(view);
        // The system line is hidden once at creation; the sent branch hides it again on each bind.
        holder.systemContent.setVisibility(View.GONE);
        view.setTag(holder);
        return view;
    }


    @Override
    public void bindView(View view, int i, GetPositionMsg getPositionMsg, UIMessage uiMessage) {

        ViewRedSuperFightHolder holder = (ViewRedSuperFightHolder) view.getTag();

        // talkMsg takes both the content and the sender info from the message, and it is used only
        // as the payload of the receiver's click event.
        ItemTalk talkMsg = new ItemTalk();

        talkMsg.msgChangeTalk(view.getContext(),uiMessage.getMessage());
        talkMsg.setUserInfo(uiMessage.getMessage());

        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            /**自己*/

            holder.setBackAndTxt(view.getContext(),4,true);

            holder.systemContent.setVisibility(View.GONE);
            // The sender sees the message's own sender text as the title.
            holder.txt_hongbao_title.setText(getPositionMsg.getSender_msg());
            // The amount is the ¥ sign, a space and getMoney's value; for example, a money value
            // of 20 shows "¥ 20".
            holder.txt_hongbao_context.setText("\u00a5 " + getPositionMsg.getMoney());
            // Alpha 0.6 dims the sender's own copy of the bubble.
            holder.layout_hongbao_my.setAlpha(0.6f);

            // An empty listener replaces any listener left on this recycled view by an earlier
            // bind, so taps on one's own bubble do nothing.
            holder.layout_hongbao_my.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });


        } else {
            /**其他人*/
            holder.setBackAndTxt(view.getContext(),4,false);


            // The receiver's title comes from a string resource, not from the message's sender
            // text.
            holder.txt_hongbao_title_other.setText(view.getContext().getString(R.string.send_position_to_ta));
            holder.txt_hongbao_context_other.setText("\u00a5 " + getPositionMsg.getMoney());

            holder.layout_hongbao_other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Posts code 1 with this bind's position and the parsed talkMsg.
                    EventBus.getDefault().post(new EventItemClick(1, i,talkMsg));
                }
            });
        }

    }


    @Override
    public Spannable getContentSummary(GetPositionMsg getPositionMsg) {
        // The conversation-list preview is fixed text, whatever the amount.
        return new SpannableString("❲请求位置共享❳");
    }

    /**
     * Bubble-level taps and long presses are not handled.
     */
    @Override
    public void onItemClick(View view, int i, GetPositionMsg getPositionMsg, UIMessage uiMessage) {


    }

    @Override
    public void onItemLongClick(View view, int i, GetPositionMsg getPositionMsg, UIMessage uiMessage) {


    }
}
