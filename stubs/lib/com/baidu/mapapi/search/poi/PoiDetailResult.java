/* Stand-in for Baidu Map SDK (result of a detail of one place (old form)): the search stand-in offers no such search, so none is ever delivered; the type exists for the listener. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    PoiDetailResult() {
    }
}
