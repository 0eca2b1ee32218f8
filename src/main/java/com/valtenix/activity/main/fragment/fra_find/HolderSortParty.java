/*
 * Builds the party block of the find screen: three tiles (top-left, bottom-left and a right-hand
 * bottom tile) plus a "more" entry, all bound once from an inflated view in the constructor.
 * reflushView first resets the three ItemSubFind slots to fixed placeholder content, then
 * overwrites them by list position (index 0, 1 and 2). It ends by calling reflushData, which
 * copies the slots into the widgets. The click listeners read the same slots at click time, so a
 * tap always acts on whatever the latest reflushView stored.
 */
package com.valtenix.activity.main.fragment.fra_find;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.valtenix.R;
import com.valtenix.activity.find_sub_list_part.ActivityPartyListNew;
import com.valtenix.activity.party_detail.ActivityPartyDetail;
import com.valtenix.util_pack.pack_http.party_list.ItemParty;
import com.valtenix.util_pack.view.RoundCornerImageView;
import com.valtenix.util_pack.view.TxtHanSerifBold;
import com.valtenix.util_pack.view.TxtHanSerifRegular;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HolderSortParty
{
    /**
     * Host fragment; it supplies the Context for Glide and for each Intent, and starts every
     * activity opened from these tiles.
     */
    private Fragment fra;
    // 更多
    RelativeLayout rl_more;
    TxtHanSerifBold tv_more;
    //最左侧控件
    ConstraintLayout ly_left;
    //左侧上
    ConstraintLayout cl_top_left;
    RoundCornerImageView iv_top_left_bg;
    RoundCornerImageView iv_top_left_bg_cover;
    TxtHanSerifBold tv_top_left_title;
    TxtHanSerifRegular tv_top_left_location;
    TxtHanSerifRegular tv_top_left_date;
    TxtHanSerifBold party_type_first;
    //左侧下方控件
    ConstraintLayout cl_bottom_left;
    /**
     * Slot for the bottom-left tile (cl_bottom_left), filled from list index 1 and read by that
     * tile's click listener and by reflushData.
     */
    public ItemSubFind sotrSecond = new ItemSubFind();
    RoundCornerImageView iv_bottom_left_bg;
    RoundCornerImageView iv_bottom_left_bg_cover;
    TxtHanSerifBold party_type_second;
    TxtHanSerifBold tv_bottom_left_title;
    TxtHanSerifRegular tv_bottom_left_location;
    TxtHanSerifRegular tv_bottom_left_date;;


    //最右侧下方控件
    public ItemSubFind sotrFirst = new ItemSubFind();

    ConstraintLayout cl_right_bottom;
    RoundCornerImageView iv_bottom_right_bg;
    RoundCornerImageView iv_bottom_right_bg_cover;
    /**
     * Slot for the right-hand bottom tile (cl_right_bottom), filled from list index 2.
     */
    public ItemSubFind sotrThird = new ItemSubFind();
    TxtHanSerifBold party_type_thrid;
    TxtHanSerifBold tv_bottom_right_title;
    ImageView iv_location;
    TxtHanSerifRegular tv_bottom_right_location;
    TxtHanSerifRegular tv_bottom_right_date;


    /**
     * v must be the inflated layout that holds every id looked up below; findViewById returns null
     * for a missing id and the setOnClickListener calls below would then fail.
     */
    public HolderSortParty(Fragment fra, View v)
    {
        this.fra = fra;
        ly_left = v.findViewById(R.id.ly_left);
        cl_top_left = v.findViewById(R.id.cl_top_left);
        iv_top_left_bg = v.findViewById(R.id.iv_top_left_bg);
        iv_top_left_bg_cover = v.findViewById(R.id.iv_top_left_bg_cover);
        tv_top_left_title = v.findViewById(R.id.tv_top_left_title);
        tv_top_left_location = v.findViewById(R.id.tv_top_left_location);
        tv_top_left_date = v.findViewById(R.id.tv_top_left_date);
        party_type_first = v.findViewById(R.id.party_type_first);

        cl_bottom_left = v.findViewById(R.id.cl_bottom_left);
        iv_bottom_left_bg = v.findViewById(R.id.iv_bottom_left_bg);
        iv_bottom_left_bg_cover = v.findViewById(R.id.iv_bottom_left_bg_cover);
        party_type_second = v.findViewById(R.id.party_type_second);
        tv_bottom_left_title = v.findViewById(R.id.tv_bottom_left_title);
        tv_bottom_left_location = v.findViewById(R.id.tv_bottom_left_location);
        tv_bottom_left_date = v.findViewById(R.id.tv_bottom_left_date);
        rl_more = v.findViewById(R.id.rl_more);
        tv_more = v.findViewById(R.id.tv_more);
        cl_right_bottom = v.findViewById(R.id.cl_right_bottom);
        iv_bottom_right_bg = v.findViewById(R.id.iv_bottom_right_bg);
        iv_bottom_right_bg_cover = v.findViewById(R.id.iv_bottom_right_bg_cover);
        party_type_thrid = v.findViewById(R.id.party_type_thrid);
        tv_bottom_right_title = v.findViewById(R.id.tv_bottom_right_title);
        iv_location = v.findViewById(R.id.iv_location);
        tv_bottom_right_location = v.findViewById(R.id.tv_bottom_right_location);
        tv_bottom_right_date = v.findViewById(R.id.tv_bottom_right_date);

        // A tile with a non-empty partyId opens that party's detail screen. An empty one opens the
        // party list. Before the first reflushView partyId is still null, which TextUtils.isEmpty
        // also counts as empty.
        cl_bottom_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (!TextUtils.isEmpty(sotrSecond.partyId))
                {
                    Intent intent = new Intent(fra.getContext(), ActivityPartyDetail.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("party_id", sotrSecond.partyId);
                    fra.startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(fra.getContext(), ActivityPartyListNew.class);
                    fra.startActivity(intent);
                }
            }
        });

        cl_top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (!TextUtils.isEmpty(sotrFirst.partyId))
                {
                    Intent intent = new Intent(fra.getContext(), ActivityPartyDetail.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("party_id", sotrFirst.partyId);
                    fra.startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(fra.getContext(), ActivityPartyListNew.class);
                    fra.startActivity(intent);
                }
            }
        });

        cl_right_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (!TextUtils.isEmpty(sotrThird.partyId))
                {
                    Intent intent = new Intent(fra.getContext(), ActivityPartyDetail.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("party_id", sotrThird.partyId);
                    fra.startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(fra.getContext(), ActivityPartyListNew.class);
                    fra.startActivity(intent);
                }
            }
        });

        // The "more" entry ignores the slots and always opens the party list.
        rl_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(fra.getContext(), ActivityPartyListNew.class);
                fra.startActivity(intent);
            }
        });

    }

    /**
     * The result depends only on how many items dataList holds. With null every tile keeps its
     * placeholder. With one item only the top-left tile shows a party. With two the right tile
     * stays a placeholder, and with three or more all tiles show parties and extra items are
     * ignored.
     */
    public void reflushView(List<ItemParty> dataList)
    {

        // Every field is reset before the list is read, so nothing from an earlier call survives.
        // For example, if the previous list had three items and this one has one, the two lower
        // tiles fall back to placeholders with an empty partyId, and tapping them opens the list
        // again.
        tv_more.setText("查看聚会");
        sotrFirst.bgIcon = "http://images.app.example/meeting/0_1.jpg";
        sotrFirst.title = "发现聚会";
        sotrFirst.time = "";
        sotrFirst.partyId = "";
        sotrFirst.location = "";
        sotrFirst.type = "";

        sotrSecond.bgIcon = "http://images.app.example/meeting/0_2.jpg";
        sotrSecond.title = "聚会类型";
        sotrSecond.time = "";
        sotrSecond.time = "";
        sotrSecond.location = "";
        sotrSecond.partyId = "";
        sotrSecond.type = "";

        sotrThird.bgIcon = "http://images.app.example/meeting/0_3.jpg";
        sotrThird.title = "探店";
        sotrThird.time = "";
        sotrThird.location = "";
        sotrThird.partyId = "";
        sotrThird.type = "";


        // PresenterFind passes null when its party request fails; the placeholders set above are
        // then what gets drawn.
        if (dataList != null)
        {
            // Both formatters are created per call, so no SimpleDateFormat instance (not
            // thread-safe) is shared between calls.
            String iputaString = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat dateFormat = new SimpleDateFormat(iputaString);

            // The output drops the time of day and keeps only the last two digits of the year,
            // joined by dots.
            String outString = "yy.MM.dd";
            SimpleDateFormat outFormat = new SimpleDateFormat(outString);

            if(dataList.size() >= 1)
            {
                ItemParty itemPartyFirst = dataList.get(0);

                sotrFirst.bgIcon = itemPartyFirst.cover;
                sotrFirst.title = itemPartyFirst.title;

                // A non-empty type name is wrapped in dashes, so "X" becomes "-X-". Otherwise type
                // stays "" from the reset, and reflushData hides the label.
                if (!TextUtils.isEmpty(itemPartyFirst.type_name))
                {
                    sotrFirst.type = "-" + itemPartyFirst.type_name + "-";
                }

                //格式化时间
                try {
                    Date date = dateFormat.parse(itemPartyFirst.start_time);
                    sotrFirst.time = outFormat.format(date);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                sotrFirst.partyId = itemPartyFirst.id;
                sotrFirst.location = itemPartyFirst.address;
            }

            if(dataList.size() >= 2 && dataList.get(1) != null)
            {
                ItemParty itemPartySecond = dataList.get(1);
                if (itemPartySecond == null)
                {
                    return;
                }

                sotrSecond.bgIcon = itemPartySecond.cover;
                sotrSecond.title = itemPartySecond.title;
                // The raw start_time is stored before parsing. If parsing fails, the bottom-left
                // tile shows that unformatted string instead of hiding its date, unlike the other
                // two tiles.
                sotrSecond.time = itemPartySecond.start_time;

                if (!TextUtils.isEmpty(itemPartySecond.type_name))
                {
                    sotrSecond.type = "-" + itemPartySecond.type_name + "-";
                }

                //格式化时间
                try {
                    Date date = dateFormat.parse(itemPartySecond.start_time);
                    sotrSecond.time = outFormat.format(date);


                } catch (Exception e) {
                    e.printStackTrace();
                }

                sotrSecond.location = itemPartySecond.address;
                sotrSecond.partyId = itemPartySecond.id;
            }

            // The third item is copied the same way as the first; on a parse failure its time
            // stays "" and the date is hidden.
            if (dataList.size() >= 3)
            {
                ItemParty itemPartyThird = dataList.get(2);

                sotrThird.bgIcon = itemPartyThird.cover;
                sotrThird.title = itemPartyThird.title;

                if (!TextUtils.isEmpty(itemPartyThird.type_name))
                {
                    sotrThird.type = "-" + itemPartyThird.type_name + "-";
                }

                //格式化时间
                try {
                    Date date = dateFormat.parse(itemPartyThird.start_time);
                    sotrThird.time = outFormat.format(date);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                sotrThird.location = itemPartyThird.address;
                sotrThird.partyId = itemPartyThird.id;
            }

        }
        // Called on every path, including a null list, so the views always match the slots.
        reflushData();
    }

    /**
     * Copies the three slots into their widgets. Each optional text (type, location, date) is set
     * to GONE when empty so its row collapses, and set back to VISIBLE when filled, because the
     * same views are reused across calls.
     */
    private void reflushData()
    {
        // bgIcon is either a party cover or one of the fixed placeholder images set in
        // reflushView.
        Glide.with(fra.getContext()).load(sotrFirst.bgIcon).into(iv_top_left_bg);
        tv_top_left_title.setText(sotrFirst.title);
        party_type_first.setText(sotrFirst.type);
        if (TextUtils.isEmpty(sotrFirst.type))
        {
            party_type_first.setVisibility(View.GONE);
        }
        else
        {
            party_type_first.setVisibility(View.VISIBLE);
        }

        tv_top_left_location.setText(sotrFirst.location);
        if (TextUtils.isEmpty(sotrFirst.location))
        {
            tv_top_left_location.setVisibility(View.GONE);
        }
        else
        {
            tv_top_left_location.setVisibility(View.VISIBLE);
        }
        tv_top_left_date.setText(sotrFirst.time);
        if (TextUtils.isEmpty(sotrFirst.time))
        {
            tv_top_left_date.setVisibility(View.GONE);
        }
        else
        {
            tv_top_left_date.setVisibility(View.VISIBLE);
        }


        Glide.with(fra.getContext()).load(sotrSecond.bgIcon).into(iv_bottom_left_bg);
        tv_bottom_left_title.setText(sotrSecond.title);
        party_type_second.setText(sotrSecond.type);
        if (TextUtils.isEmpty(sotrSecond.type))
        {
            party_type_second.setVisibility(View.GONE);
        }
        else
        {
            party_type_second.setVisibility(View.VISIBLE);
        }
        tv_bottom_left_location.setText(sotrSecond.location);
        if (TextUtils.isEmpty(sotrSecond.location))
        {
            tv_bottom_left_location.setVisibility(View.GONE);
        }
        else
        {
            tv_bottom_left_location.setVisibility(View.VISIBLE);
        }
        tv_bottom_left_date.setText(sotrSecond.time);
        if (TextUtils.isEmpty(sotrSecond.time))
        {
            tv_bottom_left_date.setVisibility(View.GONE);
        }
        else
        {
            tv_bottom_left_date.setVisibility(View.VISIBLE);
        }


        Glide.with(fra.getContext()).load(sotrThird.bgIcon).into(iv_bottom_right_bg);
        tv_bottom_right_title.setText(sotrThird.title);
        // An empty partyId marks the placeholder tile, whose title is centred. A real party's
        // title is left-aligned beside its other details.
        if (TextUtils.isEmpty(sotrThird.partyId))
        {
            tv_bottom_right_title.setGravity(Gravity.CENTER);
        }
        else
        {
            tv_bottom_right_title.setGravity(Gravity.LEFT);
        }
        party_type_thrid.setText(sotrThird.type);
        if (TextUtils.isEmpty(sotrThird.type))
        {
            party_type_thrid.setVisibility(View.GONE);
        }
        else
        {
            party_type_thrid.setVisibility(View.VISIBLE);
        }
        tv_bottom_right_location.setText(sotrThird.location);
        if (TextUtils.isEmpty(sotrThird.location))
        {
            tv_bottom_right_location.setVisibility(View.GONE);
        }
        else
        {
            tv_bottom_right_location.setVisibility(View.VISIBLE);
        }
        tv_bottom_right_date.setText(sotrThird.time);
        if (TextUtils.isEmpty(sotrThird.time))
        {
            tv_bottom_right_date.setVisibility(View.GONE);
        }
        else
        {
            tv_bottom_right_date.setVisibility(View.VISIBLE);
        }
    }
}
