/*
 * Plain data row for the party detail list; isMap and isTitle choose the row form, and an icon id
 * of 0 means no icon.
 */
package com.valtenix.activity.party_detail;

public class ItemParytDetail {

    public String itemType = "";//标题
    public String itemContent = "";//内容
    public String location;//地图位置
    public double lon;  //地图经度
    public double lat;  //地图纬度
    public int leftIcon = 0;
    public int rightIcon = 0;
    public boolean isTitle = false;//是否是标题
    public boolean isMap = false;
}
