/*
 * Fragment holding a two-page ViewPager backed by MainAdapterPager over the two user cards built
 * in initData. Selecting page 1 puts the current card's avatar on that page at once, then sends a
 * delayed message whose handler feeds two post rows into the page's list one second later.
 * onDestroyView drops any pending messages, so a late message never reaches the adapter after the
 * view is gone.
 */
package com.valtenix.activity.main.fragment.fra_main.temp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtenix.R;

import java.util.ArrayList;
import java.util.List;

public class UserMainFragmentNew extends Fragment {

    private ViewPager viewPager;
    private List<ItemMainPager> data = new ArrayList<>();
    private MainAdapterPager adapter;

    /**
     * Ignores the message contents: every message builds the same two-row list, and both rows are
     * one shared ItemSaySay instance.
     */
    private Handler handlerTo = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            List<ItemSaySay> dataList = new ArrayList<>();
            ItemSaySay itemSaySay = new ItemSaySay();
            itemSaySay.userIcon = "http://img0.imgtn.bdimg.com/it/u=3128327704,3136952952&fm=26&gp=0.jpg";
            itemSaySay.userImg = "http://img0.imgtn.bdimg.com/it/u=3128327704,3136952952&fm=26&gp=0.jpg";
            itemSaySay.userName = "迪丽热巴";
            itemSaySay.userSay = "夏威夷处理";
            dataList.add(itemSaySay);
            dataList.add(itemSaySay);

            // Replaces the whole post list. adapter is non-null here because messages are sent
            // only from the page listener set up after it is assigned.
            adapter.reflushSecondInfo(dataList);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_new, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The pager is found through the activity's view hierarchy, which contains this fragment's
        // layout by the time onActivityCreated runs.
        viewPager = getActivity().findViewById(R.id.viewPager);
        // data is filled before the adapter is built; the adapter keeps this same list reference.
        initData();

        adapter = new MainAdapterPager(data, getContext());
        viewPager.setAdapter(adapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Each time page 1 is selected another delayed refresh is queued, so quick
                // back-and-forth swipes can queue several.
                if (position == 1) {// 个人主页
                    // 移动数据到第二个页面
                    adapter.reflushUserInfo();

                    // 1s后刷新第二个页面的数据
                    handlerTo.sendEmptyMessageDelayed(0, 1000);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        // A null token removes every pending callback and message on this handler.
        handlerTo.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private void initData() {

        // Clearing first means a repeated call replaces the cards instead of appending duplicates.
        data.clear();
        ItemMainPager bean = new ItemMainPager();
        bean.avatar = "http://image.fsyule.net/2017-02-21/4702001a818711e1aa973c01defd0f4d.jpg";
        bean.photos = "http://image.fsyule.net/2017-02-21/4702001a818711e1aa973c01defd0f4d.jpg";
        bean.cover = "21岁  沈阳市  水瓶座";
        bean.nickname = "迪丽热巴";

        data.add(bean);

        ItemMainPager bean2 = new ItemMainPager();
        bean2.avatar = "https://b-ssl.duitang.com/uploads/item/201809/14/20180914230255_zczRP.jpeg";
        bean2.photos = "https://b-ssl.duitang.com/uploads/item/201809/14/20180914230255_zczRP.jpeg";
        bean2.cover = "21岁  沈阳市  水瓶座";
        bean2.nickname = "迪丽热巴";
        data.add(bean2);


    }
}
