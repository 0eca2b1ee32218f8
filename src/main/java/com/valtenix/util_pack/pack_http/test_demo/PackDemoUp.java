/*
 * Request skeleton that sends no parameters; httpEnd is a shared static string that starts empty.
 */
package com.valtenix.util_pack.pack_http.test_demo;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackDemoUp extends PackHttpUp {
    public static String httpEnd = "";
    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public void addValueToMap() {
    }
}
