/*
 * Plain fields that AdatperChoseGril binds into one row of its list.
 */
package com.valtenix.activity.chose_girl.chosetest;

public class ItemGirlPager {
    //上层用户变量
    public String userId;
    public String userImg;
    public String userCity;
    public String userName;
    public String userheard;
}
