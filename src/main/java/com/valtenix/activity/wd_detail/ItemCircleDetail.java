/*
 * One detail-list row; isTitle chooses title display or type-and-content display.
 */
package com.valtenix.activity.wd_detail;

public class ItemCircleDetail
{
	public String itemType = "";
	public String itemContent = "";
	public int leftIcon = 0;
	public boolean isTitle = false;
}
