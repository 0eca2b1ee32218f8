/*
 * Callbacks through which PresenterFind delivers results. A null list from the first two methods
 * means the request failed; refSortUser receives only successful responses.
 */
package com.valtenix.activity.main.fragment.fra_find;

import com.valtenix.util_pack.pack_http.circle_list.ItemCircle;
import com.valtenix.util_pack.pack_http.party_list.ItemParty;
import com.valtenix.util_pack.pack_http.sort_user_main.PackSortUserMainDown;

import java.util.List;

public interface UiFind
{
    void partyListResult(List<ItemParty> dataList);
    void circleListResult(List<ItemCircle> dataList);
    void refSortUser(PackSortUserMainDown sortUserMainDown);
}
