/* Stand-in for Baidu Map SDK (place search): answers on the main thread from the one place known on the device, the location setting read by com.baidu.location.LocationSetting; there is no place database and no network, so anything else is RESULT_NOT_FOUND. */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.location.LocationSetting;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Both searches build a list of at most one match, cut it into the requested page and post a
 * PoiResult. The listener is checked only when that post runs.
 */
public class PoiSearch {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener mListener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    /** Drops the listener; a search after this delivers nothing. */
    public void destroy() {
        mListener = null;
    }

    /** Keyword search: the stored place matches when its name, address, street, district or city contains the keyword. */
    public boolean searchInCity(PoiCitySearchOption option) {
        if (option == null || TextUtils.isEmpty(option.keyword)) {
            return false;
        }
        List<PoiInfo> matches = new ArrayList<>();
        LocationSetting place = LocationSetting.read(SDKInitializer.getContext());
        if (place != null && matchesKeyword(place, option.keyword)
                && (!option.cityLimit || inCity(place, option.city))) {
            matches.add(toPoi(place));
        }
        deliver(matches, option.pageNum, option.pageCapacity);
        return true;
    }

    /** Nearby search: the stored place matches when it lies within the radius of the centre. */
    public boolean searchNearby(PoiNearbySearchOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        List<PoiInfo> matches = new ArrayList<>();
        LocationSetting place = LocationSetting.read(SDKInitializer.getContext());
        if (place != null) {
            LatLng point = new LatLng(place.latitude, place.longitude);
            if (DistanceUtil.getDistance(option.location, point) <= option.radius) {
                matches.add(toPoi(place));
            }
        }
        deliver(matches, option.pageNum, option.pageCapacity);
        return true;
    }

    private void deliver(List<PoiInfo> matches, int pageNum, int pageCapacity) {
        int capacity = Math.max(1, pageCapacity);
        // Pages are counted from the one the app asks first (0 or 1).
        int from = Math.max(0, pageNum - 1) * capacity;
        final PoiResult result;
        if (from >= matches.size()) {
            result = new PoiResult(null, pageNum, 0, 0);
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            List<PoiInfo> page = new ArrayList<>(matches.subList(from, Math.min(matches.size(), from + capacity)));
            int totalPages = (matches.size() + capacity - 1) / capacity;
            result = new PoiResult(page, pageNum, totalPages, matches.size());
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetPoiResult(result);
                }
            }
        });
    }

    private static boolean matchesKeyword(LocationSetting place, String keyword) {
        String key = keyword.trim().toLowerCase(Locale.ROOT);
        return contains(placeName(place), key) || contains(place.address, key) || contains(place.street, key)
                || contains(place.district, key) || contains(place.city, key);
    }

    private static boolean inCity(LocationSetting place, String city) {
        if (TextUtils.isEmpty(city)) {
            return true;
        }
        // The requested city must contain the stored one, so a request for "Beijing City" finds a
        // place stored as "Beijing", but not the reverse.
        return !TextUtils.isEmpty(place.city) && city.toLowerCase(Locale.ROOT).contains(place.city.toLowerCase(Locale.ROOT));
    }

    private static boolean contains(String text, String key) {
        return !TextUtils.isEmpty(text) && text.toLowerCase(Locale.ROOT).contains(key);
    }

    private static String placeName(LocationSetting place) {
        if (!TextUtils.isEmpty(place.describe)) {
            return place.describe;
        }
        if (!TextUtils.isEmpty(place.address)) {
            return place.address;
        }
        if (!TextUtils.isEmpty(place.city)) {
            return place.city;
        }
        return String.format(Locale.ROOT, "%.6f,%.6f", place.latitude, place.longitude);
    }

    private static PoiInfo toPoi(LocationSetting place) {
        PoiInfo info = new PoiInfo();
        info.name = placeName(place);
        info.address = place.address;
        info.city = place.city;
        info.location = new LatLng(place.latitude, place.longitude);
        return info;
    }
}
