/*
 * Shows a section heading with an optional empty-state tip from one inflated layout; callers set
 * both texts and decide when the tip appears.
 */
package com.valtenix.activity.user_info.view;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtenix.R;

public class UserInfoItemLabelView extends RelativeLayout {
  private TextView mTvLabel;
  private TextView mTvEmptyTip;

  public UserInfoItemLabelView(Context context) {
    super(context);
    init(context);
  }

  public UserInfoItemLabelView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public UserInfoItemLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  public UserInfoItemLabelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context);
  }

  private void init(Context context) {
    inflate(context, R.layout.user_info_item_label, this);
    mTvLabel = (TextView) findViewById(R.id.tv_label);
    mTvEmptyTip = (TextView) findViewById(R.id.tv_empty);
    // The tip starts hidden and appears only after setEmptyTipVisiable is called with VISIBLE.
    mTvEmptyTip.setVisibility(GONE);
  }

  /**
   * Takes a string resource id; the String overload sets literal text.
   */
  public void setItemLabel(@StringRes int label) {
    mTvLabel.setText(label);
  }

  public void setItemLabel(String label) {
    mTvLabel.setText(label);
  }

  /**
   * The int is passed to TextView.setText as a string resource id, not shown as a number.
   */
  public void setEmptyTip(int emptyTipResId) {
    mTvEmptyTip.setText(emptyTipResId);
  }

  public void setEmptyTip(String emptyTip) {
    mTvEmptyTip.setText(emptyTip);
  }

  /**
   * Accepts View visibility constants such as VISIBLE, INVISIBLE or GONE.
   */
  public void setEmptyTipVisiable(int visibility) {
    mTvEmptyTip.setVisibility(visibility);
  }

}
