/*
 * Joins the world chat room through ToolRongYun one second after a start command; each new start
 * removes the pending join and restarts the delay, so starts within one second collapse into a
 * single join.
 */
package com.valtenix.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Nullable;

import com.valtenix.util_pack.rongyun.ToolRongYun;

public class ServiceJoinChatRoom extends Service {

    public ServiceJoinChatRoom() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        handlerTime.removeMessages(0);
        handlerTime.sendEmptyMessageDelayed(0,1000);

        return super.onStartCommand(intent, flags, startId);
    }

    private Handler handlerTime = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ToolRongYun.getInstance().joinWorldRoom();

        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
