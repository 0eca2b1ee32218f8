/*
 * Draws each sort-order option as a row with a label and a checkbox image, tinting the label and
 * checking the box when isSelect is true. It only reads the shared list; the activity changes the
 * flags so that at most one is set, then calls notifyDataSetChanged.
 */
package com.valtenix.activity.find_sub_list_part;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtenix.R;

import java.util.List;

public class AdapterPartSelectAll extends BaseAdapter {

    private List<ItemPartyPop> dataList;

    public AdapterPartSelectAll(List<ItemPartyPop> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself; the click handler indexes dataPopListAll directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        // Inflates a new row only when none is recycled, and keeps its two views in a Holder
        // stored as the view's tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_btn_all, null);
            holder.btn = (TextView) convertView.findViewById(R.id.button_select);
            holder.chectBoz = (ImageView) convertView.findViewById(R.id.chectBoz);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        //设置背景、显示的文字
        ItemPartyPop itemPartyPop = dataList.get(position);
        // Each branch sets both the text color and the image, so a reused row never keeps the
        // previous state.
        if (itemPartyPop.isSelect) {
            holder.btn.setTextColor(parent.getResources().getColor(R.color.txtYellow));
            holder.chectBoz.setImageResource(R.mipmap.check_box_yellow_selected);
        } else {
            holder.chectBoz.setImageResource(R.mipmap.check_box_yellow_unselected);
            holder.btn.setTextColor(parent.getResources().getColor(R.color.textWhile));
        }

        holder.btn.setText(itemPartyPop.btnTxt);
        return convertView;
    }

    /**
     * Caches the label and checkbox views of one row.
     */
    public class Holder {
        TextView btn;
        ImageView chectBoz;
    }
}
