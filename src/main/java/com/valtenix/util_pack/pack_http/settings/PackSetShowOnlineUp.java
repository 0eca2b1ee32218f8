/*
 * Sends the integer given to the constructor as show_online, its only field, to
 * "/home/api/user/setinfo", the same path the profile update request uses.
 */
package com.valtenix.util_pack.pack_http.settings;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackSetShowOnlineUp extends PackHttpUp {
    private int online;

    public PackSetShowOnlineUp(int online) {
        this.online = online;
    }

    @Override
    public void addValueToMap() {
        add("show_online", online);
    }

    @Override
    public String getUrl() {
        return "/home/api/user/setinfo";
    }
}
