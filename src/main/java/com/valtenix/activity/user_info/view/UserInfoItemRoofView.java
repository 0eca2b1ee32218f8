/*
 * Renders one rooftop card on a user profile, either filled from a Roof by updateUI or shown as a
 * placeholder by showEmpty, by switching between the body and empty containers of one inflated
 * layout. Both tap handlers are attached once in init and read state at tap time, so updateUI only
 * changes what is displayed. Ownership, found by comparing the profile owner's id with the
 * logged-in id from ConfigInfo, picks the label text and which tips show. Taps go to the
 * IRoofItemDelegate set with setDelegate.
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
import com.valtenix.model.Roof;
import com.valtenix.model.api.GetUserGroupsResult;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.image.ImageDisplay;
import com.valtenix.util_pack.system.ListUtils;
import com.valtenix.util_pack.system.PriceUtils;
import com.valtenix.util_pack.system.ViewHelper;

import java.util.List;

public class UserInfoItemRoofView extends LinearLayout {
  public void setDelegate(IRoofItemDelegate delegate) {
    this.mDelegate = delegate;
  }

  public interface IRoofItemDelegate {
    void onClickRoof(Roof roof);
    void onCreateNewRoof();
  }
  private View mTvEmptyTip;
  private TextView mTvEmptyTipOther;
  private ImageView mIvGender;
  private ImageView mIvAvatar;
  private TextView mTvTitle;
  private TextView mTvCoin;
  private View mRlEmpty;
  private View mRlBody;
  private TextView mTvLabel;
  private ImageView mIvMask;
  private ImageView mIvImage;
  private IRoofItemDelegate mDelegate;
  /**
   * Set by updateUI and read by the body tap handler; it stays null until the first update, so
   * earlier taps are ignored.
   */
  private Roof roof;

  public UserInfoItemRoofView(Context context) {
    super(context);
    init(context);
  }

  public UserInfoItemRoofView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public UserInfoItemRoofView(Context context, AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  public UserInfoItemRoofView(Context context, AttributeSet attrs,
      int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context);
  }

  private TextView mTvRedpacketTime;
  private TextView mTvRedpacketMoney;
  private void init(Context context) {
    setOrientation(VERTICAL);
    inflate(context, R.layout.user_info_item_roof_v2, this);
    mIvImage = (ImageView) findViewById(R.id.iv_image);
    mIvMask = (ImageView) findViewById(R.id.iv_mask);
    mTvLabel = (TextView) findViewById(R.id.tv_label);
    mRlBody = findViewById(R.id.rl_body);
    mRlEmpty = findViewById(R.id.rl_empty);
    mTvCoin = (TextView) findViewById(R.id.tv_coin);
    mTvTitle = (TextView) findViewById(R.id.tv_title);
    mTvRedpacketTime = (TextView) findViewById(R.id.tv_daily_red_packet_time);
    mTvRedpacketMoney = (TextView) findViewById(R.id.tv_daily_red_packet_money);
    mTvEmptyTip = findViewById(R.id.tv_empty_tip);
    mTvEmptyTipOther = (TextView) findViewById(R.id.tv_empty_tip_other);
    mTvAddTip = (TextView) findViewById(R.id.tv_add_tip);
    mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
    mIvGender = (ImageView) findViewById(R.id.iv_gender);
    // Placeholder taps go to onCreateNewRoof whenever a delegate is set; showEmpty does not check
    // ownership for this.
    ViewHelper.throttleClick(mRlEmpty, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mDelegate != null) {
          mDelegate.onCreateNewRoof();
        }
      }
    });
    ViewHelper.throttleClick(mRlBody, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mDelegate == null)
          return;
        if (roof == null)
          return;
        mDelegate.onClickRoof(roof);
      }
    });
  }

  /**
   * userInfo, result and roof must be non-null, since each is dereferenced without a check.
   */
  public void updateUI(WDUserInfo userInfo, GetUserGroupsResult result, Roof roof) {
    this.roof = roof;
    boolean isSelf = userInfo.getId() == ConfigInfo.getInstance().getUID();
    // True when the viewer owns the profile but another user created this rooftop, so it is looked
    // up in the joined list instead of the created list.
    boolean isOtherCreate = isSelf && userInfo.getId() != roof.getCustomer_id();
    if(isOtherCreate) {
      mTvLabel.setText(R.string.self_label_roof_join);
      List<Roof> joinRoof = result.getJoin_housetop();
      // The label works as a header for the first entry only: in [A, B], A at index 0 keeps it and
      // B at index 1 hides it. An absent entry (index -1) or an empty list also keeps it.
      mTvLabel.setVisibility(!ListUtils.isEmpty(joinRoof) && joinRoof.indexOf(roof) > 0 ? GONE : VISIBLE);
    } else {
      mTvLabel.setText(isSelf ? R.string.self_label_roof : R.string.self_label_roof_other);
      List<Roof> createRoof = result.getCreate_housetop();
      mTvLabel.setVisibility(!ListUtils.isEmpty(createRoof) && createRoof.indexOf(roof) > 0 ? GONE : VISIBLE);
    }
    mRlBody.setVisibility(VISIBLE);
    mRlEmpty.setVisibility(GONE);
    mTvTitle.setText(roof.getTitle());
    // Numbers are joined to an empty string to make text, and the circle format resources are
    // reused for rooftops.
    mTvRedpacketTime.setText(getContext().getResources().getString(R.string.circle_daily_redpacket_time_format, ""+roof.getRedbag_time()));
    mTvRedpacketMoney.setText(getContext().getResources().getString(R.string.circle_daily_redpacket_money_format, PriceUtils.getFormatPriceV(""+roof.getRedbag_money())));
    mTvCoin.setText(getContext().getResources().getString(R.string.circle_total_coin_format, PriceUtils.getFormatPriceVWithPrefix(""+roof.getTotal_money())));
    mIvMask.setVisibility(TextUtils.isEmpty(roof.getCover()) ? GONE : VISIBLE);
    ImageDisplay.display(mIvImage, roof.getCover(), true, false, false, 0, 6);
    ImageDisplay.displayAvatar(mIvAvatar, roof.getAvatar(), roof.getSex());
    // Sex value 1 shows the male icon, and any other value shows the female icon.
    mIvGender.setImageResource(roof.getSex() == 1 ? R.mipmap.icon_main_man : R.mipmap.icon_main_woman);
  }

  private TextView mTvAddTip;
  public void showEmpty(WDUserInfo userInfo, GetUserGroupsResult result) {
    boolean isSelf = userInfo.getId() == ConfigInfo.getInstance().getUID();
    mTvLabel.setText(isSelf ? R.string.self_label_roof : R.string.self_label_roof_other);
    // The header label shows only when result is null or holds no created rooftops.
    mTvLabel.setVisibility(result == null || ListUtils.isEmpty(result.getCreate_housetop()) ? VISIBLE : GONE);
    // INVISIBLE keeps the body's space in the layout while the placeholder shows.
    mRlBody.setVisibility(INVISIBLE);
    mRlEmpty.setVisibility(VISIBLE);
    mTvAddTip.setVisibility(isSelf ? VISIBLE : GONE);
    // The create tip shows only to the owner with no created rooftops.
    mTvEmptyTip.setVisibility(isSelf && (result == null || ListUtils.isEmpty(result.getCreate_housetop())) ? VISIBLE : GONE);
    mTvEmptyTipOther.setVisibility(isSelf ? GONE : VISIBLE);
  }
}
