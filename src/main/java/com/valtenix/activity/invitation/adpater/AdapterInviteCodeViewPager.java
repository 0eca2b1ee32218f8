/*
 * Supplies the invite-code tabs of a ViewPager, one FragmentInviteCode per title in the
 * invite_code_tabs array, with the tab position used as the fragment's invite type. A
 * position-keyed map caches each fragment, filled both when getItem creates one and when
 * instantiateItem returns one the FragmentManager restored. The outer screen goes through this
 * adapter to reach the live fragments: it reads a tab's code view, reads the charge result from
 * position 2, refreshes every cached tab or starts a share on one tab.
 */
package com.valtenix.activity.invitation.adpater;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.valtenix.R;
import com.valtenix.activity.invitation.fragment.FragmentInviteCode;
import com.valtenix.model.api.GetMyChargeInviteCodeResult;

import java.util.HashMap;
import java.util.Map;

public class AdapterInviteCodeViewPager extends FragmentStatePagerAdapter {
    /**
     * Position-to-fragment cache that the public helpers below read; it holds only fragments this
     * adapter created or was handed back.
     */
    private Map<Integer, FragmentInviteCode> fragments = new HashMap<>();
    private String[] titles;
    public AdapterInviteCodeViewPager(Context context, FragmentManager fm) {
        super(fm);
        titles = context.getResources().getStringArray(R.array.invite_code_tabs);
    }

    @Override
    public Fragment getItem(int position) {
        FragmentInviteCode fragment = fragments.get(position);
        if (fragment == null) {
            fragment = FragmentInviteCode.instance(position);
            fragments.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may hand back a fragment restored from saved state without calling
        // getItem, so storing the result keeps the map pointing at the instance actually on
        // screen.
        Object item = super.instantiateItem(container, position);
        if (item instanceof FragmentInviteCode) {
            fragments.put(position, (FragmentInviteCode) item);
        }
        return item;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    public View getPositionView(int index) {
        // Returns null when the tab has not been created yet, and the fragment's own code view is
        // null until its views are built.
        FragmentInviteCode fragment = fragments.get(index);
        if (fragment != null) {
            return fragment.getLyCodeView();
        }
        return null;
    }

    public GetMyChargeInviteCodeResult getChargeInviteCode() {
        // the charge invite code lives on the third tab
        if (fragments == null || fragments.size() <= 2) {
            return null;
        }
        // A missing key 2 also falls through to null.
        FragmentInviteCode fragment = fragments.get(2);
        if (fragment != null) {
            return fragment.getChargeInviteCode();
        }
        return null;
    }

    public void refreshCode() {
        // Entries are never null, because only non-null fragment instances are ever stored.
        for (Integer position : fragments.keySet()) {
            FragmentInviteCode fragment = fragments.get(position);
            fragment.refreshCode();
        }
    }

    public void requestShareCode(final int position) {
        // Does nothing for a position whose fragment was never created.
        FragmentInviteCode fragment = fragments.get(position);
        if (fragment != null) {
            fragment.requestShareCode();
        }
    }
}
