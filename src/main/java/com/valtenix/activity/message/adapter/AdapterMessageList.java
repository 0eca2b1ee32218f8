/*
 * Binds the messages of one category into list rows, showing sender and text, avatar and time, and
 * dimming rows already read.
 */
package com.valtenix.activity.message.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.valtenix.R;
import com.valtenix.activity.base.core.adapter.RoofBaseRecyclerAdapter;
import com.valtenix.activity.base.core.adapter.holder.RoofBaseViewHolder;
import com.valtenix.model.message.MessageListItem;
import com.valtenix.util_pack.image.ImageDisplay;
import com.valtenix.util_pack.system.DateUtils;

import java.util.ArrayList;

public class AdapterMessageList extends RoofBaseRecyclerAdapter<MessageListItem, AdapterMessageList.ViewHolder> {

    public AdapterMessageList(){
        super(new ArrayList<>());
        addItemType(1, R.layout.list_cell_message_list);
    }

    public static class ViewHolder extends RoofBaseViewHolder<MessageListItem> {

        public ViewHolder(View v) {
            super(v);
        }

        @Override
        public void convert(MessageListItem item) {
            // Without a nickname the title is just the content; otherwise the two are joined with
            // a full-width colon, e.g. nickname "abc" and content "hi" give "abc：hi".
            if(TextUtils.isEmpty(item.getNickname()))
                setText(R.id.tv_title, item.getContent());
            else
                setText(R.id.tv_title, item.getNickname() + "："+item.getContent());
            ImageDisplay.displayAvatar((ImageView) getView(R.id.iv_image), item.getAvatar(), item.getSex());
            // Read messages are drawn at half opacity and any other status fully opaque, which
            // also resets the alpha of recycled rows.
            itemView.setAlpha(item.getStatus() == MessageListItem.STATUS_READED ? 0.5f : 1.0f);

            setText(R.id.tv_time, DateUtils.formatSimpleDate(item.getCtime()));
        }
    }
}
