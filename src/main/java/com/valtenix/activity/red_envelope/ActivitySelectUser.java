package com.valtenix.activity.red_envelope;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubSliFinishBase;
import com.valtenix.activity.invitation_user.AdapterInvitationUser;
import com.valtenix.activity.invitation_user.ToolInvitationUser;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.system.ChineseInital;
import com.valtenix.util_pack.view.HintSideBar;
import com.valtenix.util_pack.view.SideBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks group members for a red envelope (who may grab it, or who may not). The users come in
 * with status 1 for those already picked; they are listed under A-Z headers like the other member
 * pickers. On "确定" the picked users (status 1) are stored in ToolInvitationUser's selection and
 * the screen returns RESULT_OK, which is where ActivityRedEnvelope reads them.
 */
public class ActivitySelectUser extends ActivitySubSliFinishBase {

    private static final String KEY_TITLE = "title";
    private static final String KEY_LIMIT = "limit";

    /**
     * The users to pick from, handed over by startUserList (WDUserInfo is not Parcelable). Kept
     * through a rotation and cleared once the screen it was set for finishes.
     */
    private static List<WDUserInfo> sHandOver;

    /** Most users that may be picked; 0 means no limit. */
    private int limit;
    private final List<WDUserInfo> dataList = new ArrayList<>();
    private RecyclerView userListView;
    private AdapterInvitationUser adapter;

    /**
     * @param limit most users that may be picked, 0 for no limit
     * @param users the users to pick from; status 1 marks those already picked
     */
    public static void startUserList(Activity activity, String title, int limit, List<WDUserInfo> users, int requestCode) {
        sHandOver = new ArrayList<>();
        if (users != null) {
            sHandOver.addAll(users);
        }
        Intent intent = new Intent(activity, ActivitySelectUser.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_LIMIT, limit);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user);
        setTitleText(getIntent().getStringExtra(KEY_TITLE));
        limit = getIntent().getIntExtra(KEY_LIMIT, 0);

        userListView = (RecyclerView) findViewById(R.id.select_user_list);
        userListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new AdapterInvitationUser(this, dataList, null);
        adapter.setLimit(limit);
        userListView.setAdapter(adapter);

        List<WDUserInfo> users = sHandOver != null ? sHandOver : new ArrayList<WDUserInfo>();
        groupByLetter(users);

        TextView sure = setRightText(getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPick();
            }
        });
        sure.setTextColor(getResources().getColor(R.color.txtYellow));
        ToolTextView.getInstance().setTextHanserBold(sure);

        HintSideBar sideBar = (HintSideBar) findViewById(R.id.select_user_sidebar);
        sideBar.setOnChooseLetterChangedListener(new SideBar.OnChooseLetterChangedListener() {
            @Override
            public void onChooseLetter(String s) {
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).isTitle && dataList.get(i).nickname.equals(s)) {
                        userListView.scrollToPosition(i);
                        return;
                    }
                }
            }

            @Override
            public void onNoChooseLetter() {
            }
        });
    }

    /**
     * Fills the list: a header row (isTitle, nickname = the letter) followed by its users, "#"
     * (names that start with no letter) first, then A to Z.
     */
    private void groupByLetter(List<WDUserInfo> users) {
        List<List<WDUserInfo>> groups = new ArrayList<>();
        for (int i = 0; i < 27; i++) {
            groups.add(new ArrayList<WDUserInfo>());
        }
        for (WDUserInfo user : users) {
            if (user.isTitle) {
                continue;
            }
            String first = ChineseInital.getFirstLetter(user.nickname);
            char c = TextUtils.isEmpty(first) ? '#' : Character.toUpperCase(first.charAt(0));
            groups.get(c >= 'A' && c <= 'Z' ? c - 'A' + 1 : 0).add(user);
        }
        dataList.clear();
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).isEmpty()) {
                continue;
            }
            WDUserInfo title = new WDUserInfo();
            title.nickname = i == 0 ? "#" : String.valueOf((char) ('A' + i - 1));
            title.isTitle = true;
            dataList.add(title);
            dataList.addAll(groups.get(i));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            sHandOver = null;
        }
    }

    private void finishPick() {
        List<WDUserInfo> picked = new ArrayList<>();
        for (WDUserInfo user : dataList) {
            if (!user.isTitle && user.status == 1) {
                picked.add(user);
            }
        }
        if (limit > 0 && picked.size() > limit) {
            show3SecondDimiss(getString(R.string.select_user_limit, limit));
            return;
        }
        ToolInvitationUser.getInstatce().cleanUserList();
        for (WDUserInfo user : picked) {
            ToolInvitationUser.getInstatce().addUser(user);
        }
        setResult(RESULT_OK);
        finish();
    }
}
