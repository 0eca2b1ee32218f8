/*
 * Invitation history screen with a tabbed ViewPager fed by AdapterInviteHistoryViewPager and a
 * header showing the total reward earned. The toolbar's right text opens the screen of the user's
 * own inviter. After building the views, initViews asks the presenter for the user's invite code.
 */
package com.valtenix.activity.invitation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.valtenix.R;
import com.valtenix.activity.base.core.RoofBaseActivity;
import com.valtenix.activity.invitation.adpater.AdapterInviteHistoryViewPager;
import com.valtenix.activity.invitation.mvp.InvitePagerPresenter;
import com.valtenix.activity.invitation.mvp.InvitePagerPresenterImpl;
import com.valtenix.activity.invitation.mvp.InvitePagerView;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.system.PriceUtils;

/**
 * 邀请历史记录
 */
public class ActivityInviteHistory extends RoofBaseActivity<InvitePagerView, InvitePagerPresenter> implements InvitePagerView {

    private TextView mTvReward;
    private ViewPager mViewPager;
    private SlidingTabLayout mTabLayout;
    private AdapterInviteHistoryViewPager mAdapter;

    /**
     * Starts this screen from any Context without extras.
     */
    public static void goInviteHistory(Context context) {
        context.startActivity(new Intent(context, ActivityInviteHistory.class));
    }

    @Override
    protected InvitePagerPresenter createPresenter() {
        return new InvitePagerPresenterImpl();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);

        // The adapter has to be set before setViewPager binds the tabs to it.
        mAdapter = new AdapterInviteHistoryViewPager(this, getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setViewPager(mViewPager);

        mTvReward = (TextView) findViewById(R.id.tv_earn);
        // With a token, total_bonus is turned into a string and formatted by PriceUtils. Without
        // one, a plain "0" is shown with no formatting.
        if (ConfigInfo.getInstance().hasToken()) {
            mTvReward.setText(PriceUtils.getFormatPriceV(ConfigInfo.getInstance().getUserInfo().getTotal_bonus() + ""));
        } else {
            mTvReward.setText("0");
        }

        // 右侧菜单展示我的邀请人
        getToolBar().setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMyInviter.goMyInviter(v.getContext());
            }
        });

        // 请求我的邀请码
        presenter.requestMyInviteCode();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_invite_history;
    }
}
