/*
 * Inflates the registration layout on top of the sub-activity base setup, then calls the inherited
 * hitTitleBar; nothing else happens on this screen.
 */
package com.valtenix.activity.regester;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubBase;

/*** 注册界面 */
public class ActivityRegester extends ActivitySubBase {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regester);
        hitTitleBar();
    }

}
