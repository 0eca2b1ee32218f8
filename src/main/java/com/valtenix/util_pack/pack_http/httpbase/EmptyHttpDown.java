/*
 * Response holder that ignores the data payload entirely.
 */
package com.valtenix.util_pack.pack_http.httpbase;

public class EmptyHttpDown extends PackHttpDown {

    @Override
    public void fitData(String json) {
        //do nothing
    }
}
