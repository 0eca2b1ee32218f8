/*
 * Plain data slot for one tile, filled and read by HolderSortParty.
 */
package com.valtenix.activity.main.fragment.fra_find;

public class ItemSubFind
{
    public String partyId;

    public String bgIcon;
    public String title;
    public String time;
    public String location;
    public String type = "";
}
