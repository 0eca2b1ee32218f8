/*
 * Supplies ViewPager pages for a list of party types, one page per list entry. Each page is
 * inflated from item_party_type, shows a title between dashes and loads the cover image with
 * Glide, using a loading placeholder and an error image.
 */
package com.valtenix.activity.create_party;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.valtenix.R;
import com.valtenix.util_pack.pack_http.party_type.ItemPartyType;

import java.util.List;

public class AdatperPartyType extends PagerAdapter{

    private Context context;
    private List<ItemPartyType> dataList;

    public AdatperPartyType(Context context, List<ItemPartyType> dataList){
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough here.
        return view==object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_party_type, null);
        TextView txt = (TextView)view.findViewById(R.id.txt_party_type);
        ImageView bgImage = (ImageView)view.findViewById(R.id.bgImageViewTop);
        ItemPartyType item = dataList.get(position);
        // Entries whose id is "-100" show the generic party-type string from resources instead of
        // their own title. They also fall back to a bundled default background when the cover is
        // empty. The id must be non-null or equals throws.
        if(item.id.equals("-100")){
            txt.setText("-"+context.getResources().getString(R.string.party_type)+"-");
            if(TextUtils.isEmpty(item.cover)){
                bgImage.setImageResource(R.mipmap.bg_create_party_def);
            }else{
                ((RequestBuilder<?>) Glide.with(context).load(item.cover).placeholder(R.mipmap.icon_loading_tupian)).error(R.mipmap.icon_loading_tupian_err).into(bgImage);
            }
            container.addView(view);
        }else{
            txt.setText("-"+item.title+"-");
            container.addView(view);
            ((RequestBuilder<?>) Glide.with(context).load(item.cover).placeholder(R.mipmap.icon_loading_tupian)).error(R.mipmap.icon_loading_tupian_err).into(bgImage);
        }
        return view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes the pager destroy and re-instantiate every page on
        // notifyDataSetChanged, so changes to dataList show up on screen.
        return POSITION_NONE;
    }
}
