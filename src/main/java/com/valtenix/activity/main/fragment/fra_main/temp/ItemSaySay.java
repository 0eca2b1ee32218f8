/*
 * Plain data for one post row that AdatperSaySay binds.
 */
package com.valtenix.activity.main.fragment.fra_main.temp;

public class ItemSaySay {
    public String userIcon;
    public String userImg;
    public String userSay;
    public String userName;

}
