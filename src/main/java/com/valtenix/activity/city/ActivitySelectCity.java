/*
 * Screen that runs the base setup, calls hitTitleBar, then shows the city-selection layout; it has
 * no other logic.
 */
package com.valtenix.activity.city;

import android.os.Bundle;

import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubBase;

public class ActivitySelectCity extends ActivitySubBase{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hitTitleBar();
        setContentView(R.layout.activity_select_city);
    }
}
