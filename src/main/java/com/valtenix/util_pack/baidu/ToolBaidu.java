/*
 * Wraps a single LocationClient as a lazily created singleton: the constructor builds the client
 * with the default options, and init must run once before start, stop or isStart, which throw
 * otherwise. start first replays any cached outcome (a success under one minute old, or else the
 * last error) to EventBus and the callback, then registers the listener and starts the client when
 * needed. MyLocationListener receives each result, updates the shared fields mLastLocation,
 * mErrorGetLocation, mErrorCode and mErrorMessage, then notifies EventBus and the callback. On
 * success it also hands the location to uploadLocation.
 */
package com.valtenix.util_pack.baidu;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.valtenix.ApplicationWork;
import com.valtenix.model.LocationInfo;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ConfigRoof;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.event.EventGetLocationResult;
import com.valtenix.util_pack.logger.Logger;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.ref_locationj.PackRefLocationDown;
import com.valtenix.util_pack.pack_http.ref_locationj.PackRefLocationUp;

import org.greenrobot.eventbus.EventBus;

/**
 * 百度定位封装
 */
@SuppressWarnings("ALL")
public class ToolBaidu {

	private static final String TAG = "BDLocation";
	/**
	 * Set once by init and checked by checkInit; nothing resets it.
	 */
	private boolean init;
	private LocationClient client = null;
	private MyLocationListener myListener = new MyLocationListener();
	
	/**
	 * Both are created lazily and kept. Each getter returns the same stored object on later calls,
	 * so edits by a caller persist.
	 */
	private LocationClientOption mOption,DIYoption;
	
	/**
	 * Guards client creation and the start/stop sequences; stop can also be called from inside
	 * start because Java monitors are reentrant.
	 */
	private Object objLock = new Object();

	private IBaiduLocationCallback mCallback;
	/**
	 * Last successful result, stamped with the device clock when it arrived; this stamp drives the
	 * one-minute replay window in start.
	 */
	private LocationInfo mLastLocation;
	/**
	 * True after a failed result until the next success; the code and message beside it are what
	 * start replays.
	 */
	private boolean mErrorGetLocation;
	private int mErrorCode;
	private String mErrorMessage;

	/**
	 * Idempotent: only the first call initializes the map SDK and sets BD09LL, matching the bd09ll
	 * coordinate type in the default options.
	 */
	public void init(ApplicationWork application) {
		if ( !init) {
			init = true;
			SDKInitializer.initialize(application);
			SDKInitializer.setCoordType(CoordType.BD09LL);
		}
	}
	/**
	 * Runs once, when InnerClass is first loaded by getInstance; the client uses
	 * ApplicationWork.getInstance(), not the object passed to init.
	 */
	private ToolBaidu() {
		synchronized (objLock) {
			if (client == null) {
				client = new LocationClient(ApplicationWork.getInstance());
				client.setLocOption(getDefaultLocationClientOption());
			}
		}
	}

	public static ToolBaidu getInstance() {
		return InnerClass.instance;
	}
	/**
	 * Throws a RuntimeException when init has not yet run.
	 */
	private void checkInit() {
		if( !init) {
			throw new RuntimeException("\u8bf7\u5148\u5728application\u4e2d\u8c03\u7528\u521d\u59cb\u5316Init");
		}
	}
	/**
	 * 返回默认的定位参数
	 * 
	 * @return
	 */
	public LocationClientOption getDefaultLocationClientOption() {
		if(mOption == null){
			mOption = new LocationClientOption();
			mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度
			mOption.setCoorType("bd09ll");// 设置返回的定位结果坐标系
			mOption.setScanSpan(ConfigRoof.LOCATION_INTERVAL_TIME);// 设置发起定位请求的间隔
			
			mOption.setIsNeedAddress(true);// 需要地址信息
			mOption.setIsNeedLocationDescribe(true);// 需要地址描述
			mOption.setNeedDeviceDirect(false);// 不需要设备方向结果
			mOption.setLocationNotify(false);// GPS有效时不按固定频率输出GPS结果
			mOption.setIgnoreKillProcess(true);// stop的时候不杀死定位服务进程
			
			mOption.setIsNeedLocationDescribe(true);// 需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
			mOption.setIsNeedLocationPoiList(true);// 需要POI结果，可以在BDLocation.getPoiList里得到
			
			mOption.SetIgnoreCacheException(false);
			mOption.setOpenGps(true);// 开启Gps定位
			mOption.setIsNeedAltitude(false);// 不需要海拔信息
		}
		
		return mOption;
	}
	/**
	 * 自定义一些参数
	 * 
	 * @return
	 */
	public LocationClientOption getOption() {
		if(DIYoption == null){
			DIYoption = new LocationClientOption();
        }
		return DIYoption;
	}
	/**
	 * 开始定位
	 */
	public void start(){
		start(false);
	}
	/**
	 * 开始定位，一分钟内的定位结果或上次的错误会先直接回调
	 * @param cleanlasttime 是否重新启动定位
	 * */
	public void start(boolean cleanlasttime) {
		// A success within the window is checked first, so a later error does not hide it.
		// Example: success 30 s ago, then an error, so start replays the success. Success 90 s ago
		// plus an error replays the error. With neither, nothing is replayed.
		checkInit();
		synchronized (objLock) {

			// The window is 1*60*1000 = 60000 ms. Math.abs also accepts a stamp up to a minute
			// ahead of the current clock.
			if(null!=mLastLocation&&1*60*1000>=Math.abs(System.currentTimeMillis()-mLastLocation.getLocationTime())) {
			
					EventBus.getDefault().post(new EventGetLocationResult(mLastLocation));
					if(mCallback!=null){
						// The callback receives a new LocationInfo built from the cached fields,
						// while EventBus gets the cached object itself.
						mCallback.onGetLocationSuccess( new LocationInfo(mLastLocation.getLocation(),
								mLastLocation.getLatitude(), mLastLocation.getLongitude(), mLastLocation.getLocationTime()
								,mLastLocation.getLocationName(), mLastLocation.getLocationDesc(), mLastLocation.getCity()));
					}

			} else if(mErrorGetLocation) {
				EventBus.getDefault().post(new EventGetLocationResult(mErrorCode, mErrorMessage));
				if(mCallback!=null){
					mCallback.onGetLocationError(mErrorCode, mErrorMessage);
				}
			}

			// Starts only when the client is idle, unless cleanlasttime forces a restart. stop
			// unregisters the listener first, and only when running, so the registration below is
			// paired with that removal.
			if (client != null && (cleanlasttime || !client.isStarted())) {
				if(cleanlasttime){
					stop();
				}
				Logger.d(TAG, "\u5f00\u59cb\u5b9a\u4f4d");
				client.registerLocationListener(myListener); // 注册监听函数
				client.start();
			}

		}

	}

	/**
	 * 停止定位
	 */
	public void stop() {
		// Does nothing when the client is not running.
		checkInit();
		synchronized (objLock) {
			if (client != null && client.isStarted()) {
				Logger.d(TAG, "\u505c\u6b62\u5b9a\u4f4d");
				client.unRegisterLocationListener(myListener);
				client.stop();
			}
		}
	}

	/*
		已登录且用户开启了位置展示时继续定位，否则停止
	 */
	public void stopIfNeed(){
		// Location keeps running only with a token, uid > 0 and show_position == 1. Any other
		// case, including null user info, stops it.
		Logger.d(TAG, "stopIfNeed");
		int uid = ConfigInfo.getInstance().getUID();
		if(ConfigInfo.getInstance().hasToken() && uid>0) {
			WDUserInfo info = ConfigInfo.getInstance().getUserInfo();
			if(null!=info&&1==info.getShow_position()) {
				return;
			}
		}

		stop();
	}


	/**
	 * 
	 * @return 是否已经在定位
	 */
	public boolean isStart() {
		// Reads the client without taking objLock.
		checkInit();
		return client.isStarted();
	}


	/**
	 * Holder class: the JVM initializes it lazily and thread-safely on first access.
	 */
	private static class InnerClass {
		private static final ToolBaidu instance = new ToolBaidu();
	}
	
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListener extends BDAbstractLocationListener {
		/**
		 * 处理定位结果：成功时缓存并上报位置，失败时记录错误信息，两种情况都会通知回调和事件总线
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			
			double latitude = location.getLatitude(); // 纬度
			double longitude = location.getLongitude(); // 经度
			float radius = location.getRadius(); // 经纬度可信范围半径
			String coorType = location.getCoorType();//坐标类型
			String addr = location.getAddrStr(); // 地址信息
			int locationCode = location.getLocType();
			String country = location.getCountry();// 国家信息
			String province = location.getProvince();// 获取省份信息
			String city = location.getCity();// 城市信息
			String district = location.getDistrict();// 区县信息
			String street = location.getStreet();// 街道信息
			String locationDisc = location.getLocationDescribe();

			// 61、66、161 视为定位成功
			if(61==locationCode|| 66 ==locationCode||161==locationCode) {
				Logger.d(TAG, "\u6210\u529f\u83b7\u53d6\u5b9a\u4f4d:"+locationDisc);
				StringBuffer sb = new StringBuffer();
				boolean has = false;
				if("\u4e2d\u56fd".equals(country)) {
					if(!TextUtils.isEmpty(city)){
						sb.append(city);
						has = true;
					}
					if(!TextUtils.isEmpty(district)){
						if(has){
							sb.append(" ");
						}
						sb.append(district);
						has=true;
					}
				} else {
					if(!TextUtils.isEmpty(country)){
						sb.append(country);
						has=true;
					}
					if(!TextUtils.isEmpty(province)){
						if(has){
							sb.append(" ");
						}
						sb.append(province);
						has=true;
					}
				}
				
				// Clearing the flag makes start replay this success instead of an older error.
				mErrorGetLocation = false;
				mLastLocation = new LocationInfo(sb.toString(), latitude, longitude, System.currentTimeMillis()
						,locationDisc, addr, city);

                EventBus.getDefault().post(new EventGetLocationResult(mLastLocation));
				if(mCallback!=null){
					mCallback.onGetLocationSuccess(mLastLocation);
				}
				// Runs after the notifications, so listeners see the result before the network
				// request begins.
				uploadLocation(mLastLocation);

			} else {
				Logger.d(TAG, "\u65e0\u6cd5\u83b7\u53d6\u5b9a\u4f4d:"+locationCode);
				// mLastLocation is left as it was, so a recent success can still be replayed by
				// start.
				mErrorGetLocation = true;
				mErrorCode = locationCode;
				mErrorMessage = location.getLocTypeDescription();
				EventBus.getDefault().post(new EventGetLocationResult(locationCode, location.getLocTypeDescription()));
				if(mCallback!=null){
					mCallback.onGetLocationError(locationCode, location.getLocTypeDescription());
				}

			}
			
		}
	}
	
	/**
	 * 上传我的位置
	 * @param lo
	 */
	private void uploadLocation(LocationInfo lo){
		// The location is stored in ConfigInfo even when logged out; only the network upload needs
		// a token, and its response is ignored.
		ConfigInfo.getInstance().setLocation(lo.getLocation(), lo.getLatitude(), lo.getLongitude());
		
		if(!ConfigInfo.getInstance().hasToken()){
			return;
		}
		PackRefLocationUp up = new PackRefLocationUp();
		up.lat = lo.getLatitude();
		up.lon = lo.getLongitude();
		up.position = lo.getLocation();
		up.start(new PackRefLocationDown(), new HttpRunable.HttpListener() {
			@Override
			public void result(PackHttpDown packHttpDown) {

			}
		});
	}
	
	/**
	 * Only one callback is held: setCallback replaces the previous one, and null is allowed
	 * because every call site checks it.
	 */
	public interface IBaiduLocationCallback {
		void 	onGetLocationError(int code, String errorTips);
		void 	onGetLocationSuccess(LocationInfo info);
	}
	
	public void 	setCallback(IBaiduLocationCallback callback) {
		mCallback = callback;
	}

	/**
	 * 判断系统定位服务是否开启
	 */
	public static boolean isLocationEnabled(Context context) {
		// On API 19+ this reads LOCATION_MODE, and a missing setting counts as disabled. Older
		// versions treat any non-empty allowed-providers string as enabled.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int locationMode = -1;
			try {
				locationMode = Settings.Secure.getInt(context.getContentResolver(),
						Settings.Secure.LOCATION_MODE);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
				return false;
			}
			return locationMode != Settings.Secure.LOCATION_MODE_OFF;
		} else {
			String locationProviders = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			return !TextUtils.isEmpty(locationProviders);
		}
	}

}
