package com.valtenix.activity.user_info.detail_adapter;

import com.valtenix.R;

import java.util.List;

/**
 * Names of the user's parties on the profile detail screen.
 */
public class AdatperParty extends AdatperNameList {

    public AdatperParty(List<String> dataList) {
        super(dataList, R.mipmap.img_chat_top_party);
    }
}
