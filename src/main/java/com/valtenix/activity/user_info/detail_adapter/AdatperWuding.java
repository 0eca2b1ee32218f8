package com.valtenix.activity.user_info.detail_adapter;

import com.valtenix.R;

import java.util.List;

/**
 * Names of the user's roofs (屋顶) on the profile detail screen.
 */
public class AdatperWuding extends AdatperNameList {

    public AdatperWuding(List<String> dataList) {
        super(dataList, R.mipmap.img_chat_top_wd);
    }
}
