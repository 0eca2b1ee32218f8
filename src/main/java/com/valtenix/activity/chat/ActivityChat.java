/*
 * Hosts a private or group chat screen: the static launchers pack the conversation id, name and
 * type into the intent, and onCreate reads them back, tells ToolChat which conversation is
 * current, and adds the history and input fragments. A global layout listener measures how far the
 * keyboard covers the window and pads the content so the input stays visible. Dialogs for a fight
 * invitation record the fight id and question, which the accept, decline and video-submit steps
 * read later, so otherFriendClick must run before commitToDo or commitVideo.
 */
package com.valtenix.activity.chat;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubSliFinishBase;
import com.valtenix.activity.challenge.ActivityGroupChallengeResult;
import com.valtenix.activity.chat.fra.FraChatEdit;
import com.valtenix.activity.chat.fra.FraChatHistory;
import com.valtenix.activity.chat_set.ActivityChatSet;
import com.valtenix.activity.localimage.ImagePicker;
import com.valtenix.activity.trueordare.ActivityTrueOrDareResult;
import com.valtenix.util_pack.event.EventChatHitEdt;
import com.valtenix.util_pack.event.EventChatRoom;
import com.valtenix.util_pack.pack_http.fight_apply_no.PackFightDoNoUp;
import com.valtenix.util_pack.pack_http.fight_apply_no.PackFriendDoNoDown;
import com.valtenix.util_pack.pack_http.fight_apply_yes.PackFightDoUp;
import com.valtenix.util_pack.pack_http.friend_do.PackFriendDoDown;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.rongyun.ToolRongYun;
import com.valtenix.util_pack.rongyun.act_roof_chat.ToolChat;
import com.valtenix.util_pack.system.ToolScreen;
import com.valtenix.util_pack.system.ToolSys;
import com.valtenix.util_pack.view.TxtHanSerifBold;

import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ActivityChat extends ActivitySubSliFinishBase {

    public String userid;
    public String type;
    public String userName;
    private FraChatEdit fraEdt;
    private FraChatHistory fraHistory;
    /**
     * Largest keyboard overlap seen so far in pixels; it only grows, because the listener replaces
     * it only with a bigger reading.
     */
    public int keyBoardHeight = 0;
    View buttom_edit;
    private int hightItemBar;
    private TxtHanSerifBold super_talk_content;
    private TxtHanSerifBold dialogUserName;
    private ImageView dialogUserIcon;
    private TxtHanSerifBold btn_yes;
    private TxtHanSerifBold btn_no;
    private TextView userNameTv;
    private TextView userContent;
    private ImageView userPopIcon;
    private TextView text_refuse;
    private TextView text_agree;
    /**
     * Fight fields set by otherFriendClick and read later by the dialog buttons and the video
     * picker.
     */
    private int messageId;
    private String addFightId;
    /**
     * Request code passed to the image picker and matched in onActivityResult.
     */
    private final int AddFriendRequest = 1000;
    private TxtHanSerifBold commit_btn;
    private TextView userQuestion;
    private String fightQuestion;

    /**
     * The three launchers differ only in the type extra; onCreate reads back the same id, name and
     * type keys.
     */
    public static void toChatPrivate(Context context, String user_id, String user_name) {
        Intent intent = new Intent(context, ActivityChat.class);
        intent.putExtra("id", user_id);
        intent.putExtra("name", user_name);
        intent.putExtra("type", Conversation.ConversationType.PRIVATE.getName());
        context.startActivity(intent);
    }

    public static void toChatGroup(Context context, String user_id, String user_name) {
        Intent intent = new Intent(context, ActivityChat.class);
        intent.putExtra("id", user_id);
        intent.putExtra("name", user_name);
        intent.putExtra("type", Conversation.ConversationType.GROUP.getName());
        context.startActivity(intent);
    }

    public static void toChatType(Context context, String user_id, String user_name, String Type) {
        Intent intent = new Intent(context, ActivityChat.class);
        intent.putExtra("id", user_id);
        intent.putExtra("name", user_name);
        intent.putExtra("type", Type);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Posted before super.onDestroy so subscribers learn which conversation was left while
        // userid is still set.
        EventBus.getDefault().post(new EventChatRoom(userid));
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        Intent intent = getIntent();
        userid = intent.getStringExtra("id");
        type = intent.getStringExtra("type");
        userName = intent.getStringExtra("name");

        ToolChat.getInstance().setChatTagId(userid);

        // A type that matches neither private nor group leaves ToolChat's current type as it was.
        if (type.equals(Conversation.ConversationType.PRIVATE.getName())) {
            ToolChat.getInstance().setCutChatType(Conversation.ConversationType.PRIVATE);
        } else if (type.equals(Conversation.ConversationType.GROUP.getName())) {
            ToolChat.getInstance().setCutChatType(Conversation.ConversationType.GROUP);
        }

        setTitleText(userName);
        // initData must run before the layout listener is registered, because the listener calls
        // fraEdt.hitAddLayout and fraEdt is created here.
        initData();

        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutParamsChageListener);

        buttom_edit = findViewById(R.id.buttom_edit);

        setRightBun();

    }

    public void setRightBun() {
        // The id prefix picks the more-button action: only "c_" opens group settings; "h_" and
        // "p_" show the icon with an empty click handler, and any other id gets no button.
        if (userid.startsWith("c_")) {
            setRightImg(R.mipmap.icon_main_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityChatSet.ToChatSetGroup(ActivityChat.this, userid, userName);
                }
            });
        } else if (userid.startsWith("h_")) {
            setRightImg(R.mipmap.icon_main_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else if (userid.startsWith("p_")) {
            setRightImg(R.mipmap.icon_main_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs each time the screen leaves the foreground, so unread counts are cleared even if
        // the activity is not destroyed.
        ToolRongYun.getInstance().cleanUnRead();
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutParamsChageListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            final Rect re = new Rect();
            final View contentView = findViewById(android.R.id.content);
            getWindow().getDecorView().getWindowVisibleDisplayFrame(re);
            // Overlap is root view height minus the bottom of the visible frame; for example, a
            // root of 2000 px and a visible bottom of 1200 px gives 800 px of keyboard.
            int b = ToolScreen.getInstance().getRootViewHight(ActivityChat.this) - re.bottom;
            if (b > keyBoardHeight) {
                keyBoardHeight = b;
            }
            if (b != 0) {
                //只有当前的padding值和要设置的值不一样时，才去做设置，否则的话会一直不停的请求重新布局
                if (contentView.getPaddingBottom() != b) {
                    // The input fragment is told before the padding is applied, and only when the
                    // overlap value changes.
                    fraEdt.hitAddLayout();
                    contentView.setPadding(0, 0, 0, b);
                }
            } else {
                if (contentView.getPaddingBottom() != 0) {
                    // With no overlap the padding is cleared, which returns the layout to full
                    // height after the keyboard closes.
                    contentView.setPadding(0, 0, 0, 0);
                }
            }
        }
    };

    private void initData() {
        fraEdt = new FraChatEdit();
        fraHistory = new FraChatHistory();

        // Both fragments go in one transaction, so they are committed together.
        getSupportFragmentManager().beginTransaction().add(R.id.buttom_history, fraHistory).add(R.id.buttom_edit, fraEdt).commit();
        // 25 dp converted to pixels for the current screen density.
        hightItemBar = ToolSys.dp2px(this, 25);
    }

    @Subscribe
    public void eventEdtLayout(EventChatHitEdt event) {
        // Shows the input area only when the event reports a friend relationship; otherwise the
        // container is removed from layout with GONE.
        if (event.isfriend) {
            buttom_edit.setVisibility(View.VISIBLE);
        } else {
            buttom_edit.setVisibility(View.GONE);
        }

    }

    /**
     * Both buttons open the same result screen, and neither closes the dialog first.
     */
    public void showSurerTalk() {
        View layout = LayoutInflater.from(this)
                .inflate(R.layout.dialog_super_talk, null);
        super_talk_content = (TxtHanSerifBold) layout.findViewById(R.id.super_talk_content);
        dialogUserName = (TxtHanSerifBold) layout.findViewById(R.id.userName);
        dialogUserIcon = (ImageView) layout.findViewById(R.id.userIcon);
        btn_yes = (TxtHanSerifBold) layout.findViewById(R.id.btn_yes);
        btn_no = (TxtHanSerifBold) layout.findViewById(R.id.btn_no);

        setDialogView(layout);
        showDialog();

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityTrueOrDareResult.goResult(ActivityChat.this);
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityTrueOrDareResult.goResult(ActivityChat.this);
            }
        });
    }

    /**
     * Stores the fight id and question before building the dialog, because the button handlers and
     * commitVideo read these fields later.
     */
    public void otherFriendClick(int _messageId, String _fightQuestion, String _addFightId, String userHead, String userName, String content) {
        messageId = _messageId;
        addFightId = _addFightId;
        fightQuestion = _fightQuestion;
        View layout = LayoutInflater.from(this)
                .inflate(R.layout.item_add_friend, null);
        userNameTv = (TextView) layout.findViewById(R.id.userName);
        userContent = (TextView) layout.findViewById(R.id.userContent);
        userPopIcon = (ImageView) layout.findViewById(R.id.userPopIcon);

        // Loads the avatar cropped to a circle.
        Glide.with(this).load(userHead).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(userPopIcon);
        userNameTv.setText(userName);
        userContent.setText(content);

        text_refuse = (TextView) layout.findViewById(R.id.text_refuse);
        text_agree = (TextView) layout.findViewById(R.id.text_agree);

        setDialogView(layout);
        showDialog();

        text_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is hidden before the request starts, so failures appear through
                // show3SecondDimiss instead.
                hitDialog();
                commitToDo(false);
            }
        });

        text_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hitDialog();
                commitToDo(true);
            }
        });
    }

    /**
     * Passing true accepts the fight and opens its result screen. False declines it and closes
     * this chat on success. Either failure shows the server error briefly and keeps the screen
     * open.
     */
    private void commitToDo(boolean accept) {
        if (accept) {
            PackFightDoUp packFightDoUp = new PackFightDoUp();
            // Uses the fight id stored by the last otherFriendClick call.
            packFightDoUp.fight_id = addFightId;
            packFightDoUp.start(new PackFriendDoDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown pack) {
                    if (pack.reqSucc) {
                        ActivityGroupChallengeResult.goResult(ActivityChat.this, addFightId);
                    } else {
                        show3SecondDimiss(pack.errStr);
                    }
                }
            });
        } else {
            PackFightDoNoUp packFightDoNoUp = new PackFightDoNoUp();
            packFightDoNoUp.fight_id = addFightId;
            packFightDoNoUp.start(new PackFriendDoNoDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown pack) {
                    if (pack.reqSucc) {
                        // Declining closes the whole chat screen, not just the dialog.
                        finish();
                    } else {
                        show3SecondDimiss(pack.errStr);
                    }
                }
            });
        }
    }

    /**
     * Shows the question saved by otherFriendClick, and its button opens a picker limited to
     * videos, with thumbnails, tied to the stored fight id.
     */
    private void commitVideo() {
        View layout = LayoutInflater.from(this)
                .inflate(R.layout.item_invitation_commit, null);
        commit_btn = (TxtHanSerifBold) layout.findViewById(R.id.commit_btn);
        userQuestion = (TextView) layout.findViewById(R.id.userQuestion);
        userQuestion.setText(fightQuestion);

        setDialogView(layout);
        showDialog();

        commit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hitDialog();
                // The result arrives in onActivityResult under AddFriendRequest.
                ImagePicker.create().showVideo(true).showImage(false).pickVideoThumbnail(true).useToChallenge(addFightId)
                        .start(ActivityChat.this, AddFriendRequest);
            }
        });

    }

    @TargetApi(23)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case AddFriendRequest:
                // The toast is shown for any result code, so it also appears when the picker is
                // cancelled.
                showToast("已提交挑战，等待对方审核~");
                break;
        }
    }

}
