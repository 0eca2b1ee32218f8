/*
 * Receives a page of circles, or null when there is none, along with whether more pages remain.
 */
package com.valtenix.activity.find_sub_list_circle;

import com.valtenix.util_pack.pack_http.circle_list.ItemCircle;

import java.util.List;

public interface UiPartySortListParty {

	void circleListResult(List<ItemCircle> lst, boolean hasMore);

}
