/*
 * Holds one item's text and a checked flag, which starts false.
 */
package com.valtenix.activity.chat_set;

public class ItemAccoustion {
    public String itemTxt;
    public boolean isCheck = false;
}
