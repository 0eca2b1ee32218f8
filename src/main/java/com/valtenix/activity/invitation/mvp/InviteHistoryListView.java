/*
 * Marker view for the invitation history list; it adds nothing to the base list view.
 */
package com.valtenix.activity.invitation.mvp;

import com.valtenix.activity.base.mvp.list.IMvpBaseListView;

public interface InviteHistoryListView extends IMvpBaseListView {
}
