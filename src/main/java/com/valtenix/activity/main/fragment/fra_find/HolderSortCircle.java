/*
 * Binds three circle cards and a "more" link inside the find screen's layout. reflushView first
 * blanks three ItemSubFind slots, then fills each from the list item whose type_id matches that
 * slot, and finally reflushData copies the slots into the views and loads the cover images with
 * Glide. The click listeners read the slots at click time. A card whose slot holds a non-empty
 * partyId opens ActivityCircleDetail with type 2 and that id; otherwise the card opens
 * ActivityCircleSortListNew, the same screen as the "more" link. The slot fields are reused for
 * circle data: time carries the member count text and location the reward text.
 */
package com.valtenix.activity.main.fragment.fra_find;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.valtenix.R;
import com.valtenix.activity.circle_detail.ActivityCircleDetail;
import com.valtenix.activity.find_sub_list_circle.ActivityCircleSortListNew;
import com.valtenix.util_pack.pack_http.circle_list.ItemCircle;
import com.valtenix.util_pack.system.PriceUtils;
import com.valtenix.util_pack.view.RoundCornerImageView;
import com.valtenix.util_pack.view.TxtHanSerifBold;
import com.valtenix.util_pack.view.TxtHanSerifRegular;

import java.util.List;

public class HolderSortCircle {
    private Fragment fra;
    RelativeLayout rl_more;
    TxtHanSerifBold tv_more;
    ConstraintLayout cl_top_left;
    RoundCornerImageView iv_top_left_bg;
    RoundCornerImageView iv_top_left_bg_cover;
    TxtHanSerifBold tv_top_left_tag;
    TxtHanSerifBold tv_top_left_title;
    TxtHanSerifRegular tv_top_left_reward;
    TxtHanSerifRegular tv_top_left_count;
    ConstraintLayout cl_bottom_left;
    RoundCornerImageView iv_bottom_left_bg;
    RoundCornerImageView iv_bottom_left_bg_cover;
    TxtHanSerifBold tv_bottom_left_tag;
    TxtHanSerifBold tv_bottom_left_title;
    TxtHanSerifRegular tv_bottom_left_reward;
    TxtHanSerifRegular tv_bottom_left_count;
    ConstraintLayout cl_right_bottom;
    RoundCornerImageView iv_bottom_right_bg;
    RoundCornerImageView iv_bottom_right_bg_cover;
    TxtHanSerifBold tv_bottom_right_tag;
    TxtHanSerifBold tv_bottom_right_title;
    TxtHanSerifRegular tv_right_button_count;
    TxtHanSerifRegular tv_right_button_money2;

    /**
     * One slot per card, in card order: top left holds the type_id "2" circle, bottom left the "3"
     * circle, bottom right the "1" circle.
     */
    public ItemSubFind sotrFirst = new ItemSubFind();
    public ItemSubFind sotrSecond = new ItemSubFind();
    public ItemSubFind sotrThird = new ItemSubFind();

    /**
     * Looks up views whose ids end in 2 from the fragment's layout, so that layout must contain
     * all of them or the setOnClickListener calls below throw a NullPointerException.
     */
    public HolderSortCircle(Fragment fragment, View view) {
        this.fra = fragment;
        rl_more = view.findViewById(R.id.rl_more2);
        tv_more = view.findViewById(R.id.tv_more2);
        cl_top_left = view.findViewById(R.id.cl_top_left2);
        iv_top_left_bg = view.findViewById(R.id.iv_top_left_bg2);
        iv_top_left_bg_cover = view.findViewById(R.id.iv_top_left_bg_cover2);
        tv_top_left_tag = view.findViewById(R.id.tv_top_left_tag2);
        tv_top_left_title = view.findViewById(R.id.tv_top_left_title2);
        tv_top_left_reward = view.findViewById(R.id.tv_top_left_reward2);
        tv_top_left_count = view.findViewById(R.id.tv_top_left_count2);
        cl_bottom_left = view.findViewById(R.id.cl_bottom_left2);
        iv_bottom_left_bg = view.findViewById(R.id.iv_bottom_left_bg2);
        iv_bottom_left_bg_cover = view.findViewById(R.id.iv_bottom_left_bg_cover2);
        tv_bottom_left_tag = view.findViewById(R.id.tv_bottom_left_tag2);
        tv_bottom_left_title = view.findViewById(R.id.tv_bottom_left_title2);
        tv_bottom_left_reward = view.findViewById(R.id.tv_bottom_left_reward2);
        tv_bottom_left_count = view.findViewById(R.id.tv_bottom_left_count2);
        cl_right_bottom = view.findViewById(R.id.cl_right_bottom2);
        iv_bottom_right_bg = view.findViewById(R.id.iv_bottom_right_bg2);
        iv_bottom_right_bg_cover = view.findViewById(R.id.iv_bottom_right_bg_cover2);
        tv_bottom_right_tag = view.findViewById(R.id.tv_bottom_right_tag2);
        tv_bottom_right_title = view.findViewById(R.id.tv_bottom_right_title2);
        tv_right_button_count = view.findViewById(R.id.tv_right_button_count2);
        tv_right_button_money2 = view.findViewById(R.id.tv_right_button_money2);

        rl_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(fra.getContext(), ActivityCircleSortListNew.class);
                fra.startActivity(intent);
            }
        });
        cl_top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The slot is read when the click happens, so the card follows whatever the latest
                // reflushView stored; after a refresh in which this type was absent, partyId is
                // empty and the card falls back to the list screen.
                if (!TextUtils.isEmpty(sotrFirst.partyId)) {
                    Intent intent = new Intent(fra.getContext(), ActivityCircleDetail.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("id", sotrFirst.partyId);
                    fra.startActivity(intent);
                } else {
                    Intent intent = new Intent(fra.getContext(), ActivityCircleSortListNew.class);
                    fra.startActivity(intent);
                }
            }
        });
        cl_bottom_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(sotrSecond.partyId)) {
                    Intent intent = new Intent(fra.getContext(), ActivityCircleDetail.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("id", sotrSecond.partyId);
                    fra.startActivity(intent);
                } else {
                    Intent intent = new Intent(fra.getContext(), ActivityCircleSortListNew.class);
                    fra.startActivity(intent);
                }
            }
        });
        cl_right_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(sotrThird.partyId)) {
                    Intent intent = new Intent(fra.getContext(), ActivityCircleDetail.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("id", sotrThird.partyId);
                    fra.startActivity(intent);
                } else {
                    Intent intent = new Intent(fra.getContext(), ActivityCircleSortListNew.class);
                    fra.startActivity(intent);
                }
            }
        });
    }

    /**
     * The list must be non-null; FindFragment checks this before calling.
     */
    public void reflushView(List<ItemCircle> list) {
        // All slots are cleared first so a type missing from this list does not keep showing the
        // previous refresh's circle.
        sotrFirst.bgIcon = "";
        sotrFirst.title = "";
        sotrFirst.partyId = "";
        sotrFirst.time = "";
        sotrFirst.location = "";
        sotrSecond.bgIcon = "";
        sotrSecond.title = "";
        sotrSecond.partyId = "";
        sotrSecond.time = "";
        sotrSecond.location = "";
        sotrThird.bgIcon = "";
        sotrThird.title = "";
        sotrThird.partyId = "";
        sotrThird.time = "";
        sotrThird.location = "";
        // Each item lands in at most one slot; if two items share a type_id the later one
        // overwrites the earlier, and items with any other type_id are skipped.
        for (ItemCircle itemCircle : list) {
            //        1.每日红包 2.累计已发放 3.今日已发放
            if ("2".equals(itemCircle.type_id)) {
                sotrFirst.bgIcon = itemCircle.cover;
                sotrFirst.title = itemCircle.title;
                sotrFirst.partyId = itemCircle.id;
                // The member count is turned into text with a "人" suffix, so a memberCount of 35
                // becomes "35人".
                sotrFirst.time = itemCircle.memberCount + "人";
                // The top-left card shows the cumulative total_money, while the bottom-left card
                // below uses total_money_today.
                sotrFirst.location = "累计已发放 ¥ " + PriceUtils.getFormatFormatV6(itemCircle.total_money) + " 元奖励";
            } else if ("3".equals(itemCircle.type_id)) {
                sotrSecond.bgIcon = itemCircle.cover;
                sotrSecond.title = itemCircle.title;
                sotrSecond.partyId = itemCircle.id;
                sotrSecond.time = itemCircle.memberCount + "人";
                sotrSecond.location = "今日已发放 ¥ " + PriceUtils.getFormatFormatV6(itemCircle.total_money_today) + " 元奖励";
            } else if ("1".equals(itemCircle.type_id)) {
                sotrThird.bgIcon = itemCircle.cover;
                sotrThird.title = itemCircle.title;
                sotrThird.partyId = itemCircle.id;
                sotrThird.time = itemCircle.memberCount + "人";
                // The daily red-bag amount uses a different PriceUtils formatter and, unlike the
                // other two slots, gets no trailing "元奖励" text.
                sotrThird.location = "每日红包 ¥ " + PriceUtils.getFormatPriceV(itemCircle.redbag_money);
            }
        }
        reflushData();
    }

    /**
     * Rewrites every view on each call, including the fixed "more" label and the per-position
     * tags, so the views always match the current slots.
     */
    private void reflushData() {
        tv_more.setText("查看圈子");

        // Glide.with needs the fragment's context, so this must run while the fragment is
        // attached; img_circle_def is shown while the cover loads and when the load fails.
        Glide.with(fra.getContext()).load(sotrFirst.bgIcon).placeholder(R.mipmap.img_circle_def).error(R.mipmap.img_circle_def).into(iv_top_left_bg);
        tv_top_left_title.setText(sotrFirst.title);
        tv_top_left_count.setText(sotrFirst.time);
        tv_top_left_reward.setText(sotrFirst.location);
        // The tag text is tied to the card position, not to the data, so it changes only if the
        // type_id-to-slot mapping in reflushView changes with it.
        tv_top_left_tag.setText("-最富有-");

        Glide.with(fra.getContext()).load(sotrSecond.bgIcon).placeholder(R.mipmap.img_circle_def).error(R.mipmap.img_circle_def).into(iv_bottom_left_bg);
        tv_bottom_left_title.setText(sotrSecond.title);
        tv_bottom_left_count.setText(sotrSecond.time);
        tv_bottom_left_reward.setText(sotrSecond.location);
        tv_bottom_left_tag.setText("-最活跃-");

        Glide.with(fra.getContext()).load(sotrThird.bgIcon).placeholder(R.mipmap.img_circle_def).error(R.mipmap.img_circle_def).into(iv_bottom_right_bg);
        tv_bottom_right_tag.setText("-最新-");
        tv_bottom_right_title.setText(sotrThird.title);
        tv_right_button_count.setText(sotrThird.location);
        tv_right_button_money2.setText(sotrThird.time);
    }
}
