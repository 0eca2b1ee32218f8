/*
 * A single-choice list of ConfigItem names for a ListView. Tapping a row stores its position in
 * posClick and redraws, so only that row shows the selected checkbox. getClickPos reports the
 * chosen position, or -1 if none.
 */
package com.valtenix.activity.chat_set;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.model.ConfigItem;

import java.util.ArrayList;
import java.util.List;

public class AdapterSetAccusation extends BaseAdapter {

    /**
     * The constructor replaces this initial list with the caller's list and uses it directly.
     */
    private List<ConfigItem> dataList = new ArrayList<>();

    /**
     * -1 means no row is chosen; the field is public, so callers can also set or reset it.
     */
    public int posClick = -1;
    public AdapterSetAccusation(List<ConfigItem> dataList)
    {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the ConfigItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // convertView is ignored, so each call builds a new row with fresh state and listener.
        View viewList = inflater.inflate(R.layout.item_accusation,null);

        TextView check_box = viewList.findViewById(R.id.check_box);

        check_box.setText(dataList.get(position).getItem_name());


        ImageView imageViewStatue = viewList.findViewById(R.id.imageView);


        viewList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The captured position stays correct, because notifyDataSetChanged rebuilds every
               // row.
               posClick = position;
                notifyDataSetChanged();
            }
        });


        if(posClick == position)
        {
            imageViewStatue.setImageResource(R.mipmap.check_box_yellow_selected);
        }
        else
        {
            imageViewStatue.setImageResource(R.mipmap.check_box_unselected);
        }


        return viewList;
    }

    public int getClickPos()
    {
        return posClick;
    }
}
