/*
 * Shows a group's white-listed members as an avatar grid and lets the user add or remove them. The
 * presenter gets the group id from the intent, loads the list and returns it through
 * executeOnLoadWhiteList. Add and remove both open the member picker for a result. The returned
 * ids go to the presenter, whose success callback reloads the list so the grid shows the change.
 */
package com.valtenix.activity.challenge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.valtenix.R;
import com.valtenix.activity.base.core.RoofBaseActivity;
import com.valtenix.activity.challenge.adapter.AdapterChallengeWhiteList;
import com.valtenix.activity.challenge.mvp.ChallengeWhiteListPresenter;
import com.valtenix.activity.challenge.mvp.ChallengeWhiteListPresenterImpl;
import com.valtenix.activity.challenge.mvp.ChallengeWhiteListView;
import com.valtenix.activity.circle_detail.ActivityPickCircleMember;
import com.valtenix.model.CircleMember;
import com.valtenix.util_pack.view.SizeUtils;

import java.util.List;

/**
 * 群免审名单
 */

public class ActivityChallengeWhiteList extends RoofBaseActivity<ChallengeWhiteListView, ChallengeWhiteListPresenter> implements ChallengeWhiteListView, AdapterChallengeWhiteList.IMemberOperationDelegate {

    private static final String KEY_GID = "key_gid";

    /**
     * Starts this screen with the group id as an extra; initIntent reads it back under the same
     * key and hands it to the presenter.
     */
    public static void goWhiteList(Context context, String gid) {
        Intent intent = new Intent(context, ActivityChallengeWhiteList.class);
        intent.putExtra(KEY_GID, gid);
        context.startActivity(intent);
    }

    private RecyclerView mRecyclerView;

    /**
     * Request codes for the picker launched by onRemoveMember and onAddMember; onActivityResult
     * uses them to choose which presenter request to send.
     */
    private static final int REQUEST_CODE_REMOVE = 10;
    private static final int REQUEST_CODE_ADD = 11;

    private AdapterChallengeWhiteList mAdapter;

    @Override
    protected ChallengeWhiteListPresenter createPresenter() {
        return new ChallengeWhiteListPresenterImpl();
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        presenter.init(intent.getStringExtra(KEY_GID));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_challenge_white_list;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Columns are fitted to the screen: usable width is the screen minus 60dp, and each cell
        // is 45dp plus a 10dp gap. Adding one gap to the width allows for no gap after the last
        // column. Example at 3x density on a 1080px screen: (900 + 30) / (135 + 30) = 5.6,
        // truncated to 5 columns.
        int nWidth = SizeUtils.getScreenWidth(this) - SizeUtils.dip2px(this, 60);
        int nItemWidth = SizeUtils.dip2px(this, 45);
        int nDivide = SizeUtils.dip2px(this, 10);
        int nSpanCount = (int) (1.0f * (nWidth + nDivide) / (nItemWidth + nDivide));
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(nSpanCount, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new AdapterChallengeWhiteList(this);
        mRecyclerView.setAdapter(mAdapter);
        // Loaded only after the adapter is set, so the result callback has an adapter to fill.
        presenter.loadWhiteList();
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    public void executeOnLoadWhiteList(List<CircleMember> members) {
        // Cleared first, so a reload with an empty or null list leaves an empty grid rather than
        // the old members.
        mAdapter.clear();
        if (members != null && members.size() > 0) {
            mAdapter.setNewData(members);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void executeOnSetSuccess() {
        presenter.loadWhiteList();
    }

    @Override
    public void onAddMember() {
        // Add passes the current white list as the fourth argument with null as the third;
        // onRemoveMember swaps the two.
        ActivityPickCircleMember.goPickMember(this, presenter.getCid(), null, presenter.getWhiteList(), REQUEST_CODE_ADD);
    }

    @Override
    public void onRemoveMember() {
        ActivityPickCircleMember.goPickMember(this, presenter.getCid(), presenter.getWhiteList(), null, REQUEST_CODE_REMOVE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled pick changes nothing.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_CODE_ADD: {
                // The picker returns the selected member ids as an int array; an empty or missing
                // array sends no request.
                int[] arr = data.getIntArrayExtra("key_result_data");
                if (arr != null && arr.length > 0) {
                    presenter.requestAddMembers(arr);
                }
            }
            break;
            case REQUEST_CODE_REMOVE: {
                int[] arr = data.getIntArrayExtra("key_result_data");
                if (arr != null && arr.length > 0) {
                    presenter.requestRemoveMembers(arr);
                }
            }
            break;
        }
    }
}
