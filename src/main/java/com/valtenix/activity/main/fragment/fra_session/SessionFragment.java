/*
 * Builds the conversation list: it creates the shared ItemSession list and its adapter, loads the
 * latest conversations from ToolRongYun, and refills the list each time that tool reports a
 * message. Every refill ends in notification(), which moves pinned items to the front while
 * keeping each group's order, then redraws every row. EventBus subscribers clear the unread count
 * of the row matching an EventChatRoom's roomId, and remove a row when an EventAddFreind arrives
 * with state "2". The find_open icon opens a popup that starts the circle or friend screens, or
 * marks every row read.
 */
package com.valtenix.activity.main.fragment.fra_session;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.find_sub_list_circle.ActivityCircleSortListNew;
import com.valtenix.activity.friend.ActivityMyFriendListUser;
import com.valtenix.util_pack.event.EventAddFreind;
import com.valtenix.util_pack.event.EventChatRoom;
import com.valtenix.util_pack.listener.ItemListener;
import com.valtenix.util_pack.listener.ListenerMsg;
import com.valtenix.util_pack.pack_http.get_user_info.PackGetOtherUserInfoDown;
import com.valtenix.util_pack.pack_http.get_user_info.PackGetOtherUserInfoUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.rongyun.ToolRongYun;
import com.valtenix.util_pack.tencent_face.FaceMainActivity;
import com.valtenix.util_pack.view.TxtHanSerifBold;

import io.rong.imlib.model.Message;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SessionFragment extends Fragment {

    private int                            count           = 0;
    private RecyclerView                   recyclerView;
    private AdapterRecyclerSession         mAdapter;
    private ArrayList<ItemSession>         mDataSet;
    private TextView                       text_join_circle;
    private TextView                       text_search_friend;
    private TextView                       txt_all_read;
    private ImageView                      find_open;
    private TxtHanSerifBold                item_chat_str;
    private PopupWindow   popupWindow;
    /**
     * The adapter calls this after a successful pin toggle, so the list is sorted again with the
     * new isTop values.
     */
    private ItemListener  litenListener   = new ItemListener() {
        @Override
        public void itemClick(int id, int position) {
            notification();
        }
    };
    /**
     * Scratch lists used by notification(), cleared at the start of each call.
     */
    private ArrayList<ItemSession> mDataSetTop     = new ArrayList<>();//置顶
    private ArrayList<ItemSession> mDataSetCom     = new ArrayList<>();//非置顶
    /**
     * Each message reloads the whole list from getLastMsg() instead of updating one row, then
     * applies the pinned-first sort.
     */
    private ToolRongYun.ResultSessionListener messageListlistenr = new ToolRongYun.ResultSessionListener() {
        @Override
        public void receiver(Message message) {
            mDataSet.clear();
            mDataSet.addAll(ToolRongYun.getInstance().getLastMsg());
            notification();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_session, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        find_open = view.findViewById(R.id.find_open);
        item_chat_str = view.findViewById(R.id.item_chat_str);
        // The guard avoids EventBus's duplicate-registration exception if the view is created
        // again while this fragment instance stays alive.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe
    public void chatRoonDestory(EventChatRoom room) {
        // Only the first row whose targetId equals roomId is cleared and redrawn.
        for (int i = 0; i < mDataSet.size(); i++) {

            if (mDataSet.get(i).targetId.equals(room.roomId)) {
                mDataSet.get(i).un_read_count = "";
                mAdapter.notifyItemChanged(i);
                break;
            }
        }
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so recyclerView and find_open have already been looked up.
        initData();
        initEvent();
    }
    private void initEvent() {
        find_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                find_open_create();
            }
        });
        item_chat_str.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }
    private void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL, false));
        mDataSet = new ArrayList<>();
        mAdapter = new AdapterRecyclerSession(getContext(), mDataSet,litenListener);
        recyclerView.setAdapter(mAdapter);

        // The message listener is registered before the first load starts, so messages that arrive
        // during the load also refresh the list.
        ToolRongYun.getInstance().setSessionList(messageListlistenr);
        ToolRongYun.getInstance().getLastData(new ListenerMsg() {
            @Override
            public void finish() {
                // The contents are replaced in place rather than by a new list, because the
                // adapter holds this same instance.
                mDataSet.clear();
                mDataSet.addAll(ToolRongYun.getInstance().getLastMsg());
                notification();
            }
        });
    }
    /**
     * Sorts pinned items first while keeping relative order. For example, [A, B*, C, D*] with *
     * pinned becomes [B*, D*, A, C].
     */
    public void notification() {

        mDataSetTop.clear();
        mDataSetCom.clear();
        for (int i = 0; i < mDataSet.size(); i++) {
            if (mDataSet.get(i).isTop) {
                mDataSetTop.add(mDataSet.get(i));
            } else {
                mDataSetCom.add(mDataSet.get(i));
            }
        }
        // Clearing and refilling keeps the list object that the adapter references.
        mDataSet.clear();
        mDataSet.addAll(mDataSetTop);
        mDataSet.addAll(mDataSetCom);
        mAdapter.notifyDataSetChanged();
    }
    @Subscribe
    public void applyResult(EventAddFreind freind){
        // Only state "2" removes a row, and only the first row whose targetId matches tagId. Any
        // other state leaves the list unchanged.
        if(freind.state.equals("2")){
            for (int i = 0; i < mDataSet.size(); i++) {
                if (mDataSet.get(i).targetId.equals(freind.tagId)) {
                    ToolRongYun.getInstance().cleanMsgId(freind.tagId,freind.conversationType);
                    mDataSet.remove(i);
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
    /**
     * Opens the face screen once the request returns, whatever the outcome. The response itself is
     * never read.
     */
    public void getUserInfo(String customer_id) {
        PackGetOtherUserInfoUp up = new PackGetOtherUserInfoUp();
        up.customer_id = customer_id;
        up.start(new PackGetOtherUserInfoDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown down) {
                Intent intent = new Intent(getContext(), FaceMainActivity.class);
                startActivity(intent);

            }
        });
    }
    private void find_open_create() {
        // The popup and its three text views are built again on each tap, and the fields keep only
        // the latest ones.
        View    contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_find_open_create, null);
        text_join_circle = (TextView) contentView.findViewById(R.id.text_join_circle);
        text_search_friend = (TextView) contentView.findViewById(R.id.text_search_friend);
        txt_all_read = (TextView) contentView.findViewById(R.id.txt_all_read);
        popupWindow = new PopupWindow(getContext());
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.temp_0)));
        // With a background drawable set, setting outside-touchable lets a tap outside the popup
        // dismiss it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(find_open);
        text_join_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(getContext(), ActivityCircleSortListNew.class);
                startActivity(intent);
            }
        });
        text_search_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(getContext(), ActivityMyFriendListUser.class);
                startActivity(intent);
            }
        });
        txt_all_read.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        popupWindow.dismiss();
                        // Counts are cleared only on the in-memory items. No ToolRongYun call is
                        // made here.
                        for (int i = 0; i < mDataSet.size(); i++) {
                            mDataSet.get(i).un_read_count = "";
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
        );
    }
}
