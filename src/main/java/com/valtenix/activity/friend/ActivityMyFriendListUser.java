/*
 * Shows the followed-friends list with two fixed entry rows on top and users grouped under
 * first-letter headers. It offers local text filtering, a letter side bar and pull-to-refresh.
 * PresenterSearchUser fetches the users and calls back searchResult, which rebuilds the list
 * through reflushDataList. Two lists are kept: dataUser is the one the adapter displays, and
 * dataUserSource holds copies of the full built list. searchLocation filters the copies into
 * dataUser. onCreate sets up the views before initData creates the presenter. onResume, which runs
 * after onCreate, asks the presenter to refresh on every resume.
 */
package com.valtenix.activity.friend;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubSliFinishBase;
import com.valtenix.activity.search_user.AdapterFriendList;
import com.valtenix.activity.search_user.PresenterSearchUser;
import com.valtenix.activity.search_user.UiSearchUser;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.listener.ItemListener;
import com.valtenix.util_pack.rongyun.ToolRongYun;
import com.valtenix.util_pack.system.ChineseInital;
import com.valtenix.util_pack.view.HintSideBar;
import com.valtenix.util_pack.view.SideBar;
import com.valtenix.util_pack.view.TxtHanSerifRegular;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注的朋友列表
 * **/
public class ActivityMyFriendListUser extends ActivitySubSliFinishBase implements UiSearchUser {

    private TextView cancelSearch;
    private TxtHanSerifRegular search_empty;
    private ImageView search_button;
    private EditText searchKeyInput;
    private RecyclerView userSearchList;
    private SwipeRefreshLayout refresh_view;
    private AdapterFriendList adapterSearchUser;
    /**
     * The adapter holds this same list object, so it is always cleared and refilled in place,
     * never replaced.
     */
    private List<WDUserInfo> dataUser = new ArrayList<WDUserInfo>();
    /**
     * Full copy of the last built list, including fixed rows and letter headers; searchLocation
     * filters from it.
     */
    private List<WDUserInfo> dataUserSource = new ArrayList<WDUserInfo>();
    private PresenterSearchUser presenterSearchUser;
    private LinearLayoutManager linearLayoutManager;
    private HintSideBar hintSideBar;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_friend_user);
        setTitleText(getString(R.string.search_friend));
        initView();
        initData();
        initEvent();
    }

    private void initView() {

        cancelSearch = (TxtHanSerifRegular) findViewById(R.id.cancelSearch);
        search_empty = (TxtHanSerifRegular) findViewById(R.id.search_empty);
        search_button = (ImageView) findViewById(R.id.search_button);
        searchKeyInput = (EditText) findViewById(R.id.searchKeyInput);


        ToolTextView.getInstance().setBtnHnaserRegular(searchKeyInput);
        ToolTextView.getInstance().setEdtExitEnter(searchKeyInput);

        refresh_view = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        hintSideBar = (HintSideBar) findViewById(R.id.hintSideBar);

        userSearchList = (RecyclerView) findViewById(R.id.userSearchList);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        userSearchList.setLayoutManager(linearLayoutManager);
        adapterSearchUser = new AdapterFriendList(this, dataUser, itemLister);
        userSearchList.setAdapter(adapterSearchUser);

        // An empty list still adds the two fixed rows, so they show before any server reply
        // arrives.
        reflushDataList(new ArrayList<WDUserInfo>());
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenterSearchUser.setReflush();
    }

    private void reflushDataList(List<WDUserInfo> userList) {

        // Compared letters are lowercased first, so they never equal the initial 'A' (65), and the
        // first user with a non-empty initial always gets a header. With initials Z, Z, B: 'z'
        // differs from 'A' so a header is added; the second 'z' matches, so no header; 'b'
        // differs, so a new header. A header is added only when the letter differs from the
        // previous user's, so a letter that reappears later gets a second header.
        char title = 'A';
        dataUser.clear();
        dataUserSource.clear();

        WDUserInfo addUserfriend = new WDUserInfo();
        addUserfriend.nickname = getString(R.string.applyfriend);
        addUserfriend.isTitle = false;
        dataUser.add(addUserfriend);

        // The phone-contacts row, which AdapterFriendList opens ActivityMailList from.
        WDUserInfo contacts = new WDUserInfo();
        contacts.nickname = getString(R.string.tongxunlu);
        contacts.isTitle = false;
        dataUser.add(contacts);

        for (int i = 0; i < userList.size(); i++) {
            String s = userList.get(i).nickname.substring(0);
            String result = ChineseInital.getFirstLetter(s);

            if (!TextUtils.isEmpty(result)) {
                // Uppercase A–Z (65–90) is shifted by 32 to lowercase, e.g. 'B' 66 becomes 'b' 98.
                // Other characters are kept as they are.
                int asciiRes = result.charAt(0);

                if (asciiRes >= 65 && asciiRes <= 90) {
                    asciiRes = asciiRes + 32;
                }

                if (asciiRes != title) {
                    title = (char) asciiRes;
                    WDUserInfo wtInfo = new WDUserInfo();
                    // The header row shows the letter as returned, in its original case, not the
                    // lowercased value used for comparison.
                    wtInfo.nickname = result;
                    wtInfo.isTitle = true;
                    dataUser.add(wtInfo);
                }
            }

            // Every listed user is also registered with ToolRongYun, with the sex carried as the
            // extra string.
            UserInfo userInfo = new UserInfo(userList.get(i).user_id, userList.get(i).nickname, Uri.parse(userList.get(i).avatar));
            userInfo.setExtra("" + userList.get(i).sex);
            ToolRongYun.getInstance().setUserInfo(userInfo);

            dataUser.add(userList.get(i));
        }

        // Each displayed row, fixed rows and headers included, is copied through WDUserInfo.copy
        // into the source list.
        for (int i = 0; i < dataUser.size(); i++) {
            WDUserInfo wdUserInfo = new WDUserInfo();
            wdUserInfo.copy(dataUser.get(i));
            dataUserSource.add(wdUserInfo);
        }

        // The source list always holds at least the two fixed rows, so this branch always hides
        // the empty hint.
        if (dataUserSource.size() > 0)
            search_empty.setVisibility(View.GONE);
        else
            search_empty.setVisibility(View.VISIBLE);

        adapterSearchUser.notifyDataSetChanged();
    }

    private void initData() {
        presenterSearchUser = new PresenterSearchUser(this);
        refresh_view.setRefreshing(true);
    }

    private void initEvent() {

        cancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchKeyInput.setText("");
            }
        });

        searchKeyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke re-filters locally. Clearing the text restores the full list and
                // hides the empty hint.
                searchLocation(s.toString());
                if(s.toString().length() == 0)
                {
                    search_empty.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        hintSideBar.setOnChooseLetterChangedListener(new SideBar.OnChooseLetterChangedListener() {
            @Override
            public void onChooseLetter(String s) {

                // -1 means no row starts with that letter, so nothing scrolls. Otherwise offset 0
                // puts the matching row at the top.
                int posi = adapterSearchUser.getFirstPositionByChar(s.charAt(0));

                if (posi == -1){
                    return;
                }
                linearLayoutManager.scrollToPositionWithOffset(posi,0);
            }

            @Override
            public void onNoChooseLetter() {

            }
        });

        refresh_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenterSearchUser.setReflush();
            }
        });

        search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only non-blank trimmed text starts a server search. The refresh spinner it shows
                // is stopped in searchResult.
                String inputConent = searchKeyInput.getText().toString().trim();
                if(!TextUtils.isEmpty(inputConent))
                {
                    refresh_view.setRefreshing(true);
                    presenterSearchUser.setSearchKey(inputConent);
                }
            }
        });
    }

    private ItemListener itemLister = new ItemListener() {
        @Override
        public void itemClick(int position, int type) {
            // Only a click at position 3 reaches the presenter to load more users; clicks
            // elsewhere do nothing here.
            if (position == 3) {

                presenterSearchUser.loadMoreUser();

            }
        }
    };

    /** 本地搜索用户*/
    public void searchLocation(String sName)
    {
        dataUser.clear();

        // An empty key restores the full list. Otherwise String.contains gives a case-sensitive
        // substring match on nickname, applied to fixed rows and headers as well. For example,
        // "an" matches "Dan" but not "AN".
        if(TextUtils.isEmpty(sName))
            dataUser.addAll(dataUserSource);
        else
        {
            for (int i = 0; i < dataUserSource.size(); i++) {

                if(dataUserSource.get(i).nickname.contains(sName))
                {
                    WDUserInfo wdSrc = new WDUserInfo();
                    wdSrc.copy(dataUserSource.get(i));
                    dataUser.add(wdSrc);
                }
            }
        }

        if(dataUser.size() > 0)
            search_empty.setVisibility(View.GONE);
        else
            search_empty.setVisibility(View.VISIBLE);
        adapterSearchUser.notifyDataSetChanged();
    }

    @Override
   public void searchResult(List<WDUserInfo> userList)
    {
        // The progress dialog and the refresh indicator are stopped before the list is rebuilt.
        dimissProgress();
        refresh_view.setRefreshing(false);

        reflushDataList(userList);
    }
}
