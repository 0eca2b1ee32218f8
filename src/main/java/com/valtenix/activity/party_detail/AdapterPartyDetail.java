/*
 * Renders a party's detail rows in a ListView. Each row takes one of three forms chosen by its
 * ItemParytDetail: a map snapshot image, a section title, or a type and content pair. Rows may
 * also show left and right icons given as resource ids. Tapping the map image opens
 * ActivityShowMap at the row's latitude and longitude. A Glide option with 5dp rounded corners is
 * built once in the constructor and reused for every map image.
 */
package com.valtenix.activity.party_detail;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valtenix.R;
import com.valtenix.activity.map.ActivityShowMap;
import com.valtenix.util_pack.glide.RoundedCornersTransform;
import com.valtenix.util_pack.system.ToolSys;

import java.util.List;

/**
 * 活动详情adapter
 */
public class AdapterPartyDetail extends BaseAdapter {

    /**
     * Public, so callers can read or replace rows directly; the adapter keeps the list passed in
     * rather than a copy.
     */
    public List<ItemParytDetail> dataList;
    private RequestOptions optionsRoundImg;
    private Activity context;
    public AdapterPartyDetail(Activity context, List<ItemParytDetail> list){
        dataList = list;
        this.context = context;
        // The 5dp radius is converted to pixels once, and all four corners are rounded.
        RoundedCornersTransform transform = new RoundedCornersTransform(context, ToolSys.dp2px(context, 5));
        transform.setNeedCorner(true, true, true, true);
        optionsRoundImg = new RequestOptions().transform(transform);

    }

    private class Holder{
        public ImageView leftIcon;
        public ImageView rightIcon;
        public TextView itemType;
        public TextView itemContent;
        public TextView itemTitle;
        public LinearLayout comLayout;
        public LinearLayout titlelayout;
        ImageView location_img;
    }
    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the index itself rather than the row object, as getItemId does.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder = null;
        // Standard convertView reuse: a new row inflates the layout and caches its views in a
        // Holder stored as the tag, and a recycled row takes that Holder back from its tag.
        if(view == null){
            holder = new Holder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_party_detail, null);
            holder.comLayout = view.findViewById(R.id.conLayout);
            holder.titlelayout = view.findViewById(R.id.titleLayout);
            holder.leftIcon = view.findViewById(R.id.leftIcon);
            holder.rightIcon = view.findViewById(R.id.rightIcon);
            holder.itemType = view.findViewById(R.id.itemType);
            holder.itemContent = view.findViewById(R.id.itemContent);
            holder.itemTitle  = view.findViewById(R.id.itemTitle);
            holder.location_img = view.findViewById(R.id.location_img);
            view.setTag(holder);
        }
        else {
            holder = (Holder) view.getTag();
        }

        ItemParytDetail bean = dataList.get(i);
        // An icon id of 0 means no icon and hides the view; both branches set visibility because
        // the view may be recycled.
        if(bean.leftIcon == 0){
            holder.leftIcon.setVisibility(View.GONE);
        }
        else {
            holder.leftIcon.setVisibility(View.VISIBLE);
            holder.leftIcon.setImageResource(bean.leftIcon);
        }
        if(bean.rightIcon == 0){
            holder.rightIcon.setVisibility(View.GONE);
        }
        else {
            holder.rightIcon.setVisibility(View.VISIBLE);
            holder.rightIcon.setImageResource(bean.rightIcon);
        }
        // All three sections start hidden and the branch below shows exactly one; isMap wins if
        // both isMap and isTitle are set.
        holder.titlelayout.setVisibility(View.GONE);
        holder.comLayout.setVisibility(View.GONE);
        holder.location_img.setVisibility(View.GONE);

        if(bean.isMap){
            holder.location_img.setVisibility(View.VISIBLE);
            // For map rows itemContent holds the image URL, not text; an empty URL hides the
            // image, leaving only the icons.
            if(!TextUtils.isEmpty(bean.itemContent)){
                Glide.with(viewGroup.getContext())
                        .load(bean.itemContent)
                        .apply(optionsRoundImg)
                        .error(R.mipmap.icon_loading_tupian_err)
                        .into(holder.location_img);
                // The listener is attached only when there is a URL, and it captures this row's
                // lat and lon.
                holder.location_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toMapApp(bean.lat, bean.lon, "聚会位置");
                    }
                });
            }
            else {
                holder.location_img.setVisibility(View.GONE);
            }
        }
        else if(bean.isTitle){
            holder.titlelayout.setVisibility(View.VISIBLE);
            // Title and content text are parsed as HTML, so tags in itemContent render as styling.
            holder.itemTitle.setText(Html.fromHtml(bean.itemContent));
        }
        else {
            holder.comLayout.setVisibility(View.VISIBLE);
            holder.itemType.setText(bean.itemType);
            holder.itemContent.setText(Html.fromHtml(bean.itemContent));
        }

        return view;
    }

    public void toMapApp(double lat, double lon, String localName){

        // Wraps lat and lon into a LatLng and passes it with the label to ActivityShowMap.
        ActivityShowMap.toShowMap(context, new LatLng(lat,lon),localName);
    }
}
