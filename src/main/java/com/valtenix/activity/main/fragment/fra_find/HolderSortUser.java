/*
 * Shows two ranking tiles, one for men and one for women, each with an avatar, a nickname and an
 * amount. The constructor binds the views and wires each tile to open the full ranking list.
 * reflushView then fills both tiles from one response; PresenterFind delivers it through
 * UiFind.refSortUser only after a successful request.
 */
package com.valtenix.activity.main.fragment.fra_find;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valtenix.R;
import com.valtenix.activity.find_sub_list_sort_user.ActivityFindSortListUser;
import com.valtenix.util_pack.pack_http.sort_user_main.PackSortUserMainDown;

public class HolderSortUser
{
    private Fragment fra;

    private RelativeLayout layoutSortManList;
    private RelativeLayout layoutSortWoManList;

    private ImageView manSortUserIcon;
    private TextView moneyManRight;
    private TextView userManName;

    private ImageView womanSortUserIcon;
    private TextView moneyRight;
    private TextView userName;

    /**
     * Tapping a tile opens ActivityFindSortListUser.toUserList with "1" for the men's tile and "2"
     * for the women's tile, so these two codes select which ranking list is shown.
     */
    public HolderSortUser(Fragment fra, View v)
    {
        this.fra = fra;
        layoutSortManList = v.findViewById(R.id.layoutSortManList);
        layoutSortWoManList = v.findViewById(R.id.layoutSortWoManList);

        manSortUserIcon = v.findViewById(R.id.manSortUserIcon);
        moneyManRight = v.findViewById(R.id.moneyManRight);

        userManName = v.findViewById(R.id.userManName);

        womanSortUserIcon = v.findViewById(R.id.womanSortUserIcon);
        moneyRight = v.findViewById(R.id.moneyRight);
        userName = v.findViewById(R.id.userName);

        layoutSortManList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                ActivityFindSortListUser.toUserList(fra.getContext(), "1");
            }
        });

        layoutSortWoManList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                ActivityFindSortListUser.toUserList(fra.getContext(), "2");
            }
        });
    }

    /**
     * Expects both beanDayMan and beanDayWoMan to be set on the response. Each avatar load uses a
     * gender-specific default image as both the placeholder while loading and the fallback when
     * loading fails.
     */
    public void reflushView(PackSortUserMainDown packSortUserMainDown)
    {
        //男士风云
        Glide.with(fra.getContext()).load(packSortUserMainDown.beanDayMan.avatar)
                .placeholder(R.mipmap.ic_default_man_bg_man)
                .error(R.mipmap.ic_default_man_bg_man)
                .into(manSortUserIcon);

        // An empty or null amount is shown as "0" rather than leaving the field blank.
        if(TextUtils.isEmpty(packSortUserMainDown.beanDayMan.money))
        {
            moneyManRight.setText("0");
        }
        else
        {
            moneyManRight.setText("" + packSortUserMainDown.beanDayMan.money);
        }

        userManName.setText("" + packSortUserMainDown.beanDayMan.nickname);

        //女士风云
        Glide.with(fra.getContext()).load(packSortUserMainDown.beanDayWoMan.avatar)
                .placeholder(R.mipmap.ic_default_man_bg_woman)
                .error(R.mipmap.ic_default_man_bg_woman)
                .into(womanSortUserIcon);

        userName.setText(packSortUserMainDown.beanDayWoMan.nickname);

        if (TextUtils.isEmpty(packSortUserMainDown.beanDayWoMan.money))
        {
            moneyRight.setText("0");
        }
        else
        {
            moneyRight.setText(packSortUserMainDown.beanDayWoMan.money);
        }
    }
}
