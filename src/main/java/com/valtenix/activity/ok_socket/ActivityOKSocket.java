/*
 * Screen with a message area and three buttons. On creation it finds its views and makes itself
 * the click listener for the buttons. It then asks at runtime for whichever permissions from a
 * fixed list are not yet granted. The login button opens ActivityLogin.
 */
package com.valtenix.activity.ok_socket;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.base.parent.ActivityBase;
import com.valtenix.activity.login.ActivityLogin;

import java.util.ArrayList;
import java.util.List;

public class ActivityOKSocket extends ActivityBase implements View.OnClickListener {

    private TextView txt_show;//消息接收区

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ok_socket);

        // Views are looked up before listeners are attached, and both work on the layout just set
        // by setContentView, so this order must follow it.
        initView();//初始化视图
        initData();//初始化数据
        initEvent();//初始化事件
        // The permission request is made last, after the screen is fully wired, so the system
        // dialog appears over a ready layout.
        checkPermission();
    }

    /**
     * Returns true when the device is below API 23, where permissions are granted at install, or
     * when every listed permission is already granted. Otherwise it requests all the missing ones
     * in a single system dialog and returns false.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检查定位权限
            List<String> stringsList = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                stringsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                stringsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                stringsList.add(Manifest.permission.CALL_PHONE);
            }

            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_LOGS)
                    != PackageManager.PERMISSION_GRANTED) {
                stringsList.add(Manifest.permission.READ_LOGS);
            }

            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.SET_DEBUG_APP)
                    != PackageManager.PERMISSION_GRANTED) {
                stringsList.add(Manifest.permission.SET_DEBUG_APP);
            }

            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.SYSTEM_ALERT_WINDOW)
                    != PackageManager.PERMISSION_GRANTED) {
                stringsList.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
            }
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.GET_ACCOUNTS)
                    != PackageManager.PERMISSION_GRANTED) {
                stringsList.add(Manifest.permission.GET_ACCOUNTS);
            }
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_APN_SETTINGS)
                    != PackageManager.PERMISSION_GRANTED) {
                stringsList.add(Manifest.permission.WRITE_APN_SETTINGS);
            }
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.INTERNET)
                    != PackageManager.PERMISSION_GRANTED) {
                stringsList.add(Manifest.permission.INTERNET);
            }
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                stringsList.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                stringsList.add(Manifest.permission.RECORD_AUDIO);
            }
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                stringsList.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                stringsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            // For example, if only CAMERA and RECORD_AUDIO are missing, the list holds two entries
            // and one request is made for both; an empty list means nothing to ask.
            if (stringsList.size() != 0) {
                // toArray reuses the one-slot array when exactly one permission is missing and
                // allocates a new array of the right size otherwise. 123 is the request code the
                // grant result is reported with.
                ActivityCompat.requestPermissions(this, stringsList.toArray(new String[1]), 123);
                return false;
            }
        }
        return true;
    }

    private void initView() {

        txt_show = (TextView) findViewById(R.id.txt_show);
    }

    private void initEvent() {
        // The buttons are only needed locally because the activity itself is the listener for all
        // of them, and onClick tells them apart by view id.
        Button btn_to_login = (Button) findViewById(R.id.btn_to_login);
        Button btn_socket_connect = (Button) findViewById(R.id.btn_socket_connect);
        btn_socket_connect.setOnClickListener(this);
        btn_to_login.setOnClickListener(this);

        Button btn_socket_send = (Button) findViewById(R.id.btn_socket_send);
        btn_socket_send.setOnClickListener(this);
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id; an id with no matching case does nothing.
        switch (v.getId()) {
            case R.id.btn_socket_connect:
                break;

            case R.id.btn_to_login:
                // Opens the login screen on top of this one; this activity is not finished, so
                // Back returns here.
                Intent intent = new Intent(ActivityOKSocket.this, ActivityLogin.class);
                startActivity(intent);
                break;
        }
    }
}
