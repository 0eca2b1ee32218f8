/*
 * Implements the user profile presenter. init stores the profile's uid, and each request method
 * runs only while a view is attached. It calls the user repository or builds an HTTP request pack
 * for that profile, then checks attachment again when the reply arrives before updating the view.
 * Profile loading fills the shared userInfo and groups fields, which getUserInfo and
 * requestApplyOfferChallenge later read, so the profile must load before an offer can be
 * requested. Most actions show a wait dialog, hide it on reply, and show the server's error string
 * as a toast on failure.
 */
package com.valtenix.activity.user_info.mvp;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.valtenix.R;
import com.valtenix.activity.localimage.ImageBean;
import com.valtenix.activity.roam.mvp.RoamBaseFeedListPresenterImpl;
import com.valtenix.model.ConfigItem;
import com.valtenix.model.LocationInfo;
import com.valtenix.model.api.AddFriendResult;
import com.valtenix.model.api.ErrorResult;
import com.valtenix.model.api.GetUserGroupsResult;
import com.valtenix.repo.http.BaseCallback;
import com.valtenix.repo.user.IUserRepo;
import com.valtenix.repo.user.UserRepoImpl;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.pack_http.accusation.PackAccusationDown;
import com.valtenix.util_pack.pack_http.accusation.PackAccusationUp;
import com.valtenix.util_pack.pack_http.challenge.ApplyOfferSimpleChallengeDown;
import com.valtenix.util_pack.pack_http.challenge.ApplyOfferSimpleChallengeUp;
import com.valtenix.util_pack.pack_http.config.PackGetConfigDictDown;
import com.valtenix.util_pack.pack_http.config.PackGetConfigDictUp;
import com.valtenix.util_pack.pack_http.delete_friend.PackDeleteFriendDown;
import com.valtenix.util_pack.pack_http.delete_friend.PackDeleteFriendUp;
import com.valtenix.util_pack.pack_http.httpbase.EmptyHttpDown;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.user.AddFriendDown;
import com.valtenix.util_pack.pack_http.user.AddFriendUp;
import com.valtenix.util_pack.pack_http.user.AddUserToBlacklistUp;
import com.valtenix.util_pack.pack_http.user.RequestLocationUp;
import com.valtenix.util_pack.rongyun.ToolRongYun;
import com.valtenix.util_pack.system.NumberUtils;

public class UserProfilePresenterImpl extends RoamBaseFeedListPresenterImpl<UserProfileView, UserProfilePresenter> implements UserProfilePresenter {
    /**
     * Profile uid as given to init. It is null until then, which makes isMy false and getUID
     * return 0.
     */
    private String uid;
    /**
     * Used only for loading the profile and groups; the other actions build their own HTTP request
     * packs.
     */
    private IUserRepo mUserRepo = new UserRepoImpl();
    /**
     * Last loaded profile, written only in requestUserProfile callbacks; it stays null until the
     * first successful load.
     */
    private WDUserInfo userInfo;
    /**
     * Group data shown with the profile. For one's own profile it is fetched separately; for
     * anyone else it is built from userInfo fields.
     */
    private GetUserGroupsResult groups;
    /**
     * Challenge handed in by setPendingSubmitChallenge; null when none is pending.
     */
    private AddFriendResult mPendingSubmitChallenge;
    /**
     * Returned by getPendingSubmitVideo and reset to null by clearPendingSubmitVideo.
     */
    private ImageBean mPendingVideo;

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getUID() {
        // A null or empty uid yields 0 without calling NumberUtils.getSafeInt; any other value is
        // passed to it for conversion.
        return !TextUtils.isEmpty(uid) ? NumberUtils.getSafeInt(uid) : 0;
    }

    @Override
    public void init(String uid) {
        // Must run before the requests, since isMy and the server requests read this field.
        // Calling it again retargets later requests but keeps the loaded userInfo and groups.
        this.uid = uid;
    }

    @Override
    public void requestUserProfile() {
        // Loads without asking the view to scroll to the top.
        requestUserProfile(false);
    }

    @Override
    public void requestUserProfile(final boolean goTop) {
        // Nothing happens when no view is attached. Each reply callback checks again because the
        // view can detach while a request is in flight.
        ifViewAttached(new ViewAction<UserProfileView>() {
            @Override
            public void run(@NonNull UserProfileView view) {
                // One's own profile uses the current-user endpoints plus a separate groups
                // request. Any other uid gets one profile request, with groups derived from it.
                if (isMy()) {
                    // This call and the groups call below run independently, so their replies may
                    // arrive in either order.
                    mUserRepo.getCurrentUserInfo(new BaseCallback<WDUserInfo>() {
                        @Override
                        protected void onSuccess(final WDUserInfo o) {
                            ifViewAttached(new ViewAction<UserProfileView>() {
                                @Override
                                public void run(@NonNull UserProfileView view) {
                                    // Renders with whatever groups holds now. That is null on a
                                    // first load if the groups reply has not arrived yet, or the
                                    // previous value on a refresh.
                                    userInfo = o;
                                    // Saves the fresh own profile in the app-wide ConfigInfo and
                                    // passes its id, nickname, avatar and sex to the ToolRongYun
                                    // helper.
                                    ConfigInfo.getInstance().updateUserInfo(userInfo);
                                    ToolRongYun.getInstance().setUserInfo("" + userInfo.getId(), userInfo.getNickname(), userInfo.getAvatar(), userInfo.getSex());
                                    view.executeOnLoadInfo(o, groups, goTop);
                                }
                            });
                        }

                        @Override
                        protected void onError(final ErrorResult error) {
                            ifViewAttached(new ViewAction<UserProfileView>() {
                                @Override
                                public void run(@NonNull UserProfileView view) {
                                    view.showToast(error.getMsg());
                                }
                            });
                        }
                    }, view.getLifecycleProvider());

                    mUserRepo.getCurrentUserGroups(new BaseCallback<GetUserGroupsResult>() {
                        @Override
                        protected void onSuccess(final GetUserGroupsResult o) {
                            ifViewAttached(new ViewAction<UserProfileView>() {
                                @Override
                                public void run(@NonNull UserProfileView view) {
                                    // If the profile reply came first, this renders again with
                                    // both values. If this reply came first and no profile is
                                    // loaded yet, groups is only stored and the profile callback
                                    // renders it. Either way the view can be rendered twice per
                                    // refresh.
                                    groups = o;
                                    if (userInfo != null) {
                                        view.executeOnLoadInfo(userInfo, groups, goTop);
                                    }
                                }
                            });
                        }

                        @Override
                        protected void onError(final ErrorResult error) {
                            ifViewAttached(new ViewAction<UserProfileView>() {
                                @Override
                                public void run(@NonNull UserProfileView view) {
                                    view.showToast(error.getMsg());
                                }
                            });
                        }
                    }, view.getLifecycleProvider());
                }else{
                    // The uid string is sent as given, not converted through getUID.
                    mUserRepo.getUserInfoByUID(uid, new BaseCallback<WDUserInfo>() {
                        @Override
                        protected void onSuccess(final WDUserInfo o) {
                            ifViewAttached(new ViewAction<UserProfileView>() {
                                @Override
                                public void run(@NonNull UserProfileView view) {
                                    userInfo = o;
                                    ToolRongYun.getInstance().setUserInfo("" + userInfo.getId(), userInfo.getNickname(), userInfo.getAvatar(), userInfo.getSex());
                                    // Other users get no groups request. A new GetUserGroupsResult
                                    // is filled from the community, housetop and meeting values on
                                    // the profile, replacing any previous groups.
                                    groups = new GetUserGroupsResult();
                                    groups.setCreate_community(userInfo.getCommunity());
                                    groups.setCreate_housetop(userInfo.getHousetop());
                                    groups.setCreate_meeting(userInfo.getMeeting());
                                    view.executeOnLoadInfo(o, groups, goTop);
                                }
                            });
                        }

                        @Override
                        protected void onError(final ErrorResult error) {
                            ifViewAttached(new ViewAction<UserProfileView>() {
                                @Override
                                public void run(@NonNull UserProfileView view) {
                                    view.showToast(error.getMsg());
                                }
                            });
                        }
                    }, view.getLifecycleProvider());
                }
            }
        });
    }

    @Override
    public boolean isMy() {
        // String comparison: uid "42" matches only when ConfigInfo's UID is 42. A null uid is
        // never treated as one's own profile.
        return uid != null && uid.equals("" + ConfigInfo.getInstance().getUID());
    }

    @Override
    public WDUserInfo getUserInfo() {
        // Null until a profile load succeeds.
        return userInfo;
    }

    @Override
    public void requestUnfriend() {
        ifViewAttached(new ViewAction<UserProfileView>() {
            @Override
            public void run(@NonNull final UserProfileView view) {
                view.showWaitDialog();
                PackDeleteFriendUp packHttpUp = new PackDeleteFriendUp();
                // Deletes the friendship with this profile's uid.
                packHttpUp.friend_id = uid;
                packHttpUp.start(new PackDeleteFriendDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(final PackHttpDown pDwon) {
                        ifViewAttached(new ViewAction<UserProfileView>() {
                            @Override
                            public void run(@NonNull UserProfileView view) {
                                view.hideWaitDialog();
                                if (pDwon.reqSucc) {
                                    view.showToast(R.string.user_profile_unfriend_success);
                                    // On success the profile is reloaded with goTop true, so the
                                    // view refreshes from the server state.
                                    requestUserProfile(true);
                                } else {
                                    view.showToast(pDwon.errStr);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void requestShield() {
        ifViewAttached(new ViewAction<UserProfileView>() {
            @Override
            public void run(@NonNull final UserProfileView view) {
                view.showWaitDialog();
                // Sends the uid in a blacklist request; only the reply's reqSucc and errStr are
                // read.
                new AddUserToBlacklistUp(uid).start(new EmptyHttpDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(final PackHttpDown pDwon) {
                        ifViewAttached(new ViewAction<UserProfileView>() {
                            @Override
                            public void run(@NonNull UserProfileView view) {
                                view.hideWaitDialog();
                                if (pDwon.reqSucc) {
                                    // The ToolRongYun blacklist entry is added only after the
                                    // server confirms. The view then gets the same unfriend
                                    // callback as after a removal.
                                    ToolRongYun.getInstance().addUserToBlack(uid, true);
                                    view.showToast(R.string.user_profile_shield_success);
                                    view.executeOnUnfriend();
                                } else {
                                    view.showToast(pDwon.errStr);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void requestAddFriend() {
        ifViewAttached(new ViewAction<UserProfileView>() {
            @Override
            public void run(@NonNull final UserProfileView view) {
                view.showWaitDialog();
                new AddFriendUp(uid).start(new AddFriendDown(), new HttpRunable.HttpListener<AddFriendDown>() {
                    @Override
                    public void result(final AddFriendDown pDwon) {
                        ifViewAttached(new ViewAction<UserProfileView>() {
                            @Override
                            public void run(@NonNull UserProfileView view) {
                                view.hideWaitDialog();
                                if (pDwon.reqSucc) {
                                    //下发出题
                                    if (pDwon.getData() != null && !TextUtils.isEmpty(pDwon.getData().getQuestion())) {
                                        view.executeShowSubmitChallenge(pDwon.getData());
                                    }else{
                                        view.showToast(R.string.user_profile_sended_friend_request);
                                    }
                                } else {
                                    view.showToast(pDwon.errStr);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void setPendingSubmitChallenge(AddFriendResult mPendingSubmitChallenge) {
        // Only overwrites the stored challenge; nothing is sent to the server here.
        this.mPendingSubmitChallenge = mPendingSubmitChallenge;
    }

    @Override
    public void clearPendingSubmitChallenge() {
        this.mPendingSubmitChallenge = null;
    }

    @Override
    public void clearPendingSubmitVideo() {
        mPendingVideo = null;
    }

    @Override
    public String getPendingFightId() {
        // Returns the pending challenge's fight id, or an empty string when none is set.
        return mPendingSubmitChallenge != null ? mPendingSubmitChallenge.getFight_id() : "";
    }

    @Override
    public ImageBean getPendingSubmitVideo() {
        return mPendingVideo;
    }

    @Override
    public void requestLocation(final int count, final LocationInfo locationInfo) {
        ifViewAttached(new ViewAction<UserProfileView>() {
            @Override
            public void run(@NonNull UserProfileView view) {
                view.showWaitDialog();
                new RequestLocationUp(uid, count, locationInfo.getLocationName(), locationInfo.getLatitude(), locationInfo.getLongitude()).start(new EmptyHttpDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(final PackHttpDown pDwon) {
                        ifViewAttached(new ViewAction<UserProfileView>() {
                            @Override
                            public void run(@NonNull UserProfileView view) {
                                view.hideWaitDialog();
                                if (pDwon.reqSucc) {
                                    view.showToast(R.string.user_profile_sended_location_request);
                                    view.executeOnSendLocationSuccess();
                                } else {
                                    // Failure code -9 opens the view's not-enough-diamond prompt
                                    // instead of a toast. Every other failure shows the server's
                                    // error string.
                                    if(pDwon.code == -9){
                                        view.showNotEnoughDiamond("");
                                    }else{
                                        view.showToast(pDwon.errStr);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void requestReportInfos() {
        ifViewAttached(new ViewAction<UserProfileView>() {
            @Override
            public void run(@NonNull final UserProfileView view) {
                view.showWaitDialog();
                // Fetches the config dictionary under the key "AccusationType" and passes its list
                // to the view as the report choices.
                new PackGetConfigDictUp("AccusationType").start(new PackGetConfigDictDown(), new HttpRunable.HttpListener<PackGetConfigDictDown>() {
                    @Override
                    public void result(final PackGetConfigDictDown pDwon) {
                        ifViewAttached(new ViewAction<UserProfileView>() {
                            @Override
                            public void run(@NonNull UserProfileView view) {
                                view.hideWaitDialog();
                                if (pDwon.reqSucc) {
                                    view.executeOnLoadReportItems(pDwon.getData().getList());
                                } else {
                                    view.showToast(pDwon.errStr);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void requestReport(final ConfigItem item, final String remark) {
        ifViewAttached(new ViewAction<UserProfileView>() {
            @Override
            public void run(@NonNull final UserProfileView view) {
                view.showWaitDialog();
                // item must be non-null. Its item value, the profile uid and the remark go into
                // one accusation request.
                new PackAccusationUp(item.getItem_value(), uid, remark).start(new PackAccusationDown(), new HttpRunable.HttpListener<PackAccusationDown>() {
                    @Override
                    public void result(final PackAccusationDown pDwon) {
                        ifViewAttached(new ViewAction<UserProfileView>() {
                            @Override
                            public void run(@NonNull UserProfileView view) {
                                view.hideWaitDialog();
                                if (pDwon.reqSucc) {
                                    view.showToast(R.string.accousationed);
                                } else {
                                    view.showToast(pDwon.errStr);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void requestApplyOfferChallenge() {
        // Does nothing unless a profile has loaded and it carries a reward, so requestUserProfile
        // must have succeeded first.
        if(userInfo != null && userInfo.getReward() != null){
            ifViewAttached(new ViewAction<UserProfileView>() {
                @Override
                public void run(@NonNull final UserProfileView view) {
                    // Targets the loaded profile's id rather than the uid field.
                    new ApplyOfferSimpleChallengeUp("" + userInfo.getId()).start(new ApplyOfferSimpleChallengeDown(), new HttpRunable.HttpListener<ApplyOfferSimpleChallengeDown>() {
                        @Override
                        public void result(final ApplyOfferSimpleChallengeDown pDwon) {
                            ifViewAttached(new ViewAction<UserProfileView>() {
                                @Override
                                public void run(@NonNull UserProfileView view) {
                                    view.hideWaitDialog();
                                    if (pDwon.reqSucc) {
                                        //下发出题
                                        if (pDwon.getData().getFight_id() > 0 && !TextUtils.isEmpty(pDwon.getData().getQuestion())) {
                                            view.executeShowSubmitOfferChallenge(pDwon.getData());
                                        }else{
                                            view.showToast(R.string.user_profile_request_reward_success);
                                        }
                                    } else {
                                        view.showToast(pDwon.errStr);
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }
    }
}
