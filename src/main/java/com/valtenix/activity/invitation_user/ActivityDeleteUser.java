package com.valtenix.activity.invitation_user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubSliFinishBase;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.event.EventGroupUserChange;
import com.valtenix.util_pack.system.ChineseInital;
import com.valtenix.util_pack.view.DialogListener;
import com.valtenix.util_pack.view.HintSideBar;
import com.valtenix.util_pack.view.SideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class ActivityDeleteUser extends ActivitySubSliFinishBase {

    private HintSideBar hintSideBar;
    private RecyclerView searchUser;
    private LinearLayoutManager linearLayoutManagerUser;


    private AdapterDeleteUser adapterDeleteUser;

    /**
     * Flat list shown by the adapter: each header row (isTitle true, with the letter as nickname)
     * is followed by that letter's users. The adapter holds this same list object, so it has to be
     * changed in place, not replaced.
     */
    private List<WDUserInfo> dataList = new ArrayList<>();
    /**
     * Buckets keyed "A" to "Z" plus "#". They are created once in initView, and changeUserList
     * adds to them.
     */
    private Map<String, List<WDUserInfo>> hashMap = new HashMap<>();
    private List<WDUserInfo> userDeleterList = new ArrayList<>();
    protected String groupID;


    protected int groupType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_user);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        hintSideBar = findViewById(R.id.hintSideBar);
        searchUser = findViewById(R.id.searchUser);

        linearLayoutManagerUser = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        searchUser.setLayoutManager(linearLayoutManagerUser);

        adapterDeleteUser = new AdapterDeleteUser(this, dataList, null);
        searchUser.setAdapter(adapterDeleteUser);

        // 65 is 'A', so this loop creates the keys "A" through "Z".
        for (int i = 0; i < 26; i++) {
            hashMap.put(String.valueOf((char) (65 + i)), new ArrayList<WDUserInfo>());
        }

        hashMap.put("#", new ArrayList<WDUserInfo>());
    }


    /**
     * Removes each confirmed user from the source by user_id. It then posts the change for this
     * groupType and groupID before finishing with RESULT_OK.
     */
    protected void deletetFinish() {
        for (WDUserInfo userInfo : userDeleterList) {
            ToolInvitationUser.getInstatce().deleteSourceId(userInfo.user_id);
        }
        EventBus.getDefault().post(new EventGroupUserChange(groupType, groupID));
        setResult(RESULT_OK);
        ActivityDeleteUser.this.finish();
    }

    private void initData() {
        String title = getIntent().getStringExtra("title");
        groupID = getIntent().getStringExtra("id");
        groupType = getIntent().getIntExtra("groupType", 0);
        setTitleText(title);
        // Type 2 makes the adapter show the check box on each user row.
        adapterDeleteUser.setType(2);
        TextView textView = setRightText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilt on each tap so it holds only the rows ticked now, skipping header rows.
                // names joins their nicknames with commas, for example "Ann,Bo".
                userDeleterList.clear();
                String names = "";
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).comUse && !dataList.get(i).isTitle) {
                        WDUserInfo userInfo = new WDUserInfo();
                        userInfo.copy(dataList.get(i));
                        if (TextUtils.isEmpty(names)) {
                            names += userInfo.nickname;
                        } else {
                            names += "," + userInfo.nickname;
                        }
                        userDeleterList.add(userInfo);
                    }
                }
                // While names is still empty, no dialog opens and nothing is deleted.
                if (TextUtils.isEmpty(names)) {
                    return;
                }
                showDialogBtn("", "是否移除" + names + "?", "确定", "取消", new DialogListener() {
                    @Override
                    public void click(String btn) {
                        hitDialog();
                        // The dialog is hidden for either button, and only the confirm label
                        // starts the subclass delete.
                        if (btn.equals("确定")) {
                            toDoDelete(userDeleterList);
                        }
                    }
                });
            }
        });
        textView.setTextColor(getResources().getColor(R.color.txtYellow));
        ToolTextView.getInstance().setTextHanserBold(textView);
        List<WDUserInfo> userInfos = ToolInvitationUser.getInstatce().getSource();
        for (int i = 0; i < userInfos.size(); i++) {
            // Clears every tick so the screen opens with nothing selected.
            userInfos.get(i).comUse = false;
        }
        changeUserList(userInfos);
    }


    private void changeUserList(List<WDUserInfo> userList) {
        dataList.clear();
        for (int i = 0; i < userList.size(); i++) {
            if (TextUtils.isEmpty(userList.get(i).nickname)) {
                hashMap.get("#").add(userList.get(i));
            } else {
                // The initial, "A" to "Z" or "#", is the key.
                String index = ChineseInital.getFirstLetter(userList.get(i).nickname.substring(0));
                List<WDUserInfo> contacts = hashMap.get(index);
                if (contacts != null) {
                    // The signed-in user, matched by user_id against ConfigInfo, is left out of
                    // the list.
                    if (userList.get(i).user_id.equals("" + ConfigInfo.getInstance().getUserInfo().user_id)) {
                        continue;
                    }
                    contacts.add(userList.get(i));
                } else {
                    // An initial that has no bucket of its own goes into "#".
                    List<WDUserInfo> otherBucket = hashMap.get("#");
                    if (userList.get(i).user_id.equals("" + ConfigInfo.getInstance().getUserInfo().user_id)) {
                        continue;
                    }
                    otherBucket.add(userList.get(i));
                }
            }
        }


        for (int i = 0; i < 26; i++) {
            List<WDUserInfo> letterBucket = hashMap.get(String.valueOf((char) (65 + i)));
            if (letterBucket.size() > 0) {
                WDUserInfo userInfo = new WDUserInfo();
                userInfo.nickname = String.valueOf((char) (65 + i));
                userInfo.isTitle = true;
                dataList.add(userInfo);
                dataList.addAll(letterBucket);
            }
        }

        // Users without a letter are moved to the top. The users are inserted at index 0 first,
        // then the "#" header is inserted in front of them.
        List<WDUserInfo> otherBucket = hashMap.get("#");
        if (otherBucket.size() > 0) {
            WDUserInfo userInfo = new WDUserInfo();
            userInfo.nickname = "#";
            userInfo.isTitle = true;
            dataList.addAll(0, otherBucket);
            dataList.add(0, userInfo);
        }
        adapterDeleteUser.notifyDataSetChanged();

    }

    private void initEvent() {
        hintSideBar.setOnChooseLetterChangedListener(new SideBar.OnChooseLetterChangedListener() {
            @Override
            public void onChooseLetter(String s) {
                // Searches for the first row whose nickname starts with the letter. Header rows
                // hold the letter as their nickname, so a match is usually that header. With no
                // match, the list does not scroll.
                int index = -1;
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).nickname != null && dataList.get(i).nickname.startsWith(s)) {
                        index = i;
                        break;
                    }
                }
                if (index == -1) {
                    return;
                }
                linearLayoutManagerUser.scrollToPosition(index);
            }

            @Override
            public void onNoChooseLetter() {


            }
        });



    }

    /**
     * Called with the copies collected on the confirm tap. deletetFinish is the step that removes
     * these users from the source and closes the screen.
     */
    public abstract void toDoDelete(List<WDUserInfo> userList);

}
