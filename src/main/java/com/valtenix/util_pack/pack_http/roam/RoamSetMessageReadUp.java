/*
 * Request for home/api/message/read that puts the message id, converted to a string, into upMap
 * under the key id.
 */
package com.valtenix.util_pack.pack_http.roam;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class RoamSetMessageReadUp extends PackHttpUp {
    private int messageId;

    public RoamSetMessageReadUp(int messageId) {
        this.messageId = messageId;
    }

    @Override
    public void addValueToMap() {
        upMap.put("id", messageId + "");
    }

    @Override
    public String getUrl() {
        return "home/api/message/read";
    }
}
