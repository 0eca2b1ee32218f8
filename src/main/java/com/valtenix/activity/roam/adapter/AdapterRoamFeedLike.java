/*
 * Shows one avatar for each entry in a feed's praise list. setData stores the feed and refreshes
 * all rows. The count stays zero while the feed or its praise list is null.
 */
package com.valtenix.activity.roam.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valtenix.R;
import com.valtenix.model.RoamFeed;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.image.ImageDisplay;

public class AdapterRoamFeedLike extends RecyclerView.Adapter<AdapterRoamFeedLike.ViewHolder> {
    private RoamFeed mFeed;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sub_roam_img, null);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Compares the feed owner's id, not the liker's, with the current UID. The negation is
        // passed to displayAvatar together with 0, so every row of one feed gets the same value.
        boolean isMine = mFeed.getCustomer_id() == ConfigInfo.getInstance().getUID();
        ImageDisplay.displayAvatar(holder.avatar,mFeed.getPraise().get(position).getAvatar(),!isMine,0);
    }

    @Override
    public int getItemCount() {
        // Guards both the missing feed and the missing praise list, so binding only runs when
        // praise entries exist.
        return mFeed != null && mFeed.getPraise()!=null? mFeed.getPraise().size() :0;
    }

    public void setData(RoamFeed mFeed) {
        this.mFeed = mFeed;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.item_round_img);
        }
    }
}
