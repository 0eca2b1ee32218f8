/* Stand-in for Baidu Location (location client): reports the location stored in SharedPreferences "baidu_location" (see LocationSetting) to its listeners on the main thread, once per start and then every scan span; without a stored location or without location permission it reports code 62. */
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final int TYPE_NETWORK_LOCATION = 161;
    private static final int TYPE_CRITERIA_EXCEPTION = 62;
    private static final int MIN_SCAN_SPAN = 1000;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            BDLocation location = locate();
            for (BDAbstractLocationListener listener : new ArrayList<>(mListeners)) {
                listener.onReceiveLocation(location);
            }
            if (mStarted && mOption.scanSpan >= MIN_SCAN_SPAN) {
                mHandler.postDelayed(this, mOption.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            mOption = option;
        }
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        mListeners.remove(listener);
    }

    /** Starts reporting: the first report follows at once (posted), then one per scan span. */
    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        mHandler.post(mReport);
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mReport);
    }

    public boolean isStarted() {
        return mStarted;
    }

    private BDLocation locate() {
        BDLocation location = new BDLocation();
        location.coorType = mOption.coorType;
        boolean permitted = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!permitted) {
            location.locType = TYPE_CRITERIA_EXCEPTION;
            location.locTypeDescription = "No location permission granted";
            return location;
        }
        // In this stub the place comes only from the stored setting, unlike Baidu's client, which
        // gets a GPS or network fix; with nothing stored it reports code 62 on every report.
        LocationSetting place = LocationSetting.read(mContext);
        if (place == null) {
            location.locType = TYPE_CRITERIA_EXCEPTION;
            location.locTypeDescription = "No location available: SharedPreferences \"" + LocationSetting.PREFS + "\" has no lat/lng";
            return location;
        }
        location.locType = TYPE_NETWORK_LOCATION;
        location.locTypeDescription = "Location taken from the device setting";
        location.latitude = place.latitude;
        location.longitude = place.longitude;
        if (mOption.needAddress) {
            location.addrStr = place.address;
            location.country = place.country;
            location.province = place.province;
            location.city = place.city;
            location.district = place.district;
            location.street = place.street;
        }
        if (mOption.needLocationDescribe) {
            location.locationDescribe = place.describe;
        }
        return location;
    }
}
