/*
 * Renders custom SuperTruthMsg messages in the chat list as money cards and supplies their
 * conversation-list summary. newView inflates the card layout and keeps a ViewRedSuperFightHolder
 * in the view's tag. bindView reads that holder back for each shown message and fills either the
 * sent-side or the received-side views. It also wires a click that posts an EventItemClick on the
 * default EventBus, so the subscribers to that event decide what a tap does.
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
import com.valtenix.util_pack.rongyun.self_bean.SuperTruthMsg;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import org.greenrobot.eventbus.EventBus;

@ProviderTag(messageContent = SuperTruthMsg.class)
public class ItemSuperTruthMsgProvider extends IContainerItemProvider.MessageProvider<SuperTruthMsg> {
    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.rongyun_redpacket, null);
        ViewRedSuperFightHolder view_holder = new ViewRedSuperFightHolder(view);
        // bindView casts getTag back to this holder type, so it works only on views produced by
        // this newView.
        view.setTag(view_holder);
        return view;
    }

    @Override
    public void bindView(View view, int position, SuperTruthMsg superTruthMsg, UIMessage uiMessage) {
        ViewRedSuperFightHolder holder = (ViewRedSuperFightHolder) view.getTag();
        // A fresh ItemTalk is built from the raw message on every bind and captured by the click
        // listener, so a tap reports the message shown at bind time even after the row view is
        // reused.
        final ItemTalk talkMsg = new ItemTalk();
        talkMsg.msgChangeTalk(view.getContext(),uiMessage.getMessage());
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {

            // An empty extra keeps the card fully opaque and any non-empty extra dims it to 0.6.
            // Both alphas are set explicitly because a reused view may still carry the other one.
            if(TextUtils.isEmpty(superTruthMsg.getExtra())){
                holder.layout_hongbao_my.setAlpha(1.0f);
            }else {
                holder.layout_hongbao_my.setAlpha(0.6f);
            }
            holder.txt_hongbao_title.setText(superTruthMsg.getTitle());
            // The amount follows a yen sign and a space, for example money 20 shows as "¥ 20".
            holder.txt_hongbao_context.setText("¥ "+superTruthMsg.getMoney());
            holder.setBackAndTxt(view.getContext(),3,true);
            holder.layout_hongbao_my.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sent cards post code 0 and received cards post code 1, each with the
                            // list position, so a subscriber can tell the two sides apart.
                            EventBus.getDefault().post(new EventItemClick(0,position,talkMsg));
                        }
                    });
        }else{

            if(TextUtils.isEmpty(superTruthMsg.getExtra())){
                holder.layout_hongbao_other.setAlpha(1.0f);
            }else {
                holder.layout_hongbao_other.setAlpha(0.6f);
            }
            holder.txt_hongbao_title_other.setText(superTruthMsg.getTitle());
            holder.txt_hongbao_context_other.setText("¥ "+superTruthMsg.getMoney());
            holder.setBackAndTxt(view.getContext(),3,false);
            holder.layout_hongbao_other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new EventItemClick(1,position,talkMsg));
                }
            });
        }
    }

    @Override
    public Spannable getContentSummary(SuperTruthMsg superTruthMsg) {
        // The list summary is a fixed bracketed label, independent of the message's title or
        // amount.
        return new SpannableString("❲超级真心话❳");
    }

    @Override
    public void onItemClick(View view, int i, SuperTruthMsg superTruthMsg, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, SuperTruthMsg superTruthMsg, UIMessage uiMessage) {

    }
}
