/*
 * Row model for a multi-type list. getItemType returns the ordinal of itemFind (Party by default),
 * so reordering FINDTPYE constants changes every row's view type number.
 */
package com.valtenix.activity.main.fragment.fra_find;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ItemFindData implements MultiItemEntity
{
    public boolean isParty = false;
    public ItemSubFind sotrFirst = new ItemSubFind();
    //聚会类型
    public ItemSubFind sotrSecond = new ItemSubFind();
    //探店
    public ItemSubFind sotrThird = new ItemSubFind();

    public String moreTitle;

    public FINDTPYE itemFind = FINDTPYE.Party;

    public int getItemType()
    {
        return itemFind.ordinal();
    }
}
