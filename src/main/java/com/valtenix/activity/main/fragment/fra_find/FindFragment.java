/*
 * Drives a screen that shows three ranked sections (users, parties and circles), each bound by its
 * own holder to parts of one inflated layout. PresenterFind, created in initView, fetches the data
 * and calls back through the UiFind methods, which hand each result to the matching holder's
 * reflushView. A load starts in onActivityCreated, on a swipe-to-refresh, when the host calls
 * refreshData, and when an EventDelete of type "2" arrives. Scrolling the ScrollView fades in a
 * title bar. Swipe refresh is enabled only while the ScrollView sits at its top.
 */
package com.valtenix.activity.main.fragment.fra_find;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.create_party.ActivityCreatePartyInfo;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.activity.main.fragment.IRefreshData;
import com.valtenix.util_pack.event.EventDelete;
import com.valtenix.util_pack.pack_http.circle_list.ItemCircle;
import com.valtenix.util_pack.pack_http.party_list.ItemParty;
import com.valtenix.util_pack.pack_http.sort_user_main.PackSortUserMainDown;
import com.valtenix.util_pack.view.TxtHanSerifBold;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the UiFind view that PresenterFind reports into, and as an IRefreshData target so the
 * host activity can force a reload.
 */
public class FindFragment extends Fragment implements UiFind, IRefreshData {

    private HolderSortParty holderSortParty;

    private HolderSortCircle holderSortCircle;

    private LinearLayoutManager layoutManager;

    private List<ItemFindData> dataPartyList = new ArrayList<>();

    private PresenterFind presenterFind;

    //上部
    private TextView find_title;

    private TextView find_title_item;
    private ImageView title_bg_imageView;

    private HolderSortUser holderSortUser;

    private TxtHanSerifBold to_create_party;
    private ScrollView scrollviewFind;

    private SwipeRefreshLayout refresh_view_find;

    ActivityMainNewWorld activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an ActivityMainNewWorld; attaching this fragment to any other context
        // fails this cast with a ClassCastException.
        activity = (ActivityMainNewWorld) context;

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_fragment, container, false);
        // The holders are created before initView builds the presenter, so they exist by the time
        // any result callback arrives.
        holderSortUser = new HolderSortUser(this, view);
        holderSortParty = new HolderSortParty(this, view);
        holderSortCircle = new HolderSortCircle(this, view);
        initView(view);
        // EventBus rejects registering the same subscriber twice, and onCreateView can run again
        // when the view is recreated while this instance stays registered until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @TargetApi(23)
    private void initView(View view) {
        scrollviewFind = view.findViewById(R.id.scrollviewFind);
        find_title_item = view.findViewById(R.id.find_title_item);
        refresh_view_find = view.findViewById(R.id.refresh_view_find);
        find_title = view.findViewById(R.id.find_title);
        to_create_party = view.findViewById(R.id.to_create_party);
        title_bg_imageView = view.findViewById(R.id.title_bg_imageView);
        // Both start fully transparent so the title bar stays hidden until the user scrolls; the
        // ScrollView listener below raises their alpha.
        title_bg_imageView.setAlpha(0f);
        find_title.setAlpha(0f);
        initData();
        initEvent();
    }

    private void initData() {
        // getContext() is non-null here because this runs from onCreateView, which follows
        // onAttach.
        presenterFind = new PresenterFind(getContext(), this);
    }

    @Subscribe
    public void EventBusDelete(EventDelete eventDelete) {
        // Only delete events tagged "2" trigger a reload; any other type is ignored by this
        // screen.
        if (eventDelete.type.equals("2")) {
            presenterFind.getFindDataList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register call in onCreateView, so the subscription lasts for the
        // whole fragment instance rather than one view.
        EventBus.getDefault().unregister(this);
    }

    @RequiresApi(api = 23)
    private void initEvent() {
        find_title_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        refresh_view_find.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenterFind.getFindDataList();
            }
        });
        to_create_party.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ActivityCreatePartyInfo.class);
                startActivity(intent);
            }
        });

        // View.setOnScrollChangeListener needs API 23, which is why initView and initEvent carry
        // the API annotations.
        scrollviewFind.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > 0) {
                    // Alpha grows linearly over the first 40 pixels of scroll and is then capped:
                    // scrollY 10 gives 0.25, 20 gives 0.5, and 40 or more gives 1.
                    float alpha = scrollY / 40f;
                    if (alpha > 1f) {
                        alpha = 1f;
                    }
                    title_bg_imageView.setAlpha(alpha);
                    find_title.setAlpha(alpha);
                } else {
                    title_bg_imageView.setAlpha(0f);
                    find_title.setAlpha(0f);
                }
            }
        });

        if (scrollviewFind != null) {
            // Enables pull-to-refresh only when the ScrollView is at its very top, so a downward
            // drag inside scrolled content scrolls it instead of starting a refresh.
            scrollviewFind.getViewTreeObserver()
                    .addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {
                            //此处设置下拉刷新是否启用,如果scrollY==0，则启用
                            if (refresh_view_find != null) {
                                refresh_view_find.setEnabled(scrollviewFind.getScrollY() == 0);
                            }
                        }

                    });
        }


    }

    @Override
    public void refreshData() {
        // Skips the reload while the fragment is not added to its activity.
        if (isAdded()){
            refresh_view_find.setRefreshing(true);
            presenterFind.getFindDataList();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // presenterFind is non-null here because onCreateView, which builds it through initView,
        // runs before onActivityCreated.
        presenterFind.reflushDefInfo();
        presenterFind.getFindDataList();
    }

    /**
     * Fades the title by how far the first list item has scrolled off the top, reading the shared
     * layoutManager field.
     */
    private class MyOnScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            if (firstVisibleItemPosition == 0) {
                View firstVisibleItem = layoutManager.findViewByPosition(firstVisibleItemPosition);
                float itemHeight = firstVisibleItem.getHeight();
                //第一个可见项的顶部偏移量
                int itemY = firstVisibleItem.getTop();
                // With an item height of 200, a top of -50 gives alpha 0.25; when the item is
                // scrolled exactly its full height off (top -200) the title is reset to
                // transparent.
                if (itemHeight - Math.abs(itemY) == 0) {
                    title_bg_imageView.setAlpha(0f);
                    find_title.setAlpha(0f);
                } else {
                    float alpha = Math.abs(itemY) / itemHeight;
                    title_bg_imageView.setAlpha(alpha);
                    find_title.setAlpha(alpha);
                }
            } else {
                // Once any later item is the first visible one, the title is fully opaque.
                title_bg_imageView.setAlpha(1f);
                find_title.setAlpha(1f);
            }
        }
    }

    @Override
    public void partyListResult(List<ItemParty> data) {
        // Only the party result stops the refresh spinner; circle and user results leave it as is.
        refresh_view_find.setRefreshing(false);
        if (holderSortParty != null) {
            holderSortParty.reflushView(data);
        }
    }

    @Override
    public void circleListResult(List<ItemCircle> data) {
        // A null circle list is dropped because HolderSortCircle.reflushView iterates it directly.
        if (data != null) {
            holderSortCircle.reflushView(data);
        }
    }

    @Override
    public void refSortUser(PackSortUserMainDown packSortUserMainDown) {
        if (holderSortUser != null) {
            holderSortUser.reflushView(packSortUserMainDown);
        }
    }
}
