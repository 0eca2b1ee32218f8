/*
 * Asks for the latest app version record. The constructor fixes type to android, which
 * addValueToMap sends under the type key.
 */
package com.valtenix.util_pack.pack_http.app_version;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackVersionUp extends PackHttpUp {
    public String type;

    public PackVersionUp(){
        this.type = "android";
    }
    @Override
    public void addValueToMap() {
        add("type", this.type);
    }

    @Override
    public String getUrl() {
        return "/home/api/system/getlastver";
    }
}
