/*
 * Request pack for creating a community, sending the title, remark, four rule fields, cover and
 * if_new to the add endpoint.
 */
package com.valtenix.util_pack.pack_http.circle_create;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackCreateCircleUp extends PackHttpUp {

    public String title;//标题
    public String cover = "";//封面
    public String remark;//介绍
    public String redbag_time;//发红包时间规则
    public String redbag_money;//发红包金额规则
    public String fight_time;//抢红包时间规则
    public String fight_money;//抢红包金额规则
    public String invitee;
    public String if_new = "";

    @Override
    public void addValueToMap() {
        add("title", title);
        add("remark", remark);
        add("redbag_time", redbag_time);
        add("redbag_money", redbag_money);
        add("fight_time", fight_time);
        add("fight_money", fight_money);
        // Unlike the edit pack, cover is always sent here, as an empty string when no cover was
        // chosen.
        add("cover", cover);
        add("if_new", if_new);
    }

    @Override
    public String getUrl() {
        return "/home/api/community/add";
    }
}
