/*
 * Binds ItemPartySort rows into cards with a rounded cover image, a round avatar and text fields,
 * and opens the party detail screen when a card is tapped. The data list is the caller's own
 * instance, so the caller changes it and then calls notifyDataSetChanged. hasMoreData, set by the
 * caller, makes binding the last row call itemListener.itemClick(0, 0) to request the next page.
 */
package com.valtenix.activity.find_sub_list_part;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valtenix.R;
import com.valtenix.activity.party_detail.ActivityPartyDetail;
import com.valtenix.util_pack.glide.RoundedCornersTransform;
import com.valtenix.util_pack.listener.ItemListener;
import com.valtenix.util_pack.system.ToolSys;
import com.valtenix.util_pack.view.TxtHanSerifRegular;

import java.util.List;

public class AdapterPartListNew extends RecyclerView.Adapter {
    private List<ItemPartySort> data;
    private ItemListener itemListener;
    private Context context;
    /**
     * Starts false, so no next-page request fires until the caller reports that more pages exist.
     */
    public boolean hasMoreData = false;
    public AdapterPartListNew(Context context, List<ItemPartySort> data, ItemListener itemListener) {
        this.data = data;
        this.context = context;
        this.itemListener = itemListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.item_find_sub_list_party_all_new, parent, false);
            return new ParthHolder(view);

    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int i) {
        ParthHolder normalHolder = (ParthHolder)holder;
        final ItemPartySort info = data.get(i);
        // A new transform and new options are created on every bind, rounding all four corners of
        // the cover by 6dp.
        RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(context, ToolSys.dp2px(context, 6));
        roundedCornersTransform.setNeedCorner(true,true,true,true);
        RequestOptions requestOptions = new RequestOptions().transform(roundedCornersTransform);
        Glide.with(context).load(info.bgTopImg).apply(requestOptions).into(normalHolder.bgImageView);
        normalHolder.content_title.setText(info.itemTitle);
        normalHolder.userName.setText(info.userName);
        normalHolder.itemTime.setText(info.itemTime);
        normalHolder.itemCount.setText(info.itemCount);
        // The type name is wrapped in dashes, for example "-Dinner-".
        normalHolder.party_type_name.setText("-"+info.partyTypeName+"-");
        normalHolder.address.setText(info.address);
        // The avatar is cropped to a circle; while it loads, or if it fails to load, default_man
        // is shown instead.
        Glide.with(context)
                .load(info.itemIconOrTime).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .error(R.mipmap.default_man).placeholder(R.mipmap.default_man).into(normalHolder.userIcon);

        normalHolder.layout_item_content.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Looks up party_id using the position captured at bind time, not the holder's
               // current adapter position.
               ActivityPartyDetail.startToDetail(context, data.get(i).party_id,false,true);
           }
       });
        // the last item being bound triggers loading of the next page
        if (hasMoreData && i == data.size() - 1&&data.size()>0) {
            // Because binding runs again when the last row is redrawn, the next page can be
            // requested more than once unless the listener's target guards against it.
            itemListener.itemClick(0, 0);
        }
    }
    /**
     * Looks up every view once when the row is created, so binding only sets values.
     */
    private class ParthHolder extends BaseViewHolder {
        public TextView content_title;
        public ImageView userIcon, bgImageView;
        public TextView userName, itemTime, itemCount;
        public RelativeLayout layout_item_content;
        public TxtHanSerifRegular party_type_name;
        TxtHanSerifRegular address;
        public ParthHolder (@NonNull View itemView) {
            super(itemView);
            content_title = (TextView)itemView.findViewById(R.id.content_title);
            address  = (TxtHanSerifRegular)itemView.findViewById(R.id.address);
            userIcon = (ImageView)itemView.findViewById(R.id.userIcon);
            bgImageView = (ImageView)itemView.findViewById(R.id.bgImageView);
            userName = (TextView) itemView.findViewById(R.id.userName);
            itemTime = (TextView)itemView.findViewById(R.id.itemTime);
            itemCount = (TextView)itemView.findViewById(R.id.itemCount);
            layout_item_content = (RelativeLayout)itemView.findViewById(R.id.layout_item_content);
            party_type_name = (TxtHanSerifRegular)itemView.findViewById(R.id.party_type_name);
        }
    }
    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }
    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so RecyclerView reuses a holder
        // only for the same position.
        return position;
    }
}
