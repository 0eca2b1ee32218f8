/*
 * Shows a row of image slots from a list of strings. A non-empty string is loaded by Glide as the
 * picture, with a delete icon beside it. An empty string shows a placeholder picture and hides the
 * delete icon. Tapping a delete icon reports that slot's position to the listener, with 0 as the
 * first argument.
 */
package com.valtenix.activity.chose_image;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zeng.ShadeImageView;
import com.valtenix.R;
import com.valtenix.util_pack.listener.ItemListener;

import java.util.List;

public class AdapterSelectImage extends BaseAdapter {
    private List<String> dataList;
    private ItemListener listener;
    public AdapterSelectImage(List<String> dataList, ItemListener itemListener){
        this.dataList = dataList;
        this.listener = itemListener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Row views are recycled. A new view is inflated, and its two child views are cached in a
        // Holder tag, only when no old view is passed in; otherwise the cached Holder is read back
        // from the tag.
        Holder holder = null ;
        if(convertView==null){
            Context context = parent.getContext() ;
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_select_img,null);
            holder = new Holder();
            holder.imageView = (ShadeImageView) convertView.findViewById(R.id.imageView);
            holder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }

        String imgurl = dataList.get(position) ;
        if(TextUtils.isEmpty(imgurl)){
            Glide.with(parent.getContext()).load(R.mipmap.img_select_picture).into(holder.imageView) ;
            holder.img_delete.setVisibility(View.GONE);
        }else{
            Glide.with(parent.getContext()).load(imgurl).into(holder.imageView) ;
            holder.img_delete.setVisibility(View.VISIBLE);
        }
        // The click listener is set again on every bind, so a recycled view reports its current
        // position rather than the one it was first built for.
        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, taps on the delete icon do nothing.
                if(listener!=null){
                    listener.itemClick(0,position);
                }
            }
        });
        return convertView;
    }

    private class Holder{
        public ShadeImageView imageView ;
        public ImageView img_delete ;
    }
}
