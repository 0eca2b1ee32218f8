/*
 * Fetches the user's party list page by page with a 30-item limit and hands each page to a
 * UiPartyListParty. setType returns to page 1 with a new filter and starts a fetch, while
 * getPartyList requests the next page. A sequence counter discards replies that arrive after the
 * filter has changed.
 */
package com.valtenix.activity.find_sub_list_part;

import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.party_my_list.PackMyPartyListDown;
import com.valtenix.util_pack.pack_http.party_my_list.PackMyPartyListUp;

public class PresenterFindMyListPart {
    private PackMyPartyListUp packPartyListUp = new PackMyPartyListUp();
    private boolean hasMore = true;
    private UiPartyListParty uiFind;
    /**
     * Increased by setType; each request remembers the value current when it was sent.
     */
    private int requestSeq = 0;

    public PresenterFindMyListPart(UiPartyListParty uiFind)
    {
        this.uiFind = uiFind;
        packPartyListUp.customer_id = -1;
        packPartyListUp.page = 1;
        packPartyListUp.limit = 30;
        packPartyListUp.type_ids = "";
        packPartyListUp.sort = "0";
        packPartyListUp.filter = 0;
    }
    //修改类型
    public void setType(int filter)
    {
        packPartyListUp.page = 1;
        packPartyListUp.filter = filter;
        hasMore = true;
        requestSeq++;
        getPartyList();
    }
    public void getPartyList() {
        // Once the last page has been seen, no request is sent and the UI receives null instead.
        if(!hasMore) {
            uiFind.partyListResult(null, hasMore);
            return;
        }
        packPartyListUp.limit = 30;
        packPartyListUp.customer_id = -1;
        // Captured so the callback can tell whether setType ran while this request was in flight.
        final int seq = requestSeq;
        packPartyListUp.start(new PackMyPartyListDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown packHttpDown) {
                // A reply to a request made before the last setType is dropped.
                if(seq != requestSeq) {
                    return;
                }
                PackMyPartyListDown packPartyListDown = (PackMyPartyListDown)packHttpDown;
                if(packPartyListDown.reqSucc) {
                    // The page advances only on success, so a failed request is retried for the
                    // same page on the next call.
                    packPartyListUp.page++;
                    // A short page ends paging: with a limit of 30, 30 items keep hasMore true,
                    // while 12 items set it false.
                    if(packPartyListDown.dataList.size() < packPartyListUp.limit)
                    {
                        hasMore = false;
                    }else{
                        hasMore = true;
                    }
                    uiFind.partyListResult(packPartyListDown.dataList, hasMore);
                }else {
                    uiFind.partyListResult(null, hasMore);
                }
            }
        });
    }
}
