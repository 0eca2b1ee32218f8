/*
 * Holds one row of the invitation lists as read-only data: every field has only a getter, so the
 * values stay as parsed from the server reply and are not changed in the app. As a MultiItemEntity
 * with a fixed view type, it can sit directly in a multi-type list adapter.
 */
package com.valtenix.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One invited user (invite list) or the user's own inviter (getmyinviter). customer_status 11
 * means verified.
 */
public class InvitationHistory implements MultiItemEntity {
    private int invitee_id;
    private int customer_id;
    private int customer_status;
    private String avatar;
    private String nickname;
    private int sex;
    private int level;
    /**
     * The recharge totals stay text as received. Nothing here parses them, so any summing or
     * formatting is left to the caller.
     */
    private String total_recharge;
    private String total_recharge_bonus;
    private String in_time;
    private String ctime;
    private String utime;

    /**
     * All rows share view type 1.
     */
    @Override
    public int getItemType() {
        return 1;
    }

    public int getInvitee_id() {
        return invitee_id;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public int getCustomer_status() {
        return customer_status;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public int getLevel() {
        return level;
    }

    public String getTotal_recharge() {
        return total_recharge;
    }

    public String getTotal_recharge_bonus() {
        return total_recharge_bonus;
    }

    public String getIn_time() {
        return in_time;
    }

    public String getCtime() {
        return ctime;
    }

    public String getUtime() {
        return utime;
    }
}
