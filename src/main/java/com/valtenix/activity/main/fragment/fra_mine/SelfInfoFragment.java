/*
 * Shows the signed-in user's own profile as one scrolling list. A head of profile items comes
 * first: the base info header, parties, circles, roofs, a friend challenge and the feed label. The
 * user's feed follows, handled by FragmentRoamBaseFeedList. presenter.requestSelfInfo and
 * requestSelfGroup lead to executeOnLoadInfo, which rebuilds the head items and passes them, with
 * the user and groups, to the adapter. Taps on items reach this fragment through adapter delegates
 * and open detail or creation screens; an OK result from those screens reloads both requests. A
 * scroll listener keeps the scrolled distance in totalDy and turns it into toolbar alpha, and the
 * refresh, delete and first-page load paths reset it to zero.
 */
package com.valtenix.activity.main.fragment.fra_mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.valtenix.R;
import com.valtenix.activity.account.ActivityAccountInfo;
import com.valtenix.activity.challenge.ActivityPickSubject;
import com.valtenix.activity.circle_detail.ActivityCircleDetail;
import com.valtenix.activity.create_circle.ActivityCreateCircle;
import com.valtenix.activity.create_party.ActivityCreatePartyInfo;
import com.valtenix.activity.create_wd.ActivityCreateWD;
import com.valtenix.activity.invitation.ActivityInviteCode;
import com.valtenix.activity.main.fragment.IRefreshData;
import com.valtenix.activity.main.fragment.fra_mine.mvp.SelfInfoPresenter;
import com.valtenix.activity.main.fragment.fra_mine.mvp.SelfInfoPresenterImpl;
import com.valtenix.activity.main.fragment.fra_mine.mvp.SelfInfoView;
import com.valtenix.activity.party_detail.ActivityPartyDetail;
import com.valtenix.activity.roam.ActivityRoamPublishFeedV2;
import com.valtenix.activity.roam.FragmentRoamBaseFeedList;
import com.valtenix.activity.roam.adapter.AdapterRoamBaseFeed;
import com.valtenix.activity.self_info.ActivitySelfInfoEdit;
import com.valtenix.activity.settings.ActivitySettings;
import com.valtenix.activity.user_info.view.UserInfoHeaderView;
import com.valtenix.activity.user_info.view.UserInfoItemChallengeView;
import com.valtenix.activity.user_info.view.UserInfoItemCircleView;
import com.valtenix.activity.user_info.view.UserInfoItemPartyView;
import com.valtenix.activity.user_info.view.UserInfoItemRoofView;
import com.valtenix.activity.wd_detail.ActivityWDDetail;
import com.valtenix.model.Circle;
import com.valtenix.model.Config;
import com.valtenix.model.IUserProfileItem;
import com.valtenix.model.Party;
import com.valtenix.model.ProfileBaseInfoHeader;
import com.valtenix.model.ProfileLabel;
import com.valtenix.model.RoamFeed;
import com.valtenix.model.Roof;
import com.valtenix.model.SimpleChallenge;
import com.valtenix.model.api.GetUserGroupsResult;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ConfigRoof;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.event.EventRefreshSelfProfile;
import com.valtenix.util_pack.logger.Logger;
import com.valtenix.util_pack.system.ListUtils;
import com.valtenix.util_pack.system.NumberUtils;
import com.valtenix.util_pack.view.guide.UserGuideDialogManager;
import com.valtenix.util_pack.view.toolbar.BasicToolbar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements each item-view delegate interface, so the adapter can send taps on party, circle,
 * roof and challenge rows back to this fragment.
 */
public class SelfInfoFragment extends FragmentRoamBaseFeedList<SelfInfoView, SelfInfoPresenter>
        implements SelfInfoView, UserInfoItemCircleView.ICircleItemDelegate, UserInfoItemChallengeView.IChallengeItemDelegate, UserInfoItemRoofView.IRoofItemDelegate, UserInfoItemPartyView.IUserPartyItemDelegate, IRefreshData {
    private static final String TAG = "SelfInfo";
    /**
     * Request codes for screens started for a result; onActivityResult has a reload branch for
     * every code except REQUEST_ACCOUNT.
     */
    private static final int REQUEST_EDIT = 1;
    private static final int REQUEST_ACCOUNT = 2;
    private static final int REQUEST_CODE_CREATE_CIRCLE = 3;
    private static final int REQUEST_CODE_CREATE_ROOF = 4;
    private static final int REQUEST_CODE_CREATE_PARTY = 5;
    private static final int REQUEST_CODE_SET_SIMPLE_CHALLENGE = 6;
    /**
     * Sum of the negated dy values, so it is zero at the top and negative after scrolling down;
     * only its negation is used as the alpha ratio.
     */
    private int totalDy = 0;
    /**
     * Mirrors the last value given to onHiddenChanged; it is only logged.
     */
    private boolean hidden;
    private BasicToolbar toolbar;
    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        // Looked up once on the first scroll that finds it, then reused for later scrolls.
        View header = null;

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int dis = -dy;
            totalDy += dis;
            // Only the first entry of the returned array is used; a null or empty array leaves
            // firstVisible at 0.
            int[] ar = getLayoutMgr().findFirstVisibleItemPositions(null);
            int firstVisible = 0;
            if (ar != null && ar.length > 0) {
                firstVisible = ar[0];
            }
            if (header == null) {
                header = getRecyclerView().findViewById(R.id.base_header);
            }
            if (header != null) {
                int[] xy = new int[2];
                header.getLocationInWindow(xy);
                Logger.e(TAG, "header top:" + xy[1]);
                // With the first item showing and the header at the window top, the sum is reset,
                // so the toolbar goes fully transparent again even if the summed dy values have
                // drifted.
                if (firstVisible <= 0 && xy[1] == 0) {
                    totalDy = 0;
                }
            }
            Logger.d(TAG, "scroll:" + dy + " total:" + totalDy + " " + toolbar.getHeight() + " first:" + firstVisible + " header:" + header);
            // Skips the alpha update until the toolbar has been laid out, which also keeps height
            // from being zero in the division below.
            if (toolbar == null || toolbar.getHeight() <= 0) {
                return;
            }
            // Fade the toolbar in proportionally to the scrolled distance
            int height = toolbar.getHeight();
            // Example: height 150 and 75 px scrolled down give totalDy -75 and ratio 0.5; past 150
            // px the ratio goes above 1 and is passed on unchanged.
            float ratio = -totalDy * 1.0f / height;
            toolbar.setTitleAlpha(ratio);
            toolbar.setStatusAlpha(ratio);
            toolbar.setBgAlpha(ratio);
        }
    };
    private ProfileLabel mFeedLabel;
    private ProfileBaseInfoHeader mBaseInfo;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_self_info;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume:" + isHidden() + "/" + hidden);
        // Each resume reloads only the user info; the group lists are not requested here.
        presenter.requestSelfInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        Logger.d(TAG, "onHiddenChanged:" + hidden);
        // Reloads only when the fragment becomes visible again, not when it is hidden.
        if (!hidden) {
            presenter.requestSelfInfo();
        }
    }

    @Override
    public void onClickUser(View v, RoamFeed feed) {

    }

    @Override
    protected boolean clickViewSingle() {
        return false;
    }

    /**
     * The label row over the own feed (its empty tip asks for a first post) opens the publisher.
     */
    @Override
    protected void onItemClick(AdapterRoamBaseFeed adapter, int position) {
        // Compares by identity; this works because executeOnLoadInfo appends the same mFeedLabel
        // instance each time it rebuilds the list.
        if (mFeedLabel != null && adapter.getItem(position) == mFeedLabel) {
            ActivityRoamPublishFeedV2.goPublish(getActivity());
            return;
        }
        super.onItemClick(adapter, position);
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected SelfInfoPresenter createPresenter() {
        return new SelfInfoPresenterImpl();
    }

    @Override
    protected void afterSetupAdapter(AdapterRoamBaseFeed adapter) {
        super.afterSetupAdapter(adapter);
        // The fragment handles party, circle, roof and challenge rows; the header gets its own
        // anonymous delegate below.
        getAdapter().setPartyDelegate(this);
        getAdapter().setCircleDelegate(this);
        getAdapter().setRoofDelegate(this);
        getAdapter().setChallengeDelegate(this);
        getAdapter().setBaseInfoDelegate(new UserInfoHeaderView.IHeaderDelegate() {
            @Override
            public void onClickAvatar() {
                // Started for a result, so a successful edit comes back to onActivityResult and
                // reloads the profile.
                ActivitySelfInfoEdit.goSelfEdit(SelfInfoFragment.this, REQUEST_EDIT);
            }

            @Override
            public void onClickInvite() {
                ActivityInviteCode.goInviteCode(getActivity());
            }

            @Override
            public void onClickAccount() {
                ActivityAccountInfo.goAccountInfo(SelfInfoFragment.this, REQUEST_ACCOUNT);
            }

            @Override
            public void onClickChat() {

            }
        });

        // Placeholder head of just the header and the feed label, shown until executeOnLoadInfo
        // replaces it. mFeedLabel is created only here and kept for later rebuilds.
        List<IUserProfileItem> items = new ArrayList<>();
        mBaseInfo = new ProfileBaseInfoHeader();
        items.add(mBaseInfo);

        mFeedLabel = new ProfileLabel();
        mFeedLabel.setEmptyTip(getString(R.string.roam_self_feed_empty));
        mFeedLabel.setText(getString(R.string.self_label_your_feed));
        items.add(mFeedLabel);
        adapter.setUserProfileItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        toolbar = view.findViewById(R.id.toolbar_self);
        // Starts fully transparent to match totalDy 0 at the top of the list.
        toolbar.setStatusAlpha(0);
        toolbar.setTitleAlpha(0);
        toolbar.setBgAlpha(0);
        toolbar.setTitle(R.string.main_wode);
        toolbar.setOnRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySettings.goSettings(v.getContext());
            }
        });
        // Registered after the toolbar field is set, because the listener reads the toolbar's
        // height.
        addScrollListener(mScrollListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Edit and every creation screen share the same response: reload the info and the groups,
        // but only on RESULT_OK.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_EDIT) {
            presenter.requestSelfInfo();
            presenter.requestSelfGroup();
        } else if (requestCode == REQUEST_CODE_CREATE_CIRCLE && resultCode == Activity.RESULT_OK) {
            presenter.requestSelfInfo();
            presenter.requestSelfGroup();
        } else if (requestCode == REQUEST_CODE_CREATE_ROOF && resultCode == Activity.RESULT_OK) {
            presenter.requestSelfInfo();
            presenter.requestSelfGroup();
        } else if (requestCode == REQUEST_CODE_CREATE_PARTY && resultCode == Activity.RESULT_OK) {
            presenter.requestSelfInfo();
            presenter.requestSelfGroup();
        } else if (requestCode == REQUEST_CODE_SET_SIMPLE_CHALLENGE && resultCode == Activity.RESULT_OK) {
            presenter.requestSelfInfo();
            presenter.requestSelfGroup();
        }
    }

    @Override
    protected void refresh(boolean showLoading) {
        getRecyclerView().scrollTo(0, 0);//消除头部的位移
        // Resets the scroll sum and the toolbar alpha along with the scroll, so the toolbar
        // matches the top position.
        totalDy = 0;
        if (toolbar != null) {
            toolbar.setStatusAlpha(0);
            toolbar.setTitleAlpha(0);
            toolbar.setBgAlpha(0);
        }
        super.refresh(showLoading);

        // The profile head is reloaded after the base class refresh of the feed.
        presenter.requestSelfInfo();
        presenter.requestSelfGroup();
    }

    @Override
    protected void executeOnDeleteBefore() {
        super.executeOnDeleteBefore();
        totalDy = 0;
        toolbar.setStatusAlpha(0);
        toolbar.setTitleAlpha(0);
        toolbar.setBgAlpha(0);
        // Both a smooth scroll and an immediate scrollTo are issued so the list returns to the
        // top.
        getRecyclerView().smoothScrollToPosition(0);
        getRecyclerView().scrollTo(0, 0);
    }

    @Override
    protected void executeOnSizeChanged() {
        super.executeOnSizeChanged();
        if (mFeedLabel != null) {
            // A null or empty feed turns on the label's empty tip; the adapter is notified so the
            // label row redraws.
            if (getAdapter().getData() == null || getAdapter().getData().size() <= 0) {
                mFeedLabel.setShowEmpty(true);
            } else {
                mFeedLabel.setShowEmpty(false);
            }
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void executeOnLoadFinish() {
        super.executeOnLoadFinish();
        // Only the first page scrolls back to the top; loading later pages keeps the user's
        // position.
        if (presenter.getPageIndex() <= 1) {
            getRecyclerView().scrollTo(0, 0);
            getRecyclerView().smoothScrollToPosition(0);
        }
    }

    @Override
    public void executeOnLoadInfo(WDUserInfo info, GetUserGroupsResult result) {
        // Rebuilds the head from scratch in a fixed order: header, created then joined parties,
        // created then joined circles, created roofs, an optional blank roof, joined roofs, the
        // friend challenge, and the feed label.
        List<IUserProfileItem> items = new ArrayList<>();
        mBaseInfo = new ProfileBaseInfoHeader();
        items.add(mBaseInfo);
        // Group sections are added only when both the user info and the group result are present;
        // otherwise the list holds the header, possibly the challenge, and the label.
        if (result != null && info != null) {

            List<Party> pCreates = result.getCreate_meeting();
            if (!ListUtils.isEmpty(pCreates)) {
                items.addAll(pCreates);
            } else {
                // With no created parties, a blank Party is added in their place, but only when
                // isMan() is true. Circles below follow the same rule; roofs get a blank entry
                // while the level allows another roof.
                if (info.isMan()) {
                    items.add(new Party());
                }
            }

            List<Party> pJoins = result.getJoin_meeting();
            if (!ListUtils.isEmpty(pJoins)) {
                items.addAll(pJoins);
            }

            List<Circle> creates = result.getCreate_community();
            if (!ListUtils.isEmpty(creates)) {
                items.addAll(creates);
            } else {
                if (info.isMan()) {
                    items.add(new Circle());

                }
            }
            List<Circle> joins = result.getJoin_community();
            if (!ListUtils.isEmpty(joins)) {
                items.addAll(joins);
            }
            List<Roof> rCreates = result.getCreate_housetop();
            if (!ListUtils.isEmpty(rCreates)) {
                items.addAll(rCreates);
            }

            // The blank roof follows the same tier check as onCreateNewRoof, with "2-22" checked
            // only when "2-21" is missing or doesn't cover the level. Example: level 4, "2-21"
            // covering 1..5 with value "1" and one created roof gives rSize 1, which is not below
            // 1, so no blank roof is added.
            if (info.isMan()) {
                int rSize = 0;
                // The roof count here comes from the group result; onCreateNewRoof counts
                // info.getHousetop() instead.
                if (rCreates != null) {
                    rSize = rCreates.size();
                }
                int level = info.getLevel();
                Config config = ConfigRoof.getConfigValue("2-21");
                if (config != null && level >= config.getMin_level() && level <= config.getMax_level()) {
                    int maxCreate = NumberUtils.getSafeInt(config.getValue());
                    if (rSize < maxCreate) items.add(new Roof());
                } else {
                    config = ConfigRoof.getConfigValue("2-22");
                    if (config != null && level >= config.getMin_level() && level <= config.getMax_level()) {
                        int maxCreate = NumberUtils.getSafeInt(config.getValue());
                        if (rSize < maxCreate) items.add(new Roof());
                    }
                }
            }

            List<Roof> rJoins = result.getJoin_housetop();
            if (!ListUtils.isEmpty(rJoins)) {
                items.addAll(rJoins);
            }
        }

        // The first friend challenge is shown, retyped as TYPE_FRIEND, only if it has a question;
        // otherwise an empty placeholder is built from presenter.isMy().
        if (info != null && info.isMan()) {
            if (info.getFriend() != null && info.getFriend().size() > 0 && !TextUtils.isEmpty(info.getFriend().get(0).getQuestion())) {
                SimpleChallenge challenge = info.getFriend().get(0);
                challenge.setType(SimpleChallenge.TYPE_FRIEND);
                items.add(challenge);
            } else {
                items.add(new SimpleChallenge(presenter.isMy(), SimpleChallenge.TYPE_FRIEND));
            }
        }

        // The same label instance is appended last, keeping the identity check in onItemClick
        // valid.
        items.add(mFeedLabel);
        // The adapter receives the raw user and group result as well as the built item list.
        getAdapter().setUser(info);
        getAdapter().setGroups(result);
        getAdapter().setUserProfileItems(items);
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void showEmpty(int status, String message) {
        super.showEmpty(status, message);
        if (mFeedLabel != null) {
            // Turns on the label's empty tip when the base class reports an empty state;
            // hideLoading turns it off again.
            mFeedLabel.setShowEmpty(true);
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        if (mFeedLabel != null) {
            mFeedLabel.setShowEmpty(false);
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onCreateNewCircle() {
        // Circle creation is limited by level tiers: "2-18", then "2-19", then "2-20". maxCount
        // comes from the first tier whose min..max range contains the level, and stays 0 if none
        // does. requiredLevel is the min level of the first tier the user is still below.
        if (presenter.getUser() == null) {
            return;
        }
        // The count uses the user's getCommunity() list, not the group result used to build the
        // rows.
        int nSize = 0;
        if (presenter.getUser().getCommunity() != null) {
            nSize = presenter.getUser().getCommunity().size();
        }
        int level = presenter.getUser().getLevel();
        Config config = null;
        // -1 means no tier above the current level has been found; only a positive value is shown
        // in the toast.
        int requiredLevel = -1;
        int maxCount = 0;
        config = ConfigRoof.getConfigValue("2-18");
        if (config == null) {
            return;
        }
        if (level < config.getMin_level()) {
            requiredLevel = config.getMin_level();
        }
        if (level >= config.getMin_level() && level <= config.getMax_level()) {
            maxCount = NumberUtils.getSafeInt(config.getValue());
        } else {
            Config configPrimary = ConfigRoof.getConfigValue("2-19");
            // The requiredLevel <= 0 check keeps the min level of the first tier the user is
            // below, so a later tier cannot override it.
            if (requiredLevel <= 0 && level < configPrimary.getMin_level()) {
                requiredLevel = configPrimary.getMin_level();
            }
            if (level >= configPrimary.getMin_level() && level <= configPrimary.getMax_level()) {
                maxCount = NumberUtils.getSafeInt(configPrimary.getValue());
            } else {
                Config configMiddle = ConfigRoof.getConfigValue("2-20");
                if (requiredLevel <= 0 && level < configMiddle.getMin_level()) {
                    requiredLevel = configMiddle.getMin_level();
                }
                if (level >= configMiddle.getMin_level() && level <= configMiddle.getMax_level()) {
                    maxCount = NumberUtils.getSafeInt(configMiddle.getValue());
                }
            }
        }

        // Worked example: level 1, "2-18" covers 3..5 and no tier covers 1. Then requiredLevel = 3 and
        // maxCount = 0, so with 0 circles the request is refused and the toast gets 3 and 1. A
        // level above every tier gives requiredLevel -1, which refuses with no toast.
        if (nSize >= maxCount) {
            if (requiredLevel > 0) {
                // The format gets the required level and the number the new circle would have,
                // nSize + 1.
                showToast(getString(R.string.self_create_circle_level_limit_format, requiredLevel, nSize + 1));
            }
            return;
        }
        ActivityCreateCircle.toCircleResult(this, "", REQUEST_CODE_CREATE_CIRCLE);
    }

    @Override
    public void onClickCircle(Circle circle) {
        // The numeric id is turned into a string by concatenation.
        ActivityCircleDetail.startToDetail(getContext(), circle.getId() + "");
    }

    @Override
    public void onEditChallenge(final int type, final SimpleChallenge question) {
        // The type is set before the check, so the TYPE_OFFER test uses the type passed in, not
        // the stored one.
        question.setType(type);
        if (question.getType() == SimpleChallenge.TYPE_OFFER && TextUtils.isEmpty(question.getQuestion())) {
            WDUserInfo usr = ConfigInfo.getInstance().getUserInfo();
            // The guide is tried only for an isMan user while the fragment is attached and
            // visible.
            if (usr != null && usr.isMan() && isAdded() && !isHidden()) {
                boolean isShow = UserGuideDialogManager.showGuide(getActivity(), 1, new UserGuideDialogManager.OnGuideDismissCallback() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        showToast(R.string.self_profile_empty_offer_challenge);
                        ActivityPickSubject.goPickSimple(SelfInfoFragment.this, question, REQUEST_CODE_SET_SIMPLE_CHALLENGE);
                    }
                });
                // If the guide is shown, the toast and the picker are left to its dismiss
                // callback, so each happens once; otherwise the toast shows now and the picker
                // opens below.
                if (isShow) {
                    return;
                }
            }
            showToast(R.string.self_profile_empty_offer_challenge);
        }

        ActivityPickSubject.goPickSimple(this, question, REQUEST_CODE_SET_SIMPLE_CHALLENGE);
    }

    @Override
    public void onClickChallenge(int type, SimpleChallenge challenge) {

    }

    @Override
    public void onCreateNewRoof() {
        // Roof creation uses two tiers, "2-21" then "2-22", with the same requiredLevel rules as
        // circles. Example: level 2, "2-21" covering 3..5 and "2-22" covering 6..10 gives
        // requiredLevel 3 and maxCount 0, so the toast gets 3 and rSize + 1.
        WDUserInfo info = presenter.getUser();
        if (info == null) {
            return;
        }
        int maxCount = 0;
        int rSize = 0;
        List<Roof> rCreates = info.getHousetop();
        if (rCreates != null) {
            rSize = rCreates.size();
        }
        int level = info.getLevel();
        Config config = ConfigRoof.getConfigValue("2-21");
        if (config == null) {
            return;
        }
        int requiredLevel = -1;
        if (level < config.getMin_level()) {
            requiredLevel = config.getMin_level();
        }
        if (level >= config.getMin_level() && level <= config.getMax_level()) {
            maxCount = NumberUtils.getSafeInt(config.getValue());
        } else {
            config = ConfigRoof.getConfigValue("2-22");
            if (requiredLevel <= 0 && level < config.getMin_level()) {
                requiredLevel = config.getMin_level();
            }
            if (level >= config.getMin_level() && level <= config.getMax_level()) {
                maxCount = NumberUtils.getSafeInt(config.getValue());
            }
        }

        if (rSize >= maxCount) {
            if (requiredLevel > 0) {
                showToast(getString(R.string.self_create_roof_level_limit_format, requiredLevel, rSize + 1));
            }
            return;
        }

        // Started for a result, so a created roof reloads the profile through onActivityResult.
        Intent it = new Intent(getActivity(), ActivityCreateWD.class);
        startActivityForResult(it, REQUEST_CODE_CREATE_ROOF);
    }

    @Override
    public void onClickRoof(Roof roof) {
        ActivityWDDetail.startToDetail(getActivity(), roof.getId() + "");
    }

    @Override
    public void onClickCreateParty() {
        // Party creation has no level or count check here and opens the create screen directly.
        Intent it = new Intent(getActivity(), ActivityCreatePartyInfo.class);
        startActivityForResult(it, REQUEST_CODE_CREATE_PARTY);
    }

    @Override
    public void onClickPartyDetail(Party party) {
        ActivityPartyDetail.startToDetail(getActivity(), party.getId() + "");
    }

    /**
     * Delivered on the main thread; useEventBus returning true registers this fragment. The
     * isAdded check skips reloads while the fragment is detached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveRefreshEvent(EventRefreshSelfProfile event) {
        if (isAdded()) {
            presenter.requestSelfInfo();
            presenter.requestSelfGroup();
        }
    }

    @Override
    public void refreshData() {
        if (isAdded()) {
            setRefreshViewVisible(true);
            // The loading indicator is shown only when the adapter has no items; otherwise the
            // refresh keeps the current list on screen.
            refresh(getAdapter().getItemCount() <= 0);
        }
    }
}
