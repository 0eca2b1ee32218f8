/*
 * Parameterless request for "/home/api/interface/service", since addValueToMap adds no fields of
 * its own.
 */
package com.valtenix.util_pack.pack_http.settings;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class GetContactInfoUp extends PackHttpUp {

    @Override
    public void addValueToMap() {
    }

    @Override
    public String getUrl() {
        return "/home/api/interface/service";
    }
}
