package com.valtenix.activity.user_info.detail_adapter;

import com.valtenix.R;

import java.util.List;

/**
 * Names of the user's circles on the profile detail screen.
 */
public class AdatperCircle extends AdatperNameList {

    public AdatperCircle(List<String> dataList) {
        super(dataList, R.mipmap.img_chat_top_circle);
    }
}
