/*
 * Shows a vertical list whose first row is a header. The title bar text fades in as that header
 * scrolls off the top. The title starts fully transparent, and the scroll listener sets its alpha
 * from how far row 0 has moved up.
 */
package com.valtenix.activity.party_authlist;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubSliFinishBase;

import java.util.ArrayList;
import java.util.List;

public class ActivityPartyAuthList extends ActivitySubSliFinishBase {

    private RecyclerView recyclerView;                  	    	//群活动的RecyclerView
    private LinearLayoutManager linearLayoutManager;                //线性布局
    private List<String> dataList = new ArrayList<>();

    private AdapterPartyAuth adapterPartyAuth;                    	//adapter

    private TextView textTitleView;                                 //标题文字


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_auth_list);
        // The title starts invisible because the header row at position 0 shows the same string
        // while it is on screen.
        textTitleView = setTitleText(getString(R.string.auth_shenhe));
        textTitleView.setAlpha(0f);

        initView();
        initData();
        initEvent();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Five placeholder entries give five rows: one header and four items. The adapter reads
        // only the list size, not the strings.
        dataList.add("");
        dataList.add("");
        dataList.add("");
        dataList.add("");
        dataList.add("");

        adapterPartyAuth = new AdapterPartyAuth(this,dataList);
        recyclerView.setAdapter(adapterPartyAuth);
    }

    private void initEvent() {
        recyclerView.addOnScrollListener(new MyOnScrollListener());
    }

    private void initData() {

    }

    private class MyOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // On an empty list this returns NO_POSITION (-1), which falls to the else branch and
            // leaves the title opaque.
            int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
            if (0 == firstVisibleItem) {
                View itemView = linearLayoutManager.findViewByPosition(firstVisibleItem);
                float itemHeight = itemView.getHeight();
                float visibleHeaderHeight = itemHeight - Math.abs(itemView.getTop());
                if (visibleHeaderHeight == 0) {
                    textTitleView.setAlpha(0);
                } else {
                    // Alpha is the fraction of the header scrolled past the top. For example, a
                    // height of 200 with top at -50 gives 0.25, and top at 0 gives 0.
                    float alpha = Math.abs(itemView.getTop()) / itemHeight;
                    textTitleView.setAlpha(alpha);
                }
            } else {
                // Once row 0 is no longer the first visible row, the title stays fully opaque.
                textTitleView.setAlpha(1f);
            }
        }
    }

}
