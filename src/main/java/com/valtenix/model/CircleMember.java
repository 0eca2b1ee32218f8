package com.valtenix.model;

/**
 * One member on a circle or roof challenge white list.
 */
public class CircleMember {
    private int customer_id;
    private String avatar;
    private int sex;

    public int getCustomer_id() {
        return customer_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getSex() {
        return sex;
    }
}
