package com.valtenix.model;

/**
 * Party ("meeting") summary shown on a profile. A Party with id 0 is the "create one" row.
 */
public class Party implements IUserProfileItem {
    private int id;
    private int customer_id;
    private String title;
    private String cover;
    private String address;
    private String start_time;
    private String meeting_type;
    private int need_num;
    private int real_num;
    /**
     * Whether the placeholder row belongs to the viewer's own profile; local only, not sent.
     */
    private transient boolean isMy;

    public Party() {
    }

    public Party(boolean isMy) {
        this.isMy = isMy;
    }

    @Override
    public int getItemType() {
        return TYPE_PARTY;
    }

    public int getId() {
        return id;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getAddress() {
        return address;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getMeeting_type() {
        return meeting_type;
    }

    public int getNeed_num() {
        return need_num;
    }

    public int getReal_num() {
        return real_num;
    }
}
