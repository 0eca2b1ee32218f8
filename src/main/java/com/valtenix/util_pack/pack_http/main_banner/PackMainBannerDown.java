/*
 * Response holder for the banner request; fitData ignores the body, so no parsed data is kept.
 */
package com.valtenix.util_pack.pack_http.main_banner;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

/**
 * 请求banner信息
 */
public class PackMainBannerDown extends PackHttpDown {


    public PackMainBannerDown() {
        super();
    }

    @Override
    public void fitData(String data) {
    }

}
