/*
 * Shows a horizontal, snapping list of sample profile cards with a like button. After enough likes
 * it shows a result dialog and, three seconds later, opens the party question screen. onCreate
 * builds the views, then fills the shared dataList and refreshes the adapter, then wires the
 * button, so initData depends on the adapter that initView creates. The like handler counts
 * presses in likeCount and moves the list on by one card per press. A delayed Handler message
 * carries control to the next screen, and onDestroy clears any such message still pending.
 */
package com.valtenix.activity.chose_girl.chose_old;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubBase;
import com.valtenix.activity.chose_girl.chosetest.AdatperChoseGril;
import com.valtenix.activity.chose_girl.chosetest.ItemGirlPager;
import com.valtenix.activity.party_question.ActivityPartyQuestion;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.system.LogUtil;
import com.valtenix.util_pack.view.TxtHanSerifRegular;

import java.util.ArrayList;
import java.util.List;

public class ActivityChoseGirl extends ActivitySubBase implements View.OnClickListener {

    private AdatperChoseGril adatperMain;
    TxtHanSerifRegular girl_chose_ed;
    /**
     * Runs on the thread that created the activity. Any message, whatever its what value, hides
     * the dialog, opens the party question screen and finishes this one, so pressing back does not
     * return here.
     */
    private Handler hanlderResult = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hitDialog();
            Intent intentView = new Intent(ActivityChoseGirl.this, ActivityPartyQuestion.class);
            startActivity(intentView);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_girl_new);
        hitTitleBar();
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed message so the navigation in hanlderResult cannot run after
        // the activity is destroyed.
        hanlderResult.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initData() {
        // Clearing first keeps the list at exactly seven entries if this method runs again.
        dataList.clear();
        ItemGirlPager item0 = new ItemGirlPager();
        item0.userImg = "http://img2.imgtn.bdimg.com/it/u=2342329488,3163688202&fm=26&gp=0.jpg";
        item0.userheard = "http://img2.imgtn.bdimg.com/it/u=2342329488,3163688202&fm=26&gp=0.jpg";
        item0.userName = "你是谁";
        item0.userCity = "18岁 福建  福州";
        dataList.add(item0);

        ItemGirlPager item1 = new ItemGirlPager();
        item1.userImg = "http://img5.imgtn.bdimg.com/it/u=1662356546,3155434087&fm=26&gp=0.jpg";
        item1.userheard = "http://img5.imgtn.bdimg.com/it/u=1662356546,3155434087&fm=26&gp=0.jpg";
        item1.userName = "看看";
        item1.userCity = "18岁 福建  福州";
        dataList.add(item1);
        // Reuses the same two objects, so the seven positions alternate item0, item1, item0 and so
        // on, with item0 at every even index from 0 to 6.
        dataList.add(item0);
        dataList.add(item1);
        dataList.add(item0);
        dataList.add(item1);
        dataList.add(item0);
        // The adapter already holds this list from initView, so it only needs to be told that the
        // contents changed.
        adatperMain.notifyDataSetChanged();
    }

    /**
     * Counts the like presses that moved the list on. It stops at 2, and after that every press
     * takes the result branch.
     */
    private int likeCount = 0;

    private void initEvent() {
        likeThisUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first two likes page on to the next card; the third shows the result
                // dialog.
                if (likeCount >= 2) {
                    showDialogBtn("", getString(R.string.chose_gril_result), "", "", null);
                    hanlderResult.sendEmptyMessageDelayed(0, 3000);
                } else {
                    likeCount++;
                    LinearLayoutManager mgr = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // With the snap helper holding one card in view, the first visible position is
                    // the current card. From card 2 this targets 3; at the last card, 6, the
                    // target 7 fails the size check, so the list stays put.
                    int index = mgr.findFirstVisibleItemPosition() + 1;
                    if (index < dataList.size()) {
                        recyclerView.scrollToPosition(index);
                    }
                }
            }
        });
    }

    public void reflushChose(int currentNumber) {
        // Writes the chose_ed string followed by the count and "/3"; for example, 0 gives the
        // prefix then "0/3".
        girl_chose_ed.setText(getString(R.string.chose_ed) + currentNumber + "/3");
    }

    private List<ItemGirlPager> dataList = new ArrayList<>();
    private RecyclerView recyclerView;
    private Button likeThisUser;

    /**
     * Must run before initData, which refreshes the adapter created here.
     */
    private void initView() {
        likeThisUser = findViewById(R.id.likeThisUser);
        ToolTextView.getInstance().setTextHanserBold(likeThisUser);
        girl_chose_ed = findViewById(R.id.girl_chose_ed);
        reflushChose(0);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager mgr = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mgr);
        // Horizontal orientation together with the PagerSnapHelper below makes the list move one
        // card at a time.
        mgr.setOrientation(LinearLayoutManager.HORIZONTAL);
        adatperMain = new AdatperChoseGril(dataList, this);
        recyclerView.setAdapter(adatperMain);

        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int position = manager.findFirstVisibleItemPosition();
                LogUtil.i("znh_fling", "onScrolled: " + position);
                // Records the first visible position on every scroll step, after logging it.
                cutShowPos = position;
            }


        });
    }


    @Override
    public void onClick(View v) {

    }

    private int cutShowPos;

}
