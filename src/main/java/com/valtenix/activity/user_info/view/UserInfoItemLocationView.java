/*
 * Shows a tappable row that asks the delegate to open the profile owner's location. The tap is
 * wired once at inflation and forwarded through the ILocationItemDelegate set with setDelegate.
 */
package com.valtenix.activity.user_info.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.system.ViewHelper;

public class UserInfoItemLocationView extends LinearLayout {
  public void setDelegate(ILocationItemDelegate delegate) {
    this.mDelegate = delegate;
  }

  public interface ILocationItemDelegate {
    void onClickViewLocation();
  }
  private TextView mTvTip;
  /**
   * May stay null; the click handler checks it on every tap.
   */
  private ILocationItemDelegate mDelegate;
  public UserInfoItemLocationView(Context context) {
    super(context);
    init(context);
  }

  public UserInfoItemLocationView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public UserInfoItemLocationView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  public UserInfoItemLocationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context);
  }

  private void init(Context context) {
    setOrientation(VERTICAL);
    inflate(context, R.layout.user_info_item_view_location, this);
    mTvTip = (TextView) findViewById(R.id.tv_tip);
    // Taps that arrive before setDelegate is called, or while the delegate is null, are dropped.
    ViewHelper.throttleClick(findViewById(R.id.rl_content), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mDelegate != null) {
          mDelegate.onClickViewLocation();
        }
      }
    });
  }

  /**
   * userInfo is not read; the tip is always the same string resource, applied without format
   * arguments.
   */
  public void updateUI(WDUserInfo userInfo) {
    mTvTip.setText(R.string.self_view_location_format);
  }
}
