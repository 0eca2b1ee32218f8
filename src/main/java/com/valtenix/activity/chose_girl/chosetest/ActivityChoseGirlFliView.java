/*
 * Shows a swipeable card stack of users fetched page by page, lets the user add up to maxSelect of
 * them, and then submits the picks. CardAdapter renders girlDataList and reports taps on a card's
 * add area to listener, which keeps a copy in girlSelectList and calls commitUser once the count
 * reaches maxSelect. The fling container's callbacks drop the top card after each swipe, refill
 * the stack from girlSourceDataList once paging is exhausted, and call getUserData when the stack
 * is empty. A successful submit goes through hanlderResult, which opens ActivityPartyQuestion and
 * finishes this screen.
 */
package com.valtenix.activity.chose_girl.chosetest;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubBase;
import com.valtenix.activity.party_question.ActivityPartyQuestion;
import com.valtenix.util_pack.flingswipe.SwipeFlingAdapterView;
import com.valtenix.util_pack.flingswipe.onFlingListener;
import com.valtenix.util_pack.listener.ItemListener;
import com.valtenix.util_pack.pack_http.chose_girl.ItemUserDetail;
import com.valtenix.util_pack.pack_http.chose_girl.PackCheckGirlDown;
import com.valtenix.util_pack.pack_http.chose_girl.PackCheckGirlUp;
import com.valtenix.util_pack.pack_http.chose_girl_up.PackCheckGirUplUp;
import com.valtenix.util_pack.pack_http.chose_girl_up.PackCheckGirlUpDown;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.view.DialogListener;
import com.valtenix.util_pack.view.TxtHanSerifRegular;

import java.util.ArrayList;

public class ActivityChoseGirlFliView extends ActivitySubBase implements View.OnClickListener {

    private ImageView imageGuide;

    private SwipeFlingAdapterView flingContainer;

    private ArrayList<ItemUserDetail> girlDataList = new ArrayList<>();

    private CardAdapter adapter;

    /**
     * Called by CardAdapter when a card's add area is tapped, with position as an index into
     * girlDataList. A user whose id is already selected is ignored, so tapping the same user twice
     * leaves the count unchanged.
     */
    private ItemListener listener = new ItemListener() {
        @Override
        public void itemClick(int id, int position) {
            if (girlDataList.size() > 0) {
                // Sends the top card out to the left so the next card comes up.
                flingContainer.getTopCardListener().selectLeft();
            }
            //保存为新的user信息
            ItemUserDetail itemUserDetail = new ItemUserDetail();
            itemUserDetail.copy(girlDataList.get(position));

            // Linear scan by id; a match returns before the counter update and the submit check.
            for (int i = 0; i < girlSelectList.size(); i++) {
                if (girlSelectList.get(i).id.equals(itemUserDetail.id)) {
                    return;
                }
            }
            girlSelectList.add(itemUserDetail);

            reflushChose(girlSelectList.size());

            // With maxSelect at 5, the fifth distinct pick triggers the submit.
            if (girlSelectList.size() >= maxSelect) {
                commitUser();
            }
        }
    };

    /**
     * Number of distinct picks that triggers commitUser; also the denominator shown by
     * reflushChose.
     */
    public final int maxSelect = 5;

    private TxtHanSerifRegular girl_chose_ed;

    //存储选择的用户
    private ArrayList<ItemUserDetail> girlSelectList = new ArrayList<>();

    /**
     * hasMore turns false after a short page, and page is the next page number to request.
     */
    private boolean hasMore = true;
    private int page = 1;

    /**
     * One request object is reused for every page; getUserData sets its sex and page before each
     * start.
     */
    private PackCheckGirlUp packCheckGirlUp = new PackCheckGirlUp();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_girl_fliview);
        hitTitleBar();

        // initView must run first, because initData binds the adapter to flingContainer and
        // initEvent attaches listeners to views it finds.
        initView();
        initData();
        initEvent();
    }

    //备份数据
    private ArrayList<ItemUserDetail> girlSourceDataList = new ArrayList<>();

    private void initData() {
        // Opening dialog whose button only hides it.
        showDialogBtn("", getString(R.string.chose_gril_result), "好的", "", new DialogListener() {
            @Override
            public void click(String type) {
                hitDialog();
            }
        });

        girlDataList.clear();


        //绑定数据
        adapter = new CardAdapter(this, girlDataList, listener);
        // The adapter holds this same girlDataList instance, so changes to the list appear only
        // after notifyDataSetChanged.
        flingContainer.setAdapter(adapter);
    }

    /**
     * Sends the sex and id of each selected user in one request. On success a message to
     * hanlderResult leaves the screen. On failure the dialog callback appends the picks back to
     * the card list, clears the selection and resets the counter to 0.
     */
    private void commitUser() {
        showProgressDialog();

        PackCheckGirUplUp packCheckGirUplUp = new PackCheckGirUplUp();

        for (int i = 0; i < girlSelectList.size(); i++) {
            ItemUserDetail userDetail = girlSelectList.get(i);
            packCheckGirUplUp.addData(userDetail.sex, userDetail.id);
        }

        packCheckGirUplUp.start(new PackCheckGirlUpDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown down) {
                dimissProgress();
                if (((PackCheckGirlUpDown) down).reqSucc) {
                    hanlderResult.sendEmptyMessage(0);
                } else {

                    showDialogBtn("", "提交失败。请重新选择", "", "", new DialogListener() {
                        @Override
                        public void click(String type) {
                            girlDataList.addAll(girlSelectList);
                            girlSelectList.clear();
                            reflushChose(0);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs the move to the next screen from a posted message rather than inside the HTTP callback.
     */
    private Handler hanlderResult = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hitDialog();
            Intent intent = new Intent(ActivityChoseGirlFliView.this, ActivityPartyQuestion.class);
            startActivity(intent);
            // Finishing removes this screen, so going back from the question screen does not
            // return here.
            ActivityChoseGirlFliView.this.finish();
        }
    };

    /**
     * Fetches the next page unless a short page has already been seen. Each entry goes into
     * girlDataList for display, and a copy goes into girlSourceDataList, which keeps every user
     * fetched so far for refilling the stack.
     */
    public void getUserData() {
        if (!hasMore) {
            return;
        }

        showProgressDialog();
        packCheckGirlUp.sex = "2";
        packCheckGirlUp.page = page;
        packCheckGirlUp.start(new PackCheckGirlDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown down) {
                PackCheckGirlDown packCheckGirlDown = (PackCheckGirlDown) down;
                dimissProgress();
                if (packCheckGirlDown.reqSucc) {
                    // Advances only on success, so a failed request asks for the same page next
                    // time.
                    page += 1;
                    /*
                     * 加入临时的girl用户
                     * */
                    for (int i = 0; i < packCheckGirlDown.dataList.size(); i++) {
                        ItemUserDetail detail = new ItemUserDetail();
                        detail.copy(packCheckGirlDown.dataList.get(i));
                        girlSourceDataList.add(detail);
                    }

                    girlDataList.addAll(packCheckGirlDown.dataList);

                    // Paging stops once a response holds fewer than packCheckGirlUp.limit
                    // entries.
                    if (packCheckGirlDown.dataList.size() < packCheckGirlUp.limit) {
                        hasMore = false;
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    show3SecondDimiss(packCheckGirlDown.errStr);
                }
            }

        });
    }

    private void initEvent() {

        flingContainer.setFlingListener(new onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                // The guard keeps an empty list from throwing on remove(0).
                if (girlDataList.size() > 0) {
                    girlDataList.remove(0);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLeftCardExit(Object dataObject) {
            }

            @Override
            public void onRightCardExit(Object dataObject) {
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
                // With one card left and no more pages, fresh copies of every fetched user are
                // appended so swiping cycles through them again. With none left, the next page is
                // requested, and that call returns at once if hasMore is false.
                if (itemsInAdapter == 1) {
                    if (!hasMore) {
                        for (int i = 0; i < girlSourceDataList.size(); i++) {
                            ItemUserDetail itemUserDetail = new ItemUserDetail();
                            itemUserDetail.copy(girlSourceDataList.get(i));
                            girlDataList.add(itemUserDetail);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else if (itemsInAdapter == 0) {
                    getUserData();
                }

            }

            @Override
            public void onScroll(float scrollProgressPercent) {
            }
        });

        flingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
            @Override
            public void onItemClicked(int itemPosition, Object dataObject) {
            }
        });

        imageGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageGuide.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Label is the select_ed string followed by size/maxSelect, for example 3/5 after three picks.
     */
    public void reflushChose(int size) {
        String starStr = getString(R.string.select_ed);
        starStr += size + "/" + maxSelect;
        girl_chose_ed.setText(starStr);
    }

    private void initView() {
        imageGuide = (ImageView) findViewById(R.id.imageGuide);
        flingContainer = (SwipeFlingAdapterView) findViewById(R.id.frame);
        girl_chose_ed = (TxtHanSerifRegular) findViewById(R.id.girl_chose_ed);
        reflushChose(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }
}
