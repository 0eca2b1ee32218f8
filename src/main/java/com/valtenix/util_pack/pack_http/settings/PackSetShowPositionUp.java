/*
 * Sends the integer given to the constructor as show_position, its only field, to
 * "/home/api/user/setinfo", the same path the profile update request uses.
 */
package com.valtenix.util_pack.pack_http.settings;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackSetShowPositionUp extends PackHttpUp {

    private int position;

    public PackSetShowPositionUp(int position) {
        this.position = position;
    }

    @Override
    public void addValueToMap() {
        add("show_position", position);
    }

    @Override
    public String getUrl() {
        return "/home/api/user/setinfo";
    }
}
