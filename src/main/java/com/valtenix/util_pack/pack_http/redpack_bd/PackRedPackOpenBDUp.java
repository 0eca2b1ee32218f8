/*
 * Sends give_redbag_id with the lat and lon coordinates to /home/api/redbag/receiveposition.
 * addValueToMap reads all three public fields, so they must be set before it runs; unset
 * coordinates stay at 0.0.
 */
package com.valtenix.util_pack.pack_http.redpack_bd;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackRedPackOpenBDUp extends PackHttpUp {
    public double lon;
    public double lat;
    public String give_redbag_id;

    @Override
    public void addValueToMap() {
        add("give_redbag_id", give_redbag_id);
        add("lat", lat);
        add("lon", lon);
    }
    @Override
    public String getUrl() {
        return "/home/api/redbag/receiveposition";
    }
}
