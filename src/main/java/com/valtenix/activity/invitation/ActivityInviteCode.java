/*
 * Shows the user's invitation codes as pages of a ViewPager with sliding tabs, both fed by
 * AdapterInviteCodeViewPager. The share button asks the adapter to produce share content for the
 * visible page. The result comes back through shareToPlatform, which either reports a saved image
 * or shares the image file through Umeng's ShareAction. The toolbar's right text opens the
 * invitation history, and every resume requests user guide 4.
 */
package com.valtenix.activity.invitation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.valtenix.R;
import com.valtenix.activity.base.core.RoofBaseActivity;
import com.valtenix.activity.invitation.adpater.AdapterInviteCodeViewPager;
import com.valtenix.activity.invitation.mvp.InviteCodePresenter;
import com.valtenix.activity.invitation.mvp.InviteCodePresenterImpl;
import com.valtenix.activity.invitation.mvp.InviteCodeView;
import com.valtenix.model.api.GetMyChargeInviteCodeResult;
import com.valtenix.util_pack.view.guide.UserGuideDialogManager;

import java.io.File;

/**
 * 我的邀请码
 */
public class ActivityInviteCode extends RoofBaseActivity<InviteCodeView, InviteCodePresenter> implements InviteCodeView, View.OnClickListener {

    private ViewPager mViewPager;
    private SlidingTabLayout mTabLayout;
    private AdapterInviteCodeViewPager mAdapter;

    /**
     * Starts this screen from any Context without extras.
     */
    public static void goInviteCode(Context context) {
        context.startActivity(new Intent(context, ActivityInviteCode.class));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_invite_code;
    }

    @Override
    protected InviteCodePresenter createPresenter() {
        return new InviteCodePresenterImpl();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // super.initViews runs before getToolBar is used below.
        super.initViews(savedInstanceState);

        // 右侧菜单展示邀请记录
        getToolBar().setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityInviteHistory.goInviteHistory(v.getContext());
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);

        // The adapter gets this activity and the support fragment manager to hold its pages.
        mAdapter = new AdapterInviteCodeViewPager(this, getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);

        // Tabs are bound only after the adapter is set, because the tab layout takes its pages
        // from the pager's adapter.
        mTabLayout.setViewPager(mViewPager);

        // Routes share button clicks to onClick through setSafeClickListener.
        setSafeClickListener(R.id.btn_share);
    }

    @Override
    public void showNotEnoughDiamond(String error) {

    }

    @Override
    public void executeOnLoadChargeInviteCode(int inviteType, GetMyChargeInviteCodeResult result) {

    }

    @Override
    public void executeOnLoadInviteCode(int inviteType, String inviteCode, int money) {

    }

    @Override
    public void executeOnLoadMyCode(String myCode) {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Asks UserGuideDialogManager for guide 4 on every resume, not just the first.
        UserGuideDialogManager.showGuide(this, 4);
    }

    @Override
    public void executeOnNoChargeInviteCode(int errorCode) {
        // 没有 charge code
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_share) {
            // Passes the index of the visible page, so the share uses whichever tab is showing.
            mAdapter.requestShareCode(mViewPager.getCurrentItem());
        }
    }

    /**
     * An errorCode of -1 means the image was only saved: a toast shows imagePath and nothing is
     * shared. Any other value shares the file at imagePath as a UMImage to the given platform. Of
     * the callbacks, only onError gives feedback, through a toast.
     */
    public void shareToPlatform(int errorCode, SHARE_MEDIA type, String imagePath) {
        if (errorCode == -1) {
            showToast(getString(R.string.tip_image_saved_to_path, imagePath));
            return;
        }
        new ShareAction(this).setPlatform(type).withMedia(new UMImage(this, new File(imagePath))).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {

            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                showToast(R.string.invite_tip_share_error);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {

            }
        }).share();
    }
}
