package com.valtenix.activity.base.parent;

import android.support.v7.app.AppCompatActivity;

/**
 * Plain activity base (AppCompat) of the stand-alone debug screens.
 */
public class ActivityBase extends AppCompatActivity {
}
