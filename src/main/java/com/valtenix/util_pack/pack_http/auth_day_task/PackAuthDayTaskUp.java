/*
 * Submits an audit decision for one daily fight entry. fight_everyday_detail_id and the string
 * status are passed to add, and getUrl names the auditing path.
 */
package com.valtenix.util_pack.pack_http.auth_day_task;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackAuthDayTaskUp extends PackHttpUp {

    public String fight_everyday_detail_id;
    public String status;

    @Override
    public void addValueToMap() {
        add("fight_everyday_detail_id", fight_everyday_detail_id);
        add("status", status);
    }

    @Override
    public String getUrl() {
        return "/home/api/fight/auditingeverydayfight";
    }
}
