/*
 * Request pack for editing a community: id, title, remark and the four rule fields always go out,
 * while cover is sent only when set.
 */
package com.valtenix.util_pack.pack_http.circle_change;

import android.text.TextUtils;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackChangeCircleUp extends PackHttpUp {

    public String id;
    public String title;//标题
    public String cover = "";//封面
    public String remark;//介绍
    public String redbag_time;//发红包时间规则
    public String redbag_money;//发红包金额规则
    public String fight_time;//抢红包时间规则
    public String fight_money;//抢红包金额规则

    @Override
    public void addValueToMap() {
        add("id", id);
        add("title", title);
        add("remark", remark);
        add("redbag_time", redbag_time);
        add("redbag_money", redbag_money);
        add("fight_time", fight_time);
        add("fight_money", fight_money);
        // TextUtils.isEmpty is true for null or "", so the default empty cover leaves the key out
        // entirely.
        if (!TextUtils.isEmpty(cover)) {
            add("cover", cover);
        }
    }

    @Override
    public String getUrl() {
        return "/home/api/community/edit";
    }
}
