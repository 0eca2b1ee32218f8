/* Stand-in for Baidu Map SDK (one page of a place search): the places of the requested page and the paging counts. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Holds one page of places, or a null list with zero totals when the search found nothing.
 */
public class PoiResult extends SearchResult {
    private final List<PoiInfo> mPois;
    private final int mCurrentPageNum;
    private final int mTotalPageNum;
    private final int mTotalPoiNum;

    PoiResult(List<PoiInfo> pois, int currentPageNum, int totalPageNum, int totalPoiNum) {
        mPois = pois;
        mCurrentPageNum = currentPageNum;
        mTotalPageNum = totalPageNum;
        mTotalPoiNum = totalPoiNum;
    }

    public List<PoiInfo> getAllPoi() {
        return mPois;
    }

    public int getCurrentPageNum() {
        return mCurrentPageNum;
    }

    public int getTotalPageNum() {
        return mTotalPageNum;
    }

    public int getTotalPoiNum() {
        return mTotalPoiNum;
    }

    @Override
    public String toString() {
        return "PoiResult{error=" + error + ", page=" + mCurrentPageNum + "/" + mTotalPageNum + ", total=" + mTotalPoiNum + ", pois=" + mPois + "}";
    }
}
