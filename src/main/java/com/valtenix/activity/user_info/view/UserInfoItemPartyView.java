/*
 * Renders one meetup card on a user profile, either filled from a Party by updateUI or shown as a
 * placeholder by showEmpty, by switching between the body and empty containers of one inflated
 * layout. Ownership is found by comparing the profile owner's id with the logged-in id from
 * ConfigInfo. It drives the label text, the tips and whether a tap on the placeholder asks to
 * create a party. Card taps go to the IUserPartyItemDelegate set with setDelegate.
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
import com.valtenix.model.Party;
import com.valtenix.model.api.GetUserGroupsResult;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.image.ImageDisplay;
import com.valtenix.util_pack.system.DateUtils;
import com.valtenix.util_pack.system.ListUtils;
import com.valtenix.util_pack.system.ViewHelper;

import java.util.Date;
import java.util.List;

public class UserInfoItemPartyView extends LinearLayout {
  private View mTvEmptyOtherTip;
  private View mTvEmptyTip;
  private Party party;
  private IUserPartyItemDelegate delegate;

  private static final float IMAGE_RATION = 3.1336207F;

  public void setDelegate(IUserPartyItemDelegate delegate) {
    this.delegate = delegate;
  }

  /**
   * onClickPartyDetail gets the shown party; onClickCreateParty fires only from the owner's
   * placeholder.
   */
  public interface IUserPartyItemDelegate {
    void onClickPartyDetail(Party party);
    void onClickCreateParty();
  }
  private View mRlBody;
  private View mRlEmpty;
  private TextView mTvLabel;
  private TextView mTvAddress;
  private ImageView mIvImage;
  private ImageView mIvMask;
  private TextView mTvCount;
  private TextView mTvName;
  private TextView mTvType;
  private TextView mTvTime;

  public UserInfoItemPartyView(Context context) {
    super(context);
    init(context);
  }

  public UserInfoItemPartyView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public UserInfoItemPartyView(Context context, AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  public UserInfoItemPartyView(Context context, AttributeSet attrs,
      int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context);
  }

  /**
   * Every constructor calls this, so the view fields are set before updateUI or showEmpty can run.
   */
  private void init(Context context) {
    setOrientation(VERTICAL);
    inflate(context, R.layout.user_info_item_party, this);
    mRlBody = findViewById(R.id.rl_body);
    mRlEmpty = findViewById(R.id.rl_empty);
    mTvLabel = (TextView) findViewById(R.id.tv_label);
    mTvAddress = (TextView) findViewById(R.id.tv_address);
    mIvImage = (ImageView) findViewById(R.id.iv_image);
    mIvMask = (ImageView) findViewById(R.id.iv_mask);
    mTvCount = (TextView) findViewById(R.id.tv_count);
    mTvName = (TextView) findViewById(R.id.tv_name);
    mTvType = (TextView) findViewById(R.id.tv_type);
    mTvTime = (TextView) findViewById(R.id.tv_time);
    mTvAddTip = findViewById(R.id.tv_add_tip);
    mTvEmptyTip = findViewById(R.id.tv_empty_tip);
    mTvEmptyOtherTip = findViewById(R.id.tv_empty_tip_other);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
  }

  /**
   * userInfo, result and party must be non-null, since each is dereferenced without a check.
   */
  public void updateUI(WDUserInfo userInfo, GetUserGroupsResult result, final Party party) {
    this.party = party;
    boolean isSelf = userInfo.getId() == ConfigInfo.getInstance().getUID();
    // True when the viewer owns the profile but another user created this party, so it is treated
    // as joined and looked up in the join list.
    boolean isOtherCreate = isSelf && userInfo.getId() != party.getCustomer_id();
    if(isOtherCreate) {
      mTvLabel.setText(R.string.self_label_party_other_join);
      List<Party> joinParty = result.getJoin_meeting();
      mTvLabel.setVisibility(!ListUtils.isEmpty(joinParty) && joinParty.indexOf(party) > 0 ? GONE : VISIBLE);
    } else {
      mTvLabel.setText(isSelf ? R.string.self_label_party : R.string.self_label_party_other);
      List<Party> myParty = result.getCreate_meeting();
      // The label shows as a header only for the first created entry. Index 0 keeps it, and so
      // does -1 when the entry is absent; index 2 in [A, B, C] hides it. An empty list also keeps
      // it.
      boolean isFirstCreated = ListUtils.isEmpty(myParty) || myParty.indexOf(party) <= 0;
      mTvLabel.setVisibility(isFirstCreated ? VISIBLE : GONE);
    }
    mRlEmpty.setVisibility(GONE);
    mRlBody.setVisibility(VISIBLE);
    mTvAddress.setText(party.getAddress());
    mTvName.setText(party.getTitle());
    mTvType.setText(party.getMeeting_type());
    mTvType.setVisibility(VISIBLE);
    Date date = DateUtils.stringToDate(party.getStart_time());
    // When start_time cannot be parsed, the time view keeps whatever text it had before.
    if (date != null) {
      mTvTime.setText(DateUtils.dateToString(date, getResources().getString(R.string.user_profile_party_date_format)));
    }
    // One participant is subtracted from real_num and the result is floored at zero. For example,
    // real_num 3 with need_num 5 shows 2/5, while real_num 0 gives -1, which is clamped to 0 and
    // shows 0/5.
    int actulCount = party.getReal_num() - 1;
    actulCount = actulCount > 0 ? actulCount : 0;
    mTvCount.setText(String.format("%d/%d", actulCount, party.getNeed_num()));
    mIvMask.setVisibility(TextUtils.isEmpty(party.getCover()) ? GONE : VISIBLE);
    ImageDisplay.display(mIvImage, party.getCover(), true, false, false, 0, 6);
    // The listener captures the final party parameter, so each tap reports the party from the
    // update that attached it.
    ViewHelper.throttleClick(mRlBody, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (delegate != null) {
          delegate.onClickPartyDetail(party);
        }
      }
    });
  }

  private View mTvAddTip;
  public void showEmpty(WDUserInfo userInfo, GetUserGroupsResult result) {
    boolean isSelf = userInfo.getId() == ConfigInfo.getInstance().getUID();
    mTvLabel.setText(isSelf ? R.string.self_label_party : R.string.self_label_party_other);
    mTvAddTip.setVisibility(isSelf ? VISIBLE : GONE);
    mTvEmptyTip.setVisibility(isSelf && (result == null || ListUtils.isEmpty(result.getCreate_meeting())) ? VISIBLE : GONE);
    mTvEmptyOtherTip.setVisibility(isSelf ? GONE : VISIBLE);
    // The header label shows only when result is null or holds no created parties.
    mTvLabel.setVisibility(result == null || ListUtils.isEmpty(result.getCreate_meeting()) ? VISIBLE : GONE);
    // INVISIBLE keeps the body's space in the layout while the placeholder shows.
    mRlBody.setVisibility(INVISIBLE);
    mRlEmpty.setVisibility(VISIBLE);
    final boolean isMy = isSelf;
    ViewHelper.throttleClick(mRlEmpty, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (delegate != null) {
          if (isMy) {
            delegate.onClickCreateParty();
          }
        }
      }
    });
  }
}
