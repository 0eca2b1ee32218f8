/*
 * Shows each string of its list as a full-size, stretched image loaded with Glide, reusing
 * ImageViews handed back for recycling.
 */
package com.valtenix.activity.party_question;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class MyStackAdapter extends BaseAdapter {

    private Context mContext = null;
    private List<String> mImageIds;

    public MyStackAdapter(Context context, List<String> ids) {
        this.mContext = context;
        this.mImageIds = ids;
    }

    @Override
    public int getCount() {
        return mImageIds.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the image string.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (null == convertView) {
            imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            imageView = (ImageView) convertView;
        }
        // Glide cancels an earlier request on a reused view when a new load starts, so a recycled
        // view does not end up with a stale picture.
        Glide.with(mContext).load(mImageIds.get(position)).into(imageView);

        return imageView;
    }
}
