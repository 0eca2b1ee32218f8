/*
 * Shows one location on a Baidu map. A caller starts it through toShowMap, which puts a LatLng
 * under extra "p" and a title under "title". onCreate reads both back, places a marker icon at the
 * point and animates the camera there at zoom 18. The MapStatus.Builder is kept in a field so the
 * locate button can re-center on the same point later. Location permissions are requested if
 * either is missing, and the MapView receives the activity's resume, pause and destroy calls.
 */
package com.valtenix.activity.map;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.valtenix.R;

public class ActivityShowMap extends AppCompatActivity {
    MapView map_view;
    /**
     * The extra keys "p" and "title" must match the keys onCreate reads back, or the map gets no
     * point and the title stays empty.
     */
    public static void toShowMap(Activity activity
            , LatLng latLng,String title
    ){
        Intent in = new Intent(activity,ActivityShowMap.class);
        in.putExtra("p",latLng);
        in.putExtra("title",title);
        activity.startActivity(in);
    }

    private ImageView btn_back;
    private TextView text_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_map);
        map_view    = findViewById(R.id.map_view_show);
        btn_back    = findViewById(R.id.btn_back);
        text_title  = findViewById(R.id.text_title);
        imageViewToLocation = findViewById(R.id.imageViewToLocation);



        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        String title = getIntent().getStringExtra("title");
        text_title.setText(title);
        // The point comes back as a Parcelable, so it has to be read under the same "p" key
        // toShowMap used.
        LatLng latLng = getIntent().getParcelableExtra("p");
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_map_point);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(latLng)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        map_view.getMap().addOverlay(option);
        // Stored in a field rather than a local so the locate button's listener rebuilds the same
        // target and zoom 18 each time it is tapped.
        builder = new MapStatus.Builder();
        builder.target(latLng).zoom(18.0f);
        //改变地图状态
        map_view.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        imageViewToLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map_view.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        });
        // Both permissions are requested together when either one is missing, tagged with
        // REQUEST_CODE_PERMISSION.
        if(!checkPermission(this)){
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION},REQUEST_CODE_PERMISSION);
        }

    }
    /**
     * Returns true only when both fine and coarse location are granted; one grant alone gives
     * false.
     */
    public static boolean checkPermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }
    /**
     * Field initializers run at construction, so this already holds 42 when onCreate uses it, even
     * though it is declared below.
     */
    private int REQUEST_CODE_PERMISSION=42;
    private MapStatus.Builder builder;
    private ImageView imageViewToLocation;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where onCreate never reached findViewById; otherwise the
        // MapView is told to release its resources along with the activity.
        if(map_view!=null){
            map_view.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(map_view!=null)map_view.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(map_view!=null)map_view.onPause();
    }
}
