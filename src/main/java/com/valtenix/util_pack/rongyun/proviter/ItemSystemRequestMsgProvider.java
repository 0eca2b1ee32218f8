/*
 * Renders SystemRequestMsg messages as an application card with the applicant's avatar, name, sex
 * icon and text, plus agree and refuse actions. newView inflates the card and stores a HolderApply
 * in the view tag. bindView fills the card from the message content and from an ItemTalk built
 * from the raw message, whose extra decides whether the two buttons or a result line are shown. A
 * tap on the avatar opens the sender's profile, and taps on agree or refuse post EventItemClick
 * codes 1 and 2 on the default EventBus.
 */
package com.valtenix.util_pack.rongyun.proviter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.valtenix.R;
import com.valtenix.activity.chat.bean.ItemTalk;
import com.valtenix.activity.user_info.ActivityUserProfile;
import com.valtenix.util_pack.event.EventItemClick;
import com.valtenix.util_pack.rongyun.self_bean.SystemRequestMsg;
import com.valtenix.util_pack.view.TxtHanSerifBold;
import com.valtenix.util_pack.view.TxtHanSerifRegular;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.greenrobot.eventbus.EventBus;

@ProviderTag(messageContent = SystemRequestMsg.class)
public class ItemSystemRequestMsgProvider extends IContainerItemProvider.MessageProvider<SystemRequestMsg> {

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_system_request_apply, null);
        HolderApply view_holder = new HolderApply(view);
        view.setTag(view_holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, SystemRequestMsg content, UIMessage uiMessage) {
        HolderApply holder = (HolderApply) v.getTag();
        final ItemTalk beanItem = new ItemTalk();
        beanItem.msgChangeTalk(v.getContext(),uiMessage.getMessage());

        holder.user_apply_join_group.setVisibility(View.VISIBLE);
        // Glide loads the avatar cropped to a circle and shows the default image while loading and
        // on error.
        Glide.with(v.getContext()).load(content.getAvatar()).apply(new RequestOptions().transform(new CircleCrop()))
                .error(R.mipmap.default_man)
                .placeholder(R.mipmap.default_man)
                .into(holder.applyUser);
        // Name and title are joined by a colon, for example name "N" and title "T" give "N:T".
        holder.applyUserNmae.setText(content.getName()+":"+content.getTitle());
        holder.applay_content.setText(beanItem.content);
        // Only a sex value of "1" selects the man icon, and every other value, including an empty
        // string, selects the woman icon. equals is called on the value, so it must be non-null.
        if (content.getSex().equals("1"))
            holder.usrIconSex.setImageResource(R.mipmap.icon_main_man);
        else
            holder.usrIconSex.setImageResource(R.mipmap.icon_main_woman);

        // An empty extra shows the buttons and hides the result line. "1" shows the agreed text
        // and "0" shows the refused text, and each of these hides the buttons. Any other value
        // changes neither, so the row keeps whatever a previous bind set.
        if(TextUtils.isEmpty(beanItem.extra)){
            holder.itemDetailResult.setVisibility(View.GONE);
            holder.detail_layout.setVisibility(View.VISIBLE);
        }else if(beanItem.extra.equals("1")){
            holder.itemDetailResult.setVisibility(View.VISIBLE);
            holder.detail_layout.setVisibility(View.GONE);
            holder.itemDetailResult.setText(v.getContext().getString(R.string.agree_over));
        }else if(beanItem.extra.equals("0")){
            holder.itemDetailResult.setVisibility(View.VISIBLE);
            holder.detail_layout.setVisibility(View.GONE);
            holder.itemDetailResult.setText(v.getContext().getString(R.string.refused));
        }

        holder.applyUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The profile uses the sender id from the ItemTalk, while the avatar image comes
                // from the message content.
                ActivityUserProfile.goUserProfile(v.getContext(), beanItem.sendId);
            }
        });
        holder.agreeApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Agree posts code 1 and refuse posts code 2, each with the list position and the
                // ItemTalk.
                EventBus.getDefault().post(new EventItemClick(1,position,beanItem));
            }
        });
        holder.jujueApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventItemClick(2,position,beanItem));
            }
        });
    }

    @Override
    public Spannable getContentSummary(SystemRequestMsg content) {
       return new SpannableString(content.getContent());
    }

    @Override
    public void onItemClick(View view, int i, SystemRequestMsg systemRequestMsg, UIMessage uiMessage) {

    }
    /**
     * Holds the card views, looked up once per inflated card. Every id except usrIconSex is an
     * _other variant from the layout.
     */
    private class HolderApply{
        RelativeLayout user_apply_join_group;
        LinearLayout user_info_layout;
        ImageView applyUser,usrIconSex;
        TxtHanSerifBold applyUserNmae;
        TxtHanSerifRegular applay_content;
        LinearLayout detail_layout;
        TxtHanSerifBold agreeApply,jujueApply,itemDetailResult;
        public HolderApply(View v) {
            user_apply_join_group=(RelativeLayout) v.findViewById(R.id.user_apply_join_group_other);
            user_info_layout=(LinearLayout) v.findViewById(R.id.user_info_layout_other);
            applyUser=(ImageView) v.findViewById(R.id.applyUser_other);
            usrIconSex=(ImageView) v.findViewById(R.id.usrIconSex);
            applyUserNmae=(TxtHanSerifBold) v.findViewById(R.id.applyUserNmae_other);
            applay_content=(TxtHanSerifRegular) v.findViewById(R.id.applay_content_other);

            detail_layout=(LinearLayout) v.findViewById(R.id.detail_layout_other);
            jujueApply=(TxtHanSerifBold) v.findViewById(R.id.jujueApply_other);
            agreeApply=(TxtHanSerifBold) v.findViewById(R.id.agreeApply_other);
            itemDetailResult=(TxtHanSerifBold) v.findViewById(R.id.itemDetailResult_other);
        }

    }
}
