/*
 * Fetches the main user list page by page and reports each result to a UiMain callback.
 * reflushView, getDataType and getDataSex each reset to page 1, update the filter if they take
 * one, and fetch. getMainData advances the page only after a full page arrives. isLoading drops
 * calls made while a request is in flight. Once hasMore is false, further calls report null at
 * once.
 */
package com.valtenix.activity.main.fragment.fra_main;

import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.look_list.PackLookListDown;
import com.valtenix.util_pack.pack_http.look_list.PackLookListUp;
import com.valtenix.util_pack.system.LogUtil;

public class PresenterMain {

    /**
     * Page size sent with each request. A reply of 12 against 15 ends paging.
     */
    public int limitCount = 15;
    /**
     * Kept across calls, so page, type and sex persist between fetches; for example, getDataSex
     * keeps the type set earlier.
     */
    private PackLookListUp packLookUp = new PackLookListUp();
    public boolean hasMore = true;
    public boolean isLoading = false;
    private UiMain uiListener;

    public PresenterMain(UiMain uiListener) {
        this.uiListener = uiListener;
    }

    public void reflushView() {
        hasMore = true;
        packLookUp.page = 1;
        getMainData();
    }

    public void getDataType(int type) {
        hasMore = true;
        packLookUp.page = 1;
        packLookUp.type = type;
        getMainData();
    }

    public void getDataSex(int sex) {
        hasMore = true;
        packLookUp.page = 1;
        packLookUp.sex = sex;
        getMainData();
    }

    public void getMainData() {
        if (!hasMore) {
            // A null list with hasMore false tells the UI nothing is left.
            uiListener.result(null, hasMore);
            return;
        }

        if (isLoading) return;
        isLoading = true;
        packLookUp.limit = limitCount;
        packLookUp.start(new PackLookListDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown down) {
                // Cleared first so that the failure path also allows the next request.
                isLoading = false;
                PackLookListDown lookListDown = (PackLookListDown) down;

                if (lookListDown.reqSucc) {
                    LogUtil.i("znh_main_get", "@@result " + lookListDown.dataList.size() + "       " + packLookUp.limit);
                    // a page shorter than the limit means this was the last one
                    if (lookListDown.dataList.size() < packLookUp.limit) {
                        hasMore = false;
                        LogUtil.i("znh_main_get", "@@No More");
                    } else {
                        packLookUp.page++;
                        hasMore = true;
                    }
                    uiListener.result(lookListDown.dataList, hasMore);
                } else {
                    LogUtil.i("znh_main_get", "@@No More err@@@@");
                    // On failure the page is not advanced and hasMore is kept, so the next call
                    // retries the same page.
                    uiListener.result(null, hasMore);
                }
            }
        });
    }

}
