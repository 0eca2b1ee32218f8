/*
 * Loads the signed-in user's profile and group list through IUserRepo and hands both to the view
 * together through executeOnLoadInfo. The two results sit in fields that both request methods
 * share, so whichever reply arrives second renders with both. A profile reply that comes before
 * any group reply renders with null groups. Each request starts only while a view is attached, is
 * tied to that view's lifecycle provider, and checks attachment again before it touches the fields
 * or the view, so a reply after detach changes nothing. getType and getUID point the inherited
 * feed list at the user's own feed.
 */
package com.valtenix.activity.main.fragment.fra_mine.mvp;

import android.support.annotation.NonNull;

import com.valtenix.activity.roam.mvp.RoamBaseFeedListPresenterImpl;
import com.valtenix.model.api.ErrorResult;
import com.valtenix.model.api.GetUserGroupsResult;
import com.valtenix.repo.http.BaseCallback;
import com.valtenix.repo.user.IUserRepo;
import com.valtenix.repo.user.UserRepoImpl;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.rongyun.ToolRongYun;

/**
 * The own-profile side of UserProfilePresenterImpl: profile and groups come from the current-user
 * endpoints, and the loaded profile also refreshes the app-wide session. Profile and groups are
 * requested separately, so the view may be rendered twice, once with each.
 */
public class SelfInfoPresenterImpl extends RoamBaseFeedListPresenterImpl<SelfInfoView, SelfInfoPresenter> implements SelfInfoPresenter {
    private IUserRepo mUserRepo = new UserRepoImpl();
    /**
     * Stays null until the first successful profile reply, which is what getUser returns and what
     * requestSelfGroup checks before rendering.
     */
    private WDUserInfo userInfo;
    /**
     * Stays null until a group reply succeeds and is passed to the view as it is, so the view must
     * accept null groups.
     */
    private GetUserGroupsResult groups;

    /** The feed list of one user (type 1) ... */
    @Override
    public int getType() {
        return 1;
    }

    /** ... which is the signed-in user. */
    @Override
    public int getUID() {
        return ConfigInfo.getInstance().getUID();
    }

    @Override
    public boolean isMy() {
        return true;
    }

    @Override
    public WDUserInfo getUser() {
        return userInfo;
    }

    @Override
    public void requestSelfInfo() {
        // Nothing is requested without an attached view, because the lifecycle provider the call
        // needs comes from the view.
        ifViewAttached(new ViewAction<SelfInfoView>() {
            @Override
            public void run(@NonNull SelfInfoView view) {
                mUserRepo.getCurrentUserInfo(new BaseCallback<WDUserInfo>() {
                    @Override
                    protected void onSuccess(final WDUserInfo o) {
                        ifViewAttached(new ViewAction<SelfInfoView>() {
                            @Override
                            public void run(@NonNull SelfInfoView view) {
                                // The new profile is stored and pushed to ConfigInfo and
                                // ToolRongYun before rendering, so the session and chat identity
                                // are already updated when the view draws.
                                userInfo = o;
                                ConfigInfo.getInstance().updateUserInfo(userInfo);
                                // The numeric id is turned into text by concatenation, so an id of
                                // 42 is passed as "42".
                                ToolRongYun.getInstance().setUserInfo("" + userInfo.getId(), userInfo.getNickname(), userInfo.getAvatar(), userInfo.getSex());
                                view.executeOnLoadInfo(userInfo, groups);
                            }
                        });
                    }

                    @Override
                    protected void onError(final ErrorResult error) {
                        ifViewAttached(new ViewAction<SelfInfoView>() {
                            @Override
                            public void run(@NonNull SelfInfoView view) {
                                // A failed reply only shows its message; any profile and groups
                                // loaded earlier stay in the fields.
                                view.showToast(error.getMsg());
                            }
                        });
                    }
                }, view.getLifecycleProvider());
            }
        });
    }

    @Override
    public void requestSelfGroup() {
        ifViewAttached(new ViewAction<SelfInfoView>() {
            @Override
            public void run(@NonNull SelfInfoView view) {
                mUserRepo.getCurrentUserGroups(new BaseCallback<GetUserGroupsResult>() {
                    @Override
                    protected void onSuccess(final GetUserGroupsResult o) {
                        ifViewAttached(new ViewAction<SelfInfoView>() {
                            @Override
                            public void run(@NonNull SelfInfoView view) {
                                // Groups are stored even with no profile yet, so a later profile
                                // reply renders them.
                                groups = o;
                                // Without a profile yet, the profile reply renders both.
                                if (userInfo != null) {
                                    view.executeOnLoadInfo(userInfo, groups);
                                }
                            }
                        });
                    }

                    @Override
                    protected void onError(final ErrorResult error) {
                        ifViewAttached(new ViewAction<SelfInfoView>() {
                            @Override
                            public void run(@NonNull SelfInfoView view) {
                                view.showToast(error.getMsg());
                            }
                        });
                    }
                }, view.getLifecycleProvider());
            }
        });
    }
}
