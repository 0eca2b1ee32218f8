/*
 * Lets the user choose a place on a map and returns it to the caller as a LocationInfo that
 * carries a map thumbnail path. On start it asks for location permission, and the first location
 * result centres the map on the device and runs a paged nearby POI search around the map centre.
 * Each real drag of the map runs that nearby search again. Touching the search box shrinks the map
 * to a quarter of the screen height and switches the lower list to a paged keyword search in the
 * located city. Confirming reads the checked item from whichever list is showing, saves a snapshot
 * of part of the map as a JPEG in the cache directory, and finishes with RESULT_OK. Both lists
 * share the page size and a three-value request state (refresh, load more, none) that stops
 * load-more requests from overlapping.
 */
package com.valtenix.activity.map;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.WinRound;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiFilter;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valtenix.R;
import com.valtenix.activity.base.core.RoofBaseActivity;
import com.valtenix.activity.base.core.adapter.view.RoofLoadMoreView;
import com.valtenix.activity.map.adapter.SearchPlaceListAdapter;
import com.valtenix.activity.map.mvp.PickMapPlacePresenter;
import com.valtenix.activity.map.mvp.PickMapPlacePresenterImpl;
import com.valtenix.activity.map.mvp.PickMapPlaceView;
import com.valtenix.model.LocationInfo;
import com.valtenix.model.MapPlace;
import com.valtenix.util_pack.app_config.DiskConfig;
import com.valtenix.util_pack.baidu.ToolBaidu;
import com.valtenix.util_pack.event.EventGetLocationResult;
import com.valtenix.util_pack.logger.Logger;
import com.valtenix.util_pack.system.SimpleAnimatorListener;
import com.valtenix.util_pack.view.GestureRelativeLayout;
import com.valtenix.util_pack.view.KeyBoardUtils;
import com.valtenix.util_pack.view.RoofLCEView;
import com.valtenix.util_pack.view.SimpleTextWatcher;
import com.valtenix.util_pack.view.SizeUtils;
import com.valtenix.util_pack.view.ToastUtils;
import com.valtenix.util_pack.view.dialog.AlertDialogFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own view for the presenter and as the one click listener for the cancel, confirm,
 * cancel-search, hide-tip and relocate views; onClick picks the action by view id.
 */
public class ActivityPickMapPlace extends RoofBaseActivity<PickMapPlaceView, PickMapPlacePresenter> implements PickMapPlaceView, View.OnClickListener {
    private static final String TAG = "Place";
    /**
     * Extra key under which handlePickLocation stores the picked LocationInfo in the result
     * intent; callers read it from the data intent when the result code is RESULT_OK.
     */
    public static final String KEY_RESULT_DATA = "key_result_data";
    private MapView mMapView;
    private GestureRelativeLayout mRlBottom;
    private RecyclerView mRvSearchResult;
    private RoofLCEView mSearchLCEView;
    private TextView mTvCancelSearch;
    private ImageView mIvRequestLocation;
    private EditText mEtInputSearch;
    /**
     * The centre marker is pinned to a fixed screen pixel and created in onMapLoaded; the location
     * marker sits on the device position and is only created once both mLocation and a map status
     * exist.
     */
    private Marker mCenterMarker, mLocationMarker;
    private View mRlSearch;
    /**
     * Screen pixel of the map target, computed again in updateCenterMarker because the map area
     * changes height when it collapses or expands.
     */
    private Point mMapCenterPoint;

    private SearchPlaceListAdapter mSearchAdapter;
    /**
     * Last trimmed, non-empty query handed to search(); each page request reuses it, and the text
     * watcher sets it to null when the box is emptied.
     */
    private String mKeyword;

    //搜索相关
    private PoiSearch mPoiSearch;
    private SuggestionSearch mSuggestionSearch;

    //当前选择的位置
    private View mTvOk;
    /**
     * Map target used as the centre of the nearby search. It is set on map load, on touch release,
     * in updateCenterMarker and on the first location result; requestNearbyPlace does nothing
     * while it is null.
     */
    private LatLng mCenterPosition;
    /**
     * Device position from the first location result only, because the location callback returns
     * at once when this is already set. It also decides what the relocate button does and whether
     * search results get a distance.
     */
    private LatLng mLocation;
    private AlertDialogFragment mTipFragment;
    /**
     * Supplies the city for the keyword search; search() and requestSearch() return without a
     * request until it is set.
     */
    private LocationInfo mLocationInfo;
    private static final int REQUEST_CODE_PERMISSION = 101;
    /**
     * True while the top map area is collapsed to mMinMapHeight; hideMap and showMap check it so
     * the height animation does not run twice.
     */
    private boolean isHideMap;
    private View mIvTipHide;

    //搜索搜索状态
    private int mState = STATE_NONE;//当前的搜索状态
    /**
     * Also used as a threshold: both load-more listeners ignore a request while their list holds
     * fewer than 20 items, since then the first page was already short.
     */
    private int mPageSize = 20;//每一页的大小
    private int mCurrentPage = 1;//当前的页数

    //附近位置搜索相关
    private View mTouchView;
    private RecyclerView mRvNearbyResult;
    private RoofLCEView mNearbyLCEView;
    private PoiSearch mPoiNearbySearch;
    /**
     * Page counter and request state for the nearby list; they follow the same rules as
     * mCurrentPage and mState for the keyword list.
     */
    private int mCurrentPageNearBy = 1;
    private int mStateNearBy = STATE_NONE;

    private RelativeLayout mRlTop;
    /**
     * Set in initViews to a quarter and half of the screen height; a 1920 px screen gives 480 and
     * 960.
     */
    private int mMinMapHeight;
    private int mMaxMapHeight;

    private SearchPlaceListAdapter mNearByAdapter;

    /**
     * Request states shared by both lists: a first-page refresh, a further page, or nothing
     * waiting.
     */
    private static final int STATE_REFRESH = 0;
    private static final int STATE_LOADMORE = 1;
    private static final int STATE_NONE = 2;

    /**
     * 跳转到选择位置
     */
    public static void goPickPlace(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ActivityPickMapPlace.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转到挑选位置页面
     */
    public static void goPickPlace(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ActivityPickMapPlace.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected PickMapPlacePresenter createPresenter() {
        return new PickMapPlacePresenterImpl();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        mTouchView = findViewById(R.id.touch_view);

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        mTvOk = findViewById(R.id.tv_ok);
        mTvOk.setOnClickListener(this);

        mNearbyLCEView = findViewById(R.id.nearby_lce_view);
        mSearchLCEView = findViewById(R.id.search_lce_view);
        mTvCancelSearch = findViewById(R.id.tv_cancel_search);
        mTvCancelSearch.setOnClickListener(this);
        mIvTipHide = findViewById(R.id.iv_tip_hide);
        mIvTipHide.setOnClickListener(this);
        mRlBottom = findViewById(R.id.rl_bottom);
        mRlTop = findViewById(R.id.rl_top);
        mIvRequestLocation = findViewById(R.id.iv_request_location);
        mIvRequestLocation.setOnClickListener(this);

        mMapView = findViewById(R.id.map_view);

        mRlSearch = findViewById(R.id.rl_search);
        // The visibility of the search panel is the switch between search mode and nearby mode;
        // updateButtonStatus, handlePickLocation, showMap and the map touch listener all test it.
        mRlSearch.setVisibility(View.GONE);
        mEtInputSearch = findViewById(R.id.et_search);
        mEtInputSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEtInputSearch.addTextChangedListener(mTextWatcher);
        mEtInputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Searches on the search action, or on action id 0 when a key event comes with
                // it. Returning false leaves the editor's default handling in place.
                if (i == 0 || (i == EditorInfo.IME_ACTION_SEARCH)) {
                    if (keyEvent != null || i == EditorInfo.IME_ACTION_SEARCH) {
                        search();
                    }
                }
                return false;
            }
        });
        // The map area starts expanded at half the screen height, matching isHideMap being false.
        mMaxMapHeight = SizeUtils.getScreenHeight(this) / 2;
        mMinMapHeight = (int) (SizeUtils.getScreenHeight(this) * 1.0f / 4);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mMaxMapHeight);
        mRlTop.setLayoutParams(params);
        initNearbyViews();
        initSearchViews();
        initLocation();
        initListener();

        // The callback is registered on the shared ToolBaidu instance before any start() call
        // below, and onDestroy sets it back to null.
        ToolBaidu.getInstance().setCallback(mLocationCallback);

        // If either permission is missing the request goes out, and onRequestPermissionsResult
        // starts location when both are granted or finishes the activity otherwise.
        if (!checkPermission(this)) {
            //没有权限，则申请权限
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_CODE_PERMISSION);
        } else {
            ToolBaidu.getInstance().start();
        }
    }

    /**
     * 检查权限
     */
    public static boolean checkPermission(Context context) {
        int access1 = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION);
        int access2 = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        return access1 == PackageManager.PERMISSION_GRANTED && access2 == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel: {
                onBackPressed();
                break;
            }
            case R.id.tv_cancel_search: {
                // Leaving search mode: hides the panel and cancel button, empties the box, hides
                // the keyboard and expands the map if it was collapsed.
                mTvCancelSearch.setVisibility(View.GONE);
                mRlSearch.setVisibility(View.GONE);
                mSearchLCEView.hideLoading();
                mEtInputSearch.getText().clear();
                KeyBoardUtils.hideKeyboard(mEtInputSearch, this);
                if (isHideMap) {
                    showMap(true);
                }
                // Drops the old keyword results so they are not shown the next time the panel
                // opens.
                mSearchAdapter.clear();
                mEtInputSearch.clearFocus();
                // A click on a search result may have moved the map, so the map goes back to the
                // checked nearby place when there is one.
                MapPlace check = mNearByAdapter.getCheck();
                if (check != null) {
                    mMapView.getMap().setMapStatus(
                            MapStatusUpdateFactory.newLatLng(new LatLng(check.getLat(), check.getLng())));
                }
                if (mCenterMarker != null) {
                    mCenterMarker.setVisible(true);
                }
                // These two run after the panel is hidden, so the pin is placed for the current
                // map size and the confirm button reflects the nearby list's checked item.
                updateCenterMarker();
                updateButtonStatus();
                break;
            }
            case R.id.iv_request_location: {
                // With no location result yet, the button rechecks permission and location
                // settings and starts location again; with one, it jumps straight to the device
                // position at zoom 17.5.
                if (mLocation == null) {
                    boolean checkResult = checkLocationAndTip();
                    if (checkResult) {
                        ToolBaidu.getInstance().start(true);
                    }
                } else {
                    mMapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(mLocation, 17.5f));
                }
                break;
            }
            case R.id.iv_tip_hide: {
                showMap(true);
                break;
            }
            case R.id.tv_ok: {
                handlePickLocation();
                break;
            }
        }
    }

    /**
     * Sets up the nearby list. Clicking an item checks it and animates the map to it; only
     * onMapStatusChangeFinish follows, which moves the pin, so the nearby list is not searched
     * again.
     */
    private void initNearbyViews() {
        mRvNearbyResult = findViewById(R.id.rv_nearby_results);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvNearbyResult.setLayoutManager(linearLayoutManager);
        mNearByAdapter = new SearchPlaceListAdapter();
        mRvNearbyResult.setAdapter(mNearByAdapter);
        mNearByAdapter.setOnLoadMoreListener(loadMoreNearbyListener, mRvNearbyResult);
        mNearByAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mNearByAdapter.setCheck(position);
                MapPlace item = mNearByAdapter.getData().get(position);
                mMapView.getMap().animateMapStatus(
                        MapStatusUpdateFactory.newLatLng(new LatLng(item.getLat(), item.getLng())));
                updateButtonStatus();
            }
        });
        mNearByAdapter.setLoadMoreView(new RoofLoadMoreView());
        // Ending load-more with true at the start hides the load-more footer, so the empty list
        // shows none until results arrive.
        mNearByAdapter.loadMoreComplete();
        mNearByAdapter.loadMoreEnd(true);
    }

    /**
     * Skips load-more while the nearby list holds fewer than a full page of items; the load-more
     * state guard itself sits in loadMoreNearby.
     */
    BaseQuickAdapter.RequestLoadMoreListener loadMoreNearbyListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            if (mNearByAdapter == null || mNearByAdapter.getData() == null || mNearByAdapter.getData().size() < mPageSize) {
                return;
            }
            loadMoreNearby();
        }
    };

    /**
     * Sets up the keyword result list. An item click also shows the centre marker again, which was
     * hidden when the search box was touched.
     */
    private void initSearchViews() {
        mRvSearchResult = findViewById(R.id.rv_search_results);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvSearchResult.setLayoutManager(linearLayoutManager);
        mSearchAdapter = new SearchPlaceListAdapter();
        mRvSearchResult.setAdapter(mSearchAdapter);
        mSearchAdapter.setOnLoadMoreListener(loadMoreListener, mRvSearchResult);
        mSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mSearchAdapter.setCheck(position);
                MapPlace item = mSearchAdapter.getData().get(position);
                mMapView.getMap().animateMapStatus(
                        MapStatusUpdateFactory.newLatLng(new LatLng(item.getLat(), item.getLng())));
                if (mCenterMarker != null) {
                    mCenterMarker.setVisible(true);
                }
                updateButtonStatus();
            }
        });
        mSearchAdapter.setLoadMoreView(new RoofLoadMoreView());
    }

    /**
     * mLocation is normally still null here, so updateLocationMarker does nothing; the map starts
     * at zoom 15 without zoom or scale controls.
     */
    private void initLocation() {
        updateLocationMarker();
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(15f);
        mMapView.getMap().setMapStatus(u);
    }

    /**
     * 更新定位标记物
     */
    private void updateLocationMarker() {
        if (mMapView.getMap().getMapStatus() != null && mLocation != null) {
            if (mLocationMarker == null) {
                final BitmapDescriptor bitmapDescriptor =
                        BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_location_marker);
                OverlayOptions options = new MarkerOptions().position(mLocation)//必传参数
                        .yOffset(bitmapDescriptor.getBitmap().getHeight() / 2)
                        .zIndex(0)
                        .icon(bitmapDescriptor);//必传参数
                mLocationMarker = (Marker) mMapView.getMap().addOverlay(options);
            } else {
                mLocationMarker.setPosition(mLocation);
            }
        }
    }

    private void initListener() {
        // A fling up on the bottom panel collapses the map; a fling down expands it only if the
        // list is scrolled to its top, since showMap(false) checks that.
        mRlBottom.setCallback(new GestureRelativeLayout.OnTouchFlingCallback() {
            @Override
            public void onFling(boolean isSlideToTop) {
                if (isSlideToTop) {
                    hideMap();
                } else {
                    showMap(false);
                }
            }
        });

        // The map holds one touch listener, so the one set below passes each touch on to this.
        final BaiduMap.OnMapTouchListener expandOnTouch = new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // expandOnTouch is called before the search check below, so a press on a collapsed
                // map expands it even in search mode.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (isHideMap) {
                        showMap(true);
                    }
                }
            }
        };

        // Creates the centre marker once the map has loaded and its target can be turned into a
        // screen point. fixedScreenPosition keeps it on that pixel while the map pans, and zIndex
        // 10 puts it above the location marker at 0.
        mMapView.getMap().setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                if (mMapView.getMap().getMapStatus() != null) {
                    LatLng target = mMapView.getMap().getMapStatus().target;
                    mCenterPosition = target;
                    //获取地图的中心点
                    final BitmapDescriptor bitmapDescriptor =
                            BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_center_marker);
                    mMapCenterPoint = mMapView.getMap().getProjection().toScreenLocation(target);
                    OverlayOptions options = new MarkerOptions().position(target)//必传参数
                            .perspective(true)
                            .fixedScreenPosition(mMapCenterPoint)
                            .zIndex(10)
                            .icon(bitmapDescriptor);//必传参数
                    mCenterMarker = (Marker) mMapView.getMap().addOverlay(options);
                }
                updateLocationMarker();
            }
        });

        mMapView.getMap().setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            // Each finished pan, zoom or animation, including the one that follows a list item
            // click, moves the pin to the new centre and refreshes the location marker.
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                Logger.e(TAG, "地图状态改变完成:" + mapStatus.target.latitude + " /" + mapStatus.target.longitude);
                updateCenterMarker();
                updateLocationMarker();
            }
        });

        mMapView.getMap().setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            // Map target at the last press, compared on release to tell a real drag from a tap.
            private LatLng mTouchDownPosition;

            @Override
            public void onTouch(MotionEvent motionEvent) {
                expandOnTouch.onTouch(motionEvent);
                // In search mode touches never trigger the nearby search; only the expand step
                // above runs.
                if (mRlSearch.getVisibility() == View.VISIBLE) {
                    //搜索，不处理
                    return;
                }
                // Records the target at the press, but only when map status, target and projection
                // all exist.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    //按下事件
                    if (mMapView.getMap().getMapStatus() != null
                            && mMapView.getMap().getMapStatus().target != null
                            && mMapView.getMap().getProjection() != null) {
                        mTouchDownPosition = mMapView.getMap().getMapStatus().target;
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (mMapView.getMap().getMapStatus() == null
                            || mMapView.getMap().getMapStatus().target == null
                            || mMapView.getMap().getProjection() == null) {
                        return;
                    }

                    LatLng target = mMapView.getMap().getMapStatus().target;
                    // Becomes the nearby search centre as soon as the finger lifts.
                    mCenterPosition = target;

                    // With no press position recorded the nearby list is searched again without
                    // any test.
                    if (mTouchDownPosition == null) {
                        Logger.e(TAG, "中心点改变刷新附近地址2");
                        //刷新附近的地址
                        refreshNearby();
                    } else {
                        Logger.e(TAG, "地图状态改变完成，当前定位:" + target.latitude + " /" + target.longitude);
                        //拖动
                        if (Math.abs(mTouchDownPosition.latitude - target.latitude) < 0.0001
                                && Math.abs(mTouchDownPosition.longitude - target.longitude) < 0.0001) {
                            //实际位置没有改变
                            Logger.e(TAG, "实际中心位置未改变忽略");
                        } else {
                            Logger.e(TAG, "中心点改变刷新附近地址1");
                            //刷新附近的地址
                            refreshNearby();
                        }
                    }
                }
            }
        });

        // Touching the box enters search mode: it hides the pin, collapses the map, shows the
        // cancel button and keyboard, then shows the panel.
        mEtInputSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mCenterMarker != null) {
                        mCenterMarker.setVisible(false);
                    }
                    if (!isHideMap) {
                        hideMap();
                    }
                    mTvCancelSearch.setVisibility(View.VISIBLE);
                    mEtInputSearch.requestFocus();
                    KeyBoardUtils.showKeyboard(mEtInputSearch, ActivityPickMapPlace.this);
                    // The panel is made visible before updateButtonStatus, so the confirm button
                    // follows the search list's checked item.
                    mRlSearch.setVisibility(View.VISIBLE);
                    updateButtonStatus();
                }
                // Returning false lets the EditText still handle the touch itself, for example to
                // place the cursor.
                return false;
            }
        });
    }

    /**
     * 收起地图
     */
    private void hideMap() {
        if (isHideMap) {
            return;
        }
        Logger.e(TAG, "收起地图");
        isHideMap = true;
        mIvTipHide.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofInt(((LinearLayout.LayoutParams) mRlTop.getLayoutParams()).height,
                mMinMapHeight);
        animator.setTarget(mRlTop);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int height = (int) valueAnimator.getAnimatedValue();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                mRlTop.setLayoutParams(params);
            }
        });
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
            }
        });
        animator.start();
    }

    /**
     * 更新地图中心点标记
     */
    private void updateCenterMarker() {
        // Returns without any change while the map has no status, target or projection.
        if (mMapView.getMap().getMapStatus() == null
                || mMapView.getMap().getMapStatus().target == null
                || mMapView.getMap().getProjection() == null) {
            return;
        }
        LatLng target = mMapView.getMap().getMapStatus().target;
        mCenterPosition = target;
        //获取地图的中心点
        mMapCenterPoint = mMapView.getMap().getProjection().toScreenLocation(target);
        if (mCenterMarker != null) {
            mCenterMarker.setFixedScreenPosition(mMapCenterPoint);
        }
    }

    /**
     * Only the first successful result is used; the callback returns early once mLocation is set.
     */
    private ToolBaidu.IBaiduLocationCallback mLocationCallback = new ToolBaidu.IBaiduLocationCallback() {

        @Override
        public void onGetLocationSuccess(LocationInfo locationInfo) {
            if (mLocation != null) {
                //已经定位成功
                return;
            }
            mLocationInfo = locationInfo;
            mLocation = new LatLng(locationInfo.getLatitude(),
                    locationInfo.getLongitude());
            // The search centre is set to the device position at once, so refreshNearby below
            // searches around it without waiting for the map animation to end.
            mCenterPosition = mLocation;
            Logger.e(TAG, "定位成功:" + locationInfo.getLocation());
            mNearByAdapter.setLocation(mLocationInfo);

            updateButtonStatus();

            updateLocationMarker();
            // The map animates to the device position at zoom 17.5, the same level the relocate
            // button uses.
            mMapView.getMap().animateMapStatus(
                    MapStatusUpdateFactory.newLatLngZoom(mLocation, 17.5f));
            //刷新附近地址
            refreshNearby();
        }

        @Override
        public void onGetLocationError(int i, String s) {

        }
    };

    /**
     * 显示地图
     */
    private void showMap(boolean isForce) {
        if (mRlSearch.getVisibility() == View.VISIBLE
                && mRvSearchResult.getChildCount() > 0
                && mSearchAdapter.getItemCount() > 0) {
            int adapterPosition = mRvSearchResult
                    .getChildAdapterPosition(mRvSearchResult.getChildAt(0));
            if (!isForce) {
                if (adapterPosition > 0) {
                    return;
                }
            }
        } else {
            if (mRvNearbyResult.getChildCount() > 0 && mNearByAdapter.getItemCount() > 0) {
                int adapterPosition = mRvNearbyResult
                        .getChildAdapterPosition(mRvNearbyResult.getChildAt(0));
                if (!isForce) {
                    if (adapterPosition > 0) {
                        return;
                    }
                }
            }
        }
        // Checked after the scroll test, so an already expanded map never runs the animation
        // again.
        if (!isHideMap) {
            return;
        }
        Logger.e(TAG, "展开地图");
        mIvTipHide.setVisibility(View.GONE);
        isHideMap = false;
        // Animates the top area back up to mMaxMapHeight over 200 ms, rebuilding its layout params
        // on every frame.
        ValueAnimator animator = ValueAnimator.ofInt(((LinearLayout.LayoutParams) mRlTop.getLayoutParams()).height,
                mMaxMapHeight);
        animator.setTarget(mRlTop);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int height = (int) valueAnimator.getAnimatedValue();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                mRlTop.setLayoutParams(params);
            }
        });
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // The pin moves only after the animation ends, when the map has its final height
                // and centre pixel.
                updateCenterMarker();
            }
        });
        animator.start();
    }

    @Override
    public void onResume() {
        //在activity执行onResume时必须调用mMapView. onResume ()
        mMapView.onResume();
        super.onResume();
        if (mLocation == null) {
            boolean checkResult = checkLocationAndTip();
            if (checkResult) {
                ToolBaidu.getInstance().start(true);
            }
        }
    }

    @Override
    public void onPause() {
        //在activity执行onPause时必须调用mMapView. onPause ()
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.getMap().clear();
        mMapView.onDestroy();
        mMapView = null;
        ToolBaidu.getInstance().setCallback(null);
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        if (mSuggestionSearch != null) {
            mSuggestionSearch.destroy();
        }
        if (mPoiNearbySearch != null) {
            mPoiNearbySearch.destroy();
        }
    }

    /**
     * The keyboard is hidden even when the method then returns early. A query needs non-blank text
     * and a known city from mLocationInfo, and it always restarts at page 1.
     */
    private void search() {
        KeyBoardUtils.hideKeyboard(mEtInputSearch, this);
        //搜索地址
        String str = mEtInputSearch.getText().toString().trim();
        if (TextUtils.isEmpty(str)) {
            return;
        }
        if (mLocationInfo == null) {
            return;
        }
        mKeyword = str;
        mSearchAdapter.setKeyword(mKeyword);
        refresh();
    }

    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener
            = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            if (mSearchAdapter == null || mSearchAdapter.getData() == null || mSearchAdapter.getData().size() < mPageSize) {
                return;
            }
            loadMore();
        }
    };

    /**
     * Has no state guard, so a new query goes out even while an earlier page is still pending.
     */
    private void refresh() {
        mState = STATE_REFRESH;
        mCurrentPage = 1;
        requestSearch();
    }

    /**
     * Guarded by mState: after page 1 arrives the state is NONE, so this moves to page 2 and
     * LOADMORE; further triggers are ignored until the result callback sets NONE again.
     */
    private void loadMore() {
        if (mState != STATE_NONE) {
            return;
        }
        mCurrentPage++;
        mState = STATE_LOADMORE;
        requestSearch();
    }

    /**
     * Creates the PoiSearch on first use. The full-screen loading view shows only for page 1,
     * while later pages rely on the adapter's load-more footer.
     */
    private void requestSearch() {
        if (mLocationInfo == null) {
            return;
        }
        if (mPoiSearch == null) {
            initSearch();
        }
        if (mCurrentPage <= 1) {
            mSearchLCEView.showLoading();
        }
        Logger.e(TAG, "搜索关键字:" + mKeyword + "/" + mCurrentPage);
        // The city comes from mLocationInfo. cityLimit(false)
        // lets results come from outside that city.
        mPoiSearch.searchInCity(new PoiCitySearchOption()
                .city(mLocationInfo.getCity())
                .pageCapacity(mPageSize)
                .pageNum(mCurrentPage)
                .keyword(mKeyword)
                .tag("\u4f11\u95f2\u5a31\u4e50,\u751f\u6d3b\u670d\u52a1,\u9152\u5427,\u5199\u5b57\u697c,\u8d2d\u7269,\u65c5\u6e38\u666f\u70b9,\u653f\u5e9c\u673a\u6784,\u51fa\u5165\u53e3,\u5b66\u6821,\u9152\u5e97,\u7f8e\u98df")
                .cityLimit(false)
        );
    }

    /**
     * Restarts the nearby list at page 1 around mCenterPosition, with no state guard.
     */
    private void refreshNearby() {
        Logger.e(TAG, "刷新附近地址:" + mCenterPosition);
        mStateNearBy = STATE_REFRESH;
        mCurrentPageNearBy = 1;
        requestNearbyPlace();
    }

    /**
     * Uses the same rule as loadMore: a new page is only requested when no nearby request is
     * pending.
     */
    private void loadMoreNearby() {
        if (mStateNearBy != STATE_NONE) {
            return;
        }
        Logger.e(TAG, "加载更多附近位置");
        mCurrentPageNearBy++;
        mStateNearBy = STATE_LOADMORE;
        requestNearbyPlace();
    }

    /**
     * Searches within a 15000 metre radius of the current map centre, one page of mPageSize
     * results at a time, and does nothing while the centre is unknown.
     */
    private void requestNearbyPlace() {
        Logger.e(TAG, "搜索附近地址:" + mCenterPosition);
        if (mCenterPosition == null) {
            return;
        }
        if (mPoiNearbySearch == null) {
            initNearbySearch();
        }
        if (mCurrentPageNearBy <= 1) {
            mNearbyLCEView.showLoading();
        }
        Logger.e(TAG, "开始搜索周边:" + mCurrentPage);
        mPoiNearbySearch.searchNearby(new PoiNearbySearchOption()
                .location(mCenterPosition)
                .radius(15000)
                .poiFilter(new PoiFilter.Builder()
                        .industryType(PoiFilter.IndustryType.LIFE)
                        .build())
                .keyword("\u4f11\u95f2\u5a31\u4e50$\u9152\u5e97$\u7f8e\u98df$\u516c\u53f8$\u5e7f\u573a$\u9152\u5e97$\u5c0f\u533a$\u5199\u5b57\u697c$\u8d2d\u7269$\u751f\u6d3b\u670d\u52a1$\u65c5\u6e38\u666f\u70b9$\u653f\u5e9c\u673a\u6784$\u51fa\u5165\u53e3$\u5b66\u6821")
                .tag("\u4f11\u95f2\u5a31\u4e50,\u751f\u6d3b\u670d\u52a1,\u9152\u5427,\u5199\u5b57\u697c,\u8d2d\u7269,\u65c5\u6e38\u666f\u70b9,\u653f\u5e9c\u673a\u6784,\u51fa\u5165\u53e3,\u5b66\u6821,\u9152\u5e97,\u7f8e\u98df")
                .pageNum(mCurrentPageNearBy)
                .pageCapacity(mPageSize));
    }

    /**
     * Creates the nearby PoiSearch and its result handler; only onGetPoiResult does any work.
     */
    private void initNearbySearch() {
        mPoiNearbySearch = PoiSearch.newInstance();
        mPoiNearbySearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                Logger.e(TAG, "获取到附近的地点:" + mLocationInfo);
                // With no result, load-more ends with its footer hidden and the state is reset. On
                // page 1 the list is cleared and the empty view shown; on later pages the loaded
                // rows stay.
                if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    //没有相关位置
                    Logger.e(TAG, "没有相关位置");
                    mNearByAdapter.loadMoreEnd(true);
                    mStateNearBy = STATE_NONE;
                    if (mCurrentPageNearBy <= 1) {
                        mNearByAdapter.clear();
                        mNearbyLCEView.showEmpty(100, "没有找到相关位置");
                    } else {
                        mNearbyLCEView.hideLoading();
                    }
                    updateButtonStatus();
                    mNearByAdapter.notifyDataSetChanged();
                    return;
                }
                Logger.e(TAG, "成功获取到附近的数据" + poiResult.getTotalPoiNum());
                List<MapPlace> places = new ArrayList<>();
                List<PoiInfo> allPoi = poiResult.getAllPoi();
                if (allPoi != null) {
                    for (PoiInfo poiInfo : allPoi) {
                        // Converts each POI into a MapPlace of name, address and coordinates;
                        // nearby items get no distance.
                        places.add(new MapPlace(poiInfo.getName(), poiInfo.getAddress(),
                                poiInfo.getLocation().latitude, poiInfo.getLocation().longitude));
                    }
                }

                // A result whose current page number is 1 or less replaces the list, and any
                // higher page is added to the end.
                if (poiResult.getCurrentPageNum() <= 1) {
                    //刷新
                    mNearByAdapter.clear();
                }
                mNearByAdapter.addData(places);

                if (poiResult.getCurrentPageNum() <= 1) {
                    // When more pages remain, load-more is re-armed, but it is turned off if the
                    // rows do not fill the RecyclerView; on the last page the end footer is shown.
                    if (poiResult.getCurrentPageNum() < poiResult.getTotalPageNum()) {
                        //刷新
                        mNearByAdapter.loadMoreComplete();
                        mNearByAdapter.disableLoadMoreIfNotFullPage(mRvNearbyResult);
                    } else {
                        mNearByAdapter.loadMoreEnd();
                    }
                } else {
                    if (poiResult.getCurrentPageNum() < poiResult.getTotalPageNum()) {
                        mNearByAdapter.loadMoreComplete();
                        mNearByAdapter.disableLoadMoreIfNotFullPage(mRvNearbyResult);
                    } else {
                        mNearByAdapter.loadMoreEnd();
                    }
                }
                // The empty view shows only when the first page reports a total of zero POIs;
                // otherwise the loading view is hidden.
                if (poiResult.getCurrentPageNum() <= 1 && poiResult.getTotalPoiNum() <= 0) {
                    mNearbyLCEView.showEmpty(100, "没有找到相关数据");
                } else {
                    mNearbyLCEView.hideLoading();
                }
                mNearByAdapter.notifyDataSetChanged();
                // The state goes back to NONE only after the adapter is updated, which lets the
                // next load-more through.
                mStateNearBy = STATE_NONE;
                updateButtonStatus();
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        });
    }

    /**
     * Creates the keyword PoiSearch and its handler, and also a SuggestionSearch whose listener
     * only logs.
     */
    private void initSearch() {
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                Logger.e(TAG, "关键字搜索返回:" + poiResult);
                // With no result, load-more ends with its footer hidden and the state is reset;
                // page 1 clears the list and shows the empty view, while later pages keep their
                // rows.
                if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    //没有相关位置
                    Logger.e(TAG, "没有找到关键字结果:" + mCurrentPage);
                    mSearchAdapter.loadMoreEnd(true);
                    mState = STATE_NONE;
                    if (mCurrentPage <= 1) {
                        mSearchAdapter.clear();
                        mSearchLCEView.showEmpty(100, "没有找到相关位置");
                    } else {
                        mSearchLCEView.hideLoading();
                    }
                    updateButtonStatus();
                    mSearchAdapter.notifyDataSetChanged();
                    return;
                }
                List<MapPlace> places = new ArrayList<>();
                List<PoiInfo> allPoi = poiResult.getAllPoi();
                if (allPoi != null) {
                    for (PoiInfo poiInfo : allPoi) {
                        MapPlace place = new MapPlace(poiInfo.getName(), poiInfo.getAddress(),
                                poiInfo.getLocation().latitude, poiInfo.getLocation().longitude);
                        // The distance is measured from the device position in metres and cut to
                        // an int; without a location result the item has no distance set.
                        if (mLocation != null) {
                            place.setDistance((int) DistanceUtil.getDistance(mLocation, poiInfo.location));
                        }
                        places.add(place);
                    }
                }

                // Page 1 or below replaces the list, and later pages are added to the end.
                if (poiResult.getCurrentPageNum() <= 1) {
                    //刷新
                    mSearchAdapter.clear();
                }
                mSearchAdapter.addData(places);

                if (poiResult.getCurrentPageNum() <= 1) {
                    // More pages re-arm load-more, unless the rows don't fill the list; the last
                    // page shows the end footer.
                    if (poiResult.getCurrentPageNum() < poiResult.getTotalPageNum()) {
                        //刷新
                        mSearchAdapter.loadMoreComplete();
                        mSearchAdapter.disableLoadMoreIfNotFullPage(mRvSearchResult);
                    } else {
                        mSearchAdapter.loadMoreEnd();
                    }
                } else {
                    if (poiResult.getCurrentPageNum() < poiResult.getTotalPageNum()) {
                        mSearchAdapter.loadMoreComplete();
                        mSearchAdapter.disableLoadMoreIfNotFullPage(mRvSearchResult);
                    } else {
                        mSearchAdapter.loadMoreEnd();
                    }
                }

                // Unlike the nearby handler, this one always hides the loading view and never
                // shows the empty view for a zero total.
                mSearchLCEView.hideLoading();
                mSearchAdapter.notifyDataSetChanged();
                mState = STATE_NONE;
                updateButtonStatus();
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
                // Only a missing or not-found detail result does anything, and that is a toast.
                if (poiDetailResult == null || poiDetailResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    //没有相关位置
                    showToast("没有搜索到数据");
                    return;
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        });
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
            @Override
            public void onGetSuggestionResult(SuggestionResult suggestionResult) {
                Logger.e(TAG, "建议搜索:" + suggestionResult);
            }
        });
    }

    /**
     * Acts only when the box becomes empty while the search panel is open: it hides the pin,
     * clears the keyword and results, and sets the state to NONE so a later search is not blocked.
     */
    private TextWatcher mTextWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            super.onTextChanged(charSequence, i, i1, i2);
            if (TextUtils.isEmpty(charSequence)) {
                //没有数据
                if (mRlSearch.getVisibility() == View.VISIBLE) {
                    if (mCenterMarker != null) {
                        mCenterMarker.setVisible(false);
                    }
                    mKeyword = null;
                    mState = STATE_NONE;
                    mSearchLCEView.hideLoading();
                    mSearchAdapter.clear();
                    mSearchAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * 更新确定按钮的状态
     */
    private void updateButtonStatus() {
        if (mRlSearch.getVisibility() == View.VISIBLE) {
            MapPlace check = mSearchAdapter.getCheck();
            mTvOk.setEnabled(check != null);
        } else {
            MapPlace check = mNearByAdapter.getCheck();
            mTvOk.setEnabled(check != null);
        }
    }

    /**
     * 处理选择的位置
     */
    private void handlePickLocation() {
        MapPlace check;
        if (mRlSearch.getVisibility() == View.VISIBLE) {
            check = mSearchAdapter.getCheck();
        } else {
            check = mNearByAdapter.getCheck();
        }
        if (check != null) {
            WinRound winRound = mMapView.getMap().getMapStatus().winRound;
            Rect rect;
            // Picks the largest centred rectangle with a 2.36:1 width to height ratio inside the
            // map window. For 1080x960 the ratio is 1.125, so height is 457, offset is 251 and the
            // rectangle is (0,251,1080,708). For 1080x333 width is 785, offset is 147 and it is
            // (147,0,932,333).
            if (2.36f > winRound.right * 1.0f / winRound.bottom) {
                //以地图的宽度作为参照
                int height = (int) (winRound.right / 2.36f);
                int offset = (winRound.bottom - height) / 2;
                rect = new Rect(0, offset, winRound.right, height + offset);
            } else {
                int width = (int) (winRound.bottom * 2.36f);
                int offset = (winRound.right - width) / 2;
                rect = new Rect(offset, 0, width + offset, winRound.bottom);
            }

            final LocationInfo result = new LocationInfo(
                check.getName(),
                check.getLat(),
                check.getLng(),
                System.currentTimeMillis(),
                check.getName(),
                check.getAddress(),
                ""
            );

            // The device marker is hidden before the snapshot so it is not drawn into the
            // thumbnail.
            if (mLocationMarker != null) {
                mLocationMarker.setVisible(false);
            }

            // The wait dialog stays up until the snapshot callback closes it.
            showWaitDialog();
            mMapView.getMap().snapshotScope(rect, new BaiduMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap bitmap) {
                    // Each snapshot gets a new file name in the cache directory, made from the
                    // current time in milliseconds.
                    File file = new File(DiskConfig.SaveDir.getCacheDir(),
                        "map_" + System.currentTimeMillis() + ".jpg");
                    try {
                        FileOutputStream fos = new FileOutputStream(file);
                        // The inner finally closes the stream even when compress throws; flush
                        // runs only when compress reports success.
                        try {
                            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                                fos.flush();
                            }
                        } finally {
                            fos.close();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        hideWaitDialog();
                        result.setThumbnailPath(file.getAbsolutePath());
                        Intent data = new Intent();
                        data.putExtra(KEY_RESULT_DATA, result);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Receives location results on the main thread, which works because useEventBus returns true;
     * a failure runs the permission and settings check again, and that check may prompt the user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveLocationResult(EventGetLocationResult eventGetLocationResult) {
        boolean isSuccess = eventGetLocationResult.isSuccess();
        if (!isSuccess) {
            checkLocationAndTip();
        }
    }


    /**
     * Returns true only when both permissions are granted and location services are on. Otherwise
     * it starts the permission request or shows the settings dialog and returns false, leaving the
     * caller to skip starting location.
     */
    private boolean checkLocationAndTip() {
        if (!checkPermission(this)) {
            //没有权限，则申请权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_CODE_PERMISSION);
            return false;
        }
        if (!ToolBaidu.isLocationEnabled(this)) {
            //提示开启定位
            handleOpenLocationEnableTip();
            return false;
        }
        return true;
    }

    /**
     * 提示打开定位功能
     */
    private void handleOpenLocationEnableTip() {
        // Nothing is done while the dialog is already showing, so repeated checks don't stack
        // dialogs; a dialog that exists but is no longer showing is dismissed and replaced.
        if (mTipFragment != null && mTipFragment.isShowing()) {

        } else {
            if (mTipFragment != null) {
                mTipFragment.dismiss();
            }
            mTipFragment = new AlertDialogFragment.Builder(this)
                    .setMessage(R.string.map_dialog_message_open_location)
                    .setNegativeButton(R.string.map_dialog_button_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Refusing to turn on location closes the picker.
                            dialogInterface.dismiss();

                            finish();
                        }
                    })
                    .setPositiveButton(R.string.roam_dialog_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            try {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // A negative request code means no result is delivered here;
                                // onResume runs the check again when the user comes back from
                                // settings.
                                startActivityForResult(intent, -1);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                // If no settings screen can be opened, the user gets a toast and
                                // the picker closes.
                                showToast(R.string.roam_unable_to_open_location_settings);

                                finish();
                            }
                        }
                    }).create();
            mTipFragment.show(getSupportFragmentManager(), "tip_location_enable");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                // Acts only when at least two results came back; a shorter array, such as an empty
                // one from an interrupted request, leaves the activity as it is.
                if (grantResults.length >= 2) {
                    boolean access1 = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean access2 = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    // Both permissions must be granted to start location; denying either one
                    // returns RESULT_CANCELED and finishes.
                    if (access1 && access2) {
                        //获取到了权限，启动定位
                        ToolBaidu.getInstance().start(true);
                    } else {
                        ToastUtils.showToast(getString(R.string.permission_refused));
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public int getLayoutResId() {
        // Layout that holds every view id found in initViews and the init helpers.
        return R.layout.activity_pick_map_place;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }
}
