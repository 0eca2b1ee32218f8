/*
 * Feeds a list view with six fixed string entries set up in the constructor, reusing row views
 * through a Holder stored in each view's tag. Every row loads the same fixed image URL into its
 * image view with Glide, whatever its position.
 */
package com.valtenix.activity.main.fragment.fra_main.temp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zeng.ShadeImageView;
import com.valtenix.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterConUser extends BaseAdapter {
    /**
     * Filled once in the constructor and never changed afterwards, so getCount always returns six;
     * repeated values are kept as separate rows.
     */
    private List<String> dataList = new ArrayList<>();

    public AdapterConUser() {
        dataList.add("10002");
        dataList.add("10001");
        dataList.add("10001");
        dataList.add("10001");
        dataList.add("10001");
        dataList.add("10001");
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A new row is inflated and its child views cached in a Holder set as the tag; a recycled
        // view hands back its holder, so findViewById runs only once per row view.
        if (null == convertView) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_connect_user, null);
            holder.itemImageView = convertView.findViewById(R.id.itemImageView_other);
            holder.userText = convertView.findViewById(R.id.userText);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The URL does not depend on position, so every row shows the same picture.
        Glide.with(parent.getContext()).load("http://img2.imgtn.bdimg.com/it/u=1974092943,2111754905&fm=26&gp=0.jpg").into(holder.itemImageView);

        return convertView;
    }


    private class Holder {
        private ShadeImageView itemImageView;

        private TextView userText;
    }
}
