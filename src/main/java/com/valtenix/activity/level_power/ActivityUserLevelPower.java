/*
 * Shows a horizontal strip of VIP level tabs above one image that switches to the picture for
 * whichever tab is tapped. onCreate sets the layout and title, initView looks up the strip and the
 * image, and initData gives the strip a horizontal layout manager and an adapter whose click
 * callback passes the tab position to getSwitch. initView must run before initData, which uses the
 * views it assigns.
 */
package com.valtenix.activity.level_power;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubBase;
import com.valtenix.util_pack.listener.ItemListener;

public class ActivityUserLevelPower extends ActivitySubBase {
    RecyclerView action_bar_level;
    ImageView imageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_power);
        setTitleText(getString(R.string.special_level_power));
        initView();
        initData();
        initEvent();
    }

    private void initView(){
        action_bar_level=findViewById(R.id.action_bar_level);
        imageView=findViewById(R.id.imageView);
    }
    private void initData(){
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        action_bar_level.setLayoutManager(linearLayoutManager);
        AdapterLevelActionBar adapter=new AdapterLevelActionBar(this, new ItemListener() {
            @Override
            public void itemClick(int table, int position) {
                // Only the position picks the image; the table argument is ignored.
                imageView.setImageResource(getSwitch(position));
            }
        });
        action_bar_level.setAdapter(adapter);
        // Starts on position 0's image to match the tab the adapter checks before any tap.
        imageView.setImageResource(getSwitch(0));
    }
    private void initEvent(){

    }

    // Maps the selected tab position to its VIP level image.
    public int getSwitch(int position){
        // Position 0, and any position outside 1 to 6, falls through to this default; for example,
        // 7 returns img_vip1.
        int result= R.mipmap.img_vip1;
        switch (position){

            case 1:
                result= R.mipmap.img_vip10;
                break;
            case 2:
                result= R.mipmap.img_vip11;
                break;
            case 3:
                result= R.mipmap.img_vip15;
                break;
            case 4:
                result= R.mipmap.img_vip20;
                break;
            case 5:
                result= R.mipmap.img_vip21;
                break;
            case 6:
                result= R.mipmap.img_vip30;
                break;
        }
        return result;
    }
}
