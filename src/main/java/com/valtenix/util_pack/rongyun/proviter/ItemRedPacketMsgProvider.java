/*
 * Renders a custom red packet chat message as a chat row and supplies its one-line conversation
 * summary. The chat kit calls newView for a fresh row, which inflates the layout and stores a
 * ViewRedSuperFightHolder in the view tag. bindView reads that tag every time the row shows a
 * message, so newView must have run on the same view first. bindView turns the message into an
 * ItemTalk and fills either the sent or the received bubble, and a tap on the bubble posts that
 * ItemTalk on EventBus instead of being handled here.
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
import com.valtenix.activity.chat.bean.ItemTalk;
import com.valtenix.util_pack.event.EventItemClick;
import com.valtenix.util_pack.rongyun.self_bean.RedPacketMsg;
import com.valtenix.util_pack.system.ToolSys;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import org.greenrobot.eventbus.EventBus;

@ProviderTag(centerInHorizontal = false, messageContent = RedPacketMsg.class)
public class ItemRedPacketMsgProvider extends IContainerItemProvider.MessageProvider<RedPacketMsg> {

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated without attaching to group; the holder built next looks up the child views once
        // so every later bindView on this row can reuse them.
        View view = LayoutInflater.from(context).inflate(R.layout.rongyun_redpacket, null);
        ViewRedSuperFightHolder holder = new ViewRedSuperFightHolder(view);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, final int i, RedPacketMsg redpacketMsg, UIMessage uiMessage) {
        ViewRedSuperFightHolder holder = (ViewRedSuperFightHolder) view.getTag();
        // A fresh ItemTalk is parsed from the raw message on each bind; the click listeners below
        // capture it, so a tap reports the message most recently bound to this row.
        final ItemTalk talkMsg = new ItemTalk();
        talkMsg.msgChangeTalk(view.getContext(), uiMessage.getMessage());
        // Only type id "3" shows the password text. Every other id hides that view, and it has to
        // be hidden explicitly because the row may be reused from an earlier "3" message.
        if (redpacketMsg.getRedbag_type_id().equals("3")) {
            holder.hongbao_key_other.setVisibility(View.VISIBLE);
            holder.hongbao_key_other.setText(redpacketMsg.getPassword());
        } else {
            holder.hongbao_key_other.setVisibility(View.GONE);
        }
        holder.systemContent.setVisibility(View.GONE);
        // Direction picks which bubble is filled: SEND fills the _my views, and any other
        // direction fills the _other views.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            // A non-empty extra dims the bubble to 60% opacity, while a null or empty extra keeps
            // it fully opaque; TextUtils.isEmpty treats null as empty.
            if (TextUtils.isEmpty(redpacketMsg.getExtra())) {
                holder.layout_hongbao_my.setAlpha(1);
            } else {
                holder.layout_hongbao_my.setAlpha(0.6f);
            }
            // A 75dp left inset, converted to pixels by ToolSys.dp2px, pushes the sent bubble away
            // from the left edge.
            holder.layout_hongbao_my.setPadding(ToolSys.dp2px(view.getContext(), 75), 0, 0, 0);
            holder.txt_hongbao_title.setText(redpacketMsg.getTitle());
            // Type id "5" blanks the amount line; any other type shows "¥ " plus the money value,
            // so money "8.88" reads "¥ 8.88".
            if (redpacketMsg.getRedbag_type_id().equals("5")) {
                holder.txt_hongbao_context.setText("");
            } else {
                holder.txt_hongbao_context.setText("¥ " + redpacketMsg.getMoney());
            }
            // The sent branch passes true here and the received branch passes false, with the same
            // second argument of 1.
            holder.setBackAndTxt(view.getContext(), 1, true);
            holder.layout_hongbao_my.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts code 0 with the adapter position and the captured ItemTalk; EventBus
                    // subscribers decide what the tap does.
                    EventBus.getDefault().post(new EventItemClick(0, i, talkMsg));
                }
            });
        } else {
            if (TextUtils.isEmpty(redpacketMsg.getExtra())) {
                holder.layout_hongbao_other.setAlpha(1);
            } else {
                holder.layout_hongbao_other.setAlpha(0.6f);
            }
            holder.txt_hongbao_title_other.setText(redpacketMsg.getTitle());
            // Unlike the sent side, the received side also hides the amount view for type "5" and
            // shows it again for other types, because a reused row may still have it hidden.
            if (redpacketMsg.getRedbag_type_id().equals("5")) {
                holder.txt_hongbao_context_other.setText("");
                holder.txt_hongbao_context_other.setVisibility(View.GONE);
            } else {
                holder.txt_hongbao_context_other.setVisibility(View.VISIBLE);
                holder.txt_hongbao_context_other.setText("¥ " + redpacketMsg.getMoney());
            }
            holder.setBackAndTxt(view.getContext(), 1, false);
            holder.layout_hongbao_other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new EventItemClick(0, i, talkMsg));
                }
            });
        }
    }

    @Override
    public Spannable getContentSummary(RedPacketMsg redpacketMsg) {
        // Ids "1" to "4" each get their own bracketed label; any other id, "5" included, falls
        // back to the same label as "1".
        if (redpacketMsg.getRedbag_type_id().equals("1")) {
            return new SpannableString("❲红包❳");
        } else if (redpacketMsg.getRedbag_type_id().equals("2")) {
            return new SpannableString("❲拼手气红包❳");
        } else if (redpacketMsg.getRedbag_type_id().equals("3")) {
            return new SpannableString("❲口令红包❳");
        } else if (redpacketMsg.getRedbag_type_id().equals("4")) {
            return new SpannableString("❲报到红包❳");
        }
        return new SpannableString("❲红包❳");
    }

    /**
     * Taps are handled by the listeners set in bindView, so the kit's item click hook does
     * nothing.
     */
    @Override
    public void onItemClick(View view, int i, RedPacketMsg redpacketMsg, UIMessage uiMessage) {
    }

    @Override
    public void onItemLongClick(View view, int i, RedPacketMsg redpacketMsg, UIMessage uiMessage) {

    }
}
