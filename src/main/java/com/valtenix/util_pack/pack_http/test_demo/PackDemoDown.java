/*
 * Response holder whose fitData ignores the body and sets nothing.
 */
package com.valtenix.util_pack.pack_http.test_demo;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

public class PackDemoDown extends PackHttpDown {


    @Override
    public void fitData(String json) {
    }
}
