/* Stand-in for Baidu Map SDK (search result base): carries the error code of a local search. */
package com.baidu.mapapi.search.core;

public class SearchResult {
    public ERRORNO error = ERRORNO.NO_ERROR;

    public SearchResult() {
    }

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }
}
