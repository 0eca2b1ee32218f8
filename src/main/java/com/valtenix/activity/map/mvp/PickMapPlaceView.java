/*
 * Place-picker view contract, inheriting MvpLceView with no additions of its own.
 */
package com.valtenix.activity.map.mvp;

import com.valtenix.activity.base.mvp.lce.MvpLceView;

public interface PickMapPlaceView extends MvpLceView {

}
