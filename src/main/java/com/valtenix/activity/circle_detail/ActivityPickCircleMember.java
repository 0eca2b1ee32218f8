/*
 * Lets the user pick members of a circle and returns the chosen ids to the caller. goPickMember
 * starts it for a result with a circle id and include/exclude lists. initIntent hands these to the
 * presenter, and initViews builds the list and asks the presenter to load. The presenter answers
 * through executeOnLoadMembers, showEmpty or showError, each of which also stops the
 * pull-to-refresh spinner. Search text is forwarded to presenter.filterSearch, and side-bar
 * letters scroll the list. Selection changes refresh the toolbar's done button, which returns the
 * picked invitee ids.
 */
package com.valtenix.activity.circle_detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration;
import com.valtenix.R;
import com.valtenix.activity.base.core.RoofBaseActivity;
import com.valtenix.activity.circle_detail.mvp.PickCircleMemberPresenter;
import com.valtenix.activity.circle_detail.mvp.PickCircleMemberPresenterImpl;
import com.valtenix.activity.circle_detail.mvp.PickCircleMemberView;
import com.valtenix.model.PickCircleMemberItem;
import com.valtenix.util_pack.system.NumberUtils;
import com.valtenix.util_pack.view.HintSideBar;
import com.valtenix.util_pack.view.SideBar;
import com.valtenix.util_pack.view.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

public class ActivityPickCircleMember
        extends RoofBaseActivity<PickCircleMemberView, PickCircleMemberPresenter>
        implements PickCircleMemberView,
        SwipeRefreshLayout.OnRefreshListener,
        AdapterPickCircleMember.OnPickChangedCallback,
        SideBar.OnChooseLetterChangedListener
{
    /**
     * Result extra holding an int[] of invitee ids; it is public so the caller can read it in
     * onActivityResult.
     */
    public static final String KEY_DATA = "key_result_data";
    private static final String KEY_CID = "key_cid";
    private static final String KEY_ONLY_LIST = "key_only_list";
    private static final String KEY_NOT_CONTAIN_LIST = "key_not_contain";
    private SwipeRefreshLayout mRefreshView;
    private EditText mEtSearch;
    private RecyclerView mRvMembers;
    private HintSideBar mSideBar;
    private AdapterPickCircleMember mAdapter;

    /**
     * The two lists are passed through unchanged to narrow or exclude members; the presenter
     * decides how they are applied.
     */
    public static void goPickMember(Activity activity,
            int cid, ArrayList<Integer> inList, ArrayList<Integer> exList, int code) {
        Intent i = new Intent(activity, ActivityPickCircleMember.class);
        i.putExtra(KEY_CID, cid);
        i.putExtra(KEY_ONLY_LIST, inList);
        i.putExtra(KEY_NOT_CONTAIN_LIST, exList);
        activity.startActivityForResult(i, code);
    }

    @Override
    protected PickCircleMemberPresenter createPresenter() {
        return new PickCircleMemberPresenterImpl();
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // A missing circle id reaches the presenter as -1.
        presenter.init(intent.getIntExtra(KEY_CID, -1),
                intent.getIntegerArrayListExtra(KEY_ONLY_LIST),
                intent.getIntegerArrayListExtra(KEY_NOT_CONTAIN_LIST));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the watcher added in initViews.
        mEtSearch.removeTextChangedListener(mWatcher);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        mRefreshView = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        mRefreshView.setOnRefreshListener(this);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mEtSearch.addTextChangedListener(mWatcher);
        mSideBar = (HintSideBar) findViewById(R.id.side_bar);
        mSideBar.setOnChooseLetterChangedListener(this);
        mRvMembers = (RecyclerView) findViewById(R.id.rv_members);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRvMembers.setLayoutManager(manager);
        // Header clicks are ignored.
        PinnedHeaderItemDecoration decoration = new PinnedHeaderItemDecoration.Builder(PickCircleMemberItem.TYPE_HEADER)
                .enableDivider(false)
                .disableHeaderClick(true)
                .create();
        mRvMembers.addItemDecoration(decoration);
        mAdapter = new AdapterPickCircleMember(this);
        mRvMembers.setAdapter(mAdapter);
        // Loading starts as soon as the views exist; later reloads come from pull-to-refresh.
        presenter.loadMembers();
    }

    @Override
    public void executeOnLoadMembers(List<PickCircleMemberItem> items) {
        // Search and side bar are shown again here because showError hides them.
        mRefreshView.setRefreshing(false);
        mAdapter.setData(items);
        mEtSearch.setVisibility(View.VISIBLE);
        mSideBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void executeOnReloadData() {
        // A reload drops the adapter's current selection.
        mAdapter.clearSelected();
    }

    @Override
    public void showEmpty(int code, String content) {
        super.showEmpty(code, content);
        mRefreshView.setRefreshing(false);
    }

    @Override
    public void showError(int code, String msg) {
        super.showError(code, msg);
        mRefreshView.setRefreshing(false);
        mEtSearch.setVisibility(View.GONE);
        mSideBar.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_pick_circle_member;
    }

    @Override
    public void onRefresh() {
        presenter.loadMembers();
    }

    private TextWatcher mWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            // The text is trimmed, so "  an " filters the same as "an".
            presenter.filterSearch(s.toString().trim());
        }
    };

    /**
     * 选择状态改变，刷新右上角完成按钮
     */
    @Override
    public void onPickChanged() {
        // With one or more members picked, the button shows the count through done_format in
        // yellow and is clickable; with none it turns gray and its listener is null.
        List<PickCircleMemberItem> selecteds = mAdapter.getSelecteds();
        if (selecteds != null && selecteds.size() > 0) {
            getToolBar().setRightText(
                    getString(R.string.done_format, selecteds.size()),
                    R.color.txtYellow, mDoneClickListener);
        } else {
            getToolBar().setRightText(R.string.account_withdraw_result_done,
                    R.color.textGray, null);
        }
    }

    private View.OnClickListener mDoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rereads the selection at click time and does nothing if it is empty. Otherwise each
            // invitee_id goes through NumberUtils.getSafeInt into the array in selection order,
            // and the result is returned as RESULT_OK.
            List<PickCircleMemberItem> selecteds = mAdapter.getSelecteds();
            if (selecteds != null && selecteds.size() > 0) {
                int[] ids = new int[selecteds.size()];
                for (int i = 0; i < selecteds.size(); i++) {
                    ids[i] = NumberUtils.getSafeInt(selecteds.get(i).getData().invitee_id);
                }
                Intent data = new Intent();
                data.putExtra(KEY_DATA, ids);
                setResult(RESULT_OK, data);
                finish();
            }
        }
    };

    @Override
    public void onChooseLetter(String str) {
        // The adapter maps the letter to a list position. onNoChooseLetter scrolls back to the
        // top.
        int pos = mAdapter.findPositionByLetter(str);
        mRvMembers.smoothScrollToPosition(pos);
    }

    @Override
    public void onNoChooseLetter() {
        mRvMembers.smoothScrollToPosition(0);
    }
}
