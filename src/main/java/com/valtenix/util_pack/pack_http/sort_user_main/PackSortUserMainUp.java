/*
 * Parameterless request for path "/home/api/ranking/getfirst", since addValueToMap adds no fields
 * of its own.
 */
package com.valtenix.util_pack.pack_http.sort_user_main;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackSortUserMainUp extends PackHttpUp {

    @Override
    public void addValueToMap() {

    }

    @Override
    public String getUrl() {
        return "/home/api/ranking/getfirst";
    }
}
