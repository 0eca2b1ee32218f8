/*
 * Plain holder for a list item's type, icon resource and display name.
 */
package com.valtenix.activity.chat.bean;

public class ItemAdd {
    public int type;
    public int ItemIcon = 0;
    public String itemName;
}
