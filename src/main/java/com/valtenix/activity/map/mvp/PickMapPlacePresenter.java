/*
 * Place-picker presenter contract, adding nothing to IMvpPresenter over PickMapPlaceView.
 */
package com.valtenix.activity.map.mvp;

import com.valtenix.activity.base.mvp.IMvpPresenter;

public interface PickMapPlacePresenter extends IMvpPresenter<PickMapPlaceView> {

}
