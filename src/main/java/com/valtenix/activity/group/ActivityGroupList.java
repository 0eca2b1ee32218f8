/*
 * Shows the user's groups with a search box, pull-to-refresh and a letter side bar. getData
 * fetches groups into listSource, which stays unfiltered, and into list, which is what is shown
 * and is shared by reference with AdapterGroup. notiAdapter then sorts list with the Group
 * comparator and inserts letter header rows. Typing filters listSource by title into list and
 * rebuilds the headers the same way, while picking a side-bar letter scrolls to that letter's
 * header. Each successful fetch also updates the RongIM group info cache for every group.
 */
package com.valtenix.activity.group;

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

import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubSliFinishBase;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.pack_http.group_list.GroupItem;
import com.valtenix.util_pack.pack_http.group_list.PackGetGroupListDown;
import com.valtenix.util_pack.pack_http.group_list.PackGetGroupListUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.system.ChineseInital;
import com.valtenix.util_pack.view.HintSideBar;
import com.valtenix.util_pack.view.SideBar;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityGroupList extends ActivitySubSliFinishBase {

    /**
     * Rows on screen, header rows included. The adapter holds this same list object, so every
     * change here must be followed by a notify call.
     */
    private List<GroupItem> list = new ArrayList<>();
    /**
     * Unfiltered server result with no headers. The search filter always rebuilds list from it, so
     * typed text is never matched against a header row.
     */
    private List<GroupItem> listSource = new ArrayList<>();
    private AdapterGroup adapterGroup;

    HintSideBar hintSideBar;
    EditText searchKeyInput;
    private SwipeRefreshLayout refresh_view;
    private RecyclerView recyclerView;
    private View search_empty;
    private LinearLayoutManager linearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        setTitleText(getString(R.string.group_list));
        // initView must run first: getData, called from initData, notifies adapterGroup at once,
        // and adapterGroup is null until initView creates it.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        hintSideBar = (HintSideBar) findViewById(R.id.hintSideBar);
        searchKeyInput = (EditText) findViewById(R.id.searchKeyInput);
        ToolTextView.getInstance().setTextHnaserRegular(searchKeyInput);
        refresh_view = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        search_empty = findViewById(R.id.search_empty);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapterGroup = new AdapterGroup(this, list);
        recyclerView.setAdapter(adapterGroup);
    }

    private void initData() {
        getData();
    }

    /**
     * Sorts the current rows and rebuilds list with a header before each run of items whose
     * lowercased initial differs from the last header's. Codes 65–90 get 32 added, so "B" and "b"
     * share one header: initials B, b, C give the headers B and C only. showTitleWord starts as
     * uppercase 'A', which no lowercased code can equal, so the first item with an initial always
     * gets a header. Items with an empty initial get no header and sit under the previous one.
     */
    private void notiAdapter(){
        List<GroupItem> newList = new ArrayList<>();
        newList.addAll(list);
        // The sort works on a copy because list is cleared before the loop refills it.
        Collections.sort(newList, new Group());
        list.clear();
        char showTitleWord = 'A';
        for(int i=0;i<newList.size();i++){
            String title = ChineseInital.getFirstLetter(newList.get(i).title.substring(0));
            if(!TextUtils.isEmpty(title)){
                int ascill = (int)title.charAt(0);
                if(ascill>=65&&ascill<=90) ascill+=32;
                if(ascill!=showTitleWord){
                    showTitleWord = (char) ascill;
                    GroupItem titlebean = new GroupItem();
                    // The header keeps the original case of the first item's initial in its run.
                    titlebean.title = title;
                    titlebean.isTitle = true;
                    list.add(titlebean);
                }
            }
            list.add(newList.get(i));
        }
        adapterGroup.notifyDataSetChanged();
    }

    private void initEvent() {
        refresh_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads everything; getData's callback stops the spinner.
                getData();
            }
        });

        searchKeyInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                // Filtering is a case-sensitive substring match on title, and empty text restores
                // all groups. The empty view is chosen before notiAdapter adds headers, so only
                // real groups count.
                list.clear();
                if(s.toString().length() == 0){
                    list.addAll(listSource);
                } else {
                    for (int i=0;i<listSource.size();i++){
                        if(listSource.get(i).title.contains(s.toString())){
                            list.add(listSource.get(i));
                        }
                    }
                }
                if(list.size() == 0){
                    search_empty.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    search_empty.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                notiAdapter();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //右边排列轴点击事件集合
        hintSideBar.setOnChooseLetterChangedListener(new SideBar.OnChooseLetterChangedListener() {
            @Override
            public void onChooseLetter(String s) {
                // Only the first char of the chosen letter is used. A result of -1 means no row
                // matched, so the list stays where it is; offset 0 puts the matched row at the top
                // edge.
                int position = adapterGroup.getFirstPositionByChar(s.charAt(0));

                if (position == -1) {
                    return;
                }
                linearLayoutManager.scrollToPositionWithOffset(position, 0);

            }

            @Override
            public void onNoChooseLetter() {

            }
        });

    }

    private void getData() {
        // Both lists are emptied and the adapter is told at once, so the RecyclerView never binds
        // positions from the old contents while the request runs.
        list.clear();
        listSource.clear();
        adapterGroup.notifyDataSetChanged();
        new PackGetGroupListUp().start(new PackGetGroupListDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown packHttpDown) {
                // Stops the refresh spinner on every result, failures included.
                refresh_view.setRefreshing(false);
                PackGetGroupListDown packGetGroupListDown = (PackGetGroupListDown)packHttpDown;
                // On failure both lists stay empty, so the check below shows the empty view.
                if(packGetGroupListDown.reqSucc){
                    list.addAll(packGetGroupListDown.list);
                    listSource.addAll(packGetGroupListDown.list);
                    notiAdapter();
                    for (int i=0;i<listSource.size();i++){
                        // Updates RongIM's group info cache with each group's id, title and avatar
                        // URI.
                        io.rong.imlib.model.Group group= new io.rong.imlib.model.Group(listSource.get(i).group_id,listSource.get(i).title,Uri.parse(listSource.get(i).avatar));
                        RongIM.getInstance().refreshGroupInfoCache(group);
                    }
                }
                if(list.size() == 0){
                    search_empty.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    search_empty.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void reflushList() {

    }
}
