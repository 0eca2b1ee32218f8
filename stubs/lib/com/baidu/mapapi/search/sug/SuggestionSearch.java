/* Stand-in for Baidu Map SDK (input suggestions): holds the listener; the app never requests suggestions, and there is no suggestion data on the device. */
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {
    private OnGetSuggestionResultListener mListener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        mListener = listener;
    }

    /** Drops the listener; a search after this delivers nothing. */
    public void destroy() {
        mListener = null;
    }
}
