/* Stand-in for Baidu Map SDK (input suggestions): the app asks for none, so none is ever delivered; the type exists for the listener. */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionResult extends SearchResult {
    SuggestionResult() {
    }
}
