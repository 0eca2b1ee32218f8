/*
 * Banner request whose only parameter is the static httpEnd, shared by every instance; getUrl
 * returns an empty path.
 */
package com.valtenix.util_pack.pack_http.main_banner;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

/**
 * 获取banner信息
 */
public class PackMainBannerUp extends PackHttpUp {

    public static String httpEnd = "";

    public PackMainBannerUp() {
        super();
    }

    @Override
    public void addValueToMap() {
        add("httpEnd" ,httpEnd);
    }

    @Override
    public String getUrl() {
        return "";
    }

}
