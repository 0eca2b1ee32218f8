/*
 * Binds a list of party invitees to circular avatar tiles in a RecyclerView. An entry whose avatar
 * equals "add" or "delete" is drawn as an action button rather than a user. For user entries it
 * picks a gender badge and a gender-based default image, then loads the avatar either sharp or
 * blurred depending on the entry's isClear flag. Taps on action tiles go to the supplied
 * ItemListener with code 1 or 2 and the bound position, while taps on clear user tiles open that
 * user's profile. setList swaps the backing list and rebinds every row.
 */
package com.valtenix.activity.party_detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.valtenix.R;
import com.valtenix.activity.user_info.ActivityUserProfile;
import com.valtenix.util_pack.listener.ItemListener;
import com.valtenix.util_pack.pack_http.party_detail.ItemJoinParty;
import com.valtenix.util_pack.view.ToolBitmap;

import java.util.List;

public class AdapterInvitationUser extends RecyclerView.Adapter {

    /**
     * Held by reference rather than copied, so the list passed in is the one getItemCount and
     * onBindViewHolder read.
     */
    private List<ItemJoinParty> dataList;
    private Context context;
    private ItemListener listener;
    private String partyid = "";

    /**
     * Sentinel avatar values: a row whose avatar equals one of these is drawn as an add or remove
     * button and reports clicks to the listener instead of opening a profile.
     */
    public static final String AddUser = "add";    //邀请新好友
    public static final String DeleteUser = "delete"; //删除好友

    public AdapterInvitationUser(Context context, List<ItemJoinParty> alist, ItemListener listener){
        dataList = alist;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so every visible row is rebound
     * with no diffing.
     */
    public void setList(List<ItemJoinParty> alist){
        dataList = alist;
        this.notifyDataSetChanged();
    }


    /**
     * 创建ViewHolder
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is not consulted.
        View view = LayoutInflater.from(context).inflate(R.layout.item_invi_user_detail, parent, false);
        return new HolderImg(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever returns HolderImg.
        HolderImg imgHolder = (HolderImg) holder;
        ItemJoinParty bean = dataList.get(position);
        // A recycled holder may still carry a badge or a pending image load from an earlier row,
        // so the badge is hidden and any Glide request on the view is cleared first; otherwise a
        // late load for the old row could land on this one.
        imgHolder.imageUserSex.setVisibility(View.GONE);
        Glide.with(context).clear(imgHolder.imgView);
        if (bean.avatar.equals(AddUser)) {
            imgHolder.imgView.setBackgroundResource(R.mipmap.icon_party_add_btn);
            // An empty drawable replaces any avatar left over from recycling, so only the button
            // background shows.
            imgHolder.imgView.setImageDrawable(new BitmapDrawable());
        }
        else if(bean.avatar.equals(DeleteUser)){
            imgHolder.imgView.setBackgroundResource(R.mipmap.icon_remove_member);
            imgHolder.imgView.setImageDrawable(new BitmapDrawable());
        }
        else {
            // Resetting the background removes an add or remove button background left by a
            // recycled holder.
            imgHolder.imgView.setBackgroundResource(0);
            imgHolder.imageUserSex.setVisibility(View.VISIBLE);
            int defImg = R.mipmap.default_man;//默认图片
            // Only sex "1" selects the male default image and badge; any other value, including
            // empty or null, falls to the female pair.
            if(!TextUtils.isEmpty(bean.sex) && "1".equals(bean.sex)){
                defImg = R.mipmap.default_man;
                imgHolder.imageUserSex.setImageResource(R.mipmap.icon_main_man);
            }
            else {
                defImg = R.mipmap.defimg_woman;
                imgHolder.imageUserSex.setImageResource(R.mipmap.icon_main_woman);
            }

          // A row that is not clear shows a blurred avatar, using strength 10 in
          // ToolBitmap.blurBitmapB.
          if(bean.isClear == false){//不清晰时显示模糊头像

              if(TextUtils.isEmpty(bean.avatar)){
                  // With no avatar URL, the gender default resource is decoded and blurred right
                  // here during binding.
                  Bitmap originalBitmap = BitmapFactory.decodeResource(context.getResources(), defImg);
                  Bitmap blurredBitmap = ToolBitmap.blurBitmapB(context, originalBitmap, 10);
                  imgHolder.imgView.setImageBitmap(blurredBitmap);
              }
              else {
                  // Loaded at 50x50 into the view so the load follows the row. onResourceReady
                  // sets the blurred bitmap itself.
                  Glide.with(context).load(bean.avatar)
                          .override(50,50)
                          .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                          .placeholder(defImg)
                          .error(defImg)
                          .addListener(new RequestListener<Drawable>() {
                              @Override
                              public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                  // Returning false lets Glide show its error image, the gender
                                  // default, as usual.
                                  return false;
                              }

                              @Override
                              public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                  // The drawable's bitmap is blurred and set by hand; returning
                                  // true below stops Glide from then drawing the unblurred
                                  // drawable over it.
                                  Bitmap originalBitmap = ((BitmapDrawable) resource).getBitmap();
                                  // 进行图片的模糊处理
                                  Bitmap blurredBitmap = ToolBitmap.blurBitmapB(context, originalBitmap, 10); // 这里的10是模糊程度，可根据需要调整
                                  imgHolder.imgView.setImageBitmap(blurredBitmap);
                                  return true;
                              }
                          })
                          .into(imgHolder.imgView);
              }
          }
          else {
              // Clear entries load the full avatar with a circle crop, and the gender default
              // shows while loading and on failure.
              Glide.with(context).load(bean.avatar)
                      .error(defImg)
                      .placeholder(defImg)
                      .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                      .into(imgHolder.imgView);
          }

        }

        // Add tiles report code 1 and delete tiles code 2, with the position captured at bind
        // time. A user tile opens the profile only when it has an invitee id and isClear is true,
        // so blurred users cannot be opened.
        imgHolder.imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dataList.get(position).avatar.equals(AddUser)){
                    if(listener != null){
                        listener.itemClick(1, position);
                    }
                }
                else if(dataList.get(position).avatar.equals(DeleteUser)){
                    if(listener != null){
                        listener.itemClick(2, position);
                    }
                }
                else{
                    if(!TextUtils.isEmpty(dataList.get(position).invitee_id) && dataList.get(position).isClear){
                        ActivityUserProfile.goUserProfile(context, dataList.get(position).invitee_id);
                    }
                }
            }
        });

    }


    public void setPartyId(String id){
        partyid = id;
    }



    /**
     * Caches the avatar image and the gender badge from item_invi_user_detail.
     */
    public class HolderImg extends RecyclerView.ViewHolder{
        private ImageView imgView;
        private ImageView imageUserSex;
        public HolderImg(@NonNull View itemView) {
            super(itemView);
            imgView = itemView.findViewById(R.id.imgView);
            imageUserSex = itemView.findViewById(R.id.imageUserSex);
        }
    }


    @Override
    public int getItemCount() {
        // Reads the size of the current list, which must be non-null.
        return dataList.size();
    }

}
