/*
 * Displays SystemMsg messages as an invitation-style card and takes the list summary from the
 * message's remark. newView inflates the card and keeps a HolderSystem in the view tag. bindView
 * fills the text from an ItemTalk built from the raw message, swaps the background by direction,
 * and attaches listeners that post EventItemClick events on the default EventBus. The code sent
 * with each event depends on the direction and, for received cards, on whether the sender id
 * matches the creator id.
 */
package com.valtenix.util_pack.rongyun.proviter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valtenix.R;
import com.valtenix.activity.chat.bean.ItemTalk;
import com.valtenix.util_pack.event.EventItemClick;
import com.valtenix.util_pack.rongyun.self_bean.SystemMsg;
import com.valtenix.util_pack.view.TxtHanSerifBold;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import org.greenrobot.eventbus.EventBus;

@ProviderTag(messageContent = SystemMsg.class)
public class ItemSystemMsgProvider extends IContainerItemProvider.MessageProvider<SystemMsg> {

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_system, null);
        HolderSystem view_holder = new HolderSystem(view);
        view.setTag(view_holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, SystemMsg content, UIMessage uiMessage) {
        HolderSystem holder = (HolderSystem) v.getTag();
        final ItemTalk talkMsg = new ItemTalk();
        talkMsg.msgChangeTalk(v.getContext(),uiMessage.getMessage());

        // Sent cards hide the detail link, and only the whole card gets a listener, which always
        // posts code 0.
        if(uiMessage.getMessageDirection() == Message.MessageDirection.SEND){
            holder.systemContent_my.setText(talkMsg.content);
            holder.toSystemDetail_my.setVisibility(View.GONE);
            holder.layoutSystemMsg_my.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new EventItemClick(0,position,talkMsg));
                }
            });
            holder.layoutSystemMsg_my.setBackgroundResource(R.mipmap.bg_invitation_my);
        }else{
            // Received cards show the detail link, and both the link and the card get the same
            // click rule.
            holder.layoutSystemMsg_my.setBackgroundResource(R.mipmap.bg_invitation_other);
            holder.toSystemDetail_my.setVisibility(View.VISIBLE);
            holder.systemContent_my.setText(talkMsg.content);
            holder.toSystemDetail_my.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code 3 is posted when sendId equals creator_id, for example sender "42" and
                    // creator "42"; otherwise code 0 is posted. equals is called on sendId, so
                    // sendId must be non-null.
                    if(talkMsg.sendId.equals(talkMsg.creator_id)){
                        EventBus.getDefault().post(new EventItemClick(3,position,talkMsg));
                    }else{
                        EventBus.getDefault().post(new EventItemClick(0,position,talkMsg));
                    }
                }
            });
            holder.layoutSystemMsg_my.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(talkMsg.sendId.equals(talkMsg.creator_id)){
                        EventBus.getDefault().post(new EventItemClick(3,position,talkMsg));
                    }else{
                        EventBus.getDefault().post(new EventItemClick(0,position,talkMsg));
                    }
                }
            });
        }
    }

    @Override
    public Spannable getContentSummary(SystemMsg content) {
        // The summary uses getRemark, while the row itself shows talkMsg.content.
        return new SpannableString(content.getRemark());
    }

    @Override
    public void onItemClick(View view, int i, SystemMsg systemMsg, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, SystemMsg systemMsg, UIMessage uiMessage) {

    }

    /**
     * Caches the three card views, which are looked up once in newView so that bindView does not
     * search the view tree again.
     */
    public class HolderSystem {

        RelativeLayout layoutSystemMsg_my;
        TxtHanSerifBold systemContent_my,toSystemDetail_my;
        public HolderSystem(View v) {
            layoutSystemMsg_my=(RelativeLayout) v.findViewById(R.id.layoutSystemMsg_my);
            systemContent_my=(TxtHanSerifBold) v.findViewById(R.id.systemContent_my);
            toSystemDetail_my=(TxtHanSerifBold) v.findViewById(R.id.toSystemDetail_my);
        }
    }
}
