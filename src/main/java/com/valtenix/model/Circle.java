package com.valtenix.model;

/**
 * Circle ("community") summary shown on a profile. A Circle with id 0 is the "create one" row.
 * Money fields are cent strings.
 */
public class Circle implements IUserProfileItem {
    private int id;
    private int customer_id;
    private String avatar;
    private int sex;
    private String title;
    private String cover;
    private String redbag_time;
    private String redbag_money;
    private String total_money;

    @Override
    public int getItemType() {
        return TYPE_CIRCLE;
    }

    public int getId() {
        return id;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getSex() {
        return sex;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getRedbag_time() {
        return redbag_time;
    }

    public String getRedbag_money() {
        return redbag_money;
    }

    public String getTotal_money() {
        return total_money;
    }
}
