/*
 * Shows a list of challenge participants as circular avatar images in a RecyclerView. Each row
 * inflates one layout, and onBindViewHolder loads the avatar URL of the item at that position
 * through Glide, with default images while loading and on failure.
 */
package com.valtenix.util_pack.rongyun.act_roof_chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.valtenix.R;
import com.valtenix.model.ChallengeDetail;

import java.util.List;

public class AdapterFightUser extends RecyclerView.Adapter {
    private Context context;
    /**
     * 数据列表
     */
    private List<ChallengeDetail.Detail> fightUsers;

    public AdapterFightUser(Context context, List<ChallengeDetail.Detail> fightUsers) {
        this.fightUsers = fightUsers;
        this.context = context;
    }

    /**
     * Only swaps the list reference; the RecyclerView redraws only after the caller posts a notify
     * call.
     */
    public void setList(List<ChallengeDetail.Detail> fightUsers) {
        this.fightUsers = fightUsers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_invi_user_detail, parent, false);
        return new HolderImg(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HolderImg holderImg = (HolderImg) holder;

        // The placeholder shows while the image loads and the error image shows when loading
        // fails, and CircleCrop rounds the result.
        Glide.with(context)
                .load(fightUsers.get(position).getAvatar())
                .placeholder(R.mipmap.default_man)
                .error(R.mipmap.default_man_err)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(holderImg.imgView);
    }


    @Override
    public int getItemCount() {
        // The list passed to the constructor or to setList must not be null, since its size is
        // read directly.
        return fightUsers.size();
    }



    public class HolderImg extends RecyclerView.ViewHolder {
        // 头像图片
        private ImageView imgView;

        public HolderImg(View itemView) {
            super(itemView);
            imgView = (ImageView) itemView.findViewById(R.id.imgView);
        }
    }

}
