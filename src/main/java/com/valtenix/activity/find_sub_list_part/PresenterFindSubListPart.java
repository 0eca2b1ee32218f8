/*
 * Pages through a party list for a screen callback, asking the server for 30 entries at a time.
 * setStateType and setType change the query, go back to page 1 and raise a request counter so
 * replies to earlier queries are dropped. getPartyList will not start while a request is pending
 * or after the last page. Each successful reply advances the page, and a page shorter than the
 * limit marks the end of the list.
 */
package com.valtenix.activity.find_sub_list_part;

import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.party_list.PackPartyListDown;
import com.valtenix.util_pack.pack_http.party_list.PackPartyListUp;

public class PresenterFindSubListPart {
    /**
     * The same request object is sent every time, so its page field acts as the paging cursor.
     */
    private PackPartyListUp packPartyListUp = new PackPartyListUp();
    private UiPartyListParty uiFind;
    private boolean hasMoreParty = true;
    private boolean loadingData = false;
    /**
     * Each request keeps a copy of this counter; a query change raises it, so a reply arriving for
     * the old query no longer matches.
     */
    private int requestSeq = 0;
    public PresenterFindSubListPart(UiPartyListParty uiFind)
    {
        this.uiFind = uiFind;
        packPartyListUp.sort = "0";
        packPartyListUp.customer_id = 0;
        packPartyListUp.page = 1;
        packPartyListUp.limit = 30;
        packPartyListUp.type_ids = "";
        packPartyListUp.sort = "0";
        packPartyListUp.filter = 0;
    }

    public void setStateType(int state)
    {
        packPartyListUp.sort = "" + state;
        hasMoreParty = true;
        requestSeq++;
        // Cleared here because the stale reply returns before it can clear loadingData itself, so
        // the new request is not blocked.
        loadingData = false;
        packPartyListUp.page = 1;
        getPartyList();
    }

    public void setType(String typeId)
    {
        packPartyListUp.type_ids = typeId;
        hasMoreParty = true;
        requestSeq++;
        loadingData = false;
        packPartyListUp.page = 1;
        getPartyList();
    }

    public void getPartyList()
    {
        if(!hasMoreParty)
        {
            uiFind.partyListResult(null, hasMoreParty);
            return;
        }
        if(loadingData)
        {
            return;
        }
        loadingData = true;
        final int seq = requestSeq;

        packPartyListUp.start(new PackPartyListDown(),
                new HttpRunable.HttpListener() {
                    @Override
                    public void result(PackHttpDown baseDown)
                    {
                        if(seq != requestSeq)
                        {
                            return;
                        }
                        loadingData = false;
                        PackPartyListDown packPartyListDown = (PackPartyListDown)baseDown;
                        if(packPartyListDown.reqSucc)
                        {
                            packPartyListUp.page++;
                            // With limit 30, a reply of 12 rows ends the list, while a full 30
                            // rows leaves another page to fetch.
                            if(packPartyListDown.dataList.size() < packPartyListUp.limit)
                            {
                                hasMoreParty = false;
                            }
                            else
                            {
                                hasMoreParty = true;
                            }
                            uiFind.partyListResult(packPartyListDown.dataList, hasMoreParty);
                        }
                        else
                        {
                            // On failure the page is not advanced, so the next call asks for the
                            // same page again.
                            uiFind.partyListResult(null, hasMoreParty);
                        }
                    }
                });
    }

}
