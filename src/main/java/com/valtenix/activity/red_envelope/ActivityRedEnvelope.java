/*
 * Builds and sends a red-envelope creation request for one chat target: `toRedEnvelope` starts the
 * screen with a target id, a conversation type name and one of the four kind constants. `onCreate`
 * finds the views, then `initData` sets labels, visible sections and `minMoney` from the kind and
 * conversation type, and then `initEvent` attaches the listeners. The amount field is kept in the
 * form "¥ <digits>" and mirrored into `item_money`, which `senMsgToOther` reads back as the total.
 * The allow and exclude pickers run through `ActivitySelectUser` and come back in
 * `onActivityResult`, which writes comma-joined ids into the shared `packRedPackCreateUp` request.
 * `senMsgToOther` fills in the rest of that request, checks it and sends it, then either finishes,
 * shows a recharge dialog on code -9, or shows the server error.
 */
package com.valtenix.activity.red_envelope;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.account.ActivityAccountInfo;
import com.valtenix.activity.account.ActivityAccountRechargeDiamond;
import com.valtenix.activity.base.sub.ActivitySubSliFinishBase;
import com.valtenix.activity.invitation_user.ToolInvitationUser;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.red_pack_create.PackRedPackCreateDown;
import com.valtenix.util_pack.pack_http.red_pack_create.PackRedPackCreateUp;
import com.valtenix.util_pack.rongyun.ToolRongYun;
import com.valtenix.util_pack.rongyun.act_roof_chat.ToolChat;
import com.valtenix.util_pack.system.EditTextHelper;
import com.valtenix.util_pack.system.EdtWatch;
import com.valtenix.util_pack.system.LogUtil;
import com.valtenix.util_pack.system.ToolSys;
import com.valtenix.util_pack.view.SizeUtils;
import com.valtenix.util_pack.view.dialog.AlertDialogFragment;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * The four kind constants are local ids passed in the "type" extra; `senMsgToOther` maps them to
 * different server ids (PINGSHOUQI to "2", PUTONG to "1", KOULIN to "3", BAODAO to "4"), so the
 * two numberings must not be mixed.
 */
public class ActivityRedEnvelope extends ActivitySubSliFinishBase {
    public static final int PINGSHOUQI=1;//拼手气
    public static final int PUTONG=2;//普通
    public static final int KOULIN=3;//口令
    public static final int BAODAO=4;//爆雷
    /**
     * Set in `initData` from the "chatType" extra; any name other than PRIVATE or GROUP falls
     * through to CHATROOM. It picks target_type_id and whether the count-versus-money check runs.
     */
    private Conversation.ConversationType chatType;


    /**
     * One of the kind constants, or 0 when the extra is missing; in that case no branch in
     * `initData` matches and `minMoney` stays at its default of 10.
     */
    private int type;
    private String tagId;
    private TextView money_right,money_left;
    private TextView item_money;
    private TextView envelope_title;
    private EditText input_money;
    private TextView money_count;
    private TextView txt_envelope_input_count;
    private EditText txt_envelope_input;
    private EditText hongbao_count;
    private PresenterRedEnvelope presenterRedEnvelope;
    private Button button_send_hong_bao;
    private RelativeLayout layoutKouling, layoutCount;
    private RelativeLayout layout_input_say;
    private TextView p_not_ta_get;
    private TextView txtToAdd;
    private TextView itemHongbaoCount;
    private EditText hongbao_kouling;
    private View layout_p_not_ta_get;
    private View layout_p_ta_get;

    private RecyclerView rvAllowUsers,rvExcludeUsers;
    private AdapterRedPackUser mAllowAdapter,mExcludeAdapter;
    /**
     * These lists back the two adapters and their item decorations; `onActivityResult` clears and
     * refills them in place, so the adapters keep the same list objects.
     */
    private List<String> allowAvatars = new ArrayList<String>();
    private List<String> excludeAvatars = new ArrayList<String>();

    /**
     * Request codes for the two `ActivitySelectUser` launches; `onActivityResult` uses them to
     * tell which selection came back.
     */
    private final int AddUser = 10002;
    private final int ExcludeUser = 10003;
    /**
     * Minimum total, overwritten per kind in `initData`; the amount watcher and `senMsgToOther`
     * both compare against it.
     */
    private int minMoney=10;
    private int intpuLastLon=0;

    /**
     * One request object per screen; allow_ids and forbid_ids stay on it between picker openings,
     * so each picker can see what the other one chose.
     */
    private PackRedPackCreateUp packRedPackCreateUp=new PackRedPackCreateUp();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_envelope);
        initView();
        initData();
        initEvent();
    }

    private void initSelectUser() {
        rvAllowUsers = (RecyclerView) findViewById(R.id.rvLikes);
        // 10dp converted to pixels, used below as a negative right offset so that neighbouring
        // avatars overlap.
        final int extraX = SizeUtils.dip2px(this, 10f);
        //设置RecyclerView的布局管理、设置排列方向
        LinearLayoutManager allowLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        rvAllowUsers.setLayoutManager(allowLayoutManager);

        rvAllowUsers.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                //计算为负了  大于0说明没有重叠了
                if (parent.getChildAdapterPosition(view) != allowAvatars.size()-1) {
                    outRect.right = -extraX;
                }
            }
        });
        mAllowAdapter = new AdapterRedPackUser(this,allowAvatars);
        rvAllowUsers.setAdapter(mAllowAdapter);

        rvExcludeUsers = (RecyclerView) findViewById(R.id.rvLikesNot);
        //设置RecyclerView的布局管理、设置排列方向
        LinearLayoutManager excludeLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        rvExcludeUsers.setLayoutManager(excludeLayoutManager);
        rvExcludeUsers.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                //计算为负了  大于0说明没有重叠了
                if (parent.getChildAdapterPosition(view) != excludeAvatars.size()-1)
                {
                    outRect.right = -extraX;
                }
            }
        });
        mExcludeAdapter = new AdapterRedPackUser(this,excludeAvatars);
        rvExcludeUsers.setAdapter(mExcludeAdapter);

    }
    private void initView() {
        initSelectUser();

        money_right=(TextView)findViewById(R.id.money_right);
        money_left=(TextView)findViewById(R.id.money_left);
        // Only money_right is used later: its colour switches between yellow and gray depending on
        // whether the amount field has text.
        money_left.setVisibility(View.GONE);

        p_not_ta_get=(TextView)findViewById(R.id.p_not_ta_get);
        txtToAdd=(TextView)findViewById(R.id.txtToAdd);
        layout_p_not_ta_get=(View)findViewById(R.id.layout_p_not_ta_get);
        layout_p_ta_get=(View)findViewById(R.id.layout_p_ta_get);

        button_send_hong_bao =(Button)findViewById(R.id.button_send_hong_bao);
        ToolTextView.getInstance().setTextHanserBold(button_send_hong_bao);
        txt_envelope_input_count=(TextView)findViewById(R.id.txt_envelope_input_count);

        itemHongbaoCount=(TextView)findViewById(R.id.itemHongbaoCount);
        layoutCount=(RelativeLayout) findViewById(R.id.layoutCount);
        item_money=(TextView)findViewById(R.id.item_money);
        envelope_title=(TextView)findViewById(R.id.envelope_title);
        input_money =(EditText)findViewById(R.id.input_money);
        money_count=(TextView)findViewById(R.id.money_count);
        txt_envelope_input=(EditText)findViewById(R.id.txt_envelope_input);
        hongbao_count=(EditText)findViewById(R.id.hongbao_count);

        hongbao_kouling=(EditText)findViewById(R.id.hongbao_kouling);
        layout_input_say=(RelativeLayout)findViewById(R.id.layout_input_say);
        layoutKouling=(RelativeLayout)findViewById(R.id.layoutKouling);

        ToolTextView.getInstance().setTextHnaserRegular(txt_envelope_input);
        ToolTextView.getInstance().setTextHnaserRegular(input_money);
        ToolTextView.getInstance().setTextHnaserRegular(hongbao_count);
        ToolTextView.getInstance().setTextHnaserRegular(hongbao_kouling);
        ToolTextView.getInstance().setTextHnaserRegular(input_money );
    }

    /**
     * chatTypeName must be a Conversation.ConversationType name, and type one of the constants above.
     */
    public static void toRedEnvelope(Context context, String tagId, String chatTypeName, int type) {
        // These extra keys must match the ones `initData` reads back.
        Intent i=new Intent(context,ActivityRedEnvelope.class);
        i.putExtra("tagId",tagId);
        i.putExtra("chatType",chatTypeName);
        i.putExtra("type",type);
        context.startActivity(i);
    }

    private void initData() {
        // The presenter gets the target id before either picker runs, because the picker handlers
        // ask it for its user list.
        type = getIntent().getIntExtra("type", 0);
        tagId = getIntent().getStringExtra("tagId");
        presenterRedEnvelope=new PresenterRedEnvelope(this);
        presenterRedEnvelope.setData(tagId);

        String chatTypeName = getIntent().getStringExtra("chatType");
        // Private chats hide both pickers and the count row, groups show all three, and every
        // other type shows only the count row.
        if(chatTypeName.equals(Conversation.ConversationType.PRIVATE.getName())) {
            chatType=Conversation.ConversationType.PRIVATE;

            layout_p_not_ta_get.setVisibility(View.GONE);
            layout_p_ta_get.setVisibility(View.GONE);
            layoutCount.setVisibility(View.GONE);
        } else if(chatTypeName.equals(Conversation.ConversationType.GROUP.getName())) {
            chatType=Conversation.ConversationType.GROUP;

            layout_p_not_ta_get.setVisibility(View.VISIBLE);
            layout_p_ta_get.setVisibility(View.VISIBLE);
            layoutCount.setVisibility(View.VISIBLE);
        }else{
            chatType=Conversation.ConversationType.CHATROOM;

            layout_p_not_ta_get.setVisibility(View.GONE);
            layout_p_ta_get.setVisibility(View.GONE);
            layoutCount.setVisibility(View.VISIBLE);
        }

        // `setMaxEms(2)` sizes the field for two characters, and `limitInput` is given the same
        // limit of 2 for the envelope count.
        hongbao_count.setMaxEms(2);
        EditTextHelper.limitInput(hongbao_count, 2);
        // minMoney is the minimum total the send button and senMsgToOther accept. PINGSHOUQI and
        // PUTONG need 1000 in the world chat and 10 elsewhere.
        if(type==PINGSHOUQI){
            envelope_title.setText(getString(R.string.PINGSHOUQI));

            if(ToolChat.getInstance().isWorld()){
                minMoney=1000;
            }else{
                minMoney=10;
            }

            itemHongbaoCount.setText(getString(R.string.red_pack_count));
            money_count.setText(getString(R.string.all_money));
            hongbao_count.setHint(getString(R.string.limet_red_pack));
            input_money.setHint(getString(R.string.red_min_monye,minMoney));

            layout_input_say.setVisibility(View.VISIBLE);
            layoutKouling.setVisibility(View.GONE);
        }else if(type==PUTONG){
            envelope_title.setText(getString(R.string.PUTONG));

            if(ToolChat.getInstance().isWorld()){
                minMoney=1000;
            }else{
                minMoney=10;
            }

            itemHongbaoCount.setText(getString(R.string.red_pack_count));
            money_count.setText(getString(R.string.red_money));
            hongbao_count.setHint(getString(R.string.limet_red_pack));
            input_money.setHint(getString(R.string.red_min_monye,minMoney));

            layout_input_say.setVisibility(View.VISIBLE);
            layoutKouling.setVisibility(View.GONE);
        }else if(type==KOULIN){
            // KOULIN is the only kind whose minimum depends on the chat type: 10 in private, 1000
            // in the world chat, 20 elsewhere.
            if(chatTypeName.equals(Conversation.ConversationType.PRIVATE.getName())){
                minMoney=10;
            }else{
                if(ToolChat.getInstance().isWorld()){
                    minMoney=1000;
                }else{
                    minMoney=20;
                }
            }

            itemHongbaoCount.setText(getString(R.string.red_pack_count));
            money_count.setText(getString(R.string.red_money));
            hongbao_count.setHint(getString(R.string.limet_red_pack));
            input_money.setHint(getString(R.string.red_min_monye,minMoney));

            envelope_title.setText(getString(R.string.KOULIN));
            layout_input_say.setVisibility(View.GONE);
            layoutKouling.setVisibility(View.VISIBLE);
        }else if(type==BAODAO){
            // BAODAO needs 100, or 2000 in the world chat. Its count field is disabled and shows
            // the red_baodao_count hint, and `senMsgToOther` forces the count to 5.
            minMoney=100;
            if(ToolChat.getInstance().isWorld()){
                minMoney=2000;
            }
            itemHongbaoCount.setText(getString(R.string.red_pack_count));
            money_count.setText(getString(R.string.red_money));
            hongbao_count.setHint(getString(R.string.red_baodao_count));
            input_money.setHint(getString(R.string.red_min_monye,minMoney));

            hongbao_count.setEnabled(false);
            hongbao_count.setHintTextColor(getResources().getColor(R.color.textWhile));

            envelope_title.setText(getString(R.string.BAODAO));
            layout_input_say.setVisibility(View.GONE);
            layoutKouling.setVisibility(View.GONE);
        }

        // The label starts at the formatted minimum, so it already holds a valid total before
        // anything is typed.
        item_money.setText(""+ToolSys.changeMoney(minMoney));
    }

    private void initEvent() {
        // The remark is capped at 20 through `EdtWatch`, and the counter shows the current length,
        // for example "(5/20)".
        txt_envelope_input.addTextChangedListener(new EdtWatch(txt_envelope_input, 20) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                txt_envelope_input_count.setText("("+s.length()+"/20)");
            }
        });

        input_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, final int count) {
                try {
                    if(s.toString().length()>0){
                        ToolTextView.getInstance().setTextDidotBold_1(input_money);
                        money_right.setTextColor(getResources().getColor(R.color.txtYellow));
                        String monrt=s.toString().replace("\u00a5","").replace(" ","");

                        try {
                            int tempMoney=0;
                            if(!TextUtils.isEmpty(monrt)){
                                tempMoney=Integer.parseInt(monrt);
                            }

                            item_money.setText(""+ToolSys.changeMoney(tempMoney));

                            if(tempMoney>=minMoney){
                                button_send_hong_bao.setEnabled(true);
                                item_money.setTextColor(getResources().getColor(R.color.textWhile));
                            }else{
                                button_send_hong_bao.setEnabled(false);
                                item_money.setTextColor(getResources().getColor(R.color.red_txt2));
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }

                        // Each `setText` below fires this watcher again; writing back a string of
                        // the same length ends that loop. Typing "5" into an empty field sets "¥
                        // 5" (before 0, count 1), which is rebuilt as "¥ 5" (before 1, count 3),
                        // which then returns here (before 3, count 3).
                        if (before == count) {
                            return;
                        }

                        // keep the text in the form "¥ <digits>"
                        if(s.toString().startsWith("\u00a5")) {
                            String temp=s.toString();
                            // If only the sign is left, for example after the space was deleted,
                            // the text is reset to "¥ " with the cursor after the space; on the
                            // next pass it equals "¥ " and nothing more is written.
                            if(temp.length()==1){
                                input_money.setText("\u00a5 ");
                                input_money.setSelection(2);
                            }else{
                                if(!temp.equals("\u00a5 ")){
                                    String money = s.toString().replace(" ","");
                                    // Rebuilds the prefix with exactly one space after the sign,
                                    // for example "¥12" becomes "¥ 12", with the cursor placed at
                                    // the end.
                                    money=money.replace("\u00a5","\u00a5 ");
                                    input_money.setText(money);
                                    input_money.setSelection(money.length());
                                }
                            }

                        }else{
                            // Text without the sign, such as the first digit typed or pasted
                            // digits, gets the "¥ " prefix, and the cursor moves to digits length
                            // plus 2.
                            String money = s.toString().replace("\u00a5","").replace(" ","");
                            input_money.setText("\u00a5 " + money);
                            input_money.setSelection(money.length()+2);
                        }
                    }else{
                        // When the field is empty, only the fonts and colour change; the label and
                        // the send button keep their last state.
                        ToolTextView.getInstance().setTextHanserBold(input_money);
                        money_right.setTextColor(getResources().getColor(R.color.textGray));
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        button_send_hong_bao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This runs only when the amount watcher has enabled the button, but
                // `senMsgToOther` still checks the total itself.
                senMsgToOther();
            }
        });

        layout_p_not_ta_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks users already in forbid_ids with status 1 and all others with 0, drops
                // anyone already in allow_ids so no one can be both allowed and excluded, and
                // opens the picker with limit 0 and the ExcludeUser code. `addAll` copies
                // references, so the status writes land on the presenter's own user objects.
                String temp=packRedPackCreateUp.forbid_ids;
                final List<String> userIdNot=new ArrayList<>();
                // Splitting an empty string gives one empty element, so the size check below
                // always passes and simply matches no real id.
                String id[]=temp.split(",");
                for(int i=0;i<id.length;i++){
                    userIdNot.add(id[i]);
                }

                final List<WDUserInfo>userListNot=new ArrayList<WDUserInfo>();
                userListNot.addAll(presenterRedEnvelope.getUserList());

                for(int i=0;i<userListNot.size();i++){
                    userListNot.get(i).status=0;
                }
                if(userIdNot.size()>0){
                    for(int i=0;i<userListNot.size();i++){
                        for(int j=0;j<userIdNot.size();j++){
                            if(userListNot.get(i).user_id.equals(userIdNot.get(j))){
                                userListNot.get(i).status=1;
                            }
                        }
                    }
                }

                String id2[]=packRedPackCreateUp.allow_ids.split(",");
                // The break removes at most one list entry for each id in allow_ids.
                for (int i=0;i<id2.length;i++){
                    for(int j=0;j<userListNot.size();j++){
                        if(id2[i].equals(userListNot.get(j).user_id)){
                            userListNot.remove(j);
                            break;
                        }
                    }
                }

                ActivitySelectUser.startUserList(ActivityRedEnvelope.this,getString(R.string.to_ta_not_get),0,userListNot,ExcludeUser);
            }
        });

        layout_p_ta_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the exclude handler: it marks users in allow_ids, removes users in
                // forbid_ids, and opens the picker with a selection limit and the AddUser code.
                String temp=packRedPackCreateUp.allow_ids;
                final List<String> userId=new ArrayList<>();
                String id[]=temp.split(",");
                for(int i=0;i<id.length;i++){
                    userId.add(id[i]);
                }

                final List<WDUserInfo>userList=new ArrayList<WDUserInfo>();
                userList.addAll(presenterRedEnvelope.getUserList());

                for(int i=0;i<userList.size();i++){
                    userList.get(i).status=0;
                }
                if(userId.size()>0){
                    for(int i=0;i<userList.size();i++){
                        for(int j=0;j<userId.size();j++){
                            if(userList.get(i).user_id.equals(userId.get(j))){
                                userList.get(i).status=1;
                            }
                        }
                    }
                }

                String id2[]=packRedPackCreateUp.forbid_ids.split(",");
                for (int i=0;i<id2.length;i++){
                    for(int j=0;j<userList.size();j++){
                        if(id2[i].equals(userList.get(j).user_id)){
                            userList.remove(j);
                            break;
                        }
                    }
                }

                String count=hongbao_count.getText().toString().trim();
                // The selection limit follows the envelope count, capped at 5: "3" gives 3, "12"
                // gives 5, and an empty field or the BAODAO hint text gives 5.
                int countUser=5;
                if(!TextUtils.isEmpty(count) &&
                        !count.equals(getString(R.string.red_baodao_count))){
                    countUser=Integer.parseInt(count);
                    if(countUser>5){
                        countUser=5;
                    }
                }

                ActivitySelectUser.startUserList(ActivityRedEnvelope.this,getString(R.string.to_ta_get),countUser,userList,AddUser);
            }
        });
    }

    /**
     * The picked users are read from the `ToolInvitationUser` singleton, not from the result
     * Intent. An OK result is handled here regardless of the request code, but only AddUser and
     * ExcludeUser change any state.
     */
    @TargetApi(Build.VERSION_CODES.O)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==Activity.RESULT_OK){
            List<WDUserInfo> user_list= ToolInvitationUser.getInstatce().getSelectList();
            List<String> userId=new ArrayList<>();
            List<String> userImag=new ArrayList<>();
            for (int i=0;i<user_list.size();i++){
                userId.add(user_list.get(i).user_id);
                userImag.add(user_list.get(i).avatar);
            }

            String joinedIds;
            if(userId.size()==0){
                joinedIds="";
            }else{
                StringBuffer buffer=new StringBuffer();
                for(int i=0;i<userId.size();i++){
                    buffer.append(userId.get(i).toString().trim() + ",");
                }
                // Drops the trailing comma, so ids "a" and "b" become "a,b"; an empty selection
                // gives "".
                joinedIds = buffer.substring(0, buffer.length() - 1).toString();
            }

            if(requestCode==AddUser){
                // The "add" placeholder shows only when no one is chosen, and the avatar list
                // replaces it otherwise.
                if(userImag.size()>0){
                    txtToAdd.setVisibility(View.GONE);
                }else{
                    txtToAdd.setVisibility(View.VISIBLE);
                }

                // Overwrites the previous allow selection completely; the picker returned the full
                // new selection.
                packRedPackCreateUp.allow_ids=joinedIds;
                allowAvatars.clear();
                allowAvatars.addAll(userImag);
                mAllowAdapter.notifyDataSetChanged();
            }else if(requestCode==ExcludeUser){
                if(userImag.size()>0){
                    p_not_ta_get.setVisibility(View.GONE);
                }else{
                    p_not_ta_get.setVisibility(View.VISIBLE);
                }

                // Overwrites forbid_ids, which the allow picker reads when it filters out excluded
                // users.
                packRedPackCreateUp.forbid_ids=joinedIds;
                excludeAvatars.clear();
                excludeAvatars.addAll(userImag);
                mExcludeAdapter.notifyDataSetChanged();
            }

            LogUtil.i("znh_finish","user_list_size="+user_list.size());
        }
    }

    public void senMsgToOther(){
        // The progress dialog is shown first, so every early return below dismisses it before
        // showing its message.
        showProgressDialog();

        // The amount comes from the item_money label, not the input field, with the ¥ sign and
        // commas stripped. The label starts at minMoney, so sending without typing submits the
        // minimum amount.
        String money=item_money.getText().toString().trim().replace("\u00a5","").trim().replace(",","");

        packRedPackCreateUp.money=money;
        // The target is the id from the launching Intent; the conversation type is set separately
        // below.
        packRedPackCreateUp.target_id=tagId;

        String remark=txt_envelope_input.getText().toString().trim();
        // An empty remark is replaced with the default red_pack_reamrk string.
        if(TextUtils.isEmpty(remark)){
            packRedPackCreateUp.remark=getString(R.string.red_pack_reamrk);
        }else{
            packRedPackCreateUp.remark=remark;
        }

        // The password is always taken from the KOULIN field, even for kinds where that field is
        // hidden.
        packRedPackCreateUp.password=hongbao_kouling.getText().toString().trim();

        // Envelope count: an empty field sends "1", the BAODAO hint text sends "5", and anything
        // else is sent as typed.
        String count=hongbao_count.getText().toString().trim();
        if(TextUtils.isEmpty(count)){
            packRedPackCreateUp.amount="1";
        }else {
            if(count.equals(getString(R.string.red_baodao_count))){
                packRedPackCreateUp.amount="5";
            }else{
                packRedPackCreateUp.amount=count;
            }
        }

        if(type==PINGSHOUQI){
            packRedPackCreateUp.redbag_type_id="2";
        }else if(type==PUTONG){
            packRedPackCreateUp.redbag_type_id="1";
        }else if(type==KOULIN){
            packRedPackCreateUp.redbag_type_id="3";
        }else if(type==BAODAO){
            // BAODAO overrides the count and remark chosen above, whatever was entered.
            packRedPackCreateUp.redbag_type_id="4";
            packRedPackCreateUp.amount="5";
            packRedPackCreateUp.remark=getString(R.string.red_pack_reamrk);
        }

        // "1" is sent for private chats and "2" for both group and chat room.
        if(chatType==Conversation.ConversationType.PRIVATE){
            packRedPackCreateUp.target_type_id="1";
        }else{
            packRedPackCreateUp.target_type_id="2";
        }

        // Outside private chats, the total may not be less than the count; for example, 10 spread
        // over 12 envelopes is rejected. If either value fails to parse, the exception is
        // swallowed and this check is skipped.
        if(chatType!=Conversation.ConversationType.PRIVATE){
            try {
                int amont=Integer.parseInt(packRedPackCreateUp.amount);
                int moneyTemp=Integer.parseInt(packRedPackCreateUp.money);
                if(moneyTemp<amont){
                    dimissProgress();
                    show3SecondDimiss(getString(R.string.red_count_money));
                    return;
                }
            }catch (Exception ex){

            }
        }

        // An empty total is rejected; otherwise the total is checked against minMoney again,
        // independently of the button state.
        if(TextUtils.isEmpty(packRedPackCreateUp.money)){
            dimissProgress();
            show3SecondDimiss(getString(R.string.red_select_money));
            return;
        }else{
            int tempM=Integer.parseInt(packRedPackCreateUp.money.replace(",",""));
            if(tempM<minMoney){
                dimissProgress();
                show3SecondDimiss(getString(R.string.red_limit_money,minMoney+""));
                return;
            }
        }

        // The callback dismisses progress first. On success it also posts the envelope into the
        // world chat through `ToolRongYun` with the returned id, then closes the screen. Code -9
        // opens the recharge dialog, and any other failure shows the server's error text.
        packRedPackCreateUp.start(new PackRedPackCreateDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown result) {
                dimissProgress();

                PackRedPackCreateDown down=(PackRedPackCreateDown)result;

                if(result.reqSucc){
                    if(ToolChat.getInstance().isWorld()){
                        ToolRongYun.getInstance().sendRedToWrld(packRedPackCreateUp,down.id);
                    }

                    finish();
                }else{
                    if(result.code==-9){
                        notEnoughMoeny();
                    }else{
                        show3SecondDimiss(result.errStr);
                    }
                }
            }
        });
    }

    /**
     * Offers two routes when the server reports -9: the negative button opens account info with
     * arguments 1 and 102, and the positive button dismisses the dialog and then opens diamond
     * recharge with 102.
     */
    public void notEnoughMoeny(){
        new AlertDialogFragment.Builder(this)
                .setMessage(getString(R.string.tip_diamon_not_enough))
                .setNegativeButton(R.string.dialog_change_d, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityAccountInfo.goAccountInfoAct(ActivityRedEnvelope.this, 1, 102);
                    }
                })
                .setPositiveButton(R.string.dialog_recharge_diamond, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityAccountRechargeDiamond.goRecharge(ActivityRedEnvelope.this, 102);
                    }
                })
                .show(getSupportFragmentManager(), "show_no_diamond");
    }

}
