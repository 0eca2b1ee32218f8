/* Stand-in for Baidu Map SDK (result of a detail of places): the search stand-in offers no such search, so none is ever delivered; the type exists for the listener. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailSearchResult extends SearchResult {
    PoiDetailSearchResult() {
    }
}
