/*
 * Response handler whose fitData ignores the response and keeps no state.
 */
package com.valtenix.util_pack.pack_http.roam;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

public class RoamSetMessageReadDown extends PackHttpDown {
    @Override
    public void fitData(String response) {

    }
}
