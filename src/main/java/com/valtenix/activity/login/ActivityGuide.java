/*
 * Shows a guide screen for three seconds, records a "start" config entry, then opens the login
 * screen and closes itself.
 */
package com.valtenix.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valtenix.activity.base.sub.ActivitySubBase;
import com.valtenix.util_pack.db_pack.DBConfigInstance;

/**
 * 引波页面及保存是否第一次进入APP做判断
 */
public class ActivityGuide extends ActivitySubBase
{


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        hitTitleBar();
        // Written on creation, so the entry is saved even if the user leaves before the delay
        // ends.
        DBConfigInstance.getInstance().saveConfig("start", "first");
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    protected void onDestroy()
    {
        // Drops the pending message so the login screen is not opened after this activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            Intent intent = new Intent(ActivityGuide.this , ActivityLogin.class);
            startActivity(intent);
            finish();
        }
    };




}
