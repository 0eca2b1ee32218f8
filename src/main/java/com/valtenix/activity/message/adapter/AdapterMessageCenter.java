/*
 * Binds message-center summary rows, one per category, showing an icon picked by category id, the
 * title, the latest message's content and time, and an unread-count badge. The holder's convert
 * fills each row from a MessageCenterItem, and buildContent decides whether the content gets
 * emotion spans.
 */
package com.valtenix.activity.message.adapter;

import android.content.Context;
import android.view.View;

import com.valtenix.R;
import com.valtenix.activity.base.core.adapter.RoofBaseRecyclerAdapter;
import com.valtenix.activity.base.core.adapter.holder.RoofBaseViewHolder;
import com.valtenix.activity.emotion.EmotionSpanHelper;
import com.valtenix.model.message.MessageCategory;
import com.valtenix.model.message.MessageCenterItem;
import com.valtenix.util_pack.system.DateUtils;
import com.valtenix.util_pack.system.NumberUtils;

import java.util.ArrayList;

public class AdapterMessageCenter extends RoofBaseRecyclerAdapter<MessageCenterItem, AdapterMessageCenter.ViewHolder> {

    public AdapterMessageCenter(){
        super(new ArrayList<>());
        // Starts with an empty list and registers a single view type, 1, so every row inflates the
        // message-center cell layout.
        addItemType(1, R.layout.list_cell_message_center);
    }

    public static class ViewHolder extends RoofBaseViewHolder<MessageCenterItem> {

        public ViewHolder(View v) {
            super(v);
        }

        @Override
        public void convert(MessageCenterItem item) {
            // Picks the category icon by item id; an id matching none of the cases leaves whatever
            // image the recycled row already showed.
            switch (item.getId()){
                case MessageCategory.CATEGORY_SYSTEM://系统消息
                    setImageResource(R.id.iv_image, R.mipmap.icon_message_center_system);
                    break;
                case MessageCategory.CATEGORY_FRIEND://好友动态
                    setImageResource(R.id.iv_image, R.mipmap.icon_message_center_friend);
                    break;
                case MessageCategory.CATEGORY_INTERACTION://踩赞我
                    setImageResource(R.id.iv_image, R.mipmap.icon_message_center_interaction);
                    break;
                case MessageCategory.CATEGORY_FEED://动态消息
                    setImageResource(R.id.iv_image, R.mipmap.icon_message_center_feed);
                    break;
                case MessageCategory.CATEGORY_CIRCLE://圈子消息
                    setImageResource(R.id.iv_image, R.mipmap.icon_message_center_circle);
                    break;
                case MessageCategory.CATEGORY_ROOF://房间通知
                    setImageResource(R.id.iv_image, R.mipmap.icon_message_center_roof);
                    break;
                case MessageCategory.CATEGORY_PARTY://派对消息
                    setImageResource(R.id.iv_image, R.mipmap.icon_message_center_party);
                    break;
            }

            setText(R.id.tv_name, item.getTitle());
            // With no last message, the row shows the shared empty-message string in place of
            // content.
            String content = item.getLast() != null ? item.getLast().getContent() :  itemView.getResources().getString(R.string.item_empty_message);
            setText(R.id.tv_content, buildContent(itemView.getContext(), item.getId(), content));
            // The badge is hidden for zero or negative counts, but its text is still set on every
            // bind.
            setVisible(R.id.tv_count, item.getNum() > 0);
            setText(R.id.tv_count, NumberUtils.formatCount(item.getNum()));

            // Time is cleared explicitly when there is no last message, so a recycled row does not
            // keep an old timestamp.
            if(item.getLast() != null)
                setText(R.id.tv_time, DateUtils.formatSimpleDate(item.getLast().getCtime()));
            else
                setText(R.id.tv_time, "");
        }

        /**
         * Only feed-category content becomes a spannable with emotion images; every other category
         * returns the string unchanged.
         */
        private CharSequence buildContent(Context context, int id, String content) {
            switch (id){
                case MessageCategory.CATEGORY_FEED://动态消息
                    return EmotionSpanHelper.buildEmotionSpannable(context, content);
            }

            return content;
        }
    }
}
