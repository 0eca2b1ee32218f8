/*
 * Binds ItemUserDetail records to RecyclerView cards inflated from item_fligirl_v2, showing the
 * first photo or, when videos exist, a looping player set up from the first video with its cover
 * image. The info line holds age, getAstro text and last_position, and the level badge also shows
 * the level number. A tap on addUser looks up the record at the holder's current position and
 * hands it to the OnUserPickDelegate given at construction. remove deletes from the shared list
 * without notifying the RecyclerView, so the caller has to send the matching notify call.
 */
package com.valtenix.activity.chose_girl.girlfliview_three;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.valtenix.R;
import com.valtenix.util_pack.image.ImageDisplay;
import com.valtenix.util_pack.pack_http.chose_girl.ItemUserDetail;
import com.valtenix.util_pack.pack_http.chose_girl.ItemUserVideo;
import com.valtenix.util_pack.system.ToolLevel;
import com.valtenix.util_pack.system.ToolSys;
import com.valtenix.util_pack.video.player.NiceVideoPlayer;
import com.valtenix.util_pack.video.player.SimpleVideoPlayerController;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class MyAdapterV2 extends
        RecyclerView.Adapter {
    private static final String TAG = "PlayerAdapter";

    /**
     * Finds each card's child views once per inflated row. item_fligirl_v2 must provide every id
     * looked up here, and video_player must be a NiceVideoPlayer.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;
        public ImageView mCardImageView;
        NiceVideoPlayer videoView;
        public TextView mCardName;
        public TextView mCardYear;
        ImageView toPlayImage;
        public ImageView roundIcon;
        public TextView userLevel;
        public LinearLayout addUser;

        public MyViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.textView);
            toPlayImage = (ImageView) itemView.findViewById(R.id.toPlayImage);
            mCardImageView = (ImageView) view.findViewById(R.id.itemImageView_other);
            mCardName = (TextView) view.findViewById(R.id.card_name);
            mCardYear = (TextView) view.findViewById(R.id.card_year);
            roundIcon = (ImageView) view.findViewById(R.id.roundIcon);
            userLevel = (TextView) view.findViewById(R.id.userLevel);
            addUser = (LinearLayout) view.findViewById(R.id.addUser);

            videoView = (NiceVideoPlayer) view.findViewById(R.id.video_player);
            videoView.setPlayerType(NiceVideoPlayer.TYPE_IJK);// IjkPlayer or MediaPlayer
        }

    }

    // Provide a suitable constructor (depends on the kind of dataset)

    private OnUserPickDelegate mDelegate;
    List<ItemUserDetail> mItemLists;
    private Context context;
    /**
     * This is the delegate that click handling uses; it is set only by the constructor.
     */
    private OnUserPickDelegate listener;

    /**
     * The list is kept by reference, so remove and any change the caller makes act on the same
     * list.
     */
    public MyAdapterV2(List<ItemUserDetail> myDataset, Context context, OnUserPickDelegate listener) {
        mItemLists = myDataset;
        this.context = context;
        this.listener = listener;
    }


    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fligirl_v2, parent, false);
        // Every row uses this single holder type, whatever viewType is.
        return new MyViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                 final int position) {
        // - get element from your dataset at this position// - replace the contents of the view with that element

        final MyViewHolder holder_ = (MyViewHolder) holder;
        // Clearing the image when there are no photos stops a recycled holder from showing the
        // previous row's picture.
        if (mItemLists != null && mItemLists.get(position).photos.size() > 0) {
            Glide.with(context).load(mItemLists.get(position).photos.get(0).path).into(holder_.mCardImageView);
        } else {
            Glide.with(context).clear(holder_.mCardImageView);
        }
        // The avatar is circle-cropped, and default_man is used while it loads and if loading
        // fails.
        Glide.with(context).load(mItemLists.get(position).avatar).
                error(R.mipmap.default_man).placeholder(R.mipmap.default_man).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder_.roundIcon);

        holder_.mCardName.setText(mItemLists.get(position).nickname);
        // This area text is temporary, because mCardYear is always rewritten by the birthday
        // branches below.
        holder_.mCardYear.setText(mItemLists.get(position).area);
        holder_.toPlayImage.setVisibility(View.GONE);
        // Only the first video is set up, without autostart and with looping. Any setup exception
        // is printed, and the photo is hidden regardless.
        if (mItemLists.get(position).videos != null && mItemLists.get(position).videos.size() > 0) {
            try {
                ItemUserVideo videoItem = mItemLists.get(position).videos.get(0);
                String url = videoItem.path;

                SimpleVideoPlayerController controller = new SimpleVideoPlayerController(holder_.videoView.getContext());
                holder_.videoView.setAutoStart(false);
                holder_.videoView.setLoopPlay(true);
                holder_.videoView.setUp(url, new HashMap<String, String>());
                ImageDisplay.display(controller.imageView(), videoItem.cover, false, false, R.color.image_placeholder_color, 0);
                holder_.videoView.setController(controller);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder_.mCardImageView.setVisibility(View.GONE);
            holder_.toPlayImage.setVisibility(View.GONE);
        } else {
            holder_.mCardImageView.setVisibility(View.VISIBLE);
            holder_.toPlayImage.setVisibility(View.GONE);
            // Removing the listener keeps a recycled holder from carrying a handler it got on an
            // earlier bind.
            holder_.toPlayImage.setOnClickListener(null);
        }

        if (!TextUtils.isEmpty(mItemLists.get(position).birthday)) {
            // Birthday is read as year-month-day separated by "-". Age is the current calendar
            // year minus the birth year, less one until this year's birthday has passed.
            String[] brs = mItemLists.get(position).birthday.split("-");
            try {
                int year = Integer.parseInt(brs[0]);
                int month = Integer.parseInt(brs[1]);
                int day = Integer.parseInt(brs[2]);
                Calendar calendar = Calendar.getInstance();

                int age = calendar.get(Calendar.YEAR) - year;
                // Calendar.MONTH is 0-based, hence the +1. For example, if the year difference is
                // 30 and the birth month equals the current month but the birth day is later than
                // today, age becomes 29.
                if (calendar.get(Calendar.MONTH) + 1 < month
                        || (calendar.get(Calendar.MONTH) + 1 == month && calendar.get(Calendar.DAY_OF_MONTH) < day)) {
                    age--;
                }
                // The order here is age, then the getAstro text, then last_position.
                holder_.mCardYear.setText(" " + age + "岁   " + ToolSys.getAstro(context, month, day) + "   " + mItemLists.get(position).last_position);
            } catch (Exception e) {
                e.printStackTrace();
                // A missing or non-numeric segment (for example, no day part) lands here and shows
                // the raw first segment plus last_position.
                holder_.mCardYear.setText(" " + brs[0] + "   " + mItemLists.get(position).last_position);
            }
        } else {
            // A null birthday is shown as nothing before last_position.
            holder_.mCardYear.setText(" " + (mItemLists.get(position).birthday == null ? "" : mItemLists.get(position).birthday) + "   " + mItemLists.get(position).last_position);
        }
        holder_.userLevel.setBackgroundResource(ToolLevel.getLevelBg(mItemLists.get(position).level));
        holder_.userLevel.setTextColor(context.getResources().getColor(ToolLevel.getLevelTxtColor(mItemLists.get(position).level)));
        // The level is written as plain digits, and the badge is visible only when the level is
        // above 0.
        holder_.userLevel.setText(mItemLists.get(position).level + "");
        if (mItemLists.get(position).level > 0) {
            holder_.userLevel.setVisibility(View.VISIBLE);
        } else {
            holder_.userLevel.setVisibility(View.GONE);
        }

        // The record is fetched at click time using the holder's current position, so the correct
        // user is passed after inserts or removals.
        holder_.addUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = holder_.getAdapterPosition();
                // Clicks are ignored when there is no delegate or the holder has no adapter
                // position, for example during removal.
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    // The item is looked up when the click happens, using the holder's current
                    // adapter position.
                    listener.onClickPick(mItemLists.get(pos));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mItemLists.size();
    }


    /**
     * Returns null instead of throwing for positions outside the list.
     */
    public ItemUserDetail getItem(int position) {
        if (position < 0 || position >= mItemLists.size()) {
            return null;
        }
        return mItemLists.get(position);
    }


    /**
     * List.remove throws for an out-of-range position. Nothing is notified here, so the caller
     * must tell the RecyclerView about the removal.
     */
    public void remove(int position) {
        mItemLists.remove(position);
    }


    /**
     * Receives the ItemUserDetail behind the tapped card's addUser view.
     */
    public interface OnUserPickDelegate {
        public void onClickPick(ItemUserDetail user);
    }
}
