/*
 * Pager adapter with exactly two fixed pages, a diamond view and then a gold-coin view, titled by
 * index from the account_tab_names string array. Both views are built once in the constructor and
 * reused. instantiateItem attaches the stored instance for a position, and destroyItem detaches it
 * again. updateUI and the two delegate setters forward to the matching page views.
 */
package com.valtenix.activity.account.adpater;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.valtenix.R;
import com.valtenix.activity.account.view.AccountDiamondView;
import com.valtenix.activity.account.view.AccountGoldCoinView;
import com.valtenix.util_pack.app_config.WDUserInfo;

public class AdapterAccountInfoViewPager extends PagerAdapter {
    private String[] mTabNames;
    /**
     * Replaced in the constructor; index 0 holds the diamond page and index 1 the gold-coin page.
     */
    private View[] mTabViews = new View[2];

    private com.valtenix.activity.account.view.AccountDiamondView diamondView;
    private com.valtenix.activity.account.view.AccountGoldCoinView goldCoinView;

    public AdapterAccountInfoViewPager(Context context) {
        mTabNames = context.getResources().getStringArray(R.array.account_tab_names);
        diamondView = new com.valtenix.activity.account.view.AccountDiamondView(context);
        goldCoinView = new com.valtenix.activity.account.view.AccountGoldCoinView(context);
        mTabViews = new View[]{diamondView, goldCoinView};
        // Titles and views are paired by index, so the string array must have exactly two entries
        // or construction throws.
        if (mTabNames.length != mTabViews.length) {
            throw new IllegalStateException("wrong tab names size:" + mTabNames.length);
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mTabNames[position];
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // An identity check works because instantiateItem returns the page view itself as the key
        // object.
        return (view == object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The same stored instance is added each time; destroyItem removes it from the container,
        // which lets it be added again later.
        container.addView(mTabViews[position]);
        return mTabViews[position];
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(mTabViews[position]);
    }

    @Override
    public int getCount() {
        // Equals the number of views, because the constructor checks that the two lengths match.
        return mTabNames.length;
    }

    /**
     * Pushes the same user info to both pages.
     */
    public void updateUI(WDUserInfo userinfo) {
        if (goldCoinView != null) {
            goldCoinView.updateUI(userinfo);
        }
        if (diamondView != null) {
            diamondView.updateUI(userinfo);
        }
    }

    public void setDiamondDelegate(com.valtenix.activity.account.view.AccountDiamondView.IDialmondOperationDelegate dialmondOperationDelegate) {
        if (diamondView != null) {
            diamondView.setDelegate(dialmondOperationDelegate);
        }
    }

    public void setCoinDelegate(com.valtenix.activity.account.view.AccountGoldCoinView.ICoinOperationDelegate delegate) {
        if (goldCoinView != null) {
            goldCoinView.setDelegate(delegate);
        }
    }
}
