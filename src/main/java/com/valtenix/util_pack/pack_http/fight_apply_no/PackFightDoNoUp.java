/*
 * Refuses an invitation record by sending its fight_id to the fight refuse path.
 */
package com.valtenix.util_pack.pack_http.fight_apply_no;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackFightDoNoUp  extends PackHttpUp {

    /**
     * Defaults to an empty string, so an unset id is still sent as an empty parameter.
     */
    public String fight_id = ""; //邀约记录 id
    @Override
    public void addValueToMap() {
        add("fight_id",fight_id);
    }

    @Override
    public String getUrl() {
        return "/home/api/fight/refuse";
    }
}
