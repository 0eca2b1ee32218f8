/*
 * Response holder for a meeting application with no fields of its own. A body that is not JSON
 * only prints a stack trace, and nothing is thrown to the caller.
 */
package com.valtenix.util_pack.pack_http.party_apply;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackPartyApplyDown extends PackHttpDown {

    public PackPartyApplyDown() {
        super();
    }

    @Override
    public void fitData(String data) {
        try {
            // 只校验返回内容是否为合法JSON
            new JSONObject(data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
