/*
 * Callbacks the presenter uses to report create or change results and loaded party details.
 */
package com.valtenix.activity.create_party;

import com.valtenix.util_pack.pack_http.party_detail.PackPartyDetailDown;

public interface UiCreateParty {
    void createPartyFinish(boolean isSucc,String error);
    void getInfoResult(PackPartyDetailDown partyDetailDown);
}
