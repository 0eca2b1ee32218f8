/*
 * Callbacks through which PresenterWDDetail delivers each request's result to the detail screen.
 */
package com.valtenix.activity.wd_detail;

import com.valtenix.util_pack.pack_http.wd_detail.PackWDDetailDown;
import com.valtenix.util_pack.pack_http.wd_invitation.PackWDApplyDown;
import com.valtenix.util_pack.pack_http.wd_leave.PackWDLeaveDown;

public interface UiWDDetail
{
	void resultPartyDetail(PackWDDetailDown down);
	void resultApplyParty(PackWDApplyDown down);
	void resultLeaveParty(PackWDLeaveDown down);
	/**
	 * Gets an empty string on success, otherwise the error text.
	 */
	void resultDelete(String err);
}
