/*
 * RecyclerView adapter that binds each ItemGirlPager in dataList to an item_layout_chose_girl row
 * showing a large image, a round avatar, the name and the city. Tapping the image opens
 * ActivityScImage with that entry's userImg. Tapping the info area opens ActivityUserProfile for
 * the entry's userId. The list is held by reference.
 */
package com.valtenix.activity.chose_girl.chosetest;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zeng.ShadeImageView;
import com.valtenix.R;
import com.valtenix.activity.sc_img.ActivityScImage;
import com.valtenix.activity.user_info.ActivityUserProfile;
import com.valtenix.util_pack.view.RoundImageView;
import com.valtenix.util_pack.view.TxtHanSerifRegular;

import java.util.List;

public class AdatperChoseGril extends RecyclerView.Adapter {

    private Context context;
    /**
     * The caller's list, so changes to it show only after the caller notifies this adapter.
     */
    private List<ItemGirlPager> dataList;

    public AdatperChoseGril(List<ItemGirlPager> dataList, Context context) {
        this.context = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_chose_girl, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        final ItemGirlPager bean = dataList.get(position);
        Glide.with(context).load(bean.userImg).into(itemHolder.imageView);
        // The avatar shows default_man while loading and also when the load fails.
        Glide.with(context).load(bean.userheard).error(R.mipmap.default_man)
                .placeholder(R.mipmap.default_man).into(itemHolder.roundIcon);

        itemHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityScImage.goPreview(context , dataList.get(position).userImg);
            }
        });

        itemHolder.userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The profile opens only for a non-empty userId, which is parsed to an int for the
                // profile screen.
                if (!TextUtils.isEmpty(bean.userId)){
                    ActivityUserProfile.goUserProfile(
                            context , Integer.parseInt(bean.userId));
                }
            }
        });

        itemHolder.userName.setText(bean.userName);
        itemHolder.userInfo.setText(bean.userCity);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up a row's child views once when the row is inflated, so binding does not repeat
     * findViewById.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {

        private ShadeImageView imageView;
        private LinearLayout userInfoLayout;
        private TxtHanSerifRegular userName;
        private TxtHanSerifRegular userInfo;
        private TxtHanSerifRegular isOnLine;
        private RoundImageView roundIcon;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (ShadeImageView) itemView.findViewById(R.id.imageview);
            userInfoLayout = (LinearLayout) itemView.findViewById(R.id.userInfoLayout);
            userName = (TxtHanSerifRegular) itemView.findViewById(R.id.userName);
            userInfo = (TxtHanSerifRegular) itemView.findViewById(R.id.userInfo);
            isOnLine = (TxtHanSerifRegular) itemView.findViewById(R.id.isOnLine);
            roundIcon = (RoundImageView) itemView.findViewById(R.id.roundIcon);
        }
    }
}
