/*
 * RecyclerView adapter for a row of participant avatars, plus special "add" and "delete" tiles
 * recognised by their avatar string. Binding picks one of three looks. Add and delete tiles show
 * an icon background. Users with isClear load a circle-cropped avatar. Other users get a blurred
 * avatar, or a blurred default chosen by sex. Clicks on add and delete call the ItemListener with
 * 1 or 2 and the position. Clicks on a clear user with an invitee_id open that user's profile.
 */
package com.valtenix.activity.circle_detail;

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

    private List<ItemJoinParty> dataList ;
    private Context context;
    private ItemListener listener;
    private String circleId = "";
    /**
     * Sentinel avatar values that turn an entry into the add or delete tile instead of a user.
     */
    public final static String AddUser = "add";
    public final static String DeleteUser = "delete";

    public AdapterInvitationUser(Context context, List<ItemJoinParty> dataList,
                                 ItemListener listener){
        this.dataList = dataList;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Swaps in the new list and redraws every tile.
     */
    public void setList(List<ItemJoinParty> dataList){
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_invi_user_detail, parent, false);
        return new HolderImg(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, final int position) {
        final HolderImg holder = (HolderImg)holder1;
        ItemJoinParty item = dataList.get(position);
        holder.imageUserSex.setVisibility(View.GONE);
        // Cancels any Glide load still pending on a recycled view, so an older image cannot land
        // in this tile.
        Glide.with(context).clear(holder.imgView);
        if(item.avatar.equals(AddUser)){
            holder.imgView.setBackgroundResource(R.mipmap.icon_party_add_btn);
            // An empty drawable replaces any earlier avatar, so only the background icon shows.
            BitmapDrawable bitmap = new BitmapDrawable();
            holder.imgView.setImageDrawable(bitmap);
        }else if(item.avatar.equals(DeleteUser)){
            holder.imgView.setBackgroundResource(R.mipmap.icon_remove_member);
            BitmapDrawable bitmap = new BitmapDrawable();
            holder.imgView.setImageDrawable(bitmap);
        }else {
            holder.imgView.setBackgroundResource(R.drawable.fillet_user_icon_radius30);
            holder.imageUserSex.setVisibility(View.VISIBLE);
            int defaultImaged = R.mipmap.default_man;
            // Sex "1" selects the male default and icon; any other value, including empty, selects
            // the female ones.
            if(item.sex.equals("1")){
                defaultImaged = R.mipmap.default_man;
                holder.imageUserSex.setImageResource(R.mipmap.icon_main_man);
            }else{
                defaultImaged = R.mipmap.defimg_woman;
                holder.imageUserSex.setImageResource(R.mipmap.icon_main_woman);
            }

            if(item.isClear){
                // Clear avatars are circle-cropped at 100x100 and show the sex default while
                // loading or on error.
                RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
                Glide.with(context)
                        .load(item.avatar)
                        .override(100, 100)
                        .error(defaultImaged)
                        .placeholder(defaultImaged)
                        .apply(options)
                        .into(holder.imgView);
            }else{
                if(TextUtils.isEmpty(item.avatar)){
                    // With no avatar URL the default image is decoded and blurred at radius 10
                    // directly on this thread.
                    Bitmap bitmapImg = BitmapFactory.decodeResource(context.getResources(),defaultImaged);
                    Bitmap bit = ToolBitmap.blurBitmapB(context,bitmapImg, 10f);
                    holder.imgView.setImageBitmap(bit);
                }else {
                    // Loaded into the view so the load follows the tile. The view changes only
                    // through the listener below.
                    Glide.with(context)
                            .load(item.avatar)
                            .override(50, 50)
                            .error(defaultImaged)
                            .addListener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // Returning false lets Glide put the error image into the
                                    // view.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // Assumes the loaded drawable is a BitmapDrawable. Returning
                                    // true tells Glide the result is handled, so only the blurred
                                    // copy is shown.
                                    BitmapDrawable mapDrawable = (BitmapDrawable) resource;
                                    Bitmap bitmap = mapDrawable.getBitmap();
                                    Bitmap bit = ToolBitmap.blurBitmapB(context,bitmap, 10f);
                                    holder.imgView.setImageBitmap(bit);
                                    return true;
                                }
                            })
                            .into(holder.imgView);
                }
            }
        }
        // Looks up the item by the bound position at click time and tests it the same way binding
        // did.
        holder.imgView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(dataList.get(position).avatar.equals(AddUser)){
                    if(listener!=null)
                        listener.itemClick(1,position);
                }else if(dataList.get(position).avatar.equals(DeleteUser)){
                    if(listener!=null)
                        listener.itemClick(2,position);
                }else{
                    // Only clear users with a non-empty invitee_id open a profile; taps on blurred
                    // tiles do nothing.
                    if(!TextUtils.isEmpty(dataList.get(position).invitee_id)){
                        if(dataList.get(position).isClear){
                            ActivityUserProfile.goUserProfile(context, dataList.get(position).invitee_id);
                        }
                    }
                }
            }
        });

    }

    public void setPartyId(String circleId ){
        this.circleId = circleId;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * imgView carries the avatar and click handling; imageUserSex is shown only for user tiles.
     */
    public class HolderImg extends RecyclerView.ViewHolder{
        private ImageView imgView;
        ImageView imageUserSex ;
        public HolderImg(@NonNull View view) {
            super(view);
            imgView = (ImageView)view.findViewById(R.id.imgView);
            imageUserSex = (ImageView) view.findViewById(R.id.imageUserSex);
        }
    }
}
