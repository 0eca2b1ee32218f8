/*
 * Builds the world chat input bar: a text box with a send button, an emoticon grid, an extras
 * panel, and a hold-to-talk voice button. The extras panel and emoticon grid are opened or closed
 * by setting their layout height to either 0 or the host activity's softWorldHight. Each time one
 * opens, the host hides the soft keyboard and the other panel is collapsed, so at most one of the
 * two panels is open at a time. EventBus carries emoticon picks, @-mentions and hide requests into
 * the fragment, and carries scroll-to-last and level-dialog requests out of it. Text is sent
 * through ToolRongYun.sendTxtToWorld, voice through AudioRecordManager, and red envelope choices
 * open ActivityRedEnvelope from a popup.
 */
package com.valtenix.activity.chat_world;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.challenge.ActivityPickSubject;
import com.valtenix.activity.chat.bean.ItemAdd;
import com.valtenix.activity.chat.fra.AdapterAdd;
import com.valtenix.activity.red_envelope.ActivityRedEnvelope;
import com.valtenix.activity.trueordare.ActivityPickTrueOrDareSubject;
import com.valtenix.model.Config;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ConfigRoof;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.event.EventAtUser;
import com.valtenix.util_pack.event.EventChatHitAdd;
import com.valtenix.util_pack.event.EventChatMoveLast;
import com.valtenix.util_pack.event.EventChatShowDialog;
import com.valtenix.util_pack.event.EventEmoticonClick;
import com.valtenix.util_pack.rongyun.AndroidRoofEmoji;
import com.valtenix.util_pack.rongyun.ToolRongYun;
import com.valtenix.util_pack.rongyun.act_roof_chat.ToolChat;
import com.valtenix.util_pack.rongyun.act_roof_chat.add.MyPluginFight;
import com.valtenix.util_pack.rongyun.act_roof_chat.add.MyPluginSuperTalk;
import com.valtenix.util_pack.rongyun.act_roof_chat.add.emoticon_adatper.EmoticonAdatper;
import com.valtenix.util_pack.system.EditTextHelper;

import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.manager.AudioRecordManager;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Must be attached to an ActivityWorldChat, because onAttach casts the context and any other host
 * throws ClassCastException.
 */
public class FraWorldChatEdit extends Fragment implements View.OnClickListener {

    /**
     * Host set in onAttach; supplies keyboard show/hide, the microphone check, and softWorldHight,
     * the height given to an opened panel.
     */
    ActivityWorldChat activity;
    /**
     * Rows of the extras grid; a grid click reads the entry at the clicked position, so the order
     * here is the on-screen order.
     */
    private List<ItemAdd> dataList = new ArrayList<>();
    private AdapterAdd adapterAdd;

    private GridView add_gridview;

    // 延时通知聊天列表滚动到最后一条
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EventBus.getDefault().post(new EventChatMoveLast());
        }
    };

    private PopupWindow popupWindow;

    private EditText edit_msg;
    private Button send_msg_to_ta;
    private ImageView input_add;
    private ImageView input_em;
    private View edt_root_view;
    private Button button_send_voice;
    private ImageView inputType;
    /**
     * True while the text box is the active input; the inputType click flips it and swaps the icon
     * and voice button visibility.
     */
    private boolean isInputText = true;
    private View root_pop_edt;
    private TextView button_cancel, ordinaryEnvelope, aRedEnvelope, pwdEnvelope, reportEnvelope;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (ActivityWorldChat) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fra_chat_edit, container, false);

        edit_msg = view.findViewById(R.id.edit_msg);
        send_msg_to_ta = view.findViewById(R.id.send_msg_to_ta);
        input_add = view.findViewById(R.id.input_add);
        input_em = view.findViewById(R.id.input_em);
        inputType = view.findViewById(R.id.inputType);
        layout_add = view.findViewById(R.id.layout_add);
        add_gridview = view.findViewById(R.id.add_gridview);
        edt_root_view = view.findViewById(R.id.edt_root_view);
        button_send_voice = view.findViewById(R.id.button_send_voice);
        button_send_voice.setVisibility(View.GONE);
        // A finger has to move up 70dp off the voice button before the recording is marked for
        // cancel.
        mOffsetLimit = 70 * getResources().getDisplayMetrics().density;

        ToolTextView.getInstance().setTextHanserBold(button_send_voice);
        ToolTextView.getInstance().setTextHanserBold(send_msg_to_ta);

        // The subscribers below touch edit_msg and the panels, so registration waits until those
        // views are found; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

        EditTextHelper.limitEmojiInputUncdoe(edit_msg);
        ToolTextView.getInstance().setTextHnaserRegular(edit_msg);
        ToolTextView.getInstance().setEdtExitEnter(edit_msg);

        recyclerEmoticon = view.findViewById(R.id.recyclerEmoticon);
        EmoticonAdatper emoticonAdatper = new EmoticonAdatper(getContext());
        // Eight emoticon columns per row, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 8, GridLayoutManager.VERTICAL, false);
        recyclerEmoticon.setLayoutManager(gridLayoutManager);
        recyclerEmoticon.setAdapter(emoticonAdatper);
        // Passes a 30 limit to the recorder before any recording can start from the voice button.
        AudioRecordManager.getInstance().setMaxVoiceDuration(30);

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The popup only exists once the red envelope item has been chosen; dismissing it here
        // stops it staying on screen after the fragment is gone.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both calls use views found in onCreateView, which runs before onActivityCreated.
        initData();
        initEvent();
    }

    /**
     * The click handler dispatches on type, not position: 1 opens the red envelope popup and 3 the
     * truth subject picker.
     */
    private void initData() {
        ItemAdd item1 = new ItemAdd();
        item1.ItemIcon = R.mipmap.icon_chat_hongbao;
        item1.itemName = "红包";
        item1.type = 1;
        dataList.add(item1);

        //真心话
        ItemAdd item2 = new ItemAdd();
        item2.ItemIcon = R.mipmap.icon_chat_zegnxinhua;
        item2.itemName = "超级真心话";
        item2.type = 3;
        dataList.add(item2);

        adapterAdd = new AdapterAdd(dataList);
        add_gridview.setAdapter(adapterAdd);
    }

    @Subscribe
    public void EmoticonClick(EventEmoticonClick eventEmoticonClick) {
        // The current text is trimmed before the emoticon code is appended, so "hi " plus a pick
        // becomes "hi" followed by the code; ensure turns codes into displayable text and the
        // cursor moves to the end.
        String content = edit_msg.getText().toString().trim();

        content = content + AndroidRoofEmoji.getEmojiCode(eventEmoticonClick.pos);
        CharSequence spe = AndroidRoofEmoji.ensure(content);

        edit_msg.setText(spe);
        edit_msg.setSelection(spe.length());
    }

    private void initEvent() {
        edit_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text shows the add button and hides send, any text does the reverse, so
                // the two never show together after the first edit.
                if (TextUtils.isEmpty(s.toString())) {
                    send_msg_to_ta.setVisibility(View.GONE);
                    input_add.setVisibility(View.VISIBLE);
                } else {
                    send_msg_to_ta.setVisibility(View.VISIBLE);
                    input_add.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        input_add.setOnClickListener(this);
        inputType.setOnClickListener(this);
        send_msg_to_ta.setOnClickListener(this);
        input_em.setOnClickListener(this);

        add_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes dataList directly, which holds because the adapter was built
                // from the same list.
                ItemAdd itemAdd = dataList.get(position);
                if (itemAdd.type == 1) {
                    initHongBao(getActivity());
                } else if (itemAdd.type == 2) {

                    hitAddLayout();
                    boolean open = false;
                    // open is true for group and world chats and false otherwise, and is passed on
                    // to the picker.
                    if (ToolChat.getInstance().isGroup() || ToolChat.getInstance().isWorld()) {
                        open = true;
                    }
                    ActivityPickSubject.goPick(getActivity(), open, ToolChat.getInstance().getTagId(), MyPluginFight.fightSend);
                } else if (itemAdd.type == 3) {
                    //真心话

                    hitAddLayout();
                    // Gate on user level: the minimum comes from the config entry keyed "1-26"; a
                    // lower level posts a dialog event whose text includes that minimum instead of
                    // opening the picker.
                    Config config = ConfigRoof.getConfigValue("1-26");
                    if (ConfigInfo.getInstance().getUserInfo().getLevel() >= config.getMin_level()) {
                        boolean open = false;
                        if (ToolChat.getInstance().isGroup() || ToolChat.getInstance().isWorld()) {
                            open = true;
                        }
                        ActivityPickTrueOrDareSubject.goPick(getActivity(), open, ToolChat.getInstance().getTagId(), MyPluginSuperTalk.SuperRequest);
                    } else {
                        final EventChatShowDialog showDialog = new EventChatShowDialog(getContext().getString(R.string.viplevelmin, "" + config.getMin_level()));
                        EventBus.getDefault().post(showDialog);
                    }
                }
            }
        });

        button_send_voice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // checkMic runs on every touch event; returning false lets the Button's own
                // onTouchEvent run, and since a Button is clickable it consumes ACTION_DOWN, so
                // MOVE and UP still reach this listener.
                activity.checkMic();
                onVoiceInputToggleTouch(v, event);
                return false;
            }
        });
    }


    @Subscribe
    public void addAtUser(EventAtUser eventAtUser) {
        // A null or empty name is ignored; otherwise "@name" is appended to the trimmed text, e.g.
        // "hello " and Ann give "hello@Ann", with the cursor at the end.
        if (!TextUtils.isEmpty(eventAtUser.name)) {
            String edt_content = edit_msg.getText().toString().trim() + "@" + eventAtUser.name;
            edit_msg.setText(edt_content);
            edit_msg.setSelection(edt_content.length());
        }
    }

    @Subscribe
    public void hitAddBoxEvent(EventChatHitAdd eventChatHitAdd) {
        // Only a true flag collapses both panels; false does nothing.
        if (eventChatHitAdd.hit) {
            hitAddLayout();
            hitEmoBox();
        }
    }

    /**
     * Collapses the extras panel only when it is open, so an extra call does no relayout; before
     * onCreateView the view is null and nothing happens.
     */
    public void hitAddLayout() {
        if (layout_add != null) {
            ViewGroup.LayoutParams layoutParams = layout_add.getLayoutParams();
            if (layoutParams.height != 0) {
                layoutParams.height = 0;
                layout_add.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Closes the emoticon grid and keyboard, then flips the extras panel: height 0 becomes
     * softWorldHight, any other height becomes 0.
     */
    private void toggleAddLayout() {
        hitEmoBox();

        activity.hitSoftWindow();

        if (layout_add != null) {
            ViewGroup.LayoutParams layoutParams = layout_add.getLayoutParams();
            int layoutHeight = 0;
            if (layoutParams.height == 0) {
                activity.hitSoftWindow();
                layoutHeight = activity.softWorldHight;
            }
            layoutParams.height = layoutHeight;
            layout_add.setLayoutParams(layoutParams);
        }
    }

    /**
     * Same collapse rule as hitAddLayout, applied to the emoticon grid.
     */
    public void hitEmoBox() {
        if (recyclerEmoticon != null) {
            ViewGroup.LayoutParams layoutParams = recyclerEmoticon.getLayoutParams();
            if (layoutParams.height != 0) {
                layoutParams.height = 0;
                recyclerEmoticon.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Unlike toggleAddLayout this does not toggle: an already open box stays open.
     */
    public void showEmoBox() {
        hitAddLayout();
        activity.hitSoftWindow();

        if (recyclerEmoticon != null) {
            ViewGroup.LayoutParams layoutParams = recyclerEmoticon.getLayoutParams();
            if (layoutParams.height == 0) {
                layoutParams.height = activity.softWorldHight;
                recyclerEmoticon.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inputType:
                // A click here switches to the voice button and hides keyboard and panels. The
                // else branch goes back to text and shows the keyboard.
                if (isInputText) {

                    // Voice mode: keyboard and both panels close so only the voice button is in
                    // the input area.
                    activity.hitSoftWindow();

                    hitAddLayout();
                    hitEmoBox();
                    isInputText = false;
                    inputType.setImageResource(R.mipmap.icon_input_keybox);
                    button_send_voice.setVisibility(View.VISIBLE);
                } else {
                    isInputText = true;
                    edit_msg.requestFocus();
                    activity.showSoftWindow();
                    hitAddLayout();
                    hitEmoBox();
                    inputType.setImageResource(R.mipmap.img_chat_audio_toggle);
                    button_send_voice.setVisibility(View.GONE);

                    // The 500 ms delay gives the keyboard or panel time to change the layout
                    // before the list scrolls; removing first means rapid taps cause one scroll,
                    // 500 ms after the last.
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0, 500);
                }
                break;
            case R.id.input_add:
                toggleAddLayout();
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 500);
                break;
            case R.id.input_em:
                showEmoBox();
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 500);
                break;
            case R.id.send_msg_to_ta:
                // Emoticon spans are turned back into text codes before sending, and
                // whitespace-only text is not sent; the box is cleared either way, which brings
                // the add button back through the text watcher.
                String content = edit_msg.getText().toString().trim();

                content = AndroidRoofEmoji.replaceEmojiWithText(content);

                if (!TextUtils.isEmpty(content)) {
                    ToolRongYun.getInstance().sendTxtToWorld(content);
                }
                edit_msg.setText("");
                break;
        }
    }


    private void initHongBao(Context context) {
        // A new window is made on each choice and replaces the field, which onDestroy and the
        // option listener use.
        popupWindow = new PopupWindow(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.pop_dialog_hongbao, null);

        root_pop_edt = view.findViewById(R.id.root_pop_edt);
        button_cancel = view.findViewById(R.id.button_cancel);
        ordinaryEnvelope = view.findViewById(R.id.ordinaryEnvelope);
        aRedEnvelope = view.findViewById(R.id.aRedEnvelope);
        pwdEnvelope = view.findViewById(R.id.pwdEnvelope);
        reportEnvelope = view.findViewById(R.id.reportEnvelope);

        button_cancel.setOnClickListener(onClickListener);
        ordinaryEnvelope.setOnClickListener(onClickListener);
        aRedEnvelope.setOnClickListener(onClickListener);
        pwdEnvelope.setOnClickListener(onClickListener);
        reportEnvelope.setOnClickListener(onClickListener);

        // The two extra envelope kinds are shown only in group chats or chat rooms.
        if (!ToolChat.getInstance().isGroup() && ToolChat.getInstance().getChatType() != Conversation.ConversationType.CHATROOM) {
            aRedEnvelope.setVisibility(View.GONE);
            reportEnvelope.setVisibility(View.GONE);
        } else {
            aRedEnvelope.setVisibility(View.VISIBLE);
            reportEnvelope.setVisibility(View.VISIBLE);
        }

        popupWindow.setContentView(view);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The anchor is looked up through the host activity by id and only gives the window a
        // place to attach; the popup fills the screen from the bottom.
        View anchorView = getActivity().findViewById(R.id.edt_root_view);

        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);

        // 点击弹窗空白处关闭
        root_pop_edt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every option, cancel included, dismisses first; cancel has no case and so only
            // closes the popup.
            popupWindow.dismiss();
            switch (v.getId()) {
                case R.id.aRedEnvelope:
                    hitAddLayout();
                    // Each option passes the chat's tag id, the chat type name and an
                    // ActivityRedEnvelope constant that picks the envelope kind.
                    ActivityRedEnvelope.toRedEnvelope(getContext(), ToolChat.getInstance().getTagId(), ToolChat.getInstance().getChatType().getName(), ActivityRedEnvelope.PINGSHOUQI);
                    break;
                case R.id.ordinaryEnvelope:
                    hitAddLayout();
                    ActivityRedEnvelope.toRedEnvelope(getContext(), ToolChat.getInstance().getTagId(), ToolChat.getInstance().getChatType().getName(), ActivityRedEnvelope.PUTONG);
                    break;
                case R.id.pwdEnvelope:
                    hitAddLayout();
                    ActivityRedEnvelope.toRedEnvelope(getContext(), ToolChat.getInstance().getTagId(), ToolChat.getInstance().getChatType().getName(), ActivityRedEnvelope.KOULIN);
                    break;
                case R.id.reportEnvelope:
                    hitAddLayout();
                    ActivityRedEnvelope.toRedEnvelope(getContext(), ToolChat.getInstance().getTagId(), ToolChat.getInstance().getChatType().getName(), ActivityRedEnvelope.BAODAO);
                    break;
            }
        }
    };

    public void onVoiceInputToggleTouch(View v, MotionEvent event) {
        String[] permissions = {Manifest.permission.RECORD_AUDIO};
        // Without the audio permission a press only requests it, with request code 100, and starts
        // no recording.
        if (!PermissionCheckUtil.checkPermissions(getActivity(), permissions) && (event.getAction() == MotionEvent.ACTION_DOWN)) {
            PermissionCheckUtil.requestPermissions(FraWorldChatEdit.this, permissions, 100);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (AudioPlayManager.getInstance().isPlaying()) {
                AudioPlayManager.getInstance().stopPlay();
            }

            // Recording starts only when the play manager reports normal mode.
            if (!AudioPlayManager.getInstance().isInNormalMode(getActivity())) {
                return;
            }
            // Records for a CHATROOM conversation with target "w_1"; the press Y is the reference
            // point for later moves and the cancel mark is cleared.
            AudioRecordManager.getInstance().startRecord(v.getRootView(), Conversation.ConversationType.CHATROOM, "w_1", true, 15000L);
            mLastTouchY = event.getY();
            mUpDirection = false;
            ((Button) v).setText("松开 发送");
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Example at density 2, limit 140 px: pressed at y 300, moving to y 150 (150 up) marks
            // the recording for cancel; coming back to y 170 (170 - 300 = -130 > -140) resumes it.
            // The flag makes each switch happen once per crossing.
            if ((mLastTouchY - event.getY()) > mOffsetLimit && !mUpDirection) {
                AudioRecordManager.getInstance().willCancelRecord();
                mUpDirection = true;
                ((Button) v).setText("按住 说话");
            } else if ((event.getY() - mLastTouchY) > -mOffsetLimit && mUpDirection) {
                AudioRecordManager.getInstance().continueRecord();
                mUpDirection = false;
                ((Button) v).setText("松开 发送");
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Lifting or a cancelled gesture both stop the recorder and reset the label.
            AudioRecordManager.getInstance().stopRecord();
            ((Button) v).setText("按住 说话");
        }
    }

    /**
     * Y of the press, relative to the button; not updated on move, so distance is always measured
     * from where the finger went down.
     */
    private float mLastTouchY;
    private float mOffsetLimit;
    private boolean mEnableMention;
    /**
     * True while the current recording is marked for cancel.
     */
    private boolean mUpDirection;

    /**
     * Extras panel; height 0 means hidden.
     */
    private View layout_add;

    private RecyclerView recyclerEmoticon;

    private boolean finishing = false;

}
