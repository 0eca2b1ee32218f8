/*
 * Loads circle list pages through PackCircleListUp, 30 at a time, and reports each page to
 * UiPartySortListParty. The page number starts at 1 and only advances after a successful response.
 * hasMoreData stops requests after a short page. setUpType resets paging without fetching, while
 * reflush resets and fetches at once.
 */
package com.valtenix.activity.find_sub_list_circle;

import com.valtenix.util_pack.pack_http.circle_list.PackCircleListDown;
import com.valtenix.util_pack.pack_http.circle_list.PackCircleListUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

public class PresenterFindSortListPart {

	private UiPartySortListParty uiFind;

	private boolean hasMoreData = true;

	private PackCircleListUp packCircleListUp = new PackCircleListUp();
	
	private boolean loadingData = false;

	/**
	 * Bumped on every reset so that a response started before the reset can recognise itself as
	 * stale.
	 */
	private int requestSeq = 0;

	public PresenterFindSortListPart(UiPartySortListParty uiFind){
		hasMoreData = true;
		this.uiFind = uiFind;
		packCircleListUp.page = 1;
	}

	/**
	 * Only resets state; the caller must call getPartyList to load page 1 of the new type.
	 */
	public void setUpType(int type_id){
		requestSeq++;
		loadingData = false;
		hasMoreData = true;
		packCircleListUp.type_id = type_id;
		packCircleListUp.page = 1;
	}

	public void reflush(){
		requestSeq++;
		loadingData = false;
		hasMoreData = true;
		packCircleListUp.page = 1;
		getPartyList();
	}

	public void getPartyList() {
		if(hasMoreData == false){
			uiFind.circleListResult(null,hasMoreData);
			return;
		}
		// Only one request runs at a time. Calls made while loading are dropped; a reset
		// discards the response still in flight.
		if(loadingData == true){
			return;
		}
		loadingData = true;
		final int seq = requestSeq;
		packCircleListUp.limit = 30;
		packCircleListUp.start(new PackCircleListDown(), new HttpRunable.HttpListener() {
			@Override
			public void result(PackHttpDown down) {
				// A reset happened after this request began, so this response is dropped and
				// loadingData is left as the reset set it.
				if (seq != requestSeq) {
					return;
				}
				
				loadingData = false;
				
				PackCircleListDown packCircleListDown = (PackCircleListDown) down;
				if (packCircleListDown.reqSucc == true) {
					packCircleListUp.page++;
					// A full page of 30 means another page may exist. A page of 12, for example,
					// ends paging.
					if (packCircleListDown.dataList.size() == packCircleListUp.limit) {
						hasMoreData = true;
					} else {
						hasMoreData = false;
					}
					uiFind.circleListResult(packCircleListDown.dataList,hasMoreData);
				} else {
					uiFind.circleListResult(null,hasMoreData);
				}
			}
		});
	}
}
