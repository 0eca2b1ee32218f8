/* Stand-in for Baidu Map SDK (input suggestion listener): receives suggestion results. */
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
