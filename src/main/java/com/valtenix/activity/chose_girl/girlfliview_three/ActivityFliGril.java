/*
 * Shows a swipeable stack of user cards loaded from the server, plays the top card's video
 * automatically, and lets the user pick up to five before uploading the picks and moving on to
 * ActivityPartyQuestion. onCreate runs initView, which wires the guide image, the adapter, the
 * swipe callback and the layout manager, and then initData, which fills the shared card list.
 * Swipes release the current player, refill the stack when it runs low, and schedule autoPlay.
 * Item clicks arrive through listener, which records unique picks by id, drops the top card, and
 * calls commitUser once five are held.
 */
package com.valtenix.activity.chose_girl.girlfliview_three;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubBase;
import com.valtenix.activity.party_question.ActivityPartyQuestion;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.listener.ItemListener;
import com.valtenix.util_pack.logger.Logger;
import com.valtenix.util_pack.pack_http.chose_girl.ItemUserDetail;
import com.valtenix.util_pack.pack_http.chose_girl.PackCheckGirlDown;
import com.valtenix.util_pack.pack_http.chose_girl.PackCheckGirlUp;
import com.valtenix.util_pack.pack_http.chose_girl_up.PackCheckGirUplUp;
import com.valtenix.util_pack.pack_http.chose_girl_up.PackCheckGirlUpDown;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.system.ToolCommon;
import com.valtenix.util_pack.video.player.NiceVideoPlayer;
import com.valtenix.util_pack.video.player.NiceVideoPlayerManager;
import com.valtenix.util_pack.view.DialogListener;
import com.valtenix.util_pack.view.TxtHanSerifRegular;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ActivityFliGril extends ActivitySubBase {



    private static final String TAG = ActivityFliGril.class.getSimpleName();
    /**
     * Cards on screen, with index 0 being the top card; the same instance is handed to the adapter
     * and to the swipe callback.
     */
    private List<ItemUserDetail> list = new ArrayList<>();

    private CardLayoutManager cardLayoutManager;
    private RecyclerView recyclerView;
    private MyAdapter mAdapter;
    /**
     * Card that handlerPlay acts on; while it is null, handlerPlay does nothing.
     */
    private MyAdapter.MyViewHolder myHolderCut;
    /**
     * Server items as received, kept as the pool that roundData copies from to refill the stack.
     */
    private List<ItemUserDetail> listSource = new ArrayList<>();
    private TxtHanSerifRegular girl_chose_ed;

    private ImageView imageGuide;

    private Handler mPlayHandler = new Handler();
    /**
     * Counts taps on the guide: the first tap (value 1) swaps in the second guide image and raises
     * it to 2, and the next tap hides the guide.
     */
    private int clickGuide = 1;
    /**
     * Starts the top card's video only if its holder is already bound, its item has at least one
     * video, the video view is visible and not yet playing; if the holder is not laid out yet,
     * nothing happens and there is no retry.
     */
    private Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            //播放第一个
            MyAdapter.MyViewHolder holder = (MyAdapter.MyViewHolder) recyclerView.findViewHolderForAdapterPosition(0);
            if (holder != null){
                ItemUserDetail item = mAdapter.getItem(0);
                if (item != null && item.videos != null && item.videos.size() > 0){
                    if (holder.videoView.getVisibility() == View.VISIBLE){
                        if (!holder.videoView.isPlaying()){
                            Logger.e(TAG,"播放第一个:" + holder.videoView.getUrl());
                            holder.videoView.start();
                        }
                    }
                }
            }
        }
    };
    // 播放当前卡片的视频并隐藏封面
    private Handler handlerPlay = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (myHolderCut != null && myHolderCut.videoView.getVisibility() == View.VISIBLE) {
                myHolderCut.videoView.start();
                myHolderCut.toPlayImage.setVisibility(View.GONE);
                myHolderCut.mCardImageView.setVisibility(View.GONE);
            }
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run before initData, because the fetch callback uses recyclerView and its
        // adapter.
        setContentView(R.layout.activity_fli_gril);

        hitTitleBar();
        initView();
        initData();
    }






    private void initView() {
        imageGuide = this.findViewById(R.id.imageGuide);
        imageGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickGuide >= 2){
                    imageGuide.setVisibility(View.GONE);
                }else {
                    clickGuide++;
                    imageGuide.setImageResource(R.mipmap.guide_chose_gir2);
                }
            }
        });
        // An empty value means the guide has not been shown; the flag is written before showing
        // it, so the guide appears only on the first launch.
        String str = ToolCommon.getPreferencesValue(this,"http_config","chose_girl");
        if (TextUtils.isEmpty(str)){
            ToolCommon.setPreferencesValue(this,"http_config","chose_girl","chose_over");
            imageGuide.setVisibility(View.VISIBLE);
            imageGuide.setImageResource(R.mipmap.guide_chose_girl);
        }
        girl_chose_ed = this.findViewById(R.id.girl_chose_ed);
        // Shows the 0/5 counter before any pick; this needs girl_chose_ed, found just above.
        reflushChose(0);
        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new MyAdapter(list, this,listener);
        recyclerView.setAdapter(mAdapter);
        CardItemTouchHelperCallback<ItemUserDetail> cardCallback = new CardItemTouchHelperCallback<ItemUserDetail>(recyclerView.getAdapter(), list);
        cardCallback.setOnSwipedListener(new OnSwipeListener<ItemUserDetail>() {

            @Override
            public void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction) {

                MyAdapter.MyViewHolder myHolder = (MyAdapter.MyViewHolder) viewHolder;
                myHolder.videoView.isPlaying();
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, ItemUserDetail bean, int direction) {
                // Releases whichever player the manager holds as current before the next card
                // starts playing.
                NiceVideoPlayer player = NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer();
                if (player != null){
                    Logger.e(TAG,"释放旧播放器:" + player.getUrl());
                    player.release();
                }
                roundData();
                ItemUserDetail model = mAdapter.getItem(0);
                if (model != null){
                    // Clearing pending runs first means rapid swipes leave only one autoPlay
                    // queued; the 500 ms delay gives the new top card time to be bound.
                    mPlayHandler.removeCallbacks(autoPlay);
                    mPlayHandler.postDelayed(autoPlay,500);

                }else {
                    showToast("null item");
                }
            }

            @Override
            public void onSwipedClear() {
            }
        });
        ItemTouchHelper helper = new ItemTouchHelper(cardCallback);
        cardLayoutManager = new CardLayoutManager(recyclerView, helper);
        recyclerView.setLayoutManager(cardLayoutManager);

        helper.attachToRecyclerView(recyclerView);

    }
    /**
     * When exactly one card remains, it waits 500 ms and then appends a fresh copy of every
     * listSource item, so the stack cycles. For example, 50 loaded cards shrink to 1 and then grow
     * to 51. The size is checked at call time, not after the delay.
     */
    private void roundData(){
        if (list.size() == 1){
            //移动数据
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < listSource.size(); i++){
                        ItemUserDetail item = new ItemUserDetail();
                        item.copy(listSource.get(i));
                        list.add(item);
                    }

                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            },500);

        }
    }
    private void initData() {
        // This uses a different preference file than the guide image. The flag is only written for
        // users with sex 1, so for other users the check repeats on each launch.
        String guideShown = ToolCommon.getPreferencesValue(this,"guide_config","chose_girl");
        if (TextUtils.isEmpty(guideShown)){
            if (ConfigInfo.getInstance().getUserInfo().sex == 1){
                ToolCommon.setPreferencesValue(this,"guide_config","chose_girl","over");
                showDialogBtn("", getString(R.string.chose_gril_result), "好的", "", new DialogListener() {
                    @Override
                    public void click(String value) {
                        hitDialog();
                    }
                });
            }
        }
        // Only page 1 is requested, with up to 50 users of sex "2"; no further page is fetched.
        packCheckGirlUp.sex = "2";
        packCheckGirlUp.page = 1;
        packCheckGirlUp.limit = 50;
        packCheckGirlUp.start(new PackCheckGirlDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown httpDown) {
                PackCheckGirlDown packCheckGirlDown = (PackCheckGirlDown) httpDown;
                if (packCheckGirlDown.reqSucc) {
                    // Each received item goes into list as a new ItemUserDetail filled by copy,
                    // while listSource keeps the received object itself.
                    for (int i = 0; i < packCheckGirlDown.dataList.size(); i++){
                        ItemUserDetail item = new ItemUserDetail();
                        item.copy(packCheckGirlDown.dataList.get(i));
                        list.add(item);

                        listSource.add(packCheckGirlDown.dataList.get(i));
                    }

                    recyclerView.getAdapter().notifyDataSetChanged();
                    // Waits 1000 ms after the first load so the cards can be laid out before the
                    // top video starts.
                    mPlayHandler.removeCallbacks(autoPlay);
                    mPlayHandler.postDelayed(autoPlay,1000);
                } else {
                    // On failure the list stays empty and only the error text is shown.
                    ActivityFliGril.this.showToast(packCheckGirlDown.errStr);
                }
            }
        });


    }

    public final int maxSelect = 5;
    /**
     * Picks in the order they were made, with no two sharing an id.
     */
    private ArrayList<ItemUserDetail> girlSelectList = new ArrayList<>();

    /**
     * Counter text is the select_ed string followed by size/maxSelect, for example "3/5".
     */
    public  void reflushChose(int size){
        girl_chose_ed.setText(getString(R.string.select_ed) + size + "/" + maxSelect);

    }
    private ItemListener listener = new ItemListener() {
        @Override
        public void itemClick(int typeId, int position) {
            // Once five picks are held, any further click submits again instead of adding, which
            // also retries after a failed upload.
            if (girlSelectList.size() >= maxSelect) {
                commitUser();
                return;
            }

            ItemUserDetail user = new ItemUserDetail();
            // The pick is taken from the clicked position, but the card removed afterward is
            // always index 0, the top card.
            user.copy(list.get(position));
            for (int i = 0; i < girlSelectList.size(); i++){
                // A repeated id drops the top card without adding a pick or changing the counter.
                if (girlSelectList.get(i).id.equals(user.id)){
                    //去除重复选择
                    if (list.size() > 0) {
                        list.remove(0);
                        recyclerView.getAdapter().notifyDataSetChanged();
                        roundData();
                    }
                    return;
                }
            }
            girlSelectList.add(user);
            reflushChose(girlSelectList.size());
            // Reaching five picks submits at once.
            if (girlSelectList.size() >= maxSelect){
                commitUser();
            }

            // This runs even after the fifth pick has triggered commitUser, so the top card is
            // removed either way.
            if (list.size() > 0) {
                list.remove(0);
                recyclerView.getAdapter().notifyDataSetChanged();
                roundData();
            }
        }
    };


    private PackCheckGirlUp packCheckGirlUp = new PackCheckGirlUp();


    /**
     * Shows a progress dialog and sends the sex and id of every pick in selection order. On
     * success it opens ActivityPartyQuestion and finishes this screen. On failure it shows the
     * error briefly and keeps girlSelectList, so the next click submits again.
     */
    private void commitUser(){
        showProgressDialog();
        PackCheckGirUplUp uploadPicksUp = new PackCheckGirUplUp();
        for (int i = 0; i < girlSelectList.size(); i++){
            ItemUserDetail user = girlSelectList.get(i);
            uploadPicksUp.addData(user.sex,user.id);
        }
        uploadPicksUp.start(new PackCheckGirlUpDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown httpDown) {
                dimissProgress();
                PackCheckGirlUpDown down = (PackCheckGirlUpDown) httpDown;
                if (down.reqSucc){
                    hitDialog();
                    Intent intent = new Intent(ActivityFliGril.this, ActivityPartyQuestion.class);
                    startActivity(intent);
                    finish();
                }else{
                    show3SecondDimiss(down.errStr);
                }
            }
        });
    }

}
