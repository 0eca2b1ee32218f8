/*
 * Shows a list of strings in a BaseAdapter, one row per string, with the same icon on every row;
 * subclasses only choose the icon resource. Rows are recycled through convertView and refilled on
 * each getView call.
 */
package com.valtenix.activity.user_info.detail_adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtenix.R;

import java.util.List;

/**
 * List of names (the user's parties, circles or roofs on the profile detail), one row each with
 * the icon of the kind of group.
 */
abstract class AdatperNameList extends BaseAdapter {

    private final List<String> dataList;
    private final int iconRes;

    AdatperNameList(List<String> dataList, int iconRes) {
        this.dataList = dataList;
        this.iconRes = iconRes;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows and getItem and getView are never
        // called on it.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public String getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new rows are inflated; a recycled row gets its icon and text set again, so no
        // earlier name stays on it.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_detail_name, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.item_detail_icon);
        TextView name = (TextView) convertView.findViewById(R.id.item_detail_name);
        icon.setImageResource(iconRes);
        name.setText(dataList.get(position));
        return convertView;
    }
}
