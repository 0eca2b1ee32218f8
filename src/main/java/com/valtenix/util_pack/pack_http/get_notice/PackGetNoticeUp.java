/*
 * Builds the document request with a single "code" parameter, which defaults to "world_notice" and
 * can be reassigned before the map is built.
 */
package com.valtenix.util_pack.pack_http.get_notice;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackGetNoticeUp extends PackHttpUp {

    public String code = "world_notice";

    @Override
    public String getUrl() {
        return "/home/api/document/get";
    }

    @Override
    public void addValueToMap() {
        add("code", code);
    }
}
