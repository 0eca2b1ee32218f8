/*
 * Two-page PagerAdapter in which both pages inflate the same layout and hide one of its two
 * sections. Page 0 holds a vertical RecyclerView of user cards over the shared dataList; it snaps
 * one card at a time and records the first visible card in cutShowPos. Page 1 shows that card's
 * avatar above a list of posts. reflushUserInfo and reflushSecondInfo depend on fields set when
 * page 1 is instantiated. Video in a card is released when the card scrolls out of view, unless
 * the player is in full screen.
 */
package com.valtenix.activity.main.fragment.fra_main.temp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;
import com.zeng.videoplay.JZMediaManager;
import com.zeng.videoplay.Jzvd;
import com.zeng.videoplay.JzvdMgr;
import com.valtenix.R;
import com.valtenix.activity.main.fragment.fra_main.AdatperMain;
import com.valtenix.util_pack.listener.ItemListener;
import com.valtenix.util_pack.system.LogUtil;
import com.valtenix.util_pack.view.MyListView;
import com.valtenix.util_pack.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class MainAdapterPager extends PagerAdapter {

    private List<ItemMainPager> dataList;
    /**
     * Owned here and passed to AdatperSaySay by reference, so reflushSecondInfo changes it in
     * place instead of replacing it.
     */
    private List<ItemSaySay> dataListSay = new ArrayList<>();
    private Context context;
    private AdatperMain adatperMain;
    private RecyclerView recyclerView;
    private View group_layout;
    private MyListView myListView;
    private AdatperSaySay adatperSaySay;
    private RoundImageView roundImgUser;
    private ScrollView scrollviewMainSecond;


    public MainAdapterPager(List<ItemMainPager> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The page count is fixed at two, independent of dataList's size.
        return 2;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Both pages use one layout; position decides which of its two RelativeLayout sections
        // stays visible.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_main_01, null);

        RelativeLayout viewpager_01 = view.findViewById(R.id.viewpager_01);
        RelativeLayout viewpager_02 = view.findViewById(R.id.viewpager_02);
        if (position == 0) {
            viewpager_01.setVisibility(View.VISIBLE);
            viewpager_02.setVisibility(View.GONE);
            initFirstPager(view, container.getContext());
        } else {
            viewpager_01.setVisibility(View.GONE);
            viewpager_02.setVisibility(View.VISIBLE);
            initSecondView(view, container.getContext());
        }
        // The view must be in the container before it is returned; destroyItem later removes this
        // same object.
        container.addView(view);
        return view;
    }

    /**
     * Index into dataList of the card at the top of page 0, written on every scroll. It starts at
     * 0, so reflushUserInfo shows the first card if page 0 has not been scrolled.
     */
    private int cutShowPos = 0;

    // 第一个界面
    private void initFirstPager(View viewGroup, final Context context) {
        recyclerView = viewGroup.findViewById(R.id.recyclerView);
        /* 个人信息 */
        group_layout = viewGroup.findViewById(R.id.group_layout);
        //拦截点击，不做处理
        group_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Orientation is set after the manager is attached; vertical is also LinearLayoutManager's
        // default.
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adatperMain = new AdatperMain(dataList, context, new ItemListener() {
            @Override
            public void itemClick(int data, int position) {
            }
        });
        recyclerView.setAdapter(adatperMain);
        // The snap helper settles each fling on a single card, so the first visible position
        // normally names the card in view.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                LogUtil.i("znh_fling", "onScrolled: " + firstVisibleItem);
                //记录当前显示的位置
                cutShowPos = firstVisibleItem;
            }
        });

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // A card is checked only when it has a player whose data source holds the URL the
                // media manager is playing now; cards that are not playing leave playback alone.
                Jzvd jzvd = view.findViewById(R.id.videoplayer);
                if (jzvd != null && jzvd.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
                    Jzvd jzvdPlayer = JzvdMgr.getCurrentJzvd();
                    // 非全屏时释放播放器
                    if (jzvdPlayer != null && jzvdPlayer.currentScreen != Jzvd.SCREEN_WINDOW_FULLSCREEN) {
                        Jzvd.releaseAllVideos();
                    }
                }
            }
        });
    }

    // 第二个界面
    private void initSecondView(View viewGroup, Context context) {
        myListView = viewGroup.findViewById(R.id.myListView);
        roundImgUser = viewGroup.findViewById(R.id.roundImgUser);
        scrollviewMainSecond = viewGroup.findViewById(R.id.scrollviewMainSecond);

        // A new adapter is built over the same dataListSay each time page 1 is instantiated, and
        // the field keeps the latest one.
        adatperSaySay = new AdatperSaySay(context, dataListSay);
        myListView.setAdapter(adatperSaySay);

    }

    /**
     * 刷新第二个界面的列表数据
     *
     * @param list
     */
    public void reflushSecondInfo(List<ItemSaySay> list) {
        // adatperSaySay is set only in initSecondView, so calling this before page 1 exists throws
        // a NullPointerException.
        dataListSay.clear();
        dataListSay.addAll(list);
        adatperSaySay.notifyDataSetChanged();
    }

    /**
     * 切换到User界面，改变图片的信息
     */
    public void reflushUserInfo() {
        // roundImgUser stays null until page 1 is built; before then this call does nothing.
        if (null != roundImgUser) {

            // cutShowPos must be a valid index into dataList; it comes from page 0's scroll
            // callback.
            ItemMainPager itemMainPager = dataList.get(cutShowPos);

            // The default drawable shows while the image loads and stays if loading fails.
            Glide.with(context).load(itemMainPager.avatar).error(R.mipmap.default_man)
                    .placeholder(R.mipmap.default_man)
                    .into(roundImgUser);
            // 滚动到第一个
            scrollviewMainSecond.smoothScrollTo(0, 0);
        }
    }
}
