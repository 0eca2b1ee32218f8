/*
 * Builds the meeting edit request to /home/api/meeting/edit from public fields that the caller
 * fills beforehand. addValueToMap forwards every field under its own name, including the
 * coordinates as doubles and the location picture.
 */
package com.valtenix.util_pack.pack_http.party_change;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

/**
 * 编辑聚会
 */
public class PackPartyChangeUp extends PackHttpUp {

    public String id;
    public String type_id;
    public String title;
    public String test;
    public String start_time;
    public String end_time;
    public String address;
    public String if_ticket;
    public String if_hotel;
    public String if_girl;
    public String remark;
    /**
     * Only cover has a default of an empty string; the other String fields stay null unless the
     * caller sets them.
     */
    public String cover = "";
    public String need_num;
    public String money;
    /**
     * lat and lon are primitives, so coordinates that were never set read as 0.0 rather than null.
     */
    public double lat;
    public double lon;

    public String location_pic;

    public PackPartyChangeUp() {
        super();
    }

    @Override
    public void addValueToMap() {
        // id selects which meeting the edit applies to; the reply's meeting_id is read by
        // PackPartyChangeDown.
        add("id", id);
        add("type_id", type_id);
        add("title", title);
        add("test", test);
        add("start_time", start_time);
        add("end_time", end_time);
        add("address", address);
        add("if_ticket", if_ticket);
        add("if_hotel", if_hotel);
        add("if_girl", if_girl);
        add("remark", remark);
        add("need_num", need_num);
        add("cover", cover);
        add("money", money);
        add("lat", lat);
        add("lon", lon);
        add("location_pic", location_pic);
    }

    @Override
    public String getUrl() {
        return "/home/api/meeting/edit";
    }
}
