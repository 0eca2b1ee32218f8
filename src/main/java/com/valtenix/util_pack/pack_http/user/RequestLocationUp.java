/*
 * Builds a request for a friend's position that carries an amount, an address and coordinates, all
 * fixed in the constructor; addValueToMap sends every value as a string.
 */
package com.valtenix.util_pack.pack_http.user;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class RequestLocationUp extends PackHttpUp {

    public RequestLocationUp(String uid, int money, String address, double lat, double lng) {
        this.uid = uid;
        this.money = money;
        this.address = address;
        this.lat = lat;
        this.lng = lng;
    }

    private String uid;
    private int money;
    private String address;
    private double lat;
    private double lng;

    @Override
    public void addValueToMap() {
        add("friend_id", uid);
        add("money", "" + money);
        add("address", address);
        add("lat", "" + lat);
        // The longitude field is sent under the key "lon", not "lng"; doubles print in Java's
        // default form, so 116.4 goes out as "116.4".
        add("lon", "" + lng);
    }

    @Override
    public String getUrl() {
        return "/home/api/friend/getposition";
    }
}
