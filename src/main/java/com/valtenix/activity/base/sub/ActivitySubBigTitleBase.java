/*
 * Supplies the big-title base layout to screens that extend ActivitySubBase.
 */
package com.valtenix.activity.base.sub;

import com.valtenix.R;

public class ActivitySubBigTitleBase extends ActivitySubBase {

    @Override
    protected int getBaseLayoutResId() {
        return R.layout.activity_base_big_title;
    }


}
