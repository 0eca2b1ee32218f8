/*
 * Plain row model for a circle detail list: a type key, an icon resource id, text content and a
 * title flag.
 */
package com.valtenix.activity.circle_detail;

public class ItemCircleDetail {

    public String itemType = "";
    public int leftIcon = 0;
    public String itemContent = "";
    public boolean isTitle = false;

    public ItemCircleDetail()
    {
    }
}
