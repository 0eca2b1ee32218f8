/*
 * Display-ready fields for one party card, filled by ActivityPartyListNew.partyListResult and read
 * by AdapterPartListNew.
 */
package com.valtenix.activity.find_sub_list_part;

public class ItemPartySort {
    /**
     * Unlike most fields here, this one has no default value.
     */
    public String address;
    public String sex;
    public int isTitle = 0;
    public String bgTopImg = "";//活动封面图
    public String itemTitle = "";//内容
    public String itemIconOrTime = "";//活动用户头像或时间
    public String userName = "";//名称
    public String itemTime = "";//时间
    /**
     * Text such as "5/10".
     */
    public String itemCount = "";// 报名/需要人数
    public String party_id = "";//活动id

    public String partyTypeName = "";//活动类型名称
    public boolean showDetail = false;//是否显示内容
    public int userNum = 0;//人数
}
