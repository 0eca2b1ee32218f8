/*
 * Supplies the two invitation-history tabs of a ViewPager, with titles and tab count taken from
 * the invite_history_tabs array. Each tab is a FragmentInviteHistory, created fresh whenever the
 * pager asks for one, with the invitee status that matches its position.
 */
package com.valtenix.activity.invitation.adpater;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.valtenix.R;
import com.valtenix.activity.invitation.fragment.FragmentInviteHistory;

public class AdapterInviteHistoryViewPager extends FragmentStatePagerAdapter {
    private String[] titles;
    public AdapterInviteHistoryViewPager(Context context, FragmentManager fm) {
        super(fm);
        titles = context.getResources().getStringArray(R.array.invite_history_tabs);
    }

    @Override
    public Fragment getItem(int position) {
        // first tab lists joined invitees (status 1), second the pending ones (status 0)
        return FragmentInviteHistory.instance(position == 0 ? 1 : 0);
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
}
