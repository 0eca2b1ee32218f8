/*
 * Accepts an invitation record by sending its fight_id to the fight receive path.
 */
package com.valtenix.util_pack.pack_http.fight_apply_yes;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackFightDoUp extends PackHttpUp {



    /**
     * Empty by default, so if this field is not set, an empty fight_id is still sent.
     */
    public String fight_id = ""; //邀约记录 id
    @Override
    public void addValueToMap() {
        add("fight_id",fight_id);

    }

    @Override
    public String getUrl() {
        return "/home/api/fight/receive";
    }
}
