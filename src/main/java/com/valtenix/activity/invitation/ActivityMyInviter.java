/*
 * Shows a profile card for the user who invited the current user. initViews finds the views and
 * asks the presenter for the inviter. The presenter's result arrives in executeOnLoadInviter,
 * which fills in the card, makes it visible and keeps the item. Clicking the card opens that
 * user's profile, but only after the item has arrived.
 */
package com.valtenix.activity.invitation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.base.core.RoofBaseActivity;
import com.valtenix.activity.invitation.mvp.MyInviterPresenter;
import com.valtenix.activity.invitation.mvp.MyInviterPresenterImpl;
import com.valtenix.activity.invitation.mvp.MyInviterView;
import com.valtenix.activity.user_info.ActivityUserProfile;
import com.valtenix.model.InvitationHistory;
import com.valtenix.util_pack.image.ImageDisplay;
import com.valtenix.util_pack.system.DateUtils;
import com.valtenix.util_pack.system.ToolLevel;

/**
 * 邀请我的人
 */
public class ActivityMyInviter extends RoofBaseActivity<MyInviterView, MyInviterPresenter> implements MyInviterView, View.OnClickListener {

    /**
     * Null until executeOnLoadInviter runs. onClick checks it before opening a profile.
     */
    private InvitationHistory mItem;

    private View rlContent;
    private ImageView mIvAuth;
    private ImageView mIvAvatar;
    private ImageView mIvGender;
    private TextView mTvNickname;
    private TextView mTvTotalCharge;
    private TextView mTvTotalReward;
    private TextView mTvInviteJoinTime;
    private TextView mTvJoinTime;
    private TextView mTvLevel;

    /**
     * Starts this screen from any Context without extras.
     */
    public static void goMyInviter(Context context) {
        context.startActivity(new Intent(context, ActivityMyInviter.class));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_inviter;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        ((TextView) findViewById(R.id.tv_title)).setText(R.string.invite_page_title_my_inviter);
        rlContent = findViewById(R.id.rl_content);
        mIvAuth = (ImageView) findViewById(R.id.iv_auth);
        mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
        mIvGender = (ImageView) findViewById(R.id.iv_gender);
        mTvNickname = (TextView) findViewById(R.id.tv_nickname);
        mTvLevel = (TextView) findViewById(R.id.tv_level);
        mTvJoinTime = (TextView) findViewById(R.id.tv_join_time);
        mTvInviteJoinTime = (TextView) findViewById(R.id.tv_invite_join_time);

        // Card clicks go through setSafeClickListener to onClick.
        setSafeClickListener(rlContent);

        // 请求邀请我的人
        presenter.requestMyInviter();
    }

    @Override
    protected MyInviterPresenter createPresenter() {
        return new MyInviterPresenterImpl();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void executeOnLoadInviter(InvitationHistory item) {

        this.mItem = item;

        // The avatar loader receives the sex value too. A sex of 1 gets the male icon and any
        // other value gets the female icon.
        ImageDisplay.displayAvatar(mIvAvatar, item.getAvatar(), item.getSex());
        mIvGender.setImageResource(item.getSex() == 1 ? R.mipmap.icon_gender_male : R.mipmap.icon_gender_female);

        mTvNickname.setText(item.getNickname());

        // Both utime and in_time are parsed from strings by DateUtils and shown again in the
        // yy.MM.dd pattern.
        mTvInviteJoinTime.setText(getString(R.string.invite_invite_time_format, DateUtils.dateToString(DateUtils.stringToDate(item.getUtime()), "yy.MM.dd")));

        mTvJoinTime.setText(DateUtils.dateToString(DateUtils.stringToDate(item.getIn_time()), "yy.MM.dd"));

        // The card is made visible only here, after its fields have been filled.
        rlContent.setVisibility(View.VISIBLE);

        // The auth badge is shown only when customer_status equals 11.
        mIvAuth.setVisibility(item.getCustomer_status() == 11 ? View.VISIBLE : View.GONE);
        // The level number is turned into text by string concatenation. ToolLevel supplies the
        // colour and background for that same level.
        mTvLevel.setText(item.getLevel() + "");
        mTvLevel.setTextColor(getResources().getColor(ToolLevel.getLevelTxtColor(item.getLevel())));
        mTvLevel.setBackgroundResource(ToolLevel.getLevelBg(item.getLevel()));
    }

    @Override
    public void onClick(View v) {
        // Opens the inviter's profile by customer id, and only once the inviter has loaded.
        if (v.getId() == R.id.rl_content) {
            if (mItem != null) {
                ActivityUserProfile.goUserProfile(this, mItem.getCustomer_id());
            }
        }
    }

    @Override
    protected boolean canBack() {
        return true;
    }
}
