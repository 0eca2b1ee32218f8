/*
 * Pager adapter that shows one cover image per page for choosing a circle background. Each page is
 * inflated from a layout, its image is loaded by Glide from the item's cover field with loading
 * and error placeholders, and the view is added to the container. The inflated view itself is
 * returned as the page key, so isViewFromObject compares by identity and destroyItem removes that
 * same view. The list is kept by reference, so callers who change it must call
 * notifyDataSetChanged.
 */
package com.valtenix.activity.create_circle;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valtenix.R;
import com.valtenix.util_pack.pack_http.party_type.ItemPartyType;

import java.util.List;

public class AdatperCircleBg extends PagerAdapter {
    private Context context;
    private List<ItemPartyType> dataList;

    public AdatperCircleBg(Context ctx,List<ItemPartyType> _dataList){
        context = ctx;
        dataList = _dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent, so it is not attached here; addView below attaches it.
        View viewRoot = LayoutInflater.from(container.getContext()).inflate(R.layout.item_circle_bg,null);
        ImageView bgImageViewTop = (ImageView)viewRoot.findViewById(R.id.bgImageViewTop);

        ItemPartyType mt = dataList.get(position);

        Glide.with(context).load(mt.cover)
                .placeholder(R.mipmap.icon_loading_tupian)
                .error(R.mipmap.icon_loading_tupian_err)
                .into(bgImageViewTop);


        container.addView(viewRoot);
        return viewRoot;
    }

}
