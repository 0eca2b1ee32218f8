/*
 * Sends lon, lat and the position text to /home/api/user/updateposition, reading the public fields
 * when addValueToMap runs. Coordinates that are never set stay at 0.0.
 */
package com.valtenix.util_pack.pack_http.ref_locationj;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackRefLocationUp extends PackHttpUp {

    public String position;
    public double lat;
    public double lon;

    @Override
    public String getUrl() {
        return "/home/api/user/updateposition";
    }
    @Override
    public void addValueToMap() {
        add("lon", lon);
        add("lat", lat);
        add("position", position);
    }
}
