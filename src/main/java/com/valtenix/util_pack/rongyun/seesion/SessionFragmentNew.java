/*
 * Shows the chat conversation list through the messaging kit's ConversationListFragment, adding a
 * header with a system-message entry, a yellow dot and a drop-down menu. The kit gets its adapter
 * from onResolveAdapter, and the fragment keeps that same AdatperSessionRy so it can redraw rows
 * later. EventBus events come in through the @Subscribe methods: EventNotiReflush toggles the dot
 * through handlerMsg, and EventAddFreind clears one matching conversation. Each time the fragment
 * is shown again, it redraws the list and shows the refresh spinner for half a second through
 * handlerReflush. The static remove deletes a private or group conversation from the messaging
 * client and, on success, clears it through ToolRongYun.
 */
package com.valtenix.util_pack.rongyun.seesion;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.find_sub_list_circle.ActivityCircleSortListNew;
import com.valtenix.activity.friend.ActivityMyFriendListUser;
import com.valtenix.activity.group.ActivityGroupList;
import com.valtenix.activity.main.fragment.IRefreshData;
import com.valtenix.activity.main.fragment.fra_session.ItemSession;
import com.valtenix.activity.message.ActivityMessageCenter;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.event.EventAddFreind;
import com.valtenix.util_pack.event.EventDelete;
import com.valtenix.util_pack.event.EventNotiReflush;
import com.valtenix.util_pack.event.EventReflushMsgRead;
import com.valtenix.util_pack.rongyun.ToolRongYun;
import com.valtenix.util_pack.system.LogUtil;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Registers with EventBus in onCreateView and unregisters in onDestroy, so events reach it only
 * while the fragment exists.
 */
public class SessionFragmentNew extends ConversationListFragment implements IRefreshData {
    private ImageView find_open;
    private TextView item_chat_str;
    private SwipeRefreshLayout rc_reflush;
    //系统消息
    private TextView item_chat_noti_center;
    private View icom_yellow_point;
    /**
     * Last value from EventNotiReflush; both handlerMsg and onResume read it to show or hide
     * icom_yellow_point.
     */
    private boolean notiMs = false;

    private ListView rc_list;
    /**
     * Set once in onResolveAdapter and then reused, so the field always points at the adapter the
     * kit is filling.
     */
    private AdatperSessionRy mAdapterSession;
    private RecyclerView recyclerView;
    private ArrayList<ItemSession> mDataSet;

    /**
     * 弹出菜单
     */
    private TextView text_join_circle;
    private TextView text_search_friend;
    private TextView txt_all_read;
    private TextView text_search_group;
    private PopupWindow popupWindow;

    @Override
    public void refreshData() {

    }

    /**
     * Shown and hidden with show/hide rather than recreated; on becoming visible it redraws the
     * rows and posts what 1, which shows the spinner briefly.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            reflushConverSationList();
            handlerReflush.sendEmptyMessage(1);
        }
    }

    /**
     * 刷新列表
     */
    public void reflushConverSationList() {
        // Null until the kit has asked for the adapter, so a call before that does nothing.
        if (mAdapterSession != null)
            mAdapterSession.notifyDataSetChanged();
    }

    //切换提示点的显示
    private Handler handlerMsg = new Handler() {
        // A Handler built with no Looper uses the thread that created the fragment, which is the
        // UI thread. Subscribers may run on the posting thread, so the dot's visibility is changed
        // here instead.
        public void handleMessage(Message msg) {
            if (icom_yellow_point != null) {
                if (notiMs) {
                    icom_yellow_point.setVisibility(View.VISIBLE);
                } else
                    icom_yellow_point.setVisibility(View.GONE);
            }
        }
    };

    @Subscribe
    public void reflshNoti(EventNotiReflush event) {
        // The flag is stored before the message is sent, so the handler reads the new value.
        // onResume reads it again if the view is rebuilt.
        notiMs = event.showPoint;
        handlerMsg.sendEmptyMessage(0);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The kit's layout is inflated by super, and the header views below are looked up inside
        // it; this view is returned unchanged.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        find_open = (ImageView) v.findViewById(R.id.session_add);
        rc_reflush = (SwipeRefreshLayout) v.findViewById(R.id.rc_reflush);
        item_chat_str = (TextView) v.findViewById(R.id.item_chat_str);
        rc_list = (ListView) v.findViewById(R.id.rc_list);

        item_chat_noti_center = (TextView) v.findViewById(R.id.item_chat_noti_center);
        ToolTextView.getInstance().setTextHnaserRegular(item_chat_noti_center);
        item_chat_noti_center.setText("系统消息");

        View item_chat_noti_center_layout = v.findViewById(R.id.item_chat_noti_center_layout);

        icom_yellow_point = v.findViewById(R.id.icom_yellow_point);
        item_chat_noti_center_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item_chat_noti_center != null)
                    item_chat_noti_center.setText("系统消息");
                ActivityMessageCenter.goMessageCenter(getContext());
            }
        });
        //弹出菜单
        find_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                find_open_create();
            }
        });
        //字体变换
        ToolTextView.getInstance().setTextHanserBold(item_chat_str);
        item_chat_str.setText(getString(R.string.item_chat));
        // Guarded because onCreateView can run again for the same instance, and a second register
        // call would throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Pull-to-refresh does no loading: the listener just stops the spinner, and
        // setEnabled(false) below turns off the pull gesture. The spinner is driven only by
        // handlerReflush.
        rc_reflush.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                rc_reflush.setRefreshing(false);
            }
        });
        rc_reflush.setEnabled(false);

        return v;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reapplies notiMs to the dot, because an event may have arrived while the view was gone or
     * not yet built.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (icom_yellow_point != null) {
            if (notiMs) {
                icom_yellow_point.setVisibility(View.VISIBLE);
            } else
                icom_yellow_point.setVisibility(View.GONE);
        }
    }

    /*************************
     * 弹出菜单
     **************************/
    private void find_open_create() {

        // A new popup is inflated on each tap of find_open, and its four items are wired below.
        View contentViewStore = LayoutInflater.from(getContext()).inflate(R.layout.pop_find_open_create, null);
        text_join_circle = (TextView) contentViewStore.findViewById(R.id.text_join_circle);
        text_search_friend = (TextView) contentViewStore.findViewById(R.id.text_search_friend);
        txt_all_read = (TextView) contentViewStore.findViewById(R.id.txt_all_read);
        text_search_group = (TextView) contentViewStore.findViewById(R.id.text_search_group);

        popupWindow = new PopupWindow(getContext());
        popupWindow.setContentView(contentViewStore);
        // Outside-touch dismissal needs a background drawable on a PopupWindow, so a colour
        // drawable is set before setOutsideTouchable(true).
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.temp_0)));
        popupWindow.setOutsideTouchable(true);
        // Anchored to find_open, so the menu opens directly below the add icon.
        popupWindow.showAsDropDown(find_open);
        // The navigation items all follow the same pattern: dismiss the popup first, then start
        // the target activity from this fragment's context.
        text_join_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intentJionCircle = new Intent(getContext(), ActivityCircleSortListNew.class);
                startActivity(intentJionCircle);
            }
        });
        text_search_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                //群聊
                Intent intentGroupList = new Intent(getContext(), ActivityGroupList.class);
                startActivity(intentGroupList);
            }
        });
        //好友列表
        text_search_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(getContext(), ActivityMyFriendListUser.class);
                startActivity(intent);
            }
        });
        // Order here: ToolRongYun marks every conversation read, the popup closes, any local
        // unread counts are emptied and redrawn, and then EventReflushMsgRead(true) is posted so
        // other subscribers can update their badges.
        txt_all_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除所有未读消息
                ToolRongYun.getInstance().setMsgAllRead();
                popupWindow.dismiss();
                if (mDataSet != null) {
                    for (int i = 0; i < mDataSet.size(); i++) {
                        // An empty string, not "0", is what the row shows when it has no unread
                        // count.
                        mDataSet.get(i).un_read_count = "";
                    }
                    mAdapterSession.notifyDataSetChanged();
                }
                //发布事件
                EventBus.getDefault().post(new EventReflushMsgRead(true));
            }
        });

    }

    /**
     * The kit calls this to get its list adapter; building it only when null means repeated calls
     * return the same instance.
     */
    @Override
    public ConversationListAdapter onResolveAdapter(Context context) {
        if (mAdapterSession == null)
            mAdapterSession = new AdatperSessionRy(context);
        return mAdapterSession;
    }


    //刷新界面
    @Subscribe
    public void applyResult(EventAddFreind event) {
        // Acts only for state "2". event.state must not be null, or equals throws. The loop looks
        // through the conversations the kit's adapter shows and stops at the first matching
        // targetId, so cleanMsgId runs at most once per event.
        if (event.state.equals("2") && mAdapterSession != null) {
            //判断列表中是否有该会话
            for (int i = 0; i < mAdapterSession.getCount(); i++) {
                if (mAdapterSession.getItem(i).getConversationTargetId().equals(event.tagId)) {
                    ToolRongYun.getInstance().cleanMsgId(event.tagId, event.conversationType);
                    // Redraws right away so the cleared conversation's row updates.
                    mAdapterSession.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * 删除
     */
    public static void remove(final EventDelete event) {
        // Static and not a subscriber, so callers pass the EventDelete in directly; event.type and
        // event.tagid must not be null.
        LogUtil.i("znh_chat_delete", "event delete msg" + event.type + "_" + event.tagid);
        // Type "3" selects a private conversation, and any other value selects a group. For
        // example, type "3" with tagid "42" deletes PRIVATE "42".
        if (event.type.equals("3")) {
            // cleanMsgId runs only inside onSuccess, so a failed delete leaves the local state as
            // it was.
            ToolRongYun.getInstance().deleteMag(Conversation.ConversationType.PRIVATE, event.tagid, new RongIMClient.ResultCallback() {
                @Override
                public void onSuccess(Object object) {
                    ToolRongYun.getInstance().cleanMsgId(event.tagid, Conversation.ConversationType.PRIVATE);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        } else {
            ToolRongYun.getInstance().deleteMag(Conversation.ConversationType.GROUP, event.tagid, new RongIMClient.ResultCallback() {
                @Override
                public void onSuccess(Object object) {
                    LogUtil.i("znh_chat", "event onSuccess " + event.type + "_" + event.tagid);
                    ToolRongYun.getInstance().cleanMsgId(event.tagid, Conversation.ConversationType.GROUP);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    LogUtil.i("znh_chat", "回话删除失败" + event.type + "_" + event.tagid);

                }
            });
        }

    }

    /**
     * Two message codes: 1 starts the spinner and schedules 0, and 0 stops it. For example,
     * showing the fragment at t=0 spins it until about t=500 ms.
     */
    private Handler handlerReflush = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The view may not be built yet, or may already be gone, when a message arrives.
            if (rc_reflush == null) {
                return;
            }
            if (msg.what == 1) {
                rc_reflush.setRefreshing(true);
                // Removing any pending 0 before queuing a new one restarts the 500 ms window.
                // Showing the fragment twice 300 ms apart stops the spinner at 800 ms, not at 500.
                handlerReflush.removeMessages(0);
                handlerReflush.sendEmptyMessageDelayed(0, 500);
            } else {
                if (rc_reflush != null) {
                    rc_reflush.setRefreshing(false);
                }
            }
        }
    };
}
