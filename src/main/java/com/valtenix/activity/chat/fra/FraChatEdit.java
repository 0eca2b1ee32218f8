/*
 * Builds the chat input bar inside the chat activity: a text field whose content swaps the send
 * button and the plus button, a plus panel that opens a grid of extra actions, and a full-screen
 * popup for choosing a red-envelope kind. The fragment reads userid, type, keyBoardHeight and the
 * soft-keyboard methods from the host activity captured in onAttach, so it must be attached to an
 * ActivityChat. Grid taps route by each item's numeric type to the image picker, the envelope
 * popup or a subject picker. Picked images come back through onActivityResult and are sent one by
 * one, and typed text is sent, through the shared ToolRongYun instance.
 */
package com.valtenix.activity.chat.fra;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.valtenix.activity.chat.ActivityChat;
import com.valtenix.activity.chat.bean.ItemAdd;
import com.valtenix.activity.localimage.ImageBean;
import com.valtenix.activity.localimage.ImagePicker;
import com.valtenix.activity.red_envelope.ActivityRedEnvelope;
import com.valtenix.activity.trueordare.ActivityPickTrueOrDareSubject;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.rongyun.ToolRongYun;
import com.valtenix.util_pack.rongyun.act_roof_chat.ToolChat;
import com.valtenix.util_pack.system.ToolSys;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天输入UI
 */

public class FraChatEdit extends Fragment implements View.OnClickListener {

    /**
     * Host activity set in onAttach; the cast there throws ClassCastException if the fragment is
     * attached to any other activity.
     */
    ActivityChat activity;
    private EditText edit_msg;
    private ImageView input_add;
    private ImageView inputType;
    private Button send_msg_to_ta;
    private View root_pop_edt;

    private TextView button_cancel;
    private TextView ordinaryEnvelope;
    private TextView aRedEnvelope;
    private TextView pwdEnvelope;
    private TextView reportEnvelope;

    private View edt_root_view;
    private PopupWindow popupWindow;

    /**
     * Shared by every button in the envelope popup. The popup is dismissed before the switch, so
     * button_cancel, which has no case, just closes it. The other four open the envelope screen
     * for the current chat user and differ only in the envelope kind constant.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
            switch (v.getId()) {
                case R.id.aRedEnvelope:
                    ActivityRedEnvelope.toRedEnvelope(getContext(), activity.userid, "1", ActivityRedEnvelope.PINGSHOUQI);
                    break;
                case R.id.ordinaryEnvelope:
                    ActivityRedEnvelope.toRedEnvelope(getContext(), activity.userid, "1", ActivityRedEnvelope.PUTONG);
                    break;
                case R.id.pwdEnvelope:
                    ActivityRedEnvelope.toRedEnvelope(getContext(), activity.userid, "1", ActivityRedEnvelope.KOULIN);
                    break;
                case R.id.reportEnvelope:
                    ActivityRedEnvelope.toRedEnvelope(getContext(), activity.userid, "1", ActivityRedEnvelope.BAODAO);
                    break;
            }

        }
    };




    private GridView add_gridview;
    /**
     * Entries of the plus grid; onItemClick looks up the tapped entry by its position in this
     * list, so it must match what the adapter shows.
     */
    private List<ItemAdd> dataList = new ArrayList<>();
    private AdapterAdd adapterAdd;
    private View layout_add;

    /**
     * Request code given to the image picker and matched in onActivityResult to pick out its
     * result.
     */
    private final int toSelectPic = 12311;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (ActivityChat) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fra_chat_edit, container, false);
        edit_msg = (EditText) view.findViewById(R.id.edit_msg);
        send_msg_to_ta = (Button) view.findViewById(R.id.send_msg_to_ta);
        input_add = (ImageView) view.findViewById(R.id.input_add);
        inputType = (ImageView) view.findViewById(R.id.inputType);
        layout_add = view.findViewById(R.id.layout_add);
        add_gridview = (GridView) view.findViewById(R.id.add_gridview);
        edt_root_view = view.findViewById(R.id.edt_root_view);


        //Typeface. 获得字体
        ToolTextView.getInstance().setTextHanserBold(send_msg_to_ta);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, since initData and initEvent use the views found there and read
        // fields of the host activity.
        initData();
        initEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // popupWindow is only created when the envelope entry is tapped, so it may still be null
        // here.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * 初始化data
     */
    private void initData() {
        // Four entries are always added, in the order photo, camera, envelope, challenge with
        // types 1, 2, 3 and 5; the type field, not the grid position, decides what a tap does.
        ItemAdd item1 = new ItemAdd();
        item1.ItemIcon = R.mipmap.icon_chat_photo;
        item1.itemName = "照片";
        item1.type = 1;
        dataList.add(item1);

        ItemAdd item2 = new ItemAdd();
        item2.ItemIcon = R.mipmap.icon_chat_camer;
        item2.itemName = "拍照";
        item2.type = 2;
        dataList.add(item2);

        ItemAdd item3 = new ItemAdd();
        item3.ItemIcon = R.mipmap.icon_chat_hongbao;
        item3.itemName = "红包";
        item3.type = 3;
        dataList.add(item3);

        ItemAdd item5 = new ItemAdd();
        item5.ItemIcon = R.mipmap.icon_chat_fight;
        item5.itemName = "挑战";
        item5.type = 5;
        dataList.add(item5);

        // Group chats get a fifth entry of type 4 at the end, so a group grid has five cells and
        // other chats four. activity.type must be non-null here or equals throws.
        if (activity.type.equals(Conversation.ConversationType.GROUP.getName())) {
            ItemAdd item4 = new ItemAdd();
            item4.ItemIcon = R.mipmap.icon_chat_zegnxinhua;
            item4.itemName = "超级真心话";
            item4.type = 4;
            dataList.add(item4);

        }

        adapterAdd = new AdapterAdd(dataList);
        add_gridview.setAdapter(adapterAdd);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        edit_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            //edit_msg. input text msg then change the view state
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                //if null
                if (TextUtils.isEmpty(content)){
                    send_msg_to_ta.setVisibility(View.GONE);
                    input_add.setVisibility(View.VISIBLE);
                }else {
                    send_msg_to_ta.setVisibility(View.VISIBLE);
                    input_add.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //点击加号
        input_add.setOnClickListener(this);
        //语音输入和键盘输入的切换
        inputType.setOnClickListener(this);

        //send msg
        send_msg_to_ta.setOnClickListener(this);

        //点击GridView
        add_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //点击Grid
                ItemAdd itemAdd = dataList.get(position);
                if (itemAdd.type == 3) {
                    initHongBao();

                } else if (itemAdd.type == 4) {
                    // The picker is started from the fragment with a flag for whether the chat is
                    // a group and the chat user id; the last argument is 1 here and -1 for the
                    // challenge picker.
                    ActivityPickTrueOrDareSubject.goPick(FraChatEdit.this, Conversation.ConversationType.GROUP.getName().equals(activity.type), activity.userid, 1);

                } else if (itemAdd.type == 1) {
                    //goImageSelect
                    ArrayList<String> imageList = new ArrayList<String>();
                    // Up to three images, no videos, with compression on; the preselected list
                    // starts empty on each tap, and the result arrives in onActivityResult under
                    // toSelectPic.
                    ImagePicker.create()
                            .maxCount(3)   //max
                            .showImage(true)  // show Image
                            .showVideo(false) // show video
                            .picked(imageList) //选中的path
                            .autoCompress(true)  // 是否自动压缩
                            .start(FraChatEdit.this, toSelectPic);

                } else if (itemAdd.type == 2) {

                } else if (itemAdd.type == 5) {
                    //challenge
                    ActivityPickSubject.goPick(FraChatEdit.this, Conversation.ConversationType.GROUP.getName().equals(activity.type), activity.userid, -1);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; a null intent or an absent or empty key_images list sends
        // nothing. Each picked image goes out as its own message in list order.
        if (requestCode == toSelectPic && data != null) {
            ArrayList<ImageBean> arrayList = data.getParcelableArrayListExtra("key_images");
            if (arrayList != null && arrayList.size() > 0) {
                for (ImageBean bean : arrayList) {
                    sendImageView(bean.getPath());
                }
            }
        }
    }


    public void sendImageView(String path) {
        ToolRongYun.getInstance().senImageView(path);
    }

    /**
     * 隐藏"加号"布局
     */
    public void hitAddLayout() {
        // Collapses the plus panel by setting its height to 0, the value addImgClick and the
        // inputType handler treat as closed. It does nothing before onCreateView has run or when
        // the panel is already closed.
        if (layout_add != null) {
            ViewGroup.LayoutParams lp = layout_add.getLayoutParams();
            if (lp.height != 0) {
                lp.height = 0;
                layout_add.setLayoutParams(lp);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.input_add:   //点击加号
                addImgClick();
                break;

            case R.id.inputType: { //输入类型转换
                //点击"语音/键盘"
                int height = layout_add.getLayoutParams().height;
                // A height above 0 means the plus panel is open; the tap then only focuses the
                // text field and asks the activity to show the keyboard, and the input mode is
                // left as it was.
                if (height > 0) {  //点击后,获得焦点
                    edit_msg.requestFocus();
                    activity.showSoftWindow();
                    return;
                }
                // With the panel closed, the tap flips isInputVoice and swaps the icon to match
                // the new mode.
                if (isInputVoice) {  //输入的是语音
                    isInputVoice = false;
                    inputType.setImageResource(R.mipmap.icon_input_keybox);
                } else {  //输入的是键盘
                    isInputVoice = true;
                    inputType.setImageResource(R.mipmap.icon_input_em);
                }
            }
            break;

            //真正发送
            case R.id.send_msg_to_ta:
                //send msg
                String content = edit_msg.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    ToolRongYun.getInstance().sendMsg(content);
                }
                edit_msg.setText("");
                break;
        }
    }

    /**
     * add click
     */
    private void addImgClick() {
        // Toggles the plus panel. Height 0 means closed: the keyboard is hidden and the panel
        // opens at the activity's keyboard height, or 240dp converted to pixels while that height
        // is still 0. Any other height is reset to 0. For example, with keyBoardHeight 812 one tap
        // sets the height to 812 and the next sets it back to 0.
        ViewGroup.LayoutParams lp = layout_add.getLayoutParams();
        int height = 0;
        if (lp.height == 0) {  //先更新键盘
            activity.hitSoftWindow();

            if (activity.keyBoardHeight == 0) { //获取键盘高度
                height = ToolSys.dp2px(getActivity(), 240);
            } else {
                height = activity.keyBoardHeight;
            }
        }
        lp.height = height;
        layout_add.setLayoutParams(lp);
    }


    /**
     * True while voice input is selected; starts false and only the inputType button changes it.
     */
    private boolean isInputVoice = false;



    private void initHongBao() {
        // A new popup is built on every tap, replacing popupWindow and the popup view fields
        // above.
        popupWindow = new PopupWindow(getContext());
        View root_view = LayoutInflater.from(getContext()).inflate(R.layout.pop_dialog_hongbao, null);
        root_pop_edt = root_view.findViewById(R.id.root_pop_edt);
        button_cancel = (TextView) root_view.findViewById(R.id.button_cancel);
        ordinaryEnvelope = (TextView) root_view.findViewById(R.id.ordinaryEnvelope);
        aRedEnvelope = (TextView) root_view.findViewById(R.id.aRedEnvelope);
        pwdEnvelope = (TextView) root_view.findViewById(R.id.pwdEnvelope);
        reportEnvelope = (TextView) root_view.findViewById(R.id.reportEnvelope);

        button_cancel.setOnClickListener(onClickListener);
        ordinaryEnvelope.setOnClickListener(onClickListener);
        aRedEnvelope.setOnClickListener(onClickListener);
        pwdEnvelope.setOnClickListener(onClickListener);
        reportEnvelope.setOnClickListener(onClickListener);

        // The chat type here comes from ToolChat, not from activity.type; private chats hide
        // aRedEnvelope and reportEnvelope, leaving the ordinary and password options.
        if (ToolChat.getInstance().getChatType() == Conversation.ConversationType.PRIVATE) {
            aRedEnvelope.setVisibility(View.GONE);
            reportEnvelope.setVisibility(View.GONE);
        }

        popupWindow.setContentView(root_view);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Shown full-screen at the bottom of the input bar's root view; a tap on root_pop_edt
        // dismisses it as well.
        popupWindow.showAtLocation(edt_root_view, Gravity.BOTTOM, 0, 0);

        root_pop_edt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

}
