/*
 * Shows the outcome of one group challenge. A header holds an avatar, a nickname title, the money
 * and a status line, and a list of participant details sits below it. The presenter takes the
 * challenge id from the intent and loads the detail at start and on pull-to-refresh, passing it to
 * executeOnLoadDetail. That method fills the header according to the publish flag, rebuilds the
 * row of chosen users' avatars and hands the detail list to the adapter.
 */
package com.valtenix.activity.challenge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.base.core.RoofBaseActivity;
import com.valtenix.activity.challenge.adapter.AdapterChallengeResult;
import com.valtenix.activity.challenge.mvp.GroupChallengeResultPresenter;
import com.valtenix.activity.challenge.mvp.GroupChallengeResultPresenterImpl;
import com.valtenix.activity.challenge.mvp.GroupChallengeResultView;
import com.valtenix.activity.user_info.ActivityUserProfile;
import com.valtenix.model.ChallengeDetail;
import com.valtenix.util_pack.image.ImageDisplay;
import com.valtenix.util_pack.system.PriceUtils;
import com.valtenix.util_pack.view.SizeUtils;

import java.util.List;

/**
 * 群挑战结果
 */

public class ActivityGroupChallengeResult extends RoofBaseActivity<GroupChallengeResultView, GroupChallengeResultPresenter> implements GroupChallengeResultView, SwipeRefreshLayout.OnRefreshListener {

    private static final String KEY_ID = "key_id";

    /**
     * Starts the screen with the challenge id, which initIntent forwards to the presenter.
     */
    public static void goResult(Context context, String id) {
        Intent intent = new Intent(context, ActivityGroupChallengeResult.class);
        intent.putExtra(KEY_ID, id);
        context.startActivity(intent);
    }

    private RecyclerView mRecyclerView;
    private AdapterChallengeResult mAdapter;

    private ImageView mIvGender, mIvAvatar;
    private View rlAvatar;
    private TextView mTvTitle;
    private TextView mTvSubject, mTvMoney, mTvTotalReward, mTvTotalMoney, mTvMoneyPrefix;
    private LinearLayout mLyUsers;
    private SwipeRefreshLayout mRefreshView;

    @Override
    protected GroupChallengeResultPresenter createPresenter() {
        return new GroupChallengeResultPresenterImpl();
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        presenter.init(intent.getStringExtra(KEY_ID));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_challenge_group_result;
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new AdapterChallengeResult();
        mRecyclerView.setAdapter(mAdapter);
        mRefreshView = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        mRefreshView.setOnRefreshListener(this);

        // The header is inflated without a parent and added to the adapter, so it scrolls with the
        // list; its child views are looked up in the header, not in the activity.
        View headerView = LayoutInflater.from(this).inflate(R.layout.list_header_challenge_result, null);

        mAdapter.addHeaderView(headerView);

        mIvGender = (ImageView) headerView.findViewById(R.id.iv_gender);

        rlAvatar = headerView.findViewById(R.id.rl_avatar);
        mIvAvatar = (ImageView) headerView.findViewById(R.id.iv_avatar);
        mTvTitle = (TextView) headerView.findViewById(R.id.tv_title);
        mTvSubject = (TextView) headerView.findViewById(R.id.tv_subject);
        mLyUsers = (LinearLayout) headerView.findViewById(R.id.ly_users);
        mTvTotalReward = (TextView) headerView.findViewById(R.id.tv_total_reward);
        mTvMoney = (TextView) headerView.findViewById(R.id.tv_money);
        mTvTotalMoney = (TextView) headerView.findViewById(R.id.tv_total_money);
        mTvMoneyPrefix = (TextView) headerView.findViewById(R.id.tv_money_prefix);
        // First load; onRefresh repeats the same call.
        presenter.loadDetail();
    }

    @Override
    public void executeOnLoadDetail(ChallengeDetail detail) {
        // The whole update, including stopping the refresh spinner, runs only when detail and its
        // info are both present.
        if (detail != null && detail.getInfo() != null) {
            final ChallengeDetail.Info info = detail.getInfo();
            ImageDisplay.displayAvatar(mIvAvatar, info.getAvatar(), info.getSex());
            rlAvatar.setVisibility(View.VISIBLE);
            // Sex 1 shows the male icon; any other value shows the female one.
            mIvGender.setImageResource(info.getSex() == 1 ? R.mipmap.icon_main_man : R.mipmap.icon_main_woman);
            mTvTitle.setText(getString(R.string.challenge_detail_title_format, info.getNickname()));
            mTvTotalMoney.setText("" + info.getMoney());
            mTvMoneyPrefix.setVisibility(View.VISIBLE);
            // mTvMoney shows the formatted amount, and mTvTotalMoney ends up with the formatted
            // amount inside the total-money string.
            mTvMoney.setText(PriceUtils.getFormatPriceZ(info.getMoney()));
            mTvTotalMoney.setText(getString(R.string.challenge_detail_total_money_format, PriceUtils.getFormatPriceZ(info.getMoney())));
            // While if_publish is 0, a fixed in-progress message replaces the question, the avatar
            // row is hidden and the summary shows the join and red-bag counts.
            if (info.getIf_publish() == 0) {
                mTvSubject.setText(getString(R.string.challenge_message_for_challenge_doing));
                mLyUsers.setVisibility(View.GONE);
                mTvTotalReward.setText(getString(R.string.challenge_detail_desc, info.getJoin_num(), info.getRedbag_num()));
            } else {
                mTvSubject.setText(info.getQuestion());
                // Cleared before rebuilding, so repeated loads from refresh do not stack duplicate
                // avatars.
                mLyUsers.removeAllViews();
                List<ChallengeDetail.Detail> users = detail.getInfo().getDetail();
                int nSize = SizeUtils.dip2px(this, 30);
                int nMargin = SizeUtils.dip2px(this, 10);
                if (users != null) {
                    int total = users.size();
                    for (int i = 0; i < total; i++) {
                        final ChallengeDetail.Detail user = users.get(i);
                        // Only entries with if_choose 1 get an avatar in the row; each one is
                        // inflated, given a 10dp right margin and set to open that user's profile.
                        if (user.getIf_choose() == 1) {
                            View v = LayoutInflater.from(this).inflate(R.layout.item_challenge_result_avatar, null);
                            ImageView ivAvatar = (ImageView) v.findViewById(R.id.iv_avatar);
                            ImageView ivGender = (ImageView) v.findViewById(R.id.iv_gender);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.rightMargin = nMargin;
                            mLyUsers.addView(v, params);
                            ivGender.setImageResource(user.getSex() == 1 ? R.mipmap.icon_main_man : R.mipmap.icon_main_woman);
                            ImageDisplay.displayAvatar(ivAvatar, user.getAvatar(), user.getSex());
                            ivAvatar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ActivityUserProfile.goUserProfile(v.getContext(), user.getCustomer_id());
                                }
                            });
                        }
                    }
                }
                mLyUsers.setVisibility(View.VISIBLE);
                // Summary text: no red bags gives the out-of-date text, and more joiners than red
                // bags gives the join and red-bag counts. Otherwise it shows the done text with
                // the join count and complate_second. Example: join 8 with redbag 5 shows the
                // counts; join 5 with redbag 5 shows the done text.
                if (info.getRedbag_num() <= 0) {
                    mTvTotalReward.setText(getString(R.string.challenge_detail_desc_outofdate));
                } else {
                    if (info.getJoin_num() > info.getRedbag_num()) {
                        mTvTotalReward.setText(getString(R.string.challenge_detail_desc, info.getJoin_num(), info.getRedbag_num()));
                    } else {
                        mTvTotalReward.setText(getString(R.string.challenge_detail_done_desc, info.getJoin_num(), info.getComplate_second()));
                    }
                }
            }

            // The list gets every detail entry, chosen or not, while the avatar row above shows
            // only the chosen ones.
            mAdapter.setNewData(detail.getInfo().getDetail());
            // Ends the spinner started by a pull-to-refresh.
            mRefreshView.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        // Reloads through the presenter; the spinner is stopped in executeOnLoadDetail.
        presenter.loadDetail();
    }
}
