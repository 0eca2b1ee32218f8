/*
 * Shows a vertically paged feed of users, one snapped page at a time, with an embedded video
 * player on each page, and lets the viewer send friend requests. PresenterMain loads data and
 * calls back result(), which fills dataList; the adapter holds that same list, so every change is
 * followed by a notify call. The isReflush flag and the tab enabling tie each reload request to
 * its result. Playback follows scrolling: an attached page autoplays after a 500 ms delay, and a
 * detached page that is playing is released. EventBus is registered in onActivityCreated and
 * unregistered in onDestroy.
 */
package com.valtenix.activity.main.fragment.fra_main;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.bigkoo.pickerview.OptionsPickerViewSingleSure;
import com.valtenix.R;
import com.valtenix.activity.localimage.ImagePicker;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.activity.main.fragment.IRefreshData;
import com.valtenix.activity.main.fragment.fra_main.temp.ItemMainPager;
import com.valtenix.model.api.AddFriendResult;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.event.EventAddfriend;
import com.valtenix.util_pack.image.ImageDisplay;
import com.valtenix.util_pack.listener.ItemListener;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.user.AddFriendDown;
import com.valtenix.util_pack.pack_http.user.AddFriendUp;
import com.valtenix.util_pack.system.LogUtil;
import com.valtenix.util_pack.system.ToolCommon;
import com.valtenix.util_pack.view.DialogListener;
import com.valtenix.util_pack.view.JZVideoPlayerStandardMy;
import com.valtenix.util_pack.view.dialog.AlertDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 用户显示页
 */

public class UserMainFragment extends Fragment implements UiMain, IRefreshData {
    private View group_layout;
    private RadioButton nearby;
    private RadioButton active;
    private RadioButton new_people;
    private RadioGroup selectGroup;
    private SwipeRefreshLayout refresh_view;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private AdatperMain adatperMain;
    private ActivityMainNewWorld activityMainNewWorld;
    private JZVideoPlayerStandardMy jzvdCut;
    private ImageView main_more;
    private OptionsPickerViewSingleSure pvOptions;
    private PresenterMain presenterMain;
    /**
     * Set to true before each reload (tab change, sex filter, swipe, refreshData); result() clears
     * dataList when it is set and then resets it, so results arriving while it is false are
     * appended instead.
     */
    private boolean isReflush = false;

    /**
     * Adapter callback: pType 0 asks the presenter for data again, pType 1 opens the add-friend
     * dialog for the user at that index in dataList, the list the adapter also reads.
     */
    private ItemListener itemListener = new ItemListener() {
        @Override
        public void itemClick(int pType, int position) {
            if (pType == 0) {
                presenterMain.getMainData();
            } else if (pType == 1) {
                addFriendRequest(dataList.get(position));
            }
        }
    };

    /**
     * Any message clicks the start button of the current page's player, but only when the player's
     * tag is a non-empty string. Senders remove pending messages first, so a burst of scrolls
     * autoplays only the last page.
     */
    private Handler handlerPlayVideo = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (jzvdCut != null && !TextUtils.isEmpty((String) jzvdCut.getTag())) {
                jzvdCut.startButton.performClick();
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be ActivityMainNewWorld, otherwise this cast throws ClassCastException;
        // the activity is used for cutScroUserId, dialogs and preferences.
        activityMainNewWorld = (ActivityMainNewWorld) context;
    }

    ImageView empty_img;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, null);
        // Kept so result() and the looping refresh can switch the empty-state image on and off.
        empty_img = view.findViewById(R.id.empty_img);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before initEvent, because the listeners are attached to the views it
        // looks up.
        EventBus.getDefault().register(this);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        selectGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int i) {
                // Each tab change clears the list, stops any playing video and disables the tabs
                // until result() enables them again. Nearby, active and new_people request types
                // 2, 1 and 3.
                isReflush = true;
                cleanList();
                if (jzvdCut != null && jzvdCut.isCurrentPlay()) {
                    JZVideoPlayerStandardMy.releaseAllVideos();
                }
                canChangeTopItem(false);
                if (i == R.id.nearby) {
                    presenterMain.getDataType(2);
                } else if (i == R.id.active) {
                    presenterMain.getDataType(1);
                } else if (i == R.id.new_people) {
                    presenterMain.getDataType(3);
                }
            }
        });

        // A click listener makes the view clickable, so taps on it are consumed and do not reach
        // views beneath it.
        group_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        main_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showSelect(selectPosItem);
            }
        });

        // With the snap helper, a page attaches as it scrolls into view and detaches as it leaves.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (dataList == null) {
                    return;
                }
                if (dataList.size() == 0) {
                    return;
                }
                // The attached page's player becomes jzvdCut, and the 500 ms autoplay timer
                // restarts for it.
                jzvdCut = (JZVideoPlayerStandardMy) view.findViewById(R.id.videoplayer);
                handlerPlayVideo.removeMessages(0);
                handlerPlayVideo.sendEmptyMessageDelayed(0, 500);
                int pos = recyclerView.getChildAdapterPosition(view);
                // Positions outside dataList are ignored, for example when the list was cleared
                // while the page was still attached.
                if (pos > dataList.size() - 1) {
                    // 无效的POS
                    return;
                }
                ItemMainPager user = dataList.get(pos);
                // The activity tracks the id of the user on the page now in view.
                activityMainNewWorld.cutScroUserId = user.id;
                // When the last page is reached and the adapter reports no more data, a copy of
                // every item is appended so scrolling continues through the same users. For
                // example, 5 items become 10, and items 5 to 9 copy items 0 to 4; reaching item 9
                // doubles the list to 20.
                if (pos == dataList.size() - 1 && !adatperMain.getHasMore()) {
                    // 复制多一份
                    if (dataList.size() > 0) {
                        List<ItemMainPager> moreItems = new ArrayList<>();
                        for (int i = 0; i < dataList.size(); i++) {
                            ItemMainPager user1 = new ItemMainPager();
                            user1.copy(dataList.get(i));
                            moreItems.add(user1);
                        }
                        dataList.addAll(moreItems);
                    }
                    // The notify is deferred by 500 ms, and the list may have been cleared in the
                    // meantime, so the empty state is checked again first.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (dataList.size() == 0) {
                                empty_img.setVisibility(View.VISIBLE);
                            } else {
                                empty_img.setVisibility(View.GONE);
                            }
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }, 500);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                if (dataList == null) {
                    return;
                }
                if (dataList.size() == 0) {
                    return;
                }
                // Playback is released only when the page leaving the screen holds the player that
                // is currently playing.
                JZVideoPlayerStandardMy videoplayer = (JZVideoPlayerStandardMy) view.findViewById(R.id.videoplayer);
                if (videoplayer != null) {
                    if (videoplayer.isCurrentPlay()) {
                        JZVideoPlayerStandardMy.releaseAllVideos();
                    }
                }
            }
        });

        refresh_view.setProgressBackgroundColorSchemeResource(android.R.color.white);
        // A swipe reloads the current filter through reflushView, and the tabs stay disabled until
        // result() arrives.
        refresh_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isReflush = true;
                canChangeTopItem(false);
                presenterMain.reflushView();
            }
        });
    }

    /**
     * The three tabs are disabled while a request is pending, so only one load runs per switch;
     * result() enables them again.
     */
    private void canChangeTopItem(boolean pEnable) {
        if (pEnable) {
            nearby.setEnabled(true);
            active.setEnabled(true);
            new_people.setEnabled(true);
        } else {
            nearby.setEnabled(false);
            active.setEnabled(false);
            new_people.setEnabled(false);
        }
    }

    private void initView() {
        View view = getView();
        nearby = view.findViewById(R.id.nearby);
        active = view.findViewById(R.id.active);
        new_people = view.findViewById(R.id.new_people);
        ToolTextView.getInstance().setTextHanserBold(nearby);
        ToolTextView.getInstance().setTextHanserBold(active);
        ToolTextView.getInstance().setTextHanserBold(new_people);
        selectGroup = view.findViewById(R.id.selectGroup);
        refresh_view = view.findViewById(R.id.refresh_view_main);
        recyclerView = view.findViewById(R.id.recyclerView);
        main_more = view.findViewById(R.id.main_more);
        group_layout = view.findViewById(R.id.group_layout);
        // A vertical layout combined with PagerSnapHelper snaps each item to fill the screen. The
        // adapter receives dataList itself, so later edits to that list show up after notify
        // calls.
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adatperMain = new AdatperMain(dataList, getContext(), itemListener);
        recyclerView.setAdapter(adatperMain);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerView);
    }

    public void addFriendRequest(final ItemMainPager user) {
        // Clicking the start button toggles playback, which pauses the current video while the
        // dialog is open.
        if (jzvdCut != null && jzvdCut.isCurrentPlay()) {
            jzvdCut.startButton.performClick();
        }
        // 添加此用户为好友
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_add_friend_tip, null);
        ImageView userAvatar = (ImageView) v.findViewById(R.id.iv_avatar);
        ImageView userSex = (ImageView) v.findViewById(R.id.user_sex_con);
        TextView userName = (TextView) v.findViewById(R.id.tv_nickname);
        int sex;
        // A null or unparsable sex value falls back to 1. Only 1 shows the man icon: "2" shows the
        // woman icon, and "abc" shows the man icon.
        try {
            sex = Integer.parseInt(user.sex);
        } catch (Exception e) {
            e.printStackTrace();
            sex = 1;
        }
        if (sex == 1) {
            userSex.setImageResource(R.mipmap.icon_main_man);
        } else {
            userSex.setImageResource(R.mipmap.icon_main_woman);
        }
        ImageDisplay.displayAvatar(userAvatar, user.avatar, sex);
        userName.setText(user.nickname);
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
        builder.setView(v).setNegativeButton(R.string.dialog_cancel_no_thanks,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.dialog_send, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The request is sent only after the dialog closes; the callback handles three
                // outcomes.
                new AddFriendUp(user.id).start(new AddFriendDown(), new HttpRunable.HttpListener<AddFriendDown>() {
                    @Override
                    public void result(final AddFriendDown pDwon) {
                        // A failure shows errStr for three seconds. A success without a question
                        // shows the "apply sent" text. A success with a question starts the
                        // challenge flow.
                        if (pDwon.reqSucc) {
                            if (pDwon.getData() != null && !TextUtils.isEmpty(pDwon.getData().getQuestion())) {
                                // 展示等待提交回答的对话框
                                String guideShownFlag = ToolCommon.getPreferencesValue(activityMainNewWorld, "guide_config", "first_add_man");
                                if (TextUtils.isEmpty(guideShownFlag)) {
                                    ToolCommon.setPreferencesValue(activityMainNewWorld, "guide_config", "first_add_man", "over");
                                    activityMainNewWorld.showDialogBtn("", getContext().getString(R.string.commit_fight), "确定", "", new DialogListener() {
                                        @Override
                                        public void click(String pBtnStr) {
                                            activityMainNewWorld.hitDialog();
                                            if ("确定".equals(pBtnStr)) {
                                                addManUser(pDwon);
                                            }
                                        }
                                    });
                                    // Called after showDialogBtn, so that outside taps cannot
                                    // dismiss this guide dialog.
                                    activityMainNewWorld.canOutSizeDimiss(false);
                                    return;
                                }
                                addManUser(pDwon);
                            } else {
                                activityMainNewWorld.show3SecondDimiss(getString(R.string.apply_send_ed));
                            }
                        } else {
                            activityMainNewWorld.show3SecondDimiss(pDwon.errStr);
                        }
                    }
                });
            }
        });
        builder.show(getChildFragmentManager(), "show_add_friend_tip");
    }

    /**
     * Shows the returned question in a dialog that cannot be cancelled. Submitting opens
     * ImagePicker for videos only, tied to the fight id, with request code 10120. The cast
     * requires getData() to be an AddFriendResult.
     */
    private void addManUser(final AddFriendDown pDwon) {
        View v_dialog = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_challenge_submit_tip, null);
        TextView tv_subject = v_dialog.findViewById(R.id.tv_subject);
        tv_subject.setText(pDwon.getData().getQuestion());
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
        builder.setTitle(R.string.challenge_dialog_title_friend, R.color.txtWhite96)
                .setView(v_dialog).setCancelable(false)
                .setPositiveButton(R.string.challenge_dialog_submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 进入选择视频的界面
                        ImagePicker.create().showVideo(true).showImage(false).pickVideoThumbnail(true).
                                useToChallenge(((AddFriendResult) pDwon.getData()).getFight_id()).
                                start(activityMainNewWorld, 10120);
                    }
                }).show(getChildFragmentManager(), "challenge_submit");
    }

    /**
     * 好友邀请成功后，将此人标记为好友
     */
    @Subscribe
    public void addFriendResult(EventAddfriend pEvent) {
        // Stops at the first item whose id matches, even when result is non-empty and nothing is
        // marked. Copies appended by the looping scroll keep their earlier state.
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).id.equals(pEvent.friendId)) {
                if (TextUtils.isEmpty(pEvent.result)) {
                    dataList.get(i).isFriend = true;
                    adatperMain.notifyItemChanged(i);
                }
                return;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        // The list is cleared rather than replaced, because the adapter already holds this
        // instance.
        dataList.clear();
        presenterMain = new PresenterMain(this);
        // Sex filter 2 is loaded first; it matches selectPosItem 1 in the picker.
        presenterMain.getDataSex(2);
    }

    // 保存选择的位置
    private int selectPosItem = 1;

    public void showSelect(int selectPos) {
        if (jzvdCut != null && jzvdCut.isCurrentPlay()) {
            jzvdCut.startButton.performClick();
        }
        // The three options are rebuilt on every call. Index 0, 1 and 2 map to getDataSex 1, 2 and
        // 0 in listenerSlect.
        dataSelectList.clear();
        dataSelectList.add(getString(R.string.only_man));
        dataSelectList.add(getString(R.string.only_woman));
        dataSelectList.add(getString(R.string.man_woman));
        pvOptions = new OptionsPickerViewSingleSure.Builder(getContext(), listenerSlect)
                .setSubmitText(getString(R.string.sure))
                .setSubCalSize(18)
                .setTitleText("筛选")
                .setSubmitColor(0xff000000)
                .setBgColor(0x232A38)
                .setContentTextSize(16)
                .setTextColorCenter(getResources().getColor(R.color.textWhile))
                .setLinkage(true)
                .isCenterLabel(false)
                .setCyclic(false, false, false)
                .setSelectOptions(selectPos, 1, 1)
                .setLineSpacingMultiplier(2.0f)
                .setTypeface(ToolTextView.getInstance().getHanseriBold())
                .setOutSideCancelable(true)
                .build();
        // The picker is built anew each time and opens on selectPos.
        pvOptions.setPicker(dataSelectList);
        pvOptions.show();
    }

    private List<ItemMainPager> dataList = new ArrayList<>();
    private List<String> dataSelectList = new ArrayList<>();

    private OptionsPickerViewSingleSure.OnOptionsSelectListener listenerSlect = new OptionsPickerViewSingleSure.OnOptionsSelectListener() {
        @Override
        public void onOptionsSelect(int options1, int option2, int options3, View v) {
            // As with a tab change, the list is cleared and playback stopped. The chosen index is
            // saved so the picker reopens on it, and the refresh spinner runs until result() stops
            // it.
            isReflush = true;
            cleanList();
            if (jzvdCut != null && jzvdCut.isCurrentPlay()) {
                JZVideoPlayerStandardMy.releaseAllVideos();
            }
            selectPosItem = options1;
            if (options1 == 0) {
                refresh_view.setRefreshing(true);
                presenterMain.getDataSex(1);
            } else if (options1 == 1) {
                refresh_view.setRefreshing(true);
                presenterMain.getDataSex(2);
            } else if (options1 == 2) {
                refresh_view.setRefreshing(true);
                presenterMain.getDataSex(0);
            }
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.i("znh_fragment_main", "@@@ " + hidden);
        // Hiding releases all videos. Showing again restarts the 500 ms autoplay timer for the
        // last attached player.
        if (hidden) {
            JZVideoPlayer.releaseAllVideos();
        } else {
            handlerPlayVideo.sendEmptyMessageDelayed(0, 500);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground always stops playback.
        JZVideoPlayer.releaseAllVideos();
    }

    public void cleanList() {
        // Clears the list in place and notifies the adapter, so no page shows data that is no
        // longer in dataList.
        if (dataList != null) {
            dataList.clear();
            adatperMain.notifyDataSetChanged();
        }
    }

    @Override
    public void result(List<ItemMainPager> pData, boolean pHasMore) {
        refresh_view.setRefreshing(false);
        canChangeTopItem(true);
        if (isReflush) {
            dataList.clear();
        }
        if (pData != null && dataList.size() == 0) {
            if (pData.size() > 0) {
                ItemMainPager user = pData.get(0);
                activityMainNewWorld.cutScroUserId = user.id;
            }
        }
        if (pData != null) {
            dataList.addAll(pData);
        }
        if (adatperMain != null) {
            // The hasMore flag lets the attach listener decide whether to loop the list.
            adatperMain.setHasMore(pHasMore);
        }
        if (dataList.size() == 0) {
            empty_img.setVisibility(View.VISIBLE);
        } else {
            empty_img.setVisibility(View.GONE);
        }
        adatperMain.notifyDataSetChanged();
        isReflush = false;
    }

    @Subscribe
    public void eventBusF(EventAddfriend pEvent) {

    }

    @Override
    public void refreshData() {
        // Runs only after the views exist; it reloads with the spinner shown.
        if (refresh_view != null) {
            isReflush = true;
            refresh_view.setRefreshing(true);
            presenterMain.reflushView();
        }
    }
}
