/*
 * Shows the members of one group as an alphabetical list with letter headers, a side bar for
 * jumping to a letter, and a title-bar button for inviting or deleting members. The member list
 * lives in the shared ToolInvitationUser source. startUserList stores it there before launching
 * this screen. onResume and a successful delete result both reload it through changeUserList,
 * which rebuilds the letter buckets in hashMap and the flattened rows in dataList.
 * AdapterGroupUser draws dataList directly, so each rebuild ends with notifyDataSetChanged.
 * groupType picks which invite or delete screen is opened, and only the creator is offered
 * deletion.
 */
package com.valtenix.activity.group_user_list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubSliFinishBase;
import com.valtenix.activity.invitation_user.ToolInvitationUser;
import com.valtenix.activity.invitation_user.delete.ActivityCircleDelete;
import com.valtenix.activity.invitation_user.delete.ActivityPartyDelete;
import com.valtenix.activity.invitation_user.delete.ActivityWDDelete;
import com.valtenix.activity.invitation_user.inivtation.ActivityInvitationCircleUser;
import com.valtenix.activity.invitation_user.inivtation.ActivityInvitationPartyUser;
import com.valtenix.activity.invitation_user.inivtation.ActivityInvitationWDUser;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.event.EventDelete;
import com.valtenix.util_pack.listener.ItemListener;
import com.valtenix.util_pack.system.PinYinUtils;
import com.valtenix.util_pack.view.HintSideBar;
import com.valtenix.util_pack.view.SideBar;
import com.valtenix.util_pack.view.dialog.BottomSheetDialogFragment;
import com.valtenix.util_pack.view.dialog.OnDialogItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class ActivityGroupListUser extends ActivitySubSliFinishBase {
    /**
     * Request code passed to the invite screens. onActivityResult does not act on it, so after an
     * invite the list is refreshed only by onResume.
     */
    private static final int REQUEST_CODE_INVITE = 100;
    /**
     * Only a RESULT_OK with this code makes onActivityResult reload the list and report RESULT_OK
     * to this screen's caller.
     */
    private static final int REQUEST_CODE_DELETE = 101;

    private LinearLayoutManager linearLayoutManagerUser;
    private RecyclerView searchUser;

    private AdapterGroupUser adapterGroupUser;

    /**
     * Flattened rows for the adapter: each header row (isTitle true, with the letter as nickname)
     * is followed by its members. The adapter holds this same list object, so it is changed in
     * place and never reassigned.
     */
    private List<WDUserInfo> dataList = new ArrayList<>();

    private HintSideBar hintSideBar;

    private View rootView;

    //本界面操作的群组类型
    private int groupType;

    /**
     * Group id read from the launch intent and forwarded to the invite and delete screens.
     */
    public String groupId;
    /**
     * Creator's user id as a string. It is compared with the logged-in user's id to decide manager
     * rights and whether the edit button stays visible.
     */
    public String create_id;

    private TextView topRightEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_user);
        // initView must run first because it creates adapterGroupUser, which initData uses.
        // initData creates topRightEdt, which changeUserList touches from onResume.
        initView();
        initData();
        initEvent();
    }

    /**
     * Passed to the adapter, which calls it whenever the last row is bound. Nothing is done with
     * that call here.
     */
    private ItemListener itemListener = new ItemListener() {
        @Override
        public void itemClick(int v, int position) {

        }
    };

    /**
     * @param activity
     * @param title
     * @param create_id
     * @param id            这个分组或者车队的id
     * @param list          该分组已经存在的成员列表
     * @param groupType
     * @param actionCode
     */
    public static void startUserList(Activity activity, String title, String create_id, String id, List<WDUserInfo> list, int groupType, int actionCode) {
        // The member list is handed over through the shared ToolInvitationUser instance rather
        // than the intent. onResume reads it back with getSource.
        ToolInvitationUser.getInstatce().setSourceUser(list);
        Intent intent = new Intent(activity, ActivityGroupListUser.class);
        intent.putExtra("create_id", create_id);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        intent.putExtra("groupType", groupType);
        // The result returns to the caller under actionCode. This screen sets RESULT_OK only after
        // a successful delete.
        activity.startActivityForResult(intent, actionCode);
    }

    private void initData() {
        groupId = getIntent().getStringExtra("id");
        create_id = getIntent().getStringExtra("create_id");
        // Defaults to 0, the value that selects the Circle screens in showTitleBtnPop.
        groupType = getIntent().getIntExtra("groupType", 0);
        setTitleText(getIntent().getStringExtra("title"));
        // Type 0 keeps the adapter's checkboxes hidden, since this screen only lists members.
        adapterGroupUser.setType(0);
        topRightEdt = setRightText("编辑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The creator gets both invite and delete; anyone else gets only invite.
                if (create_id.equals("" + ConfigInfo.getInstance().getUserInfo().user_id)) {
                    showTitleBtnPop(true);
                } else {
                    showTitleBtnPop(false);

                }
            }
        });
        topRightEdt.setTextColor(getResources().getColor(R.color.txtYellow));
        ToolTextView.getInstance().setTextHanserBold(topRightEdt);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes that screens opened from here made to the
        // shared source, including the invite screens whose result is not handled.
        List<WDUserInfo> alreadyList = ToolInvitationUser.getInstatce().getSource();
        changeUserList(alreadyList);
    }

    private void initView() {
        rootView = findViewById(R.id.rootView);
        hintSideBar = (HintSideBar) findViewById(R.id.hintSideBar);
        searchUser = (RecyclerView) findViewById(R.id.searchUser);
        linearLayoutManagerUser = new LinearLayoutManager(ActivityGroupListUser.this, LinearLayoutManager.VERTICAL, false);
        searchUser.setLayoutManager(linearLayoutManagerUser);
        adapterGroupUser = new AdapterGroupUser(ActivityGroupListUser.this, dataList, itemListener);
        searchUser.setAdapter(adapterGroupUser);
        // Buckets for 'A' to 'Z' (char codes 65 to 90) plus '#'. changeUserList rebuilds them
        // before each use.
        for (int i = 0; i < 26; i++) {
            hashMap.put(String.valueOf((char) (i + 65)), new ArrayList<WDUserInfo>());
        }
        hashMap.put("#", new ArrayList<WDUserInfo>());
    }

    /**
     * Letter bucket for each of the 27 keys, cleared and refilled by every changeUserList call.
     */
    private Map<String, List<WDUserInfo>> hashMap = new HashMap<>();

    /**
     * 按昵称首字母分组并刷新成员列表
     *
     * @param alreadyList
     */
    private void changeUserList(List<WDUserInfo> alreadyList) {
        // Set when the logged-in user appears in the list or is the creator. If it stays false,
        // the edit button is hidden.
        boolean isInThisGroup = false;
        dataList.clear();
        // Both collections are cleared first, so repeated calls from onResume and onActivityResult
        // never duplicate rows.
        hashMap.clear();
        for (int i = 0; i < 26; i++) {
            hashMap.put(String.valueOf((char) (i + 65)), new ArrayList<WDUserInfo>());
        }
        hashMap.put("#", new ArrayList<WDUserInfo>());
        for (int j = 0; j < alreadyList.size(); j++) {
            // Members with an empty nickname go to '#'. So do members whose first letter from
            // PinYinUtils is not one of the 27 keys.
            if (TextUtils.isEmpty(alreadyList.get(j).nickname)) {
                hashMap.get("#").add(alreadyList.get(j));
            } else {
                String sub = PinYinUtils.getFirstLetter(alreadyList.get(j).nickname);
                List<WDUserInfo> childList = hashMap.get(sub);
                if (childList != null) {
                    childList.add(alreadyList.get(j));
                } else {
                    hashMap.get("#").add(alreadyList.get(j));
                }
            }
            if (alreadyList.get(j).user_id.equals("" + ConfigInfo.getInstance().getUserInfo().user_id)) {
                isInThisGroup = true;
            }
        }
        // Letters are emitted in A to Z order and empty buckets are skipped; within a bucket the
        // input order is kept. For example, nicknames Bob, Amy, Ann and one empty name give the
        // rows #, (empty), A, Amy, Ann, B, Bob.
        for (int i = 0; i < 26; i++) {
            List<WDUserInfo> children = hashMap.get(String.valueOf((char) (i + 65)));
            if (children.size() > 0) {
                WDUserInfo parentUser = new WDUserInfo();
                parentUser.nickname = String.valueOf((char) (i + 65));
                parentUser.isTitle = true;
                dataList.add(parentUser);
                dataList.addAll(children);
            }
        }
        List<WDUserInfo> children = hashMap.get("#");
        if (children.size() > 0) {
            WDUserInfo parentUser = new WDUserInfo();
            parentUser.nickname = "#";
            parentUser.isTitle = true;
            // The '#' group goes to the top. Its members are inserted at index 0 first, then its
            // header at index 0, so the header lands before them.
            dataList.addAll(0, children);
            dataList.add(0, parentUser);
        }
        adapterGroupUser.notifyDataSetChanged();
        // The creator counts as belonging to the group for the edit button, even when absent from
        // the list.
        if(create_id.equals("" + ConfigInfo.getInstance().getUserInfo().user_id)){
            isInThisGroup = true;
        }
        if(!isInThisGroup){
            topRightEdt.setVisibility(View.GONE);
        }
    }

    private void initEvent() {
        hintSideBar.setOnChooseLetterChangedListener(new SideBar.OnChooseLetterChangedListener() {
            @Override
            public void onChooseLetter(String s) {
                // Scans from the top for the first row whose nickname starts with the chosen
                // letter. Header rows carry their letter as nickname, so a present group is found
                // at its header, unless an earlier '#' member's nickname also starts with that
                // letter. With no match, the scroll position is left unchanged.
                int position = -1;
                for (int i = 0; i < dataList.size(); i++) {
                    String nickname = dataList.get(i).nickname;
                    if (nickname != null && nickname.startsWith(s)) {
                        position = i;
                        break;
                    }
                }
                if (position == -1) {
                    return;
                }
                linearLayoutManagerUser.scrollToPosition(position);
            }

            @Override
            public void onNoChooseLetter() {

            }
        });
    }


    @Subscribe
    public void deleteUser(EventDelete dataDelete) {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed delete triggers a refresh here. The caller is also given RESULT_OK so
        // it can react to the changed membership.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_DELETE) {
            setResult(Activity.RESULT_OK);
            List<WDUserInfo> alreadyList = ToolInvitationUser.getInstatce().getSource();
            changeUserList(alreadyList);
        }
    }

    /**
     * isManager adds a second item, so position 1 is reachable only when the creator opened the
     * menu.
     */
    public void showTitleBtnPop(boolean isManager) {
        String[] titles;
        if (isManager) {
            titles = new String[]{"邀请新成员", "删除成员"};
        } else {
            titles = new String[]{"邀请新成员"};
        }
        new BottomSheetDialogFragment.Builder(this)
                .setItems(titles, new OnDialogItemClickListener<String>() {
                    @Override
                    public boolean onItemClick(DialogFragment dialog, String text, int position) {
                        dialog.dismiss();
                        switch (position) {
                            case 0:
                                // groupType 0, 1 and 3 each open their own invite screen; any
                                // other value does nothing.
                                if(groupType == 0){
                                    ActivityInvitationCircleUser.startUserList(ActivityGroupListUser.this, "邀请好友", 1, groupId , create_id, null, REQUEST_CODE_INVITE);
                                }else if(groupType == 1){
                                    ActivityInvitationWDUser.startUserList(ActivityGroupListUser.this, "邀请好友", 1, groupId , create_id, null, REQUEST_CODE_INVITE);
                                }
                                else if(groupType == 3){
                                    ActivityInvitationPartyUser.startUserList(ActivityGroupListUser.this, "邀请好友", 1, groupId , create_id, null, REQUEST_CODE_INVITE);

                                }
                                break;
                            case 1:
                                // The delete screens follow the same groupType mapping and report
                                // back under REQUEST_CODE_DELETE.
                                if(groupType == 0){
                                    ActivityCircleDelete.startUserList(ActivityGroupListUser.this, "删除成员", groupId, REQUEST_CODE_DELETE);
                                }else if(groupType == 1){
                                    ActivityWDDelete.startUserList(ActivityGroupListUser.this, "删除成员", groupId, REQUEST_CODE_DELETE);
                                }else if(groupType == 3){
                                    ActivityPartyDelete.startUserList(ActivityGroupListUser.this, "删除成员", groupId, REQUEST_CODE_DELETE);
                                }
                                break;
                            default:
                                break;
                        }
                        return true;
                    }

                })
                .show(getSupportFragmentManager(), "edit_group_user_list");
    }
}
