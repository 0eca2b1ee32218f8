/*
 * Shows a group's members in a five-column grid, filters them by nickname as the user types, and
 * opens invite or remove screens. onCreate builds the views, then reads createid and groupid from
 * the intent. It copies the members from ToolInvitationUser's source into the displayed list,
 * appends marker entries, and hands that list to AdapterAllUser. The adapter keeps the same list
 * instance, so searchUser edits it in place and then notifies the adapter. Clicks on the marker
 * entries call back into toDeleteUser or addUser, which choose a screen by the groupid prefix.
 */
package com.valtenix.activity.chat_set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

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

import java.util.ArrayList;
import java.util.List;

public class ActivitySetGroupUserList extends ActivitySubSliFinishBase {



    /**
     * Puts both ids in the intent extras that initData reads; createid must not be null, because
     * equals is called on it.
     */
    public static void startUserList(Activity activity,String createId,String groupId)
    {
        Intent intent = new Intent(activity,ActivitySetGroupUserList.class);
        intent.putExtra("createid",createId);
        intent.putExtra("groupid",groupId);
        activity.startActivity(intent);
    }

    RecyclerView user_list;
    private EditText searchKeyInput;
    public  String createid ="";
    public  String groupid ="";

    /**
     * The list shown on screen: members plus marker entries. The adapter holds this same instance,
     * so it must be changed in place and never reassigned.
     */
    private List<WDUserInfo> dataUserInfo = new ArrayList<>();
    /**
     * The unfiltered member list; each search rebuilds the displayed list from it.
     */
    private List<WDUserInfo> dataUserInfoSource = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_set_group_user_list);

        // Order matters: initData sets the adapter on user_list, which initView finds, and the
        // searches fired by initEvent call notifyDataSetChanged on the adapter made in initData.
        initView();
        initData();
        initEvent();
    }

    private void initData()
    {
        createid = getIntent().getStringExtra("createid");
        groupid = getIntent().getStringExtra("groupid");


        // Replaces the empty initial list; these first entries go into the displayed list by
        // reference, while later searches add copies.
        dataUserInfoSource = ToolInvitationUser.getInstatce().getSource();

        dataUserInfo.addAll(dataUserInfoSource);
        // Title entries are shown as the add / remove member buttons
        WDUserInfo wdUserInfoAdd = new WDUserInfo();
        wdUserInfoAdd.isTitle = true;
        wdUserInfoAdd.setIs_friend(false);
        dataUserInfo.add(wdUserInfoAdd);

        String userid = ConfigInfo.getInstance().getUserInfo().user_id;

        // Only the group creator may remove members
        if(createid.equals(userid))
        {
            WDUserInfo wdUserInfoDel = new WDUserInfo();
            wdUserInfoDel.isTitle = true;
            wdUserInfoDel.setIs_friend(true);
            dataUserInfo.add(wdUserInfoDel);
        }

        // The count uses the source size, so marker entries are left out; with 8 members the title
        // shows 8, though the list holds 9 or 10 entries.
        setTitleText("群成员(" + dataUserInfoSource.size() + ")");

        listUsrAdater = new AdapterAllUser(this,this,dataUserInfo);
        user_list.setAdapter(listUsrAdater);
        // Set after setAdapter; the adapter reads it when binding to mark the creator's icon.
        listUsrAdater.setGroupCreateId(createid);
    }


    private void initEvent()
    {
        searchKeyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change reruns a full search over the source list.
                String serchStr = s.toString();

                searchUser(serchStr);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initView()
    {
        searchKeyInput = findViewById(R.id.searchKeyInput);
        ToolTextView.getInstance().setTextHnaserRegular(searchKeyInput);

        user_list = findViewById(R.id.user_list);
        // Five cells per row; for example, 8 members plus two markers fill two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,5,GridLayoutManager.VERTICAL,false);
        user_list.setLayoutManager(gridLayoutManager);
    }

    public void searchUser(String searchKey)
    {
        // Cleared first so each call builds the list from scratch.
        dataUserInfo.clear();

        int strLen = searchKey.length();



        // A non-empty key keeps members whose nickname contains it, matching case exactly ("an"
        // matches "Dan" but not "AN"). No marker entries are added, so the add and remove buttons
        // are hidden while filtering.
        if(strLen > 0)
        {
            for(int i = 0;i < dataUserInfoSource.size();i++)
            {
                WDUserInfo wdUserInfo = dataUserInfoSource.get(i);

                if(wdUserInfo.nickname.contains(searchKey))
                {
                    WDUserInfo searchItem = new WDUserInfo();
                    searchItem.copy(wdUserInfo);
                    dataUserInfo.add(searchItem);
                }
            }
        }
        else
        {
            // An empty key restores every member plus the markers, in the same way as initData.
            for(int i = 0;i < dataUserInfoSource.size();i++)
            {
                WDUserInfo originWDUserInfo = dataUserInfoSource.get(i);
                WDUserInfo searchItem = new WDUserInfo();
                searchItem.copy(originWDUserInfo);
                dataUserInfo.add(searchItem);
            }

            WDUserInfo wdUserInfoAdd = new WDUserInfo();
            wdUserInfoAdd.isTitle = true;
            wdUserInfoAdd.setIs_friend(false);
            dataUserInfo.add(wdUserInfoAdd);

            // The creator check from initData; the "" prefix makes a null user_id compare as the
            // text "null" instead of throwing.
            if(createid.equals("" +ConfigInfo.getInstance().getUserInfo().user_id))
            {
                WDUserInfo wdUserInfoDel = new WDUserInfo();
                wdUserInfoDel.isTitle = true;
                wdUserInfoDel.setIs_friend(true);
                dataUserInfo.add(wdUserInfoDel);
            }
        }


        // A full refresh, since the whole list content was replaced.
        listUsrAdater.notifyDataSetChanged();

    }

    private AdapterAllUser listUsrAdater;

    /**
     * Called from the adapter's remove marker. The groupid prefix picks the delete screen and is
     * stripped before passing, so "c_42" opens ActivityCircleDelete with "42". Any other prefix
     * does nothing.
     */
    public void toDeleteUser()
    {
        if(groupid.startsWith("m_"))
        {
            ActivityPartyDelete.startUserList(this,"删除成员",groupid.replace("m_",""),1000);
        }
        else if(groupid.startsWith("h_"))
        {
            ActivityWDDelete.startUserList(this,"删除成员",groupid.replace("h_",""),100);
        }
        else if(groupid.startsWith("c_"))
        {
            ActivityCircleDelete.startUserList(this,"删除成员",groupid.replace("c_",""),100);
        }
    }

    /**
     * Called from the adapter's add marker; the same prefix dispatch, but to the invite screens,
     * which also receive createid.
     */
    public void addUser()
    {
        if(groupid.startsWith("m_"))
        {
            ActivityInvitationPartyUser.startUserList(this,"邀请好友",1,groupid.replace("m_",""),createid,null,1000);
        }
        else if(groupid.startsWith("c_"))
        {
            ActivityInvitationCircleUser.startUserList(this,"邀请好友",1,groupid.replace("c_",""),createid,null,1000);
        }
        else if(groupid.startsWith("h_"))
        {
            ActivityInvitationWDUser.startUserList(this,"邀请好友",1, groupid.replace("h_",""),createid,null,1000);
        }
    }
}
