/*
 * Shows the result screen for one true-or-dare question. The question id from the intent goes to
 * the presenter, and loadDetail's result returns through executeLoadDetail. That call fills a
 * header (avatar, gender, title, question, answer, money, description) and rebuilds a ViewPager of
 * participant lists. What is shown depends on two things: whether the question is still open
 * (status null or "0", or if_publish "0"), and whether the viewer answered "0" without owning the
 * question. Pull-to-refresh saves the current page in mLastIndex and reloads. The spinner is
 * stopped by either the success or the error callback.
 */
package com.valtenix.activity.trueordare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.valtenix.R;
import com.valtenix.activity.base.core.RoofBaseActivity;
import com.valtenix.activity.trueordare.fragment.FragmentTrueOrDareResultList;
import com.valtenix.activity.trueordare.mvp.TrueOrDarePresenter;
import com.valtenix.activity.trueordare.mvp.TrueOrDarePresenterImpl;
import com.valtenix.activity.trueordare.mvp.TrueOrDareResultView;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.image.ImageDisplay;
import com.valtenix.util_pack.pack_http.super_truth_info.PackSuperTruthInfoDown;
import com.valtenix.util_pack.pack_http.super_truth_info.TruthUser;
import com.valtenix.util_pack.system.NumberUtils;
import com.valtenix.util_pack.view.AppBarStateChangeListener;

import java.util.ArrayList;

/**
 * 有、无冒险结果
 */

public class ActivityTrueOrDareResult extends RoofBaseActivity<TrueOrDareResultView,TrueOrDarePresenter> implements TrueOrDareResultView, SwipeRefreshLayout.OnRefreshListener{

    /**
     * Intent extra key for the question id, written by goResult and read in initIntent.
     */
    private static final String KEY_ID = "key_id";
    private SlidingTabLayout tab;
    private ViewPager mViewPager;
    private View rlAvatar;
    private ImageView mIvGender;
    private TextView mTvTitle;
    private TextView mTvSubject;
    private TextView mTvAnswer;
    private TextView mTvTotalMoney;
    private TextView mTvDesc;
    private ImageView mIvAvatar;
    private SwipeRefreshLayout mRefreshView;
    private TabViewPagerAdapter mAdapter;
    /**
     * Page index saved when a refresh starts and restored after the finished-state adapter is
     * rebuilt; it starts at 0.
     */
    private int mLastIndex;

    /**
     * Delegates with an empty string as the id.
     */
    public static void goResult(Context context) {
        goResult(context, "");
    }

    public static void goResult(Context context, String id) {
        Intent intent = new Intent(context, ActivityTrueOrDareResult.class);
        intent.putExtra(KEY_ID, id);

        context.startActivity(intent);
    }

    @Override
    protected TrueOrDarePresenter createPresenter() {
        return new TrueOrDarePresenterImpl();
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // getStringExtra yields null when the extra is absent, so the presenter may receive null
        // here.
        presenter.init(intent.getStringExtra(KEY_ID));
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        ((AppBarLayout) findViewById(R.id.app_bar)).addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // Swipe refresh is enabled only while the app bar is fully expanded; collapsed and
                // in-between states both disable it.
                if (state == State.EXPANDED) {
                    mRefreshView.setEnabled(true);
                } else if (state == State.COLLAPSED) {
                    mRefreshView.setEnabled(false);
                } else {
                    mRefreshView.setEnabled(false);
                }
            }
        });
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        tab = (SlidingTabLayout) findViewById(R.id.tab);
        rlAvatar = findViewById(R.id.rl_avatar);
        mIvGender = (ImageView) findViewById(R.id.iv_gender);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvSubject = (TextView) findViewById(R.id.tv_subject);
        mTvAnswer = (TextView) findViewById(R.id.tv_answer);
        mTvTotalMoney = (TextView) findViewById(R.id.tv_total_money);
        mTvDesc = (TextView) findViewById(R.id.tv_desc);
        mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
        mRefreshView = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        mRefreshView.setOnRefreshListener(this);
        // Header stays hidden until executeLoadDetail makes it visible with the first loaded
        // detail.
        rlAvatar.setVisibility(View.GONE);
        presenter.loadDetail();
    }

    @Override public void executeLoadDetail(PackSuperTruthInfoDown detail, ArrayList<TruthUser> has, ArrayList<TruthUser> no) {
        rlAvatar.setVisibility(View.VISIBLE);
        ImageDisplay.displayAvatar(mIvAvatar, detail.avatar, NumberUtils.getSafeInt(detail.sex));
        // getSafeInt parses sex; 1 picks the male icon, and every other value, including
        // unparseable ones, picks the female icon.
        mIvGender.setImageResource(NumberUtils.getSafeInt(detail.sex) == 1 ? R.mipmap.icon_main_man : R.mipmap.icon_main_woman);
        mTvTitle.setText(getString(R.string.trueordare_title_format, detail.nickname));
        mTvSubject.setText(detail.question);
        mTvTotalMoney.setText(getString(R.string.total_money_format, detail.money));
        String[] titles = getResources().getStringArray(R.array.trueordare_result_tabs);
        // Open or unpublished question: the owner (customer_id equal to the current UID) sees
        // their own answer and everyone else sees the private label.
        if (detail.status == null || "0".equals(detail.status) || "0".equals(detail.if_publish)) {
            if (NumberUtils.getSafeInt(detail.customer_id) == ConfigInfo.getInstance().getUID()) {
                //用户是自己
                if ("1".equals(detail.answer)) {
                    mTvAnswer.setText("-" + getString(R.string.trueordare_answer_yes) + "-");
                } else {
                    mTvAnswer.setText("-" + getString(R.string.trueordare_answer_no) + "-");
                }
            } else {
                mTvAnswer.setText("-" + getString(R.string.trueordare_answer_privary) + "-");
            }
            // Open state shows completed and joined counts and hides the tabs; the adapter's
            // getCount returns 1 here, so only one list page exists.
            mTvDesc.setText(getString(R.string.trueordare_doing_format, detail.complate_num, detail.join_num));
            tab.setVisibility(View.GONE);
            mAdapter = new TabViewPagerAdapter(getSupportFragmentManager(), titles, detail, has, no);
            mViewPager.setAdapter(mAdapter);
        } else {
            // Finished state: a viewer who answered "0" and is not the owner sees the private
            // label; otherwise "1" shows yes and anything else no.
            if (isNotMember(detail)) {
                mTvAnswer.setText("-" + getString(R.string.trueordare_answer_privary) + "-");
            } else if ("1".equals(detail.answer))//回答为是
            {
                mTvAnswer.setText("-" + getString(R.string.trueordare_answer_yes) + "-");
            } else {
                mTvAnswer.setText("-" + getString(R.string.trueordare_answer_no) + "-");
            }
            // complate_second is turned into readable text by formatSecond.
            mTvDesc.setText(getString(R.string.trueordare_done_format, detail.complate_num, formatSecond(detail.complate_second)));
            tab.setVisibility(isNotMember(detail) ? View.GONE : View.VISIBLE);
            mAdapter = new TabViewPagerAdapter(getSupportFragmentManager(), titles, detail, has, no);
            mViewPager.setAdapter(mAdapter);
            // Tabs are bound only after the new adapter is set, and the page saved in onRefresh is
            // then restored.
            tab.setViewPager(mViewPager);
            mViewPager.setCurrentItem(mLastIndex);
        }
        // Ends the refresh animation started by a swipe.
        mRefreshView.setRefreshing(false);
    }

    /**
     * A null customer_id makes this false; the UID is compared as a decimal string, e.g. 42
     * against "42".
     */
    private boolean isNotMember(PackSuperTruthInfoDown detail) {
        return "0".equals(detail.my_answer) && detail.customer_id != null && !detail.customer_id.equals(""+ConfigInfo.getInstance().getUID());
    }

    /**
     * Only values above 60 split into minutes and seconds: 125 gives 2 and 5, while exactly 60
     * uses the short format with 60.
     */
    private String formatSecond(int time) {
        if (time > 60) {
            int mins = time / 60;
            return getString(R.string.trueordare_result_time_format_long, mins, time - mins * 60);
        }
        return getString(R.string.trueordare_result_time_format_short, time);
    }

    @Override public int getLayoutResId() {
        return R.layout.activity_true_or_dare_result;
    }

    @Override protected boolean canBack() {
        return true;
    }

    @Override public void onRefresh() {
        // executeLoadDetail replaces the adapter, so the current page is remembered before
        // reloading.
        mLastIndex = mViewPager.getCurrentItem();
        presenter.loadDetail();
    }

    @Override public void showError(int code, String message) {
        super.showError(code, message);
        mRefreshView.setRefreshing(false);
    }

    /**
     * Supplies the result pages; a new instance is created on every successful load with the lists
     * for that load.
     */
    static class TabViewPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<TruthUser> hasList = new ArrayList<>();
        private ArrayList<TruthUser> noList = new ArrayList<>();
        private String[] titles = new String[2];
        private final PackSuperTruthInfoDown detail;

        public TabViewPagerAdapter(FragmentManager fm, String[] titles, PackSuperTruthInfoDown detail, ArrayList<TruthUser> has,
            ArrayList<TruthUser> no) {
            super(fm);
            this.titles = titles;
            this.detail = detail;
            hasList = has;
            noList = no;
        }

        /**
         * Finished and published: a non-answering non-owner gets detail.detail on its one page,
         * and others get the has list at position 0 and the no list at position 1.
         */
        @Override public Fragment getItem(int position) {
            if (detail != null && detail.status != null && !"0".equals(detail.status) && !"0".equals(detail.if_publish)) {
                return FragmentTrueOrDareResultList.instance(false, isNotMember(), isNotMember() ? detail.detail : position == 0 ? hasList : noList);
            }
            return FragmentTrueOrDareResultList.instance(true, isNotMember(), detail.detail);
        }

        /**
         * One page while the question is open or for a non-answering non-owner; otherwise one page
         * per title.
         */
        @Override public int getCount() {
            if (detail != null && detail.status == null || "0".equals(detail.status) || "0".equals(detail.if_publish)) {
                return 1;
            } else {
                return isNotMember() ? 1 : titles.length;
            }
        }

        /**
         * Same condition as the activity's isNotMember, evaluated against this adapter's detail.
         */
        private boolean isNotMember() {
            return "0".equals(detail.my_answer)
                && detail.customer_id != null
                && !detail.customer_id.equals(""+ConfigInfo.getInstance().getUID());
        }

        @Nullable @Override public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
