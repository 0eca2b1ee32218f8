/*
 * Shows roam messages in a pager: show-all mode has one "All" page with the tab strip hidden, and
 * otherwise there is one tab per roam_message_tabs entry. initIntent passes the launch flag to
 * presenter.init, and initViews reads it back through presenter.isShowAll to build the adapter, so
 * the flag must be set before the views are built. The toolbar action asks the presenter to mark
 * everything read, and success posts two read events on the default EventBus.
 */
package com.valtenix.activity.roam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.valtenix.R;
import com.valtenix.activity.base.core.RoofBaseActivity;
import com.valtenix.activity.roam.event.EventAllRoamMessageRead;
import com.valtenix.activity.roam.event.EventMessageRead;
import com.valtenix.activity.roam.mvp.RoamMessagePresenter;
import com.valtenix.activity.roam.mvp.RoamMessagePresenterImpl;
import com.valtenix.activity.roam.mvp.RoamMessageView;
import com.valtenix.model.RoamFeedMessage;

import org.greenrobot.eventbus.EventBus;

public class ActivityRoamMessageList extends RoofBaseActivity<RoamMessageView, RoamMessagePresenter> implements RoamMessageView {


    private static final String KEY_SHOW_ALL = "key_show_all";

    /**
     * Starts the screen for a result using the caller's requestCode and carries showAll in the
     * intent.
     */
    public static void goMessageList(Activity activity, boolean showAll, int requestCode) {
        Intent intent = new Intent(activity, ActivityRoamMessageList.class);
        intent.putExtra(KEY_SHOW_ALL, showAll);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The titles array sets the page count: one page in show-all mode, otherwise as many as
     * roam_message_tabs has.
     */
    static class RoamMessageViewPagerAdapter extends FragmentStatePagerAdapter {

        private String[] titles = new String[0];

        private final boolean showAll;

        public RoamMessageViewPagerAdapter(Context context, boolean showAll, FragmentManager fm) {
            super(fm);
            this.showAll = showAll;
            if(showAll) {
                titles = new String[] {"All"};
            } else {
                titles = context.getResources().getStringArray(R.array.roam_message_tabs);
            }
        }

        /**
         * In show-all mode every index gets a type-0 fragment. Otherwise index 0 is comments, 1 is
         * likes, and any later index falls back to type 0, so a third tab title would get the
         * type-0 list.
         */
        @Override
        public Fragment getItem(int i) {
            if(showAll) {
                return FragmentRoamMessage.instance(0);
            }

            switch (i) {
                case 0:
                    return FragmentRoamMessage.instance(RoamFeedMessage.TYPE_COMMENT);
                case 1:
                    return FragmentRoamMessage.instance(RoamFeedMessage.TYPE_LIKE);
                default:
                    return FragmentRoamMessage.instance(0);
            }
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

    private SlidingTabLayout mTabLayout;

    private ViewPager mViewPager;

    private RoamMessageViewPagerAdapter mAdapter;

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        presenter.init(intent.getBooleanExtra(KEY_SHOW_ALL, false));
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        getToolBar().setHasBack(true);
        getToolBar().setTitle(getString(R.string.roam_page_title_message));
        // Marking all read goes through the presenter; success comes back as
        // executeOnSetAllReadedSuccess.
        getToolBar().setRightText(getString(R.string.roam_action_set_all_readed), R.color.txtYellow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.requestSetAllReaded();
            }
        });

        mViewPager = findViewById(R.id.view_pager);

        mTabLayout = findViewById(R.id.tab_layout);

        mAdapter = new RoamMessageViewPagerAdapter(this, presenter.isShowAll(), getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);

        mTabLayout.setViewPager(mViewPager);
        // The tab strip is hidden in show-all mode because there is only one page.
        mTabLayout.setVisibility(presenter.isShowAll() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected RoamMessagePresenter createPresenter() {
        return new RoamMessagePresenterImpl();
    }

    @Override
    public void executeOnSetAllReadedSuccess() {
        EventBus.getDefault().post(new EventAllRoamMessageRead());
        EventBus.getDefault().post(new EventMessageRead());
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_roam_message;
    }
}
