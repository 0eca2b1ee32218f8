/*
 * Fills each grid cell from one ItemAdd entry: the first use of a cell inflates it and stores its
 * views in a holder tag. Later uses reuse the holder and reset both the icon and the name.
 */
package com.valtenix.activity.chat.fra;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.chat.bean.ItemAdd;

import java.util.List;

/**
 * Grid of the "+" panel of the chat input (photo, camera, red envelope, challenge...): icon over
 * name. The list is the screen's own; clicks are handled by the grid's item click listener.
 */
public class AdapterAdd extends BaseAdapter {

    private final List<ItemAdd> dataList;

    public AdapterAdd(List<ItemAdd> dataList) {
        // Kept by reference, so later changes to the caller's list show only after
        // notifyDataSetChanged.
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public ItemAdd getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever entries are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderAdd holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_add, parent, false);
            holder = new HolderAdd();
            holder.icon = (ImageView) convertView.findViewById(R.id.item_add_icon);
            holder.name = (TextView) convertView.findViewById(R.id.item_add_name);
            // The tag lets a recycled cell skip findViewById on later calls.
            convertView.setTag(holder);
        } else {
            holder = (HolderAdd) convertView.getTag();
        }
        ItemAdd item = dataList.get(position);
        // An icon of 0 means no image; clearing it stops a reused cell from keeping the previous
        // entry's icon.
        if (item.ItemIcon != 0) {
            holder.icon.setImageResource(item.ItemIcon);
        } else {
            holder.icon.setImageDrawable(null);
        }
        holder.name.setText(item.itemName);
        return convertView;
    }

    private static class HolderAdd {
        ImageView icon;
        TextView name;
    }
}
