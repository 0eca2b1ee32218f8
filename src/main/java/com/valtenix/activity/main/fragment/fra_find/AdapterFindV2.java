/*
 * Binds ItemFindData rows through BaseMultiItemQuickAdapter, which picks one of four layouts for
 * each item by its type instead of by position. convert fills the Party and Sort layouts from the
 * item's three entries (sotrFirst, sotrSecond, sotrThird) and falls back to default images when an
 * icon is empty. It then wires the card and more-area taps for Party, Sort and BirthDay rows. Taps
 * reach the ItemListener as a card code from 1 to 4 plus the holder's current adapter position.
 */
package com.valtenix.activity.main.fragment.fra_find;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valtenix.R;
import com.valtenix.util_pack.image.ImageDisplay;
import com.valtenix.util_pack.listener.ItemListener;

import java.util.List;

public class AdapterFindV2 extends BaseMultiItemQuickAdapter<ItemFindData, AdapterFindV2.ViewHolder> {

    /**
     * May be null; each tap handler checks for null before calling it.
     */
    private final ItemListener mListener;

    public AdapterFindV2(Context context, List<ItemFindData> dataList, ItemListener itemClickListener)
    {
        super(dataList);
        // The type keys are enum ordinals, so FINDTPYE's declaration order fixes them: HEADER 0,
        // Party 1, Sort 2, BirthDay 3. Reordering the enum changes which layout each number maps
        // to.
        addItemType(FINDTPYE.HEADER.ordinal(), R.layout.main_find_title);
        addItemType(FINDTPYE.Party.ordinal(), R.layout.main_find_party);
        addItemType(FINDTPYE.Sort.ordinal(), R.layout.main_find_circle);
        addItemType(FINDTPYE.BirthDay.ordinal(), R.layout.main_find_birthday);

        mListener = itemClickListener;
    }

    @Override
    protected void convert(ViewHolder helper, final ItemFindData item) {

        // Only Party and Sort rows have bind logic here. HEADER and BirthDay rows get no text or
        // images, and BirthDay rows only get the tap listeners below.
        switch (item.itemFind) {
            case Party:
                helper.setText(R.id.tv_more, item.moreTitle);

                ImageView ivTopLeft = helper.getView(R.id.iv_top_left_bg);
                // An empty or null icon falls back to a fixed remote image, a different one for
                // each card slot, so every party card always has a picture to load.
                String partyiv1 = item.sotrFirst.bgIcon;
                if(TextUtils.isEmpty(partyiv1)){
                    partyiv1 = "http://img.example/meeting/0_1.jpg";
                }
                ivTopLeft.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageDisplay.display(ivTopLeft, partyiv1,true,false, R.mipmap.bg_create_party_def,0);

                helper.setText(R.id.party_type_first,item.sotrFirst.type );
                helper.setText(R.id.party_type_second,item.sotrSecond.type );
                helper.setText(R.id.party_type_thrid,item.sotrThird.type );

                // Empty type labels are hidden rather than shown blank. The same rule applies
                // below to each card's title, date and location.
                helper.setVisible(R.id.party_type_first, !TextUtils.isEmpty(item.sotrFirst.type));
                helper.setVisible(R.id.party_type_second, !TextUtils.isEmpty(item.sotrSecond.type));
                helper.setVisible(R.id.party_type_thrid, !TextUtils.isEmpty(item.sotrThird.type));

                helper.setText(R.id.tv_top_left_title, item.sotrFirst.title);
                helper.setText(R.id.tv_top_left_date, item.sotrFirst.time);
                helper.setText(R.id.tv_top_left_location, item.sotrFirst.location);

                helper.setVisible(R.id.tv_top_left_location, !TextUtils.isEmpty(item.sotrFirst.location));
                helper.setVisible(R.id.tv_top_left_date, !TextUtils.isEmpty(item.sotrFirst.time));
                helper.setVisible(R.id.tv_top_left_title, !TextUtils.isEmpty(item.sotrFirst.title));

                ImageView ivBottomLeft = helper.getView(R.id.iv_bottom_left_bg);
                String partyiv2 = item.sotrSecond.bgIcon;
                if(TextUtils.isEmpty(partyiv2)){
                    partyiv2 = "http://img.example/meeting/0_2.jpg";
                }
                ivBottomLeft.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageDisplay.display(ivBottomLeft, partyiv2,true,false, R.mipmap.bg_create_party_def,0);
                helper.setText(R.id.tv_bottom_left_title, item.sotrSecond.title);
                helper.setText(R.id.tv_bottom_left_date, item.sotrSecond.time);
                helper.setText(R.id.tv_bottom_left_location, item.sotrSecond.location);
                helper.setVisible(R.id.tv_bottom_left_location, !TextUtils.isEmpty(item.sotrSecond.location));
                helper.setVisible(R.id.tv_bottom_left_date, !TextUtils.isEmpty(item.sotrSecond.time));
                helper.setVisible(R.id.tv_bottom_left_title, !TextUtils.isEmpty(item.sotrSecond.title));

                ImageView ivBottomRight = helper.getView(R.id.iv_bottom_right_bg);
                String partyiv3 = item.sotrThird.bgIcon;
                if(TextUtils.isEmpty(partyiv3)){
                    partyiv3 = "http://img.example/meeting/0_3.jpg";
                }
                ivBottomRight.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageDisplay.display(ivBottomRight, partyiv3,true,false, R.mipmap.bg_create_party_def,0);
                helper.setText(R.id.tv_bottom_right_title, item.sotrThird.title);
                helper.setText(R.id.tv_bottom_right_date, item.sotrThird.time);
                helper.setText(R.id.tv_bottom_right_location, item.sotrThird.location);
                // The third card's location icon follows its location text, so both hide together
                // when the location is empty.
                helper.setVisible(R.id.iv_location, !TextUtils.isEmpty(item.sotrThird.location));
                helper.setVisible(R.id.tv_bottom_right_location, !TextUtils.isEmpty(item.sotrThird.location));
                helper.setVisible(R.id.tv_bottom_right_date, !TextUtils.isEmpty(item.sotrThird.time));
                helper.setVisible(R.id.tv_bottom_right_title, !TextUtils.isEmpty(item.sotrThird.title));

                TextView tvTitle = helper.getView(R.id.tv_bottom_right_title);

                // A third card with no partyId centers its title; a card with a partyId aligns its
                // title left.
                if(TextUtils.isEmpty(item.sotrThird.partyId)){
                    tvTitle.setGravity(Gravity.CENTER);
                } else {
                    tvTitle.setGravity(Gravity.LEFT);
                }
                break;
            case Sort:
                helper.setText(R.id.tv_more, item.moreTitle);

                ImageView ivTopLeft2 = helper.getView(R.id.iv_top_left_bg);
                // A Sort card with no icon uses the bundled default image instead of a remote
                // fallback; otherwise the icon URL is passed to ImageDisplay.
                if(TextUtils.isEmpty(item.sotrFirst.bgIcon)){
                    ivTopLeft2.setImageResource(R.mipmap.img_circle_def);
                    ivTopLeft2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    ImageDisplay.display(ivTopLeft2, item.sotrFirst.bgIcon,true,false, 0,0);
                }

                helper.setText(R.id.tv_top_left_title, item.sotrFirst.title);
                // Sort rows use the entry fields differently: time fills the count view, location
                // fills the reward view and each card gets a fixed tag text.
                helper.setText(R.id.tv_top_left_count, item.sotrFirst.time);
                helper.setText(R.id.tv_top_left_reward, item.sotrFirst.location);
                helper.setText(R.id.tv_top_left_tag, "-最富有-");

                ImageView ivBottomLeft2 = helper.getView(R.id.iv_bottom_left_bg);
                if(TextUtils.isEmpty(item.sotrSecond.bgIcon)){
                    ivBottomLeft2.setImageResource(R.mipmap.img_circle_def);
                    ivBottomLeft2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    ImageDisplay.display(ivBottomLeft2, item.sotrSecond.bgIcon,true,false, 0,0);
                }
                helper.setText(R.id.tv_bottom_left_title, item.sotrSecond.title);
                helper.setText(R.id.tv_bottom_left_count, item.sotrSecond.time);
                helper.setText(R.id.tv_bottom_left_reward, item.sotrSecond.location);
                helper.setText(R.id.tv_bottom_left_tag, "-最活跃-");

                ImageView ivBottomRight2 = helper.getView(R.id.iv_bottom_right_bg);
                if(TextUtils.isEmpty(item.sotrThird.bgIcon)){
                    ivBottomRight2.setImageResource(R.mipmap.img_circle_def);
                    ivBottomRight2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    ImageDisplay.display(ivBottomRight2, item.sotrThird.bgIcon,true,false, 0,0);
                }
                helper.setText(R.id.tv_bottom_right_title, item.sotrThird.title);
                // The third Sort card binds only its title, its location (shown in the count view)
                // and its tag; its time is not shown.
                helper.setText(R.id.tv_right_button_count, item.sotrThird.location);
                helper.setText(R.id.tv_bottom_right_tag, "-最新-");
                break;
        }

        // The layouts for these three types must all contain cl_top_left, cl_bottom_left,
        // cl_right_bottom and rl_more, because the getView results are used without a null check.
        if(item.itemFind == FINDTPYE.Party || item.itemFind == FINDTPYE.Sort || item.itemFind == FINDTPYE.BirthDay){
            helper.getView(R.id.cl_top_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null){
                        // The position is read at tap time rather than at bind time, so it stays
                        // current after items move. It is RecyclerView.NO_POSITION (-1) if the
                        // holder no longer maps to an item. The codes are 1 for top-left, 2 for
                        // bottom-left, 3 for bottom-right and 4 for the more area.
                        mListener.itemClick(1,helper.getAdapterPosition());
                    }
                }
            });
            helper.getView(R.id.cl_bottom_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null){
                        mListener.itemClick(2,helper.getAdapterPosition());
                    }
                }
            });
            helper.getView(R.id.cl_right_bottom).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null){
                        mListener.itemClick(3,helper.getAdapterPosition());
                    }
                }
            });
            helper.getView(R.id.rl_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null){
                        mListener.itemClick(4,helper.getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * The concrete holder type named as the adapter's second type parameter; it adds nothing to
     * BaseViewHolder.
     */
    public static class ViewHolder extends BaseViewHolder {

        public ViewHolder(View view) {
            super(view);
        }
    }
}
