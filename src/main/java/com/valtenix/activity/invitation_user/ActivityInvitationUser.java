/*
 * Loads the user's friends through PresenterInvitationUser, marks those already in
 * ToolInvitationUser's source, and groups the rest under letter headers so the user can pick some.
 * The picked users go to the subclass's addUserList. initData reads type, limit, groupid, title
 * and iswd from the intent and starts the friend request. getFreindSucc takes the loaded list, and
 * changeUserList turns it into the flat dataList that the adapter shows. The confirm button
 * collects the rows with status 1.
 */
package com.valtenix.activity.invitation_user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubSliFinishBase;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.listener.ItemListener;
import com.valtenix.util_pack.system.ChineseInital;
import com.valtenix.util_pack.view.CustomFontEditText;
import com.valtenix.util_pack.view.HintSideBar;
import com.valtenix.util_pack.view.SideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ActivityInvitationUser extends ActivitySubSliFinishBase {



    private HintSideBar hintSideBar;
    private RecyclerView searchUser;
    /**
     * Read from the "limit" extra and passed to the adapter. It is 0 when the extra is absent.
     */
    private int selectLimit = 0;
    private CustomFontEditText search_user;

    private AdapterInvitationUser adapterInvitationUser;
    private PresenterInvitationUser presenterInvitationUser;

    private List<WDUserInfo> dataList = new ArrayList<>();
    protected String groupid;

    /**
     * Adapter callback. When type is 1, it requests the friend list again.
     */
    private ItemListener itemListener = new ItemListener() {
        @Override
        public void itemClick(int pos, int status) {
            if (type == 1) {
                presenterInvitationUser.getMyFriend();
            }
        }
    };
    private Map<String, List<WDUserInfo>> hashMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_user);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        search_user = findViewById(R.id.search_user);
        hintSideBar = findViewById(R.id.hintSideBar);
        searchUser = findViewById(R.id.searchUser);

        LinearLayoutManager linearLayoutManagerUser = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        searchUser.setLayoutManager(linearLayoutManagerUser);

        adapterInvitationUser = new AdapterInvitationUser(this, dataList, itemListener);

        searchUser.setAdapter(adapterInvitationUser);

    }

    /**
     * Screen mode taken from the "type" extra. Here only the value 1 changes behaviour, by making
     * itemListener reload the friends.
     */
    public int type = 0;

    private void initData() {
        type = getIntent().getIntExtra("type", 0);
        selectLimit = getIntent().getIntExtra("limit", 0);
        adapterInvitationUser.setLimit(selectLimit);
        groupid = getIntent().getStringExtra("groupid");
        String title = getIntent().getStringExtra("title");
        boolean iswd = getIntent().getBooleanExtra("iswd", false);
        setTitleText(title);

        presenterInvitationUser = new PresenterInvitationUser(this);
        // Gives the presenter the group id and the iswd flag before getMyFriend is called below.
        presenterInvitationUser.setGroupId(groupid, iswd);
        TextView textView = setRightText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<WDUserInfo> temSource = new ArrayList<>();
                for (int i = 0; i < dataList.size(); i++) {
                    // Status 1 marks a chosen row. Users marked 2, which are already in the
                    // source, are not collected.
                    if (dataList.get(i).status == 1) {
                        temSource.add(dataList.get(i));
                    }
                }
                if (temSource.size() > 0) {
                    addUserList(temSource);
                } else {
                    // With nothing chosen, a short message shows and addUserList is not called.
                    show3SecondDimiss("请选择用户");
                }

            }
        });
        textView.setTextColor(getResources().getColor(R.color.txtYellow));
        ToolTextView.getInstance().setTextHanserBold(textView);

        presenterInvitationUser.getMyFriend();

    }

    private void changeUserList(List<WDUserInfo> userList) {
        dataList.clear();
        // The buckets are cleared and recreated on each call, so a repeated load replaces the list
        // rather than adding to it.
        hashMap.clear();
        for (int i = 0; i < 26; i++) {
            hashMap.put(String.valueOf((char) (65 + i)), new ArrayList<WDUserInfo>());
        }

        hashMap.put("#", new ArrayList<WDUserInfo>());


        for (int i = 0; i < userList.size(); i++) {
            // Users with an empty nickname go straight into "#".
            if (TextUtils.isEmpty(userList.get(i).nickname)) {
                List<WDUserInfo> contacts = hashMap.get("#");
                contacts.add(userList.get(i));
            } else {
                // The initial, "A" to "Z" or "#", is the key, as on the delete screen.
                String index = ChineseInital.getFirstLetter(userList.get(i).nickname.substring(0));
                List<WDUserInfo> contacts = hashMap.get(index);
                if (contacts != null) {
                    contacts.add(userList.get(i));
                } else {
                    // An initial that has no bucket of its own goes into "#".
                    List<WDUserInfo> otherBucket = hashMap.get("#");
                    if (otherBucket != null) {
                        otherBucket.add(userList.get(i));
                    }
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

        // The "#" group goes to the top. Its users are inserted at index 0 first, then its header
        // is inserted in front of them.
        List<WDUserInfo> otherBucket = hashMap.get("#");
        if (otherBucket.size() > 0) {
            WDUserInfo userInfo = new WDUserInfo();
            userInfo.nickname = "#";
            userInfo.isTitle = true;
            dataList.addAll(0, otherBucket);
            dataList.add(0, userInfo);
        }
        adapterInvitationUser.notifyDataSetChanged();
    }

    private void initEvent() {
        search_user.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each text change only shows the current text as a toast, and nothing here
                // filters the list.
                showToast(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        hintSideBar.setOnChooseLetterChangedListener(new SideBar.OnChooseLetterChangedListener() {
            @Override
            public void onChooseLetter(String s) {
                // Finds the first row whose nickname starts with the chosen letter, which is
                // normally that letter's header. If nothing matches, the list stays where it is.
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
                searchUser.scrollToPosition(index);

            }

            @Override
            public void onNoChooseLetter() {


            }
        });

    }

    /**
     * Receives the loaded friends, and ignores a null list. The first entry whose user_id equals
     * ToolInvitationUser's creating user is removed. Every remaining user is then set to status 0,
     * or to 2 if its user_id is already in the source.
     */
    public void getFreindSucc(List<WDUserInfo> users) {
        if (users == null) {
            return;
        }
        for (int i = 0; i < users.size(); i++) {
            // The break right after remove keeps the index loop valid and drops at most one entry.
            if (users.get(i).user_id.equals(ToolInvitationUser.getInstatce().getCreateUser())) {
                users.remove(i);
                break;
            }
        }

        List<WDUserInfo> temSource = ToolInvitationUser.getInstatce().getSource();
        for (int i = 0; i < users.size(); i++) {
            users.get(i).status = 0;
            for (int j = 0; j < temSource.size(); j++) {
                if (users.get(i).user_id.equals(temSource.get(j).user_id)) {
                    users.get(i).status = 2;
                    break;
                }
            }
        }
        changeUserList(users);
    }

    /**
     * Receives the rows with status 1 from the confirm tap.
     */
    public abstract void addUserList(List<WDUserInfo> userInfoList);

}
