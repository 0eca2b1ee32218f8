/*
 * Callbacks the presenter uses to return each party request's response to the screen.
 */
package com.valtenix.activity.party_detail;

import com.valtenix.util_pack.pack_http.party_apply.PackPartyApplyDown;
import com.valtenix.util_pack.pack_http.party_delete.PackPartyDeleteDown;
import com.valtenix.util_pack.pack_http.party_detail.PackPartyDetailDown;
import com.valtenix.util_pack.pack_http.party_leave.PackPartyLeaveDown;

public interface UiPartyDetail {
    /**
     * Receives null when the detail request fails; the other three callbacks receive the response
     * whether or not it succeeded.
     */
    public void resultPartyDetail(PackPartyDetailDown resBean);

    public void resultApplyParty(PackPartyApplyDown resBean);

    public void resultLeaveParty(PackPartyLeaveDown resBean);

    public void resultDeleteParty(PackPartyDeleteDown resBean);
}
