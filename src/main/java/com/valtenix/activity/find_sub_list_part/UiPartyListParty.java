/*
 * Callback through which the party list presenter hands each page of results, or null, to the
 * screen.
 */
package com.valtenix.activity.find_sub_list_part;

import com.valtenix.util_pack.pack_http.party_list.ItemParty;

import java.util.List;

public interface UiPartyListParty {

    //结果
    public void partyListResult(List<ItemParty> list, boolean hasMore);
}
