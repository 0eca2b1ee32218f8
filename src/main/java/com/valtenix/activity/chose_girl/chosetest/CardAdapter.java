/*
 * ListView-style adapter that feeds ItemUserDetail cards to the swipe container. getView reuses
 * rows through a ViewHolder stored as the row's tag, loads the first photo and a circle-cropped
 * avatar, and builds a line of age, address and the ToolSys.getAstro value from the birthday. A
 * tap on a card's add area reports the row position to the ItemListener passed in, which holds all
 * selection logic.
 */
package com.valtenix.activity.chose_girl.chosetest;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.valtenix.R;
import com.valtenix.util_pack.listener.ItemListener;
import com.valtenix.util_pack.pack_http.chose_girl.ItemUserDetail;
import com.valtenix.util_pack.system.ToolLevel;
import com.valtenix.util_pack.system.ToolSys;

import java.util.Calendar;
import java.util.List;

public class CardAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list by reference, so adds and removes made by the activity show here after
     * notifyDataSetChanged.
     */
    private List<ItemUserDetail> mCardList;
    private ItemListener listener;

    public CardAdapter(Context context, List<ItemUserDetail> objects, ItemListener listener) {
        mContext = context;
        mCardList = objects;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mCardList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when the first card is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means no recycled row, so a row is inflated and its child views are
        // cached in the tag; otherwise the cached holder is reused.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.select_party_girl_item, parent, false);

            holder = new ViewHolder();
            holder.mCardImageView = (ImageView) convertView.findViewById(R.id.itemImageView_other);
            holder.mCardName = (TextView) convertView.findViewById(R.id.card_name);
            holder.mCardYear = (TextView) convertView.findViewById(R.id.card_year);
            holder.roundIcon = (ImageView) convertView.findViewById(R.id.roundIcon);
            holder.userLevel = (TextView) convertView.findViewById(R.id.userLevel);
            holder.addUser = (LinearLayout) convertView.findViewById(R.id.addUser);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // For a card without photos, any pending load and the drawable are cleared, so a recycled
        // row does not keep the previous user's picture.
        if (mCardList != null && mCardList.get(position).photos.size() > 0) {
            Glide.with(mContext).load(mCardList.get(position).photos.get(0).path).into(holder.mCardImageView);
        } else {
            Glide.with(mContext).clear(holder.mCardImageView);
            holder.mCardImageView.setImageDrawable(null);
        }

        Glide.with(mContext).load(mCardList.get(position).avatar).error(R.mipmap.default_man)
                .placeholder(R.mipmap.default_man).apply(
                RequestOptions.bitmapTransform(
                        new CircleCrop())).into(holder.roundIcon);

        // mCardYear is first set to area, then overwritten by each branch below.
        holder.mCardName.setText(mCardList.get(position).nickname);
        holder.mCardYear.setText(mCardList.get(position).area);

        // The birthday is split on '-' into year, month and day. Age is the year difference, minus
        // one if this year's birthday has not come yet; Calendar.MONTH counts from 0, hence the
        // +1. A birth month of 8 checked while the current month is 3 gives one less than the
        // plain difference.
        if (!TextUtils.isEmpty(mCardList.get(position).birthday)) {
            String[] infoStr = mCardList.get(position).birthday.split("-");

            try {
                int year = Integer.parseInt(infoStr[0]);
                int month = Integer.parseInt(infoStr[1]);
                int day = Integer.parseInt(infoStr[2]);

                Calendar calendar = Calendar.getInstance();
                int nowYear = calendar.get(Calendar.YEAR);

                int myage = nowYear - year;
                if (calendar.get(Calendar.MONTH) + 1 < month
                        || (calendar.get(Calendar.MONTH) + 1 == month && calendar.get(Calendar.DAY_OF_MONTH) < day)) {
                    myage--;
                }
                holder.mCardYear.setText(" " + myage + "岁" + "   " +
                        mCardList.get(position).address + "   "
                        + ToolSys.getAstro(mContext, month, day));
            } catch (Exception e) {
                // Any failure lands here, including fewer than three parts (index out of range) or
                // a non-numeric field, and the line then shows the raw first field with the
                // address.
                e.printStackTrace();
                holder.mCardYear.setText(" "
                        + infoStr[0] + "   "
                        + mCardList.get(position).address);
            }
        } else {
            // With no birthday, only the address is shown and there is no age.
            holder.mCardYear.setText(" "
                    + "   "
                    + mCardList.get(position).address);
        }

        holder.userLevel.setBackgroundResource(
                ToolLevel.getLevelBg(mCardList.get(position).level));
        holder.userLevel.setTextColor(mContext.getResources().getColor(
                ToolLevel.getLevelTxtColor(mCardList.get(position).level)));

        // A level of 0 or below hides the badge, although its background and colour are still set
        // above.
        if (mCardList.get(position).level > 0) {
            holder.userLevel.setVisibility(View.VISIBLE);
        } else {
            holder.userLevel.setVisibility(View.GONE);
        }


        // The listener is set again on each bind, so a recycled row reports its current position.
        holder.addUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.itemClick(0, position);
                }
            }
        });
        return convertView;
    }

    /**
     * Child views of one inflated card, stored as the row's tag.
     */
    public class ViewHolder {
        public ImageView mCardImageView;
        public TextView mCardName;
        public TextView mCardYear;
        public ImageView roundIcon;
        public TextView userLevel;
        public LinearLayout addUser;
    }
}
