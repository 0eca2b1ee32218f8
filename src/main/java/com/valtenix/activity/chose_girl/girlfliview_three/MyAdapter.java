/*
 * Binds a list of ItemUserDetail records to RecyclerView cards inflated from item_fligirl. Each
 * card shows the user's first photo, or, when the user has videos, a looping player set up from
 * the first video with that video's cover as the controller image. onBindViewHolder also fills in
 * the name, an info line built from the birthday and address, and a level badge. It wires the
 * addUser view to report the holder's current position to the ItemListener given at construction.
 * The adapter keeps the caller's list reference, so binding, getItemCount and getItem all see any
 * change the owner makes to that list.
 */
package com.valtenix.activity.chose_girl.girlfliview_three;

import android.content.Context;
import android.media.MediaPlayer;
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
import com.valtenix.util_pack.listener.ItemListener;
import com.valtenix.util_pack.logger.Logger;
import com.valtenix.util_pack.pack_http.chose_girl.ItemUserDetail;
import com.valtenix.util_pack.pack_http.chose_girl.ItemUserVideo;
import com.valtenix.util_pack.system.ToolLevel;
import com.valtenix.util_pack.system.ToolSys;
import com.valtenix.util_pack.video.player.NiceVideoPlayer;
import com.valtenix.util_pack.video.player.SimpleVideoPlayerController;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class MyAdapter extends
        RecyclerView.Adapter {
    private static final String TAG = "PlayerAdapter";

    /**
     * Finds each card's child views once per inflated row so that binding does not repeat
     * findViewById; the layout must contain every id looked up here, and video_player must be a
     * NiceVideoPlayer because setPlayerType is called on it directly.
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

    List<ItemUserDetail> mItemLists;
    private Context context;
    private ItemListener listener;

    /**
     * Stores the list by reference without copying it, so after changing it the caller has to use
     * RecyclerView's notify methods for the screen to match.
     */
    public MyAdapter(List<ItemUserDetail> myDataset, Context context, ItemListener listener) {
        mItemLists = myDataset;
        this.context = context;
        this.listener = listener;
    }


    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fligirl, parent, false);
        // viewType is ignored, so every row uses this one holder type.
        return new MyViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                 final int position) {
        // - get element from your dataset at this position// - replace the contents of the view with that element

        final MyViewHolder holder_ = (MyViewHolder) holder;
        // Uses only the first photo. With no photos the image request is cleared, so a recycled
        // holder does not keep the previous row's picture.
        if (mItemLists != null && mItemLists.get(position).photos.size() > 0) {
            Glide.with(context).load(mItemLists.get(position).photos.get(0).path).into(holder_.mCardImageView);
        } else {
            Glide.with(context).clear(holder_.mCardImageView);
        }
        // The avatar is cropped to a circle, and default_man is shown both while it loads and if
        // loading fails.
        Glide.with(context).load(mItemLists.get(position).avatar).
                error(R.mipmap.default_man).placeholder(R.mipmap.default_man).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder_.roundIcon);

        holder_.mCardName.setText(mItemLists.get(position).nickname);
        // This area text is temporary: one of the birthday branches below always overwrites
        // mCardYear.
        holder_.mCardYear.setText(mItemLists.get(position).area);
        holder_.toPlayImage.setVisibility(View.GONE);
        // Only the first video is used. Autostart is off and looping is on, so nothing plays until
        // the player is started, and then it repeats.
        if (mItemLists.get(position).videos != null && mItemLists.get(position).videos.size() > 0) {
            // An exception during player setup is printed and swallowed; the photo is still hidden
            // below, and the card keeps its other fields.
            try {
                ItemUserVideo videoItem = mItemLists.get(position).videos.get(0);
                String url = videoItem.path;
                Logger.e(TAG, "player bind:" + url);

                SimpleVideoPlayerController controller = new SimpleVideoPlayerController(holder_.videoView.getContext());
                holder_.videoView.setAutoStart(false);
                holder_.videoView.setLoopPlay(true);
                holder_.videoView.setUp(url, new HashMap<String, String>());
                ImageDisplay.display(controller.imageView(), videoItem.cover, false, false, R.color.image_placeholder_color, 0);
                holder_.videoView.setController(controller);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The photo is hidden whenever videos exist, even if the setup above threw.
            holder_.mCardImageView.setVisibility(View.GONE);
            holder_.toPlayImage.setVisibility(View.GONE);
            holder_.toPlayImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            holder_.mCardImageView.setVisibility(View.VISIBLE);
            holder_.toPlayImage.setVisibility(View.GONE);
            // Removing the click listener stops a recycled holder that last showed a video row
            // from keeping that row's handler.
            holder_.toPlayImage.setOnClickListener(null);
        }

        if (!TextUtils.isEmpty(mItemLists.get(position).birthday)) {
            // Birthday is read as year-month-day separated by "-". Age is the current calendar
            // year minus the birth year, less one until this year's birthday has passed.
            // Month and day go to getAstro as written, 1-based.
            String[] brs = mItemLists.get(position).birthday.split("-");
            try {
                int year = Integer.parseInt(brs[0]);
                int month = Integer.parseInt(brs[1]);
                int day = Integer.parseInt(brs[2]);
                Calendar calendar = Calendar.getInstance();

                int age = calendar.get(Calendar.YEAR) - year;
                // Calendar.MONTH is 0-based, hence the +1. For example, if the current year minus
                // the birth year is 25, the current month is 3 and the birth month is 5, the
                // birthday has not come yet and age becomes 24.
                if (calendar.get(Calendar.MONTH) + 1 < month
                        || (calendar.get(Calendar.MONTH) + 1 == month && calendar.get(Calendar.DAY_OF_MONTH) < day)) {
                    age--;
                }
                // The line is a space, the age with its suffix, then the address, then the
                // getAstro text for the birth month and day.
                holder_.mCardYear.setText(" " + age + "岁   " + mItemLists.get(position).address + "   " + ToolSys.getAstro(context, month, day));
            } catch (Exception e) {
                e.printStackTrace();
                // Reached when a segment is missing or not numeric. For example, a birthday
                // holding only a year makes brs[1] throw, so the raw first segment and the address
                // are shown instead.
                holder_.mCardYear.setText(" " + brs[0] + "   " + mItemLists.get(position).address);
            }
        } else {
            holder_.mCardYear.setText(" " + "   " + mItemLists.get(position).address);
        }
        // The badge background and text colour both come from ToolLevel for the level. The badge
        // is shown only for levels above 0, and its text is never set here.
        holder_.userLevel.setBackgroundResource(ToolLevel.getLevelBg(mItemLists.get(position).level));
        holder_.userLevel.setTextColor(context.getResources().getColor(ToolLevel.getLevelTxtColor(mItemLists.get(position).level)));
        if (mItemLists.get(position).level > 0) {
            holder_.userLevel.setVisibility(View.VISIBLE);
        } else {
            holder_.userLevel.setVisibility(View.GONE);
        }

        // A new listener replaces the old one on every bind. The position is read at click time,
        // so it stays correct after items move.
        holder_.addUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = holder_.getAdapterPosition();
                // NO_POSITION is returned while the item is being removed or before layout has
                // run, and such clicks are dropped.
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    // Reports the holder's current adapter position; the first argument is always
                    // 0 here.
                    listener.itemClick(0, pos);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mItemLists.size();
    }

    /**
     * When playback ends, this shows the photo and the play image again on the one holder it was
     * built with.
     */
    class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {

        private MyViewHolder holder;

        public MyPlayerOnCompletionListener(MyViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            holder.mCardImageView.setVisibility(View.VISIBLE);
            holder.toPlayImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null for an out-of-range position instead of throwing.
     */
    public ItemUserDetail getItem(int position) {
        if (position < 0 || position >= mItemLists.size()) {
            return null;
        }
        return mItemLists.get(position);
    }
}
