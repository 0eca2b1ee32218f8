/*
 * Runs a stepped party setup screen: a swipe deck of user cards where right swipes count as
 * invitations, plus controls for a participant count, theme and introduction pages, and a pay
 * step. initView binds every view, initData seeds one sample card into dataList and hands it to a
 * CardAdapter on the deck, and initEvent routes the clickable views through onClick and attaches
 * the fling listener. The page indicator and the visibility of layout02 and layout03 switch from
 * step 2 to step 3, either after three right swipes or when the select button is pressed.
 */
package com.valtenix.activity.chose_girl.chose_old;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubBase;
import com.valtenix.activity.chose_girl.chosetest.CardAdapter;
import com.valtenix.activity.create_party.ActivityCreatePartyInfo;
import com.valtenix.activity.pay.ActivityPay;
import com.valtenix.util_pack.flingswipe.SwipeFlingAdapterView;
import com.valtenix.util_pack.flingswipe.onFlingListener;
import com.valtenix.util_pack.pack_http.chose_girl.ItemUserDetail;
import com.valtenix.util_pack.pack_http.chose_girl.ItemUserImg;

import java.util.ArrayList;

/**
 * 选择女生界面
 */
public class ActivityChoseGirlMain extends ActivitySubBase implements View.OnClickListener {

    private TextView selectTime;
    private View selectTimeLayout;
    //选择主题
    private View party_theme;
    //下一步 按钮
    private Button next_party_btn;
    //页码位置
    private TextView pageSizePos;
    //选择女生 按钮
    private Button next_select_girl;
    private View layout02;
    private View layout03;
    private SwipeFlingAdapterView flingContainer;
    private ImageView image_count_jian;
    private ImageView image_count_jia;
    private TextView textViewCount;
    private View party_introduct;
    //已邀请人数
    private TextView isSelectText;
    /**
     * Number of cards that left to the right, shown as the count over 3 in isSelectText.
     */
    private int likeImg = 0;
    /**
     * Set only when the deck reports two items left; initData resets it.
     */
    private boolean isEmpty = false;
    private CardAdapter adapter;
    private ArrayList<ItemUserDetail> dataList;
    /**
     * Refreshes the deck whenever it receives any message. It is bound to the thread that
     * constructed the activity.
     */
    private Handler handlerAddImg = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_girl);

        // initView must run first, because initData and initEvent both use the views it binds.
        initView();
        initData();
        initEvent();
    }

    /**
     * Fills a single sample card, hands it to the swipe deck and marks the page indicator as step
     * 2.
     */
    private void initData() {
        // A new list on each call. The adapter receives this same instance, so removals in the
        // fling listener act on the data the deck shows.
        dataList = new ArrayList<>();
        isEmpty = false;
        ItemUserDetail detail = new ItemUserDetail();
        ItemUserImg img = new ItemUserImg();
        // Only the first entry of imageUrls is used here, so the deck starts with exactly one
        // card.
        img.path = imageUrls[0];
        detail.nickname = "林晓夏";
        detail.photos.add(img);
        dataList.add(detail);
        adapter = new CardAdapter(this, dataList, null);
        flingContainer.setAdapter(adapter);
        // The indicator starts at step 2; showNextPage moves it to 3.
        pageSizePos.setText("2");
    }

    private void initEvent() {
        // Each of these views is handled by the switch in onClick, keyed by view id.
        selectTimeLayout.setOnClickListener(this);
        party_theme.setOnClickListener(this);
        next_party_btn.setOnClickListener(this);
        image_count_jian.setOnClickListener(this);
        party_introduct.setOnClickListener(this);
        image_count_jia.setOnClickListener(this);
        next_select_girl.setOnClickListener(this);
        flingContainer.setFlingListener(new onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                // Assumes the list is not empty, since remove(0) on an empty ArrayList throws.
                // With the single seeded card, the list is empty after the first removal.
                dataList.remove(0);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onLeftCardExit(Object dataObject) {

            }

            @Override
            public void onRightCardExit(Object dataObject) {
                ItemUserDetail dataObj = (ItemUserDetail) dataObject;
                // Each right exit adds one invitation; counting 1, 2, 3, the third switches to
                // step 3. Any later right exit calls showNextPage again, which only sets the same
                // views to the same state.
                likeImg++;
                isSelectText.setText("已邀请" + likeImg + "/3");
                if (likeImg >= 3) {
                    showNextPage();
                }
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
                // A count of 1 shows a toast that includes the count, and a count of 2 sets
                // isEmpty. Other counts change nothing.
                if (itemsInAdapter == 1) {
                    showToast("已经是最后一张了" + itemsInAdapter);
                } else if (itemsInAdapter == 2) {
                    isEmpty = true;
                }

            }

            @Override
            public void onScroll(float scrollProgressPercent) {
                try {
                    View view = flingContainer.getSelectedView();
                    // A negative progress fades in the right indicator by its magnitude; for
                    // example, -0.4 gives the right indicator alpha 0.4 and the left one 0. A
                    // positive value does the reverse. The catch covers a missing selected view or
                    // indicator.
                    view.findViewById(R.id.item_swipe_right_indicator).setAlpha(scrollProgressPercent < 0 ? -scrollProgressPercent : 0);
                    view.findViewById(R.id.item_swipe_left_indicator).setAlpha(scrollProgressPercent > 0 ? scrollProgressPercent : 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

// Optionally add an OnItemClickListener

        flingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
            @Override
            public void onItemClicked(int itemPosition, Object dataObject) {
                // A tap on any card only shows a toast; the position and data are not used.
                showToast("点击图片");
            }
        });
    }

    private void initView() {
        selectTime = (TextView) findViewById(R.id.selectTime);
        selectTimeLayout = findViewById(R.id.selectTimeLayout);
        party_theme = findViewById(R.id.party_theme);
        next_party_btn = (Button) findViewById(R.id.next_party_btn);
        pageSizePos = (TextView) findViewById(R.id.pageSizePos);
        next_select_girl = (Button) findViewById(R.id.next_select_girl);
        layout02 = findViewById(R.id.layout02);
        layout03 = findViewById(R.id.layout03);
        flingContainer = (SwipeFlingAdapterView) findViewById(R.id.frame);
        image_count_jian = (ImageView) findViewById(R.id.image_count_jian);
        image_count_jia = (ImageView) findViewById(R.id.image_count_jia);
        textViewCount = (TextView) findViewById(R.id.textViewCount);
        party_introduct = findViewById(R.id.party_introduct);
        isSelectText = (TextView) findViewById(R.id.isSelectText);
    }

    public void right() {
        flingContainer.getTopCardListener().selectRight();
    }

    public void left() {

        flingContainer.getTopCardListener().selectLeft();
    }

    /**
     * Moves from step 2 to step 3 by setting the indicator to "3", hiding layout02 and showing
     * layout03. Calling it again leaves the same state.
     */
    private void showNextPage() {
        pageSizePos.setText("3");
        layout02.setVisibility(View.GONE);
        layout03.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_count_jia:
                // The increase has no upper bound; from the initial 0 the first press shows 1.
                userCount++;
                textViewCount.setText("" + userCount);
                break;
            case R.id.image_count_jian:
                userCount--;
                // Keeps the count at 1 or more: from 1, a decrease gives 0, which is reset to 1;
                // from the initial 0, a decrease gives -1, which is also reset to 1.
                if (userCount <= 0) {
                    userCount = 1;
                }
                textViewCount.setText("" + userCount);
                break;
            case R.id.next_party_btn:
                toPay();
                break;
            case R.id.next_select_girl:
                showNextPage();
                break;
            case R.id.party_introduct:
                intentToCreatePartyInfo(1);
                break;
            case R.id.party_theme:
                intentToCreatePartyInfo(0);
                break;
            case R.id.selectTimeLayout:
                showSelectTime();
                break;
        }
    }

    /**
     * The theme view passes 0 and the introduction view passes 1, sent as the int extra "tag".
     */
    private void intentToCreatePartyInfo(int tag) {
        Intent intent = new Intent(this, ActivityCreatePartyInfo.class);
        intent.putExtra("tag", tag);
        startActivity(intent);
    }

    private TimePickerView mDatePicker;

    private void showSelectTime() {
    }

    /**
     * Starts at 0, but once the decrease button is pressed the count never drops below 1.
     */
    private int userCount = 0;

    private void toPay() {
        startActivity(new Intent(this, ActivityPay.class));
    }

    /**
     * Only index 0 is read, in initData.
     */
    public final
    String[] imageUrls = {"http://img2.imgtn.bdimg.com/it/u=2342329488,3163688202&fm=26&gp=0.jpg",
            "http://img5.imgtn.bdimg.com/it/u=1662356546,3155434087&fm=26&gp=0.jpg",
            "http://img4.imgtn.bdimg.com/it/u=2184489151,1608891237&fm=26&gp=0.jpg",
            "http://img2.imgtn.bdimg.com/it/u=2342329488,3163688202&fm=26&gp=0.jpg",
            "http://img0.imgtn.bdimg.com/it/u=1424809995,4070055505&fm=26&gp=0.jpg",
            "http://img3.imgtn.bdimg.com/it/u=1544450304,2345404395&fm=26&gp=0.jpg",
            "http://img4.imgtn.bdimg.com/it/u=3479749790,2299805250&fm=26&gp=0.jpg",
            "http://img2.imgtn.bdimg.com/it/u=1777513502,220035516&fm=26&gp=0.jpg",
            "http://img5.imgtn.bdimg.com/it/u=1662356546,3155434087&fm=26&gp=0.jpg",
            "http://img3.imgtn.bdimg.com/it/u=183415157,1443987472&fm=26&gp=0.jpg",
            "http://img1.imgtn.bdimg.com/it/u=1887668936,2223855695&fm=26&gp=0.jpg",
            "http://img3.imgtn.bdimg.com/it/u=246153555,11740248&fm=26&gp=0.jpg",
            "http://img3.imgtn.bdimg.com/it/u=254441654,1230437989&fm=26&gp=0.jpg",
            "http://img1.imgtn.bdimg.com/it/u=1089690641,1922694716&fm=26&gp=0.jpg",
            "http://img5.imgtn.bdimg.com/it/u=2665879753,3605301824&fm=11&gp=0.jpg",
            "http://img2.imgtn.bdimg.com/it/u=1306876451,1911259029&fm=11&gp=0.jpg",
            "http://img4.imgtn.bdimg.com/it/u=1831933391,1631945237&fm=26&gp=0.jpg",
            "http://img2.imgtn.bdimg.com/it/u=3181694572,2332332152&fm=26&gp=0.jpg",
            "http://img0.imgtn.bdimg.com/it/u=1736375081,3900798419&fm=26&gp=0.jpg"
    };
}
