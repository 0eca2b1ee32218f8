/*
 * Plain holder for one claim row; every field starts as an empty string, so readers can call
 * equals without null checks.
 */
package com.valtenix.activity.red_pack_history;

public class ItemHongBao {

    /** 用户头像url */
    public String userIcon = "";
    /** 用户昵称 */
    public String userName = "";
    /** 用户id */
    public String userid = "";
    /** 留言 */
    public String remark = "";
    /** 金额 */
    public String money = "";
    /** 位置 */
    public String location = "";
    /** 类型 */
    public String type = "";
    public String sex = "";

}
