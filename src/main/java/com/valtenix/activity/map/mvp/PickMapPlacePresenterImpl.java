/*
 * Place-picker presenter whose whole behavior comes from BaseMvpPresenter.
 */
package com.valtenix.activity.map.mvp;

import com.valtenix.activity.base.mvp.BaseMvpPresenter;

public class PickMapPlacePresenterImpl extends BaseMvpPresenter<PickMapPlaceView>
        implements PickMapPlacePresenter {

}
