/*
 * One sort-order option: its label and whether it is checked.
 */
package com.valtenix.activity.find_sub_list_part;

public class ItemPartyPop {
    public boolean isSelect = false;
    public String btnTxt = "";//内容
}
