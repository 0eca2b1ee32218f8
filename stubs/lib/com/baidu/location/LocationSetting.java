/* Stand-in internal for Baidu Location (not part of the Baidu API): reads the device location that the location and search stand-ins report, from SharedPreferences "baidu_location" (string values: lat, lng, city, and optionally country, province, district, street, address, describe). */
package com.baidu.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The stand-ins have no positioning hardware or location service: the place is whatever was
 * stored under SharedPreferences file {@link #PREFS} ("baidu_location"), e.g.
 * <pre>
 * context.getSharedPreferences("baidu_location", Context.MODE_PRIVATE).edit()
 *     .putString("lat", "31.2304").putString("lng", "121.4737").putString("city", "上海市")
 *     .apply();
 * </pre>
 * Numbers may also be stored as float/int/long; "lat" and "lng" must both be present.
 */
public final class LocationSetting {
    public static final String PREFS = "baidu_location";

    public final double latitude;
    public final double longitude;
    public final String country;
    public final String province;
    public final String city;
    public final String district;
    public final String street;
    public final String address;
    public final String describe;

    private LocationSetting(SharedPreferences sp, double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.country = string(sp, "country");
        this.province = string(sp, "province");
        this.city = string(sp, "city");
        this.district = string(sp, "district");
        this.street = string(sp, "street");
        this.address = string(sp, "address");
        this.describe = string(sp, "describe");
    }

    /** The stored place, or null when no complete lat/lng is stored. */
    public static LocationSetting read(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Double lat = number(sp, "lat");
        Double lng = number(sp, "lng");
        if (lat == null || lng == null) {
            return null;
        }
        return new LocationSetting(sp, lat, lng);
    }

    private static String string(SharedPreferences sp, String key) {
        Object value = sp.getAll().get(key);
        return value == null ? null : String.valueOf(value);
    }

    private static Double number(SharedPreferences sp, String key) {
        Object value = sp.getAll().get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String && !TextUtils.isEmpty(((String) value).trim())) {
            try {
                return Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
