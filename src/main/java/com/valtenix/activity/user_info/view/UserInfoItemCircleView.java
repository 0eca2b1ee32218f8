/*
 * Renders one community card on a user profile, either filled from a Circle by updateUI or shown
 * as a placeholder by showEmpty, by switching between the body and empty containers of one
 * inflated layout. The caller picks which method to call for each entry. Ownership is found by
 * comparing the profile owner's id with the logged-in id from ConfigInfo. It drives the label
 * text, which tips appear and whether a tap on the placeholder is forwarded. Taps go to the
 * ICircleItemDelegate set with setDelegate.
 */
package com.valtenix.activity.user_info.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.model.Circle;
import com.valtenix.model.api.GetUserGroupsResult;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.image.ImageDisplay;
import com.valtenix.util_pack.system.ListUtils;
import com.valtenix.util_pack.system.PriceUtils;
import com.valtenix.util_pack.system.ViewHelper;

import java.util.List;

public class UserInfoItemCircleView extends LinearLayout {

  public void setDelegate(ICircleItemDelegate delegate) {
    this.mDelegate = delegate;
  }

  /**
   * onClickCircle gets the shown circle; onCreateNewCircle fires only from the owner's
   * placeholder.
   */
  public interface ICircleItemDelegate {
    void onClickCircle(Circle circle);
    void onCreateNewCircle();
  }
  private View mTvEmptyTipOther;
  private View mTvEmptyTip;
  private ImageView mIvGender;
  private ImageView mIvAvatar;
  private TextView mTvTitle;
  private TextView mTvCoin;
  private View mRlEmpty;
  private View mRlBody;
  private TextView mTvLabel;
  private ImageView mIvMask;
  private ImageView mIvImage;
  private ICircleItemDelegate mDelegate;
  /**
   * Set by updateUI; the body tap handler reads this field at tap time rather than the parameter.
   */
  private Circle circle;

  public UserInfoItemCircleView(Context context) {
    super(context);
    init(context);
  }

  public UserInfoItemCircleView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public UserInfoItemCircleView(Context context, AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  public UserInfoItemCircleView(Context context, AttributeSet attrs,
      int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context);
  }

  private TextView mTvRedpacketTime;
  private TextView mTvRedpacketMoney;
  /**
   * Every constructor calls this, so all view fields are looked up before updateUI or showEmpty
   * can run.
   */
  private void init(Context context) {
    setOrientation(VERTICAL);
    inflate(context, R.layout.user_info_item_circle, this);
    mIvImage = (ImageView) findViewById(R.id.iv_image);
    mIvMask = (ImageView) findViewById(R.id.iv_mask);
    mTvLabel = (TextView) findViewById(R.id.tv_label);
    mRlBody = findViewById(R.id.rl_body);
    mRlEmpty = findViewById(R.id.rl_empty);
    mTvCoin = (TextView) findViewById(R.id.tv_coin);
    mTvTitle = (TextView) findViewById(R.id.tv_title);
    mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
    mIvGender = (ImageView) findViewById(R.id.iv_gender);
    mTvRedpacketTime = (TextView) findViewById(R.id.tv_daily_red_packet_time);
    mTvRedpacketMoney = (TextView) findViewById(R.id.tv_daily_red_packet_money);
    mTvEmptyTip = findViewById(R.id.tv_empty_tip);
    mTvEmptyTipOther = findViewById(R.id.tv_empty_tip_other);
    mTvAddTip = findViewById(R.id.tv_add_tip);
  }

  /**
   * userInfo, result and circle must be non-null, since each is dereferenced without a check.
   */
  public void updateUI(WDUserInfo userInfo, GetUserGroupsResult result, Circle circle) {
    this.circle = circle;
    boolean isSelf = userInfo.getId() == ConfigInfo.getInstance().getUID();
    // True when the viewer is on their own profile but another user created this circle, so it is
    // looked up in the joined list instead of the created list.
    boolean isOtherCreate = isSelf && userInfo.getId() != circle.getCustomer_id();
    if(isOtherCreate) {
      mTvLabel.setText(R.string.self_label_circle_join);
      List<Circle> joinCircle = result.getJoin_community();
      // The label acts as a header for the first entry only: in a joined list [A, B], A at index 0
      // keeps it and B at index 1 hides it. An absent entry (index -1) or an empty list also keeps
      // it.
      mTvLabel.setVisibility(!ListUtils.isEmpty(joinCircle) && joinCircle.indexOf(circle) > 0 ? GONE : VISIBLE);
    } else {
      mTvLabel.setText(isSelf ? R.string.self_label_circle : R.string.self_label_circle_other);
      List<Circle> createCircle = result.getCreate_community();
      mTvLabel.setVisibility(!ListUtils.isEmpty(createCircle) && createCircle.indexOf(circle) > 0 ? GONE : VISIBLE);
    }
    mRlBody.setVisibility(VISIBLE);
    mRlEmpty.setVisibility(GONE);
    mTvTitle.setText(circle.getTitle());
    // Numbers are joined to an empty string to turn them into text for the format resource and the
    // price helpers.
    mTvRedpacketTime.setText(getContext().getResources().getString(R.string.circle_daily_redpacket_time_format, ""+circle.getRedbag_time()));
    mTvRedpacketMoney.setText(getContext().getResources().getString(R.string.circle_daily_redpacket_money_format, PriceUtils.getFormatPriceV(""+circle.getRedbag_money())));
    mTvCoin.setText(getContext().getResources().getString(R.string.circle_total_coin_format, PriceUtils.getFormatPriceVWithPrefix(""+circle.getTotal_money())));
    mIvMask.setVisibility(TextUtils.isEmpty(circle.getCover()) ? GONE : VISIBLE);
    ImageDisplay.display(mIvImage, circle.getCover(), true, false, false, 0, 6);
    ImageDisplay.displayAvatar(mIvAvatar, circle.getAvatar(), circle.getSex());
    // Sex value 1 shows the male icon, and any other value shows the female icon.
    mIvGender.setImageResource(circle.getSex() == 1 ? R.mipmap.icon_main_man : R.mipmap.icon_main_woman);
    // Taps are ignored while no delegate is set or no circle has been stored.
    ViewHelper.throttleClick(mRlBody, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mDelegate == null)
          return;
        if (UserInfoItemCircleView.this.circle == null)
          return;
        mDelegate.onClickCircle(UserInfoItemCircleView.this.circle);
      }
    });
  }

  private View mTvAddTip;
  public void showEmpty(WDUserInfo userInfo, GetUserGroupsResult result) {
    boolean isSelf = userInfo.getId() == ConfigInfo.getInstance().getUID();
    mTvLabel.setText(isSelf ? R.string.self_label_circle : R.string.self_label_circle_other);
    mTvLabel.setVisibility(result == null || ListUtils.isEmpty(result.getCreate_community()) ? VISIBLE : GONE);
    // INVISIBLE rather than GONE keeps the body's space in the layout while the placeholder shows.
    mRlBody.setVisibility(INVISIBLE);
    mRlEmpty.setVisibility(VISIBLE);
    mTvAddTip.setVisibility(isSelf ? VISIBLE : GONE);
    // The create tip shows only to the owner with no created circles; a null result counts as
    // none.
    mTvEmptyTip.setVisibility(isSelf && (result == null || ListUtils.isEmpty(result.getCreate_community())) ? VISIBLE : GONE);
    mTvEmptyTipOther.setVisibility(isSelf ? GONE : VISIBLE);
    final boolean isMy = isSelf;
    ViewHelper.throttleClick(mRlEmpty, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mDelegate == null)
          return;
        if (isMy) {
          mDelegate.onCreateNewCircle();
        }
      }
    });
  }
}
