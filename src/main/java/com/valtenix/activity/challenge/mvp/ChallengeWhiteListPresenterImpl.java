/*
 * Loads and edits a group's white list, choosing the request family by the prefix of gid. "c_"
 * uses the circle white-list packets and "h_" uses the WD ones; any other prefix sends nothing.
 * init must run first, because every method calls gid.startsWith without a null check. The last
 * loaded members are kept in list. Add and remove build a complete replacement id list from it and
 * send that whole list in one set request, so edits start from the most recent load. Results reach
 * the view only while it is attached.
 */
package com.valtenix.activity.challenge.mvp;

import android.support.annotation.NonNull;

import com.valtenix.R;
import com.valtenix.activity.base.mvp.BaseMvpPresenter;
import com.valtenix.model.CircleMember;
import com.valtenix.util_pack.pack_http.circle_detail.PackGetWhiteListDown;
import com.valtenix.util_pack.pack_http.circle_detail.PackGetWhiteListUp;
import com.valtenix.util_pack.pack_http.circle_detail.PackSetWhiteListDown;
import com.valtenix.util_pack.pack_http.circle_detail.PackSetWhiteListUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.wd_detail.PackGetWDWhiteListDown;
import com.valtenix.util_pack.pack_http.wd_detail.PackGetWDWhiteListUp;
import com.valtenix.util_pack.pack_http.wd_detail.PackSetWDWhiteListDown;
import com.valtenix.util_pack.pack_http.wd_detail.PackSetWDWhiteListUp;
import com.valtenix.util_pack.system.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class ChallengeWhiteListPresenterImpl extends BaseMvpPresenter<ChallengeWhiteListView>
        implements ChallengeWhiteListPresenter {
    /**
     * Members from the last successful load. It starts empty and stays non-null after a load,
     * because missing data is replaced with an empty list.
     */
    private List<CircleMember> list = new ArrayList<>();
    private String gid;

    @Override
    public void init(String gid) {
        this.gid = gid;
    }

    @Override
    public void loadWhiteList() {
        // The whole request sits inside ifViewAttached, so nothing is sent while no view is
        // attached.
        ifViewAttached(new ViewAction<ChallengeWhiteListView>() {
            @Override
            public void run(@NonNull ChallengeWhiteListView view) {
                if (gid.startsWith("c_")) {
                    view.showLoading();
                    new PackGetWhiteListUp(getCid()).start(new PackGetWhiteListDown(), new HttpRunable.HttpListener<PackGetWhiteListDown>() {
                        @Override
                        public void result(final PackGetWhiteListDown pDwon) {
                            // The response goes through ifViewAttached again, because the view may
                            // have detached while the request was in flight.
                            ifViewAttached(new ViewAction<ChallengeWhiteListView>() {
                                @Override
                                public void run(@NonNull ChallengeWhiteListView view) {
                                    if (pDwon.isSuccess()) {
                                        view.hideLoading();
                                        // A null data or list becomes an empty list, so the view
                                        // and later add or remove calls always get a list to work
                                        // with.
                                        if (null == pDwon.getData() || null == pDwon.getData().getList()) {
                                            list = new ArrayList<>();
                                        } else {
                                            list = pDwon.getData().getList();
                                        }
                                        view.executeOnLoadWhiteList(list);
                                    } else {
                                        // On failure the cached list is left unchanged, and the
                                        // error code and message go to the view.
                                        view.showError(pDwon.getCode(), pDwon.getMessage());
                                    }
                                }
                            });
                        }
                    });
                } else if (gid.startsWith("h_")) {
                    // Same flow as the "c_" branch, using the WD packets.
                    view.showLoading();
                    new PackGetWDWhiteListUp(getCid()).start(new PackGetWDWhiteListDown(), new HttpRunable.HttpListener<PackGetWDWhiteListDown>() {
                        @Override
                        public void result(final PackGetWDWhiteListDown pDwon) {
                            ifViewAttached(new ViewAction<ChallengeWhiteListView>() {
                                @Override
                                public void run(@NonNull ChallengeWhiteListView view) {
                                    if (pDwon.isSuccess()) {
                                        view.hideLoading();
                                        if (null == pDwon.getData() || null == pDwon.getData().getList()) {
                                            list = new ArrayList<>();
                                        } else {
                                            list = pDwon.getData().getList();
                                        }
                                        view.executeOnLoadWhiteList(list);
                                    } else {
                                        view.showError(pDwon.getCode(), pDwon.getMessage());
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Parses the text after the two-character prefix. Example: "c_42" gives 42 and "h_7" gives 7.
     * Any other prefix returns 0.
     */
    @Override
    public int getCid() {
        if (gid.startsWith("c_")) {
            return NumberUtils.getSafeInt(gid.substring(2));
        }
        if (gid.startsWith("h_")) {
            return NumberUtils.getSafeInt(gid.substring(2));
        }
        return 0;
    }

    @Override
    public void requestAddMembers(int[] ids) {
        // This local list hides the field. It starts with every currently loaded member id.
        final List<Integer> list = new ArrayList<>();
        for (CircleMember member : this.list) {
            list.add(member.getCustomer_id());
        }
        // Ids already present are skipped, including repeats within ids itself. Example: members
        // [3, 5] with ids [5, 8, 8] send [3, 5, 8].
        for (int id : ids) {
            if (!list.contains(id)) {
                list.add(id);
            }
        }
        // The cached field is not changed here. getWhiteList keeps returning the old ids until
        // loadWhiteList runs again.
        requestSetMembers(list);
    }

    @Override
    public void requestRemoveMembers(int[] ids) {
        final List<Integer> list = new ArrayList<>();
        // Keeps each loaded member whose id is not in ids; ids that match no member are ignored.
        // Example: [3, 5, 8] minus [5, 9] sends [3, 8].
        for (CircleMember member : this.list) {
            boolean isRemove = false;
            for (int id : ids) {
                if (member.getCustomer_id() == id) {
                    isRemove = true;
                    break;
                }
            }
            if (!isRemove) {
                list.add(member.getCustomer_id());
            }
        }
        requestSetMembers(list);
    }

    @Override
    public ArrayList<Integer> getWhiteList() {
        // Returns a fresh copy of the loaded ids, so changes by the caller do not touch the cached
        // members.
        ArrayList<Integer> result = new ArrayList<>();
        if (list != null) {
            for (CircleMember cm : list) {
                result.add(cm.getCustomer_id());
            }
        }
        return result;
    }

    /**
     * Sends the complete id list, which replaces the stored white list. A wait dialog is shown
     * while the request runs. On success a success message is shown and executeOnSetSuccess is
     * called. On failure the dialog is hidden and the server's errStr is shown as a toast. Outcome
     * is read from reqSucc and errStr rather than isSuccess.
     */
    private void requestSetMembers(final List<Integer> data) {
        ifViewAttached(new ViewAction<ChallengeWhiteListView>() {
            @Override
            public void run(@NonNull ChallengeWhiteListView view) {
                if (gid.startsWith("c_")) {
                    view.showWaitDialog();
                    new PackSetWhiteListUp(getCid(), data).start(new PackSetWhiteListDown(), new HttpRunable.HttpListener() {
                        @Override
                        public void result(final PackHttpDown pDwon) {
                            ifViewAttached(new ViewAction<ChallengeWhiteListView>() {
                                @Override
                                public void run(@NonNull ChallengeWhiteListView view) {
                                    if (pDwon.reqSucc) {
                                        view.hideWaitingDialogWithSuccess(R.string.challenge_tip_set_white_list_success);
                                        view.executeOnSetSuccess();
                                    } else {
                                        view.hideWaitDialog();
                                        view.showToast(pDwon.errStr);
                                    }
                                }
                            });
                        }
                    });
                } else if (gid.startsWith("h_")) {
                    // Same set flow as the "c_" branch, using the WD packets.
                    view.showWaitDialog();
                    new PackSetWDWhiteListUp(getCid(), data).start(new PackSetWDWhiteListDown(), new HttpRunable.HttpListener() {
                        @Override
                        public void result(final PackHttpDown pDwon) {
                            ifViewAttached(new ViewAction<ChallengeWhiteListView>() {
                                @Override
                                public void run(@NonNull ChallengeWhiteListView view) {
                                    if (pDwon.reqSucc) {
                                        view.hideWaitingDialogWithSuccess(R.string.challenge_tip_set_white_list_success);
                                        view.executeOnSetSuccess();
                                    } else {
                                        view.hideWaitDialog();
                                        view.showToast(pDwon.errStr);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
    }
}
