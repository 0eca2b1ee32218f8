/*
 * Draws each ItemPartyType as a pill button in the type-filter grid, highlighted when its isSelect
 * flag is true. It only reads the shared list; the activity toggles the flags and then calls
 * notifyDataSetChanged.
 */
package com.valtenix.activity.find_sub_list_part;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.util_pack.pack_http.party_type.ItemPartyType;

import java.util.List;

public class AdapterPartSelect extends BaseAdapter {

    private List<ItemPartyType> dataList;

    public AdapterPartSelect(List<ItemPartyType> dataList){
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the item; callers read dataList through their own
        // reference.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView btn;
        // A new row is inflated only when there is no recycled view; the TextView is stored as the
        // tag so later reuse skips findViewById.
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_btn,null);
            btn = (TextView) convertView.findViewById(R.id.button_select);
            convertView.setTag(btn);
        }else{
            btn = (TextView)convertView.getTag();
        }
        //设置背景、显示的文字
        ItemPartyType itemPartyPop = dataList.get(position);
        // Both background and text color are set in each branch, so a recycled view never keeps
        // the previous row's look.
        if(itemPartyPop.isSelect) {
            btn.setBackgroundResource(R.drawable.fillet_yellow_yellow_radius23);
            btn.setTextColor(parent.getResources().getColor(R.color.textBlack));
        }
        else {
            btn.setBackgroundResource(R.drawable.fillet_grary_radius30);
            btn.setTextColor(parent.getResources().getColor(R.color.textGray));
        }

        btn.setText(itemPartyPop.title);
        return convertView;
    }
}
