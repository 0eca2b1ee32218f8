/*
 * Marker view for the invite pager, adding no methods to MvpLceView.
 */
package com.valtenix.activity.invitation.mvp;

import com.valtenix.activity.base.mvp.lce.MvpLceView;

public interface InvitePagerView extends MvpLceView {
}
