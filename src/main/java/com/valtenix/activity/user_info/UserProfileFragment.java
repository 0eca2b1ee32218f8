/*
 * Shows a user's profile screen as a single RecyclerView list: a header, optional location, party,
 * circle, roof and challenge entries, then that user's feed from the inherited feed-list base
 * class. The uid arrives through the arguments set by instance() and goes to the presenter. The
 * presenter loads data and calls back into executeOnLoadInfo, executeOnLoadReportItems and the
 * other execute methods, which rebuild the list or open dialogs. Taps on list entries return
 * through the delegate interfaces this class implements, and most actions either start another
 * activity with a request code handled in onActivityResult or call a presenter request. Whether
 * the profile is the viewer's own (presenter.isMy()) and the loaded user's gender decide which
 * entries, menus and toolbar buttons appear, while scrolling fades the toolbar in and each refresh
 * resets that fade.
 */
package com.valtenix.activity.user_info;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.account.ActivityAccountInfo;
import com.valtenix.activity.challenge.ActivityPickSubject;
import com.valtenix.activity.circle_detail.ActivityCircleDetail;
import com.valtenix.activity.create_circle.ActivityCreateCircle;
import com.valtenix.activity.create_party.ActivityCreatePartyInfo;
import com.valtenix.activity.create_wd.ActivityCreateWD;
import com.valtenix.activity.invitation.ActivityInviteCode;
import com.valtenix.activity.localimage.ImageBean;
import com.valtenix.activity.localimage.ImagePicker;
import com.valtenix.activity.party_detail.ActivityPartyDetail;
import com.valtenix.activity.roam.FragmentRoamBaseFeedList;
import com.valtenix.activity.roam.adapter.AdapterRoamBaseFeed;
import com.valtenix.activity.self_info.ActivitySelfInfoEdit;
import com.valtenix.activity.settings.ActivitySettings;
import com.valtenix.activity.user_info.detail_adapter.ReportOptionAdapter;
import com.valtenix.activity.user_info.mvp.UserProfilePresenter;
import com.valtenix.activity.user_info.mvp.UserProfilePresenterImpl;
import com.valtenix.activity.user_info.mvp.UserProfileView;
import com.valtenix.activity.user_info.view.UserInfoHeaderView;
import com.valtenix.activity.user_info.view.UserInfoItemChallengeView;
import com.valtenix.activity.user_info.view.UserInfoItemCircleView;
import com.valtenix.activity.user_info.view.UserInfoItemLocationView;
import com.valtenix.activity.user_info.view.UserInfoItemPartyView;
import com.valtenix.activity.user_info.view.UserInfoItemRoofView;
import com.valtenix.activity.wd_detail.ActivityWDDetail;
import com.valtenix.model.Circle;
import com.valtenix.model.Config;
import com.valtenix.model.ConfigItem;
import com.valtenix.model.IUserProfileItem;
import com.valtenix.model.LocationInfo;
import com.valtenix.model.Party;
import com.valtenix.model.ProfileBaseInfoHeader;
import com.valtenix.model.ProfileLabel;
import com.valtenix.model.ProfileViewLocation;
import com.valtenix.model.RoamFeed;
import com.valtenix.model.Roof;
import com.valtenix.model.SimpleChallenge;
import com.valtenix.model.api.AddFriendResult;
import com.valtenix.model.api.ApplyOfferChallengeResult;
import com.valtenix.model.api.GetUserGroupsResult;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ConfigRoof;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.baidu.ToolBaidu;
import com.valtenix.util_pack.event.EventRefreshSelfProfile;
import com.valtenix.util_pack.image.ImageDisplay;
import com.valtenix.util_pack.logger.Logger;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;
import com.valtenix.util_pack.system.ListUtils;
import com.valtenix.util_pack.system.NumberUtils;
import com.valtenix.util_pack.system.filters.LengthInputFilter;
import com.valtenix.util_pack.view.KeyBoardUtils;
import com.valtenix.util_pack.view.SimpleTextWatcher;
import com.valtenix.util_pack.view.dialog.AlertDialogFragment;
import com.valtenix.util_pack.view.dialog.BottomSheetDialogFragment;
import com.valtenix.util_pack.view.dialog.OnDialogItemClickListener;
import com.valtenix.util_pack.view.guide.UserGuideDialogManager;
import com.valtenix.util_pack.view.toolbar.BasicToolbar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each implemented delegate interface is attached to the adapter in afterSetupAdapter or
 * executeOnLoadInfo, so taps on the matching profile item views land in the on-click methods
 * below.
 */
public class UserProfileFragment extends FragmentRoamBaseFeedList<UserProfileView, UserProfilePresenter>
        implements UserProfileView,
        UserInfoItemRoofView.IRoofItemDelegate,
        UserInfoItemCircleView.ICircleItemDelegate,
        UserInfoItemChallengeView.IChallengeItemDelegate,
        UserInfoItemPartyView.IUserPartyItemDelegate,
        UserInfoItemLocationView.ILocationItemDelegate
{

    /**
     * Lets a host intercept the toolbar back button; with no listener set, back always goes to the
     * activity's onBackPressed.
     */
    public interface OnBackClickListener
    {
        /**
         * @return true表示执行默认功能
         */
        boolean onClickBack(View v);
    }

    /**
     * Tag for the Logger calls in executeOnLoadFinish, onDestroy and onDestroyView.
     */
    private static final String TAG = "UserProfile";

    /**
     * Arguments key under which instance() stores the uid and initParams reads it back.
     */
    private static final String KEY_UID = "key_uid";
    /**
     * Request code for the account screen; onActivityResult has no branch for it, so a result from
     * it triggers nothing there.
     */
    private static final int REQUEST_ACCOUNT = 2;

    /**
     * Request code for the self-edit screen; an OK result from it reloads the whole profile
     * through refresh().
     */
    private static final int REQUEST_EDIT = 1;

    /**
     * 创建圈子
     */
    private static final int REQUEST_CODE_CREATE_CIRCLE = 3;
    /**
     * 创建圈子宿舍
     */
    private static final int REQUEST_CODE_CREATE_ROOF = 4;
    /**
     * 创建派对
     */
    private static final int REQUEST_CODE_CREATE_PARTY = 5;
    /**
     * 选择挑战视频
     */
    private static final int REQUEST_CODE_PICK_CHALLENGE_VIDEO = 6;
    /**
     * 选择视频封面
     */
    private static final int REQUEST_CODE_PICK_THUMB = 7;

    /**
     * 挑战编辑
     */
    private static final int REQUEST_CODE_SET_SIMPLE_CHALLENGE = 8;

    /**
     * Passed to ActivityCompat.requestPermissions with the host activity, so the permission result
     * goes to that activity rather than to this fragment.
     */
    private static final int REQUEST_CODE_PERMISSION = 0;

    /**
     * Recreated on every executeOnLoadInfo call; it only marks the header's position in the item
     * list.
     */
    private ProfileBaseInfoHeader mBaseInfo;
    /**
     * Unlike mBaseInfo, one label instance is kept for the fragment's life, so showEmpty,
     * hideLoading and executeOnSizeChanged can flip its empty state without rebuilding the list.
     */
    private ProfileLabel mFeedLabel;
    private BasicToolbar toolbar;

    private OnBackClickListener mListener;
    /**
     * Stays false until the first onResume, so only later resumes trigger a profile reload.
     */
    private boolean inited;
    /**
     * 等待提交
     */
    private ImageBean mWaitingSubmitChallenge;

    /**
     * Only one listener is kept; a new call replaces the previous one, and null restores the
     * default back behaviour.
     */
    public void setOnBackClickListener(OnBackClickListener listener)
    {
        this.mListener = listener;
    }

    /**
     * 刷新用户信息
     */
    public void refreshByUid(String uid)
    {
        // The presenter is pointed at the new uid first, so the refresh that follows loads that
        // user; before the fragment is added, only the uid is stored and loading waits for the
        // normal start-up path.
        presenter.init(uid);
        if (isAdded())
        {
            refresh();
        }
    }

    /**
     * Factory that puts the uid in the arguments, so it survives fragment re-creation and reaches
     * the presenter through initParams.
     */
    public static UserProfileFragment instance(String uid)
    {
        UserProfileFragment f = new UserProfileFragment();
        Bundle data = new Bundle();
        data.putString(KEY_UID, uid);
        f.setArguments(data);
        return f;
    }

    @Override
    protected void initParams(Bundle bundle)
    {
        super.initParams(bundle);
        // Arguments are null only when the fragment was not built through instance(); the
        // presenter is then never given a uid here.
        Bundle data = getArguments();
        if (data != null)
        {
            String uid = data.getString(KEY_UID);
            presenter.init(uid);
        }
    }

    @Override
    protected UserProfilePresenter createPresenter()
    {
        return new UserProfilePresenterImpl();
    }

    @Override
    protected boolean clickViewSingle()
    {
        return false;
    }

    /**
     * Wires the delegates and installs a starter list of just the header and the feed label, so
     * the list has its fixed top rows before any profile data arrives; executeOnLoadInfo later
     * replaces this list.
     */
    @Override
    protected void afterSetupAdapter(AdapterRoamBaseFeed adapter)
    {
        super.afterSetupAdapter(adapter);
        getAdapter().setPartyDelegate(this);
        getAdapter().setCircleDelegate(this);
        getAdapter().setRoofDelegate(this);
        getAdapter().setChallengeDelegate(this);

        getAdapter().setBaseInfoDelegate(new UserInfoHeaderView.IHeaderDelegate()
        {
            @Override
            public void onClickAvatar()
            {
                // Avatar, invite and account taps only act on the viewer's own profile; on another
                // user's header they do nothing.
                if (presenter.isMy())
                {
                    ActivitySelfInfoEdit.goSelfEdit(UserProfileFragment.this, REQUEST_EDIT);
                }
            }

            @Override
            public void onClickInvite() {
                if (presenter.isMy())
                {
                    ActivityInviteCode.goInviteCode(getActivity());
                }
            }

            @Override
            public void onClickAccount() {
                if (presenter.isMy())
                {
                    ActivityAccountInfo.goAccountInfo(UserProfileFragment.this, REQUEST_ACCOUNT);
                }
            }

            @Override
            public void onClickChat()
            {
                // Chat needs the loaded user; before the profile arrives the tap is ignored.
                WDUserInfo user = presenter.getUserInfo();
                if (user== null)
                {
                    return;
                }
                // Friends go straight into a private chat keyed by the numeric id as a string;
                // anyone else gets the add-friend prompt first.
                if (user.isIs_friend())
                {
                    ActivityChatNew.toChatPrivate(getActivity(), user.getId() + "", user.getNickname());
                } else
                {
                    handleAddFriendTip();
                }
            }
        });

        List<IUserProfileItem> items = new ArrayList<>();
        mBaseInfo = new ProfileBaseInfoHeader();
        items.add(mBaseInfo);

        mFeedLabel = new ProfileLabel();
        mFeedLabel.setText(getString(presenter.isMy() ? R.string.self_label_your_feed : R.string.self_label_other_feed));

        items.add(mFeedLabel);
        adapter.setUserProfileItems(items);
    }

    /**
     * 发送好友请求
     */
    private void handleAddFriendTip()
    {
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_add_friend_tip, null);
        WDUserInfo user = presenter.getUserInfo();

        ImageView ivAvatar = (ImageView) content.findViewById(R.id.iv_avatar);
        ImageView ivGender = (ImageView) content.findViewById(R.id.user_sex_con);
        TextView tvNickname = (TextView) content.findViewById(R.id.tv_nickname);

        // A sex value of 1 picks the man icon; every other value, including unknown ones, shows
        // the woman icon.
        ivGender.setImageResource(user.getSex() == 1 ? R.mipmap.icon_main_man : R.mipmap.icon_main_woman);
        ImageDisplay.displayAvatar(ivAvatar, user.getAvatar(), user.getSex());

        tvNickname.setText(user.getNickname());

        new AlertDialogFragment.Builder(getActivity())
                .setView(content)
                .setNegativeButton(R.string.dialog_cancel_no_thanks, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.dialog_send, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        // The dialog is dismissed before the request starts, so a slow or failing
                        // request cannot leave the prompt on screen.
                        presenter.requestAddFriend();
                    }
                }).show(getChildFragmentManager(), "show_add_friend_tip");
    }

    /**
     * The first resume only marks the fragment as started, because initial loading goes through
     * the normal start-up path; every later resume, such as returning from another screen,
     * re-requests the profile.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (inited)
        {
            presenter.requestUserProfile(true);
        }
        inited = true;
        // Runs on every resume, including the first, but handleShowGuide itself returns early
        // until user data is loaded.
        handleShowGuide();
    }

    /**
     * Shows the guide only when a female user other than the viewer is on screen: the fragment
     * must be visible, added and not hidden, and the user already loaded.
     */
    private void handleShowGuide()
    {
        if (!isVisible())
        {
            return;
        }
        WDUserInfo user = presenter.getUserInfo();
        if (user!= null && !user.isMan() && presenter.isMy() == false)
        {
            if (isAdded() && !isHidden())
            {
                UserGuideDialogManager.showGuide(getActivity(), 2);
            }
        }
    }

    /**
     * Sets up the toolbar fully transparent, so mScrollListener can fade it in as the list
     * scrolls, then picks the right-hand button by ownership.
     */
    @Override
    protected void initViews(View view, Bundle bundle)
    {
        super.initViews(view, bundle);

        toolbar = (BasicToolbar) view.findViewById(R.id.toolbar_profile);
        toolbar.setStatusAlpha(0);
        toolbar.setTitleAlpha(0);
        toolbar.setBgAlpha(0);
        toolbar.setHasBack(true);
        // Chosen from presenter.isMy() as it stands now; executeOnLoadInfo sets the title and
        // right icon again after each load.
        toolbar.setTitle(presenter.isMy() ? R.string.main_wode : R.string.user_profile);
        if (presenter.isMy())
        {
            toolbar.setRightIcon(R.mipmap.icon_toolbar_settings, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Checked again at tap time because the same fragment can be switched to
                    // another uid through refreshByUid.
                    if (presenter.isMy())
                    {
                        ActivitySettings.goSettings(v.getContext());
                    }
                }
            });

        } else
        {
            toolbar.setRightIcon(R.mipmap.icon_main_more, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    handleMoreOptions();
                }
            });
        }
        toolbar.setOnBackClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A listener returning true means the default back should still run; returning
                // false means it handled back itself.
                if (mListener != null)
                {
                    if (mListener.onClickBack(v))
                    {
                        getActivity().onBackPressed();
                    }
                } else
                {
                    getActivity().onBackPressed();
                }
            }
        });
        // Attached after the toolbar is found, so the listener's null check only guards scrolls
        // that happen before initViews.
        addScrollListener(mScrollListener);
    }

    /**
     * Running sum of negated vertical scroll: scrolling down makes it more negative, and refresh
     * and executeOnDeleteBefore reset it to 0 along with the toolbar alphas.
     */
    public int totalDy = 0;

    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener()
    {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
        {
            super.onScrollStateChanged(recyclerView, newState);

        }

        // Turns scroll distance into a toolbar fade amount: with a toolbar 120 px tall and two
        // downward scrolls of 30 px, totalDy is -60 and the alpha passed on is 60 / 120 = 0.5.
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
        {
            super.onScrolled(recyclerView, dx, dy);
            totalDy -= dy;
            // A zero height before layout would make the division meaningless, so nothing is
            // applied until the toolbar has been measured.
            if (toolbar != null && toolbar.getHeight() > 0)
            {
                int height = toolbar.getHeight();
                float progress = totalDy * 1F / height;
                // totalDy grows negative as the list moves down, so the sign is flipped to give a
                // positive fade amount.
                progress = -progress;
                toolbar.setTitleAlpha(progress);
                toolbar.setStatusAlpha(progress);
                toolbar.setBgAlpha(progress);
            }
        }
    };

    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_user_profile;
    }

    // 更多选项
    private void handleMoreOptions()
    {

        // The user is captured once, so the index mapping below uses the same friendship state
        // that chose the menu array, even if the presenter's data changes while the sheet is open.
        final WDUserInfo user = presenter.getUserInfo();
        if (user == null)
        {
            return;
        }

        new BottomSheetDialogFragment.Builder(getActivity())
                .setItems(getResources().getStringArray(user.isIs_friend() ? R.array.user_profile_more_menu_friend : R.array.user_profile_more_menu_not_friend), new OnDialogItemClickListener<String>()
                {
                    @Override
                    public boolean onItemClick(DialogFragment dialog, String s, int which)
                    {
                        dialog.dismiss();
                        // Friend menu indexes: 0 unfriend, 1 shield, 2 report; non-friend menu: 0
                        // shield, 1 report. The string arrays must keep this order or taps will
                        // trigger the wrong action.
                        if (user.isIs_friend())
                        {
                            switch (which)
                            {
                                case 0:
                                    presenter.requestUnfriend();
                                    break;

                                case 1:
                                    presenter.requestShield();
                                    break;

                                case 2:
                                    handleReportUser();
                                    break;
                            }
                        } else
                        {
                            switch (which)
                            {
                                case 0:
                                    presenter.requestShield();
                                    break;

                                case 1:
                                    handleReportUser();
                                    break;
                            }
                        }
                        return true;
                    }
                }).show(getChildFragmentManager(), "profile_more");
    }

    /**
     * Reporting starts by fetching the reasons; the dialog itself opens later in
     * executeOnLoadReportItems when the presenter delivers them.
     */
    private void handleReportUser()
    {
        presenter.requestReportInfos();
    }

    /**
     * Left empty, so tapping the author of a feed item on this screen does nothing, since it is
     * already that user's profile.
     */
    @Override
    public void onClickUser(View v, RoamFeed feed)
    {

    }

    /**
     * Branch order matters: an OK edit result is handled first, then any non-OK result goes to the
     * cleanup switch, so the later create branches can only see OK results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_EDIT)
        {
            // 编辑信息
            refresh();

        } else if (resultCode != Activity.RESULT_OK)
        {
            // A cancelled thumbnail pick clears the pending video, and a cancelled challenge-video
            // pick clears the pending challenge stored by executeShowSubmitChallenge; other
            // cancelled requests need no cleanup.
            switch (requestCode)
            {
                case REQUEST_CODE_PICK_THUMB:// 挑战缩略图
                    presenter.clearPendingSubmitVideo();
                    break;


                case REQUEST_CODE_PICK_CHALLENGE_VIDEO:// 挑战视频
                    presenter.clearPendingSubmitChallenge();
                    break;
            }

        } else if (requestCode == REQUEST_CODE_CREATE_CIRCLE && resultCode == Activity.RESULT_OK)
        {
            // 创建圈子
            presenter.requestUserProfile();

        } else if (requestCode == REQUEST_CODE_CREATE_ROOF && resultCode == Activity.RESULT_OK)
        {
            // 创建圈子宿舍
            presenter.requestUserProfile();

        } else if (requestCode == REQUEST_CODE_CREATE_PARTY && resultCode == Activity.RESULT_OK)
        {
            // 创建派对
            presenter.requestUserProfile();
        } else if (requestCode == REQUEST_CODE_SET_SIMPLE_CHALLENGE && resultCode == Activity.RESULT_OK)
        {
            // 设置问答成功
            presenter.requestUserProfile();
        }
    }

    /**
     * Resets scroll position, totalDy and the toolbar fade before the base refresh, so the header
     * is back on top with a clear toolbar while the profile and feed reload.
     */
    @Override
    protected void refresh(boolean reload)
    {
        getRecyclerView().scrollTo(0, 0);
        totalDy = 0;
        if (toolbar != null)
        {
            toolbar.setStatusAlpha(0);
            toolbar.setTitleAlpha(0);
            toolbar.setBgAlpha(0);
        }
        super.refresh(reload);
        // The base refresh reloads the feed part; this call reloads the profile items that
        // executeOnLoadInfo builds.
        presenter.requestUserProfile(true);
    }

    /**
     * Before a feed item is removed, returns the list and toolbar to their top, fully transparent
     * state so the fade stays in step with totalDy.
     */
    @Override
    protected void executeOnDeleteBefore()
    {
        super.executeOnDeleteBefore();
        totalDy = 0;
        toolbar.setStatusAlpha(0);
        toolbar.setTitleAlpha(0);
        toolbar.setBgAlpha(0);

        // A smooth scroll to position 0 plus an immediate scrollTo(0, 0) both bring the list to
        // its start.
        getRecyclerView().smoothScrollToPosition(0);
        getRecyclerView().scrollTo(0, 0);
    }

    /**
     * After the feed data changes size, the label shows its empty tip only when the adapter has no
     * feed entries; null data counts as empty.
     */
    @Override
    protected void executeOnSizeChanged()
    {
        super.executeOnSizeChanged();
        if (mFeedLabel != null)
        {
            if (getAdapter().getData() != null && getAdapter().getData().size() > 0)
            {
                mFeedLabel.setShowEmpty(false);
            } else
            {
                mFeedLabel.setShowEmpty(true);
            }
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds every profile item from the loaded user and groups, in fixed order: header,
     * location entry, created then joined parties, created then joined circles, created then
     * joined roofs, the challenge entry, and finally the feed label. A null user leaves the
     * current list untouched.
     */
    @Override
    public void executeOnLoadInfo(WDUserInfo user, GetUserGroupsResult result, boolean autoScrollTop)
    {
        if (user == null)
        {
            return;
        }

        List<IUserProfileItem> items = new ArrayList<>();

        // A fresh header object is used for each load, while mFeedLabel is reused, so its empty
        // flag carries over.
        mBaseInfo = new ProfileBaseInfoHeader();
        items.add(mBaseInfo);

        // 别人，并且为女生，添加TA的位置
        if (!user.isMan() && !presenter.isMy())
        {
            // The location entry appears only for a female user seen by someone else; its tap goes
            // to onClickViewLocation.
            items.add(new ProfileViewLocation());
        }

        if (user != null && result != null)
        {
            // 创建的派对
            List<Party> parties = result.getCreate_meeting();
            if (!ListUtils.isEmpty(parties))
            {
                items.addAll(parties);
            } else
            {
                // When no parties were created, a male viewer on his own profile gets a
                // placeholder Party so the create-party entry still shows; in other cases the
                // section is left out.
                if (user.isMan() && presenter.isMy())
                {
                    items.add(new Party(presenter.isMy()));
                }
            }

            // 参与的派对
            if (presenter.isMy())
            {
                parties = result.getJoin_meeting();
                if (!ListUtils.isEmpty(parties))
                {
                    items.addAll(parties);
                }
            }

            // 创建的圈子
            List<Circle> circles = result.getCreate_community();
            if (!ListUtils.isEmpty(circles))
            {
                items.addAll(circles);
            } else
            {
                // Same placeholder rule as parties: an empty created-circle list becomes a create
                // entry only for a male viewer's own profile.
                if (user.isMan() && presenter.isMy())
                {
                    items.add(new Circle());
                }
            }

            // 参与的圈子
            if (presenter.isMy())
            {
                circles = result.getJoin_community();
                if (!ListUtils.isEmpty(circles))
                {
                    items.addAll(circles);
                }
            }

            // 创建的圈子宿舍
            List<Roof> roofs = result.getCreate_housetop();
            if (!ListUtils.isEmpty(roofs))
            {
                items.addAll(roofs);
            }
            if (user.isMan())
            {
                int count = roofs != null ? roofs.size() : 0;
                int maxCount = 0;
                Config cfg = null;
                int level = user.getLevel();
                cfg = ConfigRoof.getConfigValue("2-21");
                if (cfg != null && level >= cfg.getMin_level() && level <= cfg.getMax_level())
                {
                    maxCount = NumberUtils.getSafeInt(cfg.getValue());
                } else
                {
                    cfg = ConfigRoof.getConfigValue("2-22");
                    if (cfg != null && level >= cfg.getMin_level() && level <= cfg.getMax_level())
                    {
                        maxCount = NumberUtils.getSafeInt(cfg.getValue());
                    }
                }
                if (maxCount > count)
                {
                    if (presenter.isMy())
                    {
                        // 可添加
                    }
                }
            }

            // 参与的圈子宿舍
            if (presenter.isMy())
            {
                roofs = result.getJoin_housetop();
                if (!ListUtils.isEmpty(roofs))
                {
                    items.addAll(roofs);
                }
            }

            // 挑战问题
            if (user.isMan() && (presenter.isMy() || !ConfigInfo.getInstance().getUserInfo().isMan()))
            {
                // Only the first friend challenge is used, and only if its question text is
                // non-empty; it is tagged with the friend type and ownership so the item view
                // knows how to act.
                if (user.getFriend() != null && user.getFriend().size() > 0 && !TextUtils.isEmpty(user.getFriend().get(0).getQuestion()))
                {
                    SimpleChallenge q = user.getFriend().get(0);
                    q.setType(SimpleChallenge.TYPE_FRIEND);
                    q.setMy(presenter.isMy());
                    items.add(q);
                } else
                {
                    // With no usable question, the owner still gets an empty friend challenge to
                    // set one up, while other viewers see nothing.
                    if (presenter.isMy())
                    {
                        items.add(new SimpleChallenge(presenter.isMy(), SimpleChallenge.TYPE_FRIEND));
                    }
                }
            }
        }

        // The label text and empty tip depend on ownership, and the label is always the last
        // profile item, directly above the feed.
        mFeedLabel.setText(getString(presenter.isMy() ? R.string.self_label_your_feed : R.string.self_label_other_feed));
        mFeedLabel.setEmptyTip(presenter.isMy() ? getString(R.string.roam_self_feed_empty) : getString(R.string.roam_user_feed_empty));
        items.add(mFeedLabel);

        // The user and groups go to the adapter before the item list, and the location delegate is
        // attached only here, so the location entry works only after a load has run.
        getAdapter().setUser(user);
        getAdapter().setGroups(result);
        getAdapter().setPartyDelegate(this);
        getAdapter().setCircleDelegate(this);
        getAdapter().setRoofDelegate(this);
        getAdapter().setChallengeDelegate(this);
        getAdapter().setViewLocationDelegate(this);
        getAdapter().setUserProfileItems(items);

        // A full data-set refresh is used because the whole item list may change length and order.
        getAdapter().notifyDataSetChanged();

        // When the caller asks for it, both an immediate jump and a smooth scroll return the list
        // to its top.
        if (autoScrollTop)
        {
            getRecyclerView().scrollTo(0, 0);
            getRecyclerView().smoothScrollToPosition(0);
        }
        // Title and right icon are set again because ownership may differ from the time initViews
        // ran, for example after refreshByUid.
        toolbar.setTitle(presenter.isMy() ? R.string.main_wode : R.string.user_profile);
        if (presenter.isMy())
        {
            toolbar.setRightIcon(R.mipmap.icon_toolbar_settings, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (presenter.isMy())
                    {
                        ActivitySettings.goSettings(v.getContext());
                    }
                }
            });

        } else
        {
            toolbar.setRightIcon(R.mipmap.icon_main_more, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    handleMoreOptions();
                }
            });
        }

        // Called after the user is known, so a guide skipped during an earlier onResume can appear
        // now.
        handleShowGuide();
    }

    @Override
    public void executeOnLoadFinish()
    {
        // Only the first page of feed results resets the list to the top; later pages keep the
        // user's scroll position.
        super.executeOnLoadFinish();
        Logger.d(TAG, "load feed done");
        int pageIndex = presenter.getPageIndex();
        if (pageIndex <= 1)
        {
            getRecyclerView().scrollTo(0, 0);
            getRecyclerView().smoothScrollToPosition(0);
        }
    }

    /**
     * Besides the base empty state, the feed label switches to its empty tip and the adapter is
     * told to redraw.
     */
    @Override
    public void showEmpty(int code, String msg)
    {
        super.showEmpty(code, msg);
        if (mFeedLabel != null)
        {
            mFeedLabel.setShowEmpty(true);
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Hiding the loading state also clears the label's empty tip, so it only reappears through
     * showEmpty or executeOnSizeChanged.
     */
    @Override
    public void hideLoading()
    {
        super.hideLoading();
        if (mFeedLabel != null)
        {
            mFeedLabel.setShowEmpty(false);
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Asks for a count before sending a location request to the profile's user, with the given
     * location passed through to the presenter.
     */
    private void handleRequestLocation(final LocationInfo mLocation)
    {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_request_location, null);
        TextView tvInfo = (TextView) view.findViewById(R.id.tv_info);
        tvInfo.setText(getString(R.string.user_profile_view_location_dialog_message_format, presenter.getUserInfo().getNickname()));
        final EditText etCount = (EditText) view.findViewById(R.id.et_count);
        // The minimum defaults to 40 when the config entry is missing; otherwise its value
        // replaces it, and the same number appears in the hint and drives validation.
        Config cfg = ConfigRoof.getConfigValue("2-42");
        int defaultCount = 40;
        if (cfg != null)
        {
            defaultCount = NumberUtils.getSafeInt(cfg.getValue());
        }
        final int minCount = defaultCount;
        String hint = getString(R.string.user_profile_view_location_hint, defaultCount);
        etCount.setHint(hint);

        new AlertDialogFragment.Builder(getActivity())
                .setView(view)
                .setOnShowListener(new DialogInterface.OnShowListener()
                {
                    @Override
                    public void onShow(DialogInterface dialog)
                    {
                        // The cursor goes to the end and the keyboard opens as soon as the dialog
                        // shows, so the count can be typed right away.
                        etCount.setSelection(etCount.getText().toString().length());
                        etCount.requestFocus();
                        KeyBoardUtils.showKeyboard(etCount, getActivity());
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        // The keyboard is hidden on both dismiss and cancel, so it cannot stay up
                        // after the dialog is gone.
                        KeyBoardUtils.hideKeyboard(etCount, getActivity());
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        KeyBoardUtils.hideKeyboard(etCount, getActivity());
                    }
                })
                .setPositiveButton(R.string.user_profile_view_location_send, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // With a minimum of 40, an empty field or "25" shows the hint as a toast
                        // and returns without calling dismiss, while "60" hides the keyboard,
                        // dismisses and sends requestLocation(60, location).
                        String text = etCount.getText().toString().trim();
                        if (TextUtils.isEmpty(text))
                        {
                            showToast(etCount.getHint().toString());
                            etCount.setSelection(etCount.getText().toString().length());
                            etCount.requestFocus();
                            KeyBoardUtils.showKeyboard(etCount, getActivity());
                            return;
                        }
                        int count = NumberUtils.getSafeInt(text);
                        // Counts below the default shown in the hint are rejected.
                        if (count < minCount)
                        {
                            showToast(etCount.getHint().toString());
                            etCount.setSelection(etCount.getText().toString().length());
                            etCount.requestFocus();
                            KeyBoardUtils.showKeyboard(etCount, getActivity());
                            return;
                        }
                        KeyBoardUtils.hideKeyboard(etCount, getActivity());
                        dialog.dismiss();

                        presenter.requestLocation(count, mLocation);
                    }
                }).show(getChildFragmentManager(), "request_location");
    }

    /**
     * After unfriending, the full profile reloads so the friend-only entries and menu change.
     */
    @Override
    public void executeOnUnfriend()
    {
        refresh();
    }

    /**
     * Shows the friend challenge's question, and on submit stores the result as pending on the
     * presenter before opening the picker; a cancelled pick later clears it in onActivityResult.
     */
    @Override
    public void executeShowSubmitChallenge(final AddFriendResult data)
    {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_challenge_submit_tip, null);
        TextView tvSubject = (TextView) view.findViewById(R.id.tv_subject);
        tvSubject.setText(data.getQuestion());

        new AlertDialogFragment.Builder(getActivity())
                .setTitle(R.string.challenge_dialog_title_friend, R.color.txtWhite96)
                .setView(view)
                .setPositiveButton(R.string.challenge_dialog_submit, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        presenter.setPendingSubmitChallenge(data);
                        // Picks one video for the given fight id with thumbnail picking on, and
                        // returns under REQUEST_CODE_PICK_CHALLENGE_VIDEO.
                        ImagePicker.create().maxCount(1).useToChallenge(data.getFight_id()).pickVideoThumbnail(true).start(UserProfileFragment.this, REQUEST_CODE_PICK_CHALLENGE_VIDEO);
                    }
                }).show(getChildFragmentManager(), "challenge_submit");
    }

    /**
     * Same dialog layout as the friend challenge but with the offer title; the fight id is turned
     * into a string for the picker.
     */
    @Override
    public void executeShowSubmitOfferChallenge(final ApplyOfferChallengeResult data)
    {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_challenge_submit_tip, null);
        TextView tvSubject = (TextView) view.findViewById(R.id.tv_subject);
        tvSubject.setText(data.getQuestion());

        new AlertDialogFragment.Builder(getActivity())
                .setTitle(R.string.challenge_dialog_title_offer, R.color.txtWhite96)
                .setView(view)
                .setPositiveButton(R.string.challenge_dialog_submit, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        ImagePicker.create().maxCount(1).useToChallenge(data.getFight_id() + "").pickVideoThumbnail(true).start(UserProfileFragment.this, REQUEST_CODE_PICK_CHALLENGE_VIDEO);
                    }
                }).show(getChildFragmentManager(), "offer_challenge_submit");
    }

    /**
     * Once the location request is sent, opens a private chat with the profile's user, if the user
     * is still loaded.
     */
    @Override
    public void executeOnSendLocationSuccess()
    {
        WDUserInfo user = presenter.getUserInfo();
        if (user == null)
        {
            return;
        }
        ActivityChatNew.toChatPrivate(getActivity(), user.getId() + "", user.getNickname());
    }

    /**
     * Builds the report dialog from the reasons the presenter loaded; nothing opens when the user
     * is not loaded or the reason list is null or empty.
     */
    @Override
    public void executeOnLoadReportItems(List<ConfigItem> list)
    {
        final WDUserInfo user = presenter.getUserInfo();
        if (user == null)
        {
            return;
        }
        if (list == null || list.size() <= 0)
        {
            return;
        }
        View view = View.inflate(getActivity(), R.layout.dialog_report_user, null);
        RecyclerView reasonList = (RecyclerView) view.findViewById(R.id.rv_options);
        // Reasons are laid out two per row, and the adapter tracks which one is selected.
        reasonList.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        ImageView ivGender = (ImageView) view.findViewById(R.id.iv_gender);
        ivGender.setImageResource(user.isMan() ? R.mipmap.icon_main_man : R.mipmap.icon_main_woman);

        final ReportOptionAdapter optionAdapter = new ReportOptionAdapter(list);
        reasonList.setAdapter(optionAdapter);

        final TextView tvCount = (TextView) view.findViewById(R.id.tv_count);
        final EditText etRemark = (EditText) view.findViewById(R.id.et_remark);

        ImageView ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
        TextView tvNickname = (TextView) view.findViewById(R.id.tv_nickname);

        ImageDisplay.displayAvatar(ivAvatar, user.getAvatar(), user.getSex());
        tvNickname.setText(user.getNickname());

        // Updates the counter as the remark changes, e.g. "(12/140)"; the count comes from
        // LengthInputFilter.calculateLength, not from the raw character count.
        final TextWatcher watcher = new SimpleTextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
            {
                super.onTextChanged(text, start, lengthBefore, lengthAfter);
                int textCount = LengthInputFilter.calculateLength(text, true);
                tvCount.setText(String.format("(%d/140)", textCount));
            }
        };

        new AlertDialogFragment.Builder(getActivity())
                .setCancelable(true)
                .setView(view)
                .setPositiveButton(R.string.accustaion_commit, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // A reason must be selected and the remark must be non-empty after
                        // trimming; either failure shows a toast and returns without dismissing.
                        ConfigItem option = optionAdapter.getSelected();
                        if (option == null)
                        {
                            showToast(R.string.user_profile_tip_report_user_pick_reason);
                            return;
                        }
                        String remark = etRemark.getText().toString().trim();
                        if (TextUtils.isEmpty(remark))
                        {
                            showToast(etRemark.getHint().toString());
                            etRemark.requestFocus();
                            KeyBoardUtils.showKeyboard(etRemark, getContext());
                            return;
                        }
                        // The watcher is detached and the keyboard hidden before dismissing, and
                        // the dismiss and cancel listeners repeat this, so the watcher never stays
                        // on the field after the dialog closes.
                        etRemark.removeTextChangedListener(watcher);
                        etRemark.clearFocus();
                        KeyBoardUtils.hideKeyboard(etRemark, etRemark.getContext());
                        dialog.dismiss();

                        presenter.requestReport(option, remark);
                    }
                })
                .setOnShowListener(new DialogInterface.OnShowListener()
                {
                    @Override
                    public void onShow(DialogInterface dialog)
                    {
                        // The watcher is attached only once the dialog shows, so the counter
                        // starts tracking with the first edit.
                        etRemark.addTextChangedListener(watcher);
                        etRemark.requestFocus();
                        KeyBoardUtils.showKeyboard(etRemark, getActivity());
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        etRemark.removeTextChangedListener(watcher);
                        etRemark.clearFocus();
                        KeyBoardUtils.hideKeyboard(etRemark, getContext());
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                etRemark.removeTextChangedListener(watcher);
                etRemark.clearFocus();
                KeyBoardUtils.hideKeyboard(etRemark, getContext());
            }
        }).show(getChildFragmentManager(), "report_user");
    }

    /**
     * Opens circle creation only for the viewer's own loaded profile, and only while the number of
     * communities is below the limit for the user's level.
     */
    @Override
    public void onCreateNewCircle()
    {
        if (presenter.getUserInfo() == null)
        {
            return;
        }
        if (!presenter.isMy())
        {
            return;
        }
        int total = 0;
        if (presenter.getUserInfo().getCommunity() != null)
        {
            total = presenter.getUserInfo().getCommunity().size();
        }
        // The limit comes from up to three level bands checked in turn; the first band whose min
        // to max range contains the level gives maxCount, and with no match it stays 0. tipLevel
        // records the lowest band minimum the user has not reached, for the toast.
        int level = presenter.getUserInfo().getLevel();

        int maxCount = 0;
        int tipLevel = -1;
        Config cfg = null;
        cfg = ConfigRoof.getConfigValue("2-18");
        // Without the first band's config, the tap is ignored with no message.
        if (cfg == null)
        {
            return;
        }
        if (level < cfg.getMin_level())
        {
            tipLevel = cfg.getMin_level();
        }
        if (level >= cfg.getMin_level() && level <= cfg.getMax_level())
        {
            maxCount = NumberUtils.getSafeInt(cfg.getValue());
        } else
        {
            cfg = ConfigRoof.getConfigValue("2-19");
            if (tipLevel <= 0 && level < cfg.getMin_level())
            {
                tipLevel = cfg.getMin_level();
            }
            if (level >= cfg.getMin_level() && level <= cfg.getMax_level())
            {
                maxCount = NumberUtils.getSafeInt(cfg.getValue());
            } else
            {
                cfg = ConfigRoof.getConfigValue("2-20");
                if (tipLevel <= 0 && level < cfg.getMin_level())
                {
                    tipLevel = cfg.getMin_level();
                }
                if (level >= cfg.getMin_level() && level <= cfg.getMax_level())
                {
                    maxCount = NumberUtils.getSafeInt(cfg.getValue());
                } else
                {
                    maxCount = 0;
                }
            }
        }
        // For example, with a first band spanning levels 3 to 5 and value 2, a level-4 user with 2
        // communities gets maxCount 2, so total >= maxCount and the method returns silently
        // because tipLevel is still -1. A level-1 user gets tipLevel 3 and a toast naming level 3
        // and the next count, total + 1.
        if (total >= maxCount)
        {
            if (tipLevel > 0)
            {
                showToast(getString(R.string.self_create_circle_level_limit_format, tipLevel, total + 1));
            }
            return;
        }
        ActivityCreateCircle.toCircleResult(getActivity(), "", REQUEST_CODE_CREATE_CIRCLE);
    }

    @Override
    public void onClickCircle(Circle circle)
    {
        ActivityCircleDetail.startToDetail(getContext(), circle.getId() + "");
    }

    /**
     * The type is written onto the challenge before the picker opens, so the editor knows which
     * kind it edits.
     */
    @Override
    public void onEditChallenge(int type, SimpleChallenge challenge)
    {
        challenge.setType(type);
        // An empty offer question on the viewer's own profile only shows a toast; the picker still
        // opens.
        if (presenter.isMy() && type == SimpleChallenge.TYPE_OFFER && TextUtils.isEmpty(challenge.getQuestion()))
        {
            showToast(R.string.self_profile_empty_offer_challenge);
        }
        ActivityPickSubject.goPickSimple(this, challenge, REQUEST_CODE_SET_SIMPLE_CHALLENGE);
    }

    @Override
    public void onClickChallenge(int type, SimpleChallenge challenge)
    {
        // Only offer challenges react to a tap, by asking the presenter to apply; other types are
        // ignored here.
        if (type == SimpleChallenge.TYPE_OFFER)
        {
            // 提交挑战
            presenter.requestApplyOfferChallenge();
        }
    }

    /**
     * Opens roof creation under the same rules as onCreateNewCircle, but with two level bands and
     * counting the user's housetop list.
     */
    @Override
    public void onCreateNewRoof()
    {
        WDUserInfo user = presenter.getUserInfo();
        if (user == null)
        {
            return;
        }
        if (!presenter.isMy())
        {
            return;
        }
        List<Roof> roofs = user.getHousetop();
        int total = roofs != null ? roofs.size() : 0;
        int level = user.getLevel();

        int maxCount = 0;
        int tipLevel = -1;
        Config cfg = null;
        cfg = ConfigRoof.getConfigValue("2-21");
        if (cfg == null)
        {
            return;
        }
        if (level < cfg.getMin_level())
        {
            tipLevel = cfg.getMin_level();
        }
        if (level >= cfg.getMin_level() && level <= cfg.getMax_level())
        {
            maxCount = NumberUtils.getSafeInt(cfg.getValue());
        } else
        {
            cfg = ConfigRoof.getConfigValue("2-22");
            if (tipLevel <= 0 && level < cfg.getMin_level())
            {
                tipLevel = cfg.getMin_level();
            }
            if (level >= cfg.getMin_level() && level <= cfg.getMax_level())
            {
                maxCount = NumberUtils.getSafeInt(cfg.getValue());
            } else
            {
                maxCount = 0;
            }
        }
        // With a band spanning levels 2 to 9 and value 3, a level-5 user with 3 roofs is blocked
        // silently, and a user below level 2 gets a toast naming that level and total + 1.
        if (total >= maxCount)
        {
            if (tipLevel > 0)
            {
                showToast(getString(R.string.self_create_roof_level_limit_format, tipLevel, total + 1));
            }
            return;
        }
        Intent intent = new Intent(getActivity(), ActivityCreateWD.class);
        startActivityForResult(intent, REQUEST_CODE_CREATE_ROOF);
    }

    @Override
    public void onClickRoof(Roof roof)
    {
        ActivityWDDetail.startToDetail(getActivity(), roof.getId() + "");
    }

    /**
     * Party creation has no level limit here; it only needs the viewer's own loaded profile.
     */
    @Override
    public void onClickCreateParty()
    {
        if (presenter.getUserInfo() == null)
        {
            return;
        }
        if (!presenter.isMy())
        {
            return;
        }

        Intent intent = new Intent(getActivity(), ActivityCreatePartyInfo.class);
        startActivityForResult(intent, REQUEST_CODE_CREATE_PARTY);
    }

    @Override
    public void onClickPartyDetail(Party party)
    {
        ActivityPartyDetail.startToDetail(getActivity(), party.getId() + "");
    }

    /**
     * Checks, in order, location permission, then that location services are on, then starts a
     * single location fix whose result opens the count dialog.
     */
    @Override
    public void onClickViewLocation()
    {
        if (!checkPermission(getActivity()))
        {
            // The request goes through the activity, and this tap ends here, so the location flow
            // does not continue from this method after permission is granted.
            ActivityCompat.requestPermissions(getActivity(), new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_CODE_PERMISSION);
            return;
        }
        if (!ToolBaidu.isLocationEnabled(getActivity()))
        {
            handleOpenLocationEnableTip();
            return;
        }

        // The callback is cleared on success and on error, so each start() delivers one result to
        // this fragment.
        ToolBaidu.getInstance().setCallback(new ToolBaidu.IBaiduLocationCallback()
        {
            @Override
            public void onGetLocationSuccess(LocationInfo location)
            {
                ToolBaidu.getInstance().setCallback(null);
                handleRequestLocation(location);
            }

            @Override
            public void onGetLocationError(int errorCode, String msg)
            {
                ToolBaidu.getInstance().setCallback(null);
                showToast(R.string.tip_unable_get_location_info);
            }
        });
        ToolBaidu.getInstance().start(false);
    }

    /**
     * True only when both fine and coarse location are granted; either one missing sends
     * onClickViewLocation into the permission request.
     */
    public static boolean checkPermission(Context context)
    {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, 	Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;
    }

    // 定位未开启提示
    private void handleOpenLocationEnableTip()
    {
        new AlertDialogFragment.Builder(getActivity())
                .setMessage(R.string.roam_dialog_message_open_location)
                .setNegativeButton(R.string.roam_dialog_button_no, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.roam_dialog_yes, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        // The settings screen may not exist on some devices, so a missing activity
                        // is caught and reported with a toast.
                        try
                        {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, -1);

                        } catch (ActivityNotFoundException e)
                        {
                            e.printStackTrace();
                            showToast(R.string.roam_unable_to_open_location_settings);
                        }
                    }
                }).show(getChildFragmentManager(), "tip_location_enable");
    }

    @Override
    protected boolean useEventBus()
    {
        return true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Logger.d(TAG, "onDestroy");
    }

    /**
     * Clears the location callback when the view is destroyed, so a late fix cannot reach this
     * fragment's dialogs after its view is gone.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        Logger.d(TAG, "onDestroyView");
        ToolBaidu.getInstance().setCallback(null);
    }

    /**
     * Delivered on the main thread, and reloads only the viewer's own profile, and only while the
     * fragment is added.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveRefreshEvent(EventRefreshSelfProfile event)
    {
        if (isAdded())
        {
            if (presenter.isMy())
            {
                presenter.requestUserProfile();
            }
        }
    }
}
