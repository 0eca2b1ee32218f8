/*
 * Submits an audit decision for one invitation detail row to the fight auditing path.
 */
package com.valtenix.util_pack.pack_http.fight_confirm;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackFightConfirmUp extends PackHttpUp {

    public String fight_detail_id= "";//邀约明细表ID	是	int
    /**
     * Defaults to 1, so a caller that only sets fight_detail_id submits status 1.
     */
    public int auditing_status_id = 1;//审核状态ID	是	int

    @Override
    public void addValueToMap() {
        add("fight_detail_id",fight_detail_id);
        add("auditing_status_id",auditing_status_id);
    }

    @Override
    public String getUrl() {
        return "/home/api/fight/auditing";
    }
}
