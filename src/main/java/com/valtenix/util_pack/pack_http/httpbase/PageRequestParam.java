package com.valtenix.util_pack.pack_http.httpbase;

/**
 * Request parameters of one page of a list: the page index (the first page is 1) and the page
 * size, on top of the cache settings of BaseRequestParam.
 */
public class PageRequestParam extends BaseRequestParam {

    private int pageIndex;
    private int pageSize;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
