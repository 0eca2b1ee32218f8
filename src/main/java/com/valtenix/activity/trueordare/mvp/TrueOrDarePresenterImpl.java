/*
 * Fetches a challenge's detail by the id given to init and prepares it for the result screen.
 * loadDetail shows loading and sends the request. The response then passes through a TaskExecutor
 * whose doThreadWork sorts the current user's entries first and splits all entries by if_redbag.
 * Its onCompleteTask hands the detail and both lists to the view, or shows an error. init must run
 * before loadDetail, because the request is built from the stored id.
 */
package com.valtenix.activity.trueordare.mvp;

import android.support.annotation.NonNull;

import com.valtenix.activity.base.mvp.BaseMvpPresenter;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.super_truth_info.PackSuperTruthInfoDown;
import com.valtenix.util_pack.pack_http.super_truth_info.PackSuperTruthInfoUp;
import com.valtenix.util_pack.pack_http.super_truth_info.TruthUser;
import com.valtenix.util_pack.task.TaskExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TrueOrDarePresenterImpl extends BaseMvpPresenter<TrueOrDareResultView> implements TrueOrDarePresenter {

    private String id;

    @Override
    public void init(String id) {
        this.id = id;
    }

    @Override
    public void loadDetail() {
        ifViewAttached(new ViewAction<TrueOrDareResultView>() {
            @Override
            public void run(@NonNull final TrueOrDareResultView val) {
                val.showLoading();
                PackSuperTruthInfoUp up = new PackSuperTruthInfoUp();
                up.id = id;
                up.start(new PackSuperTruthInfoDown(),new HttpRunable.HttpListener<PackSuperTruthInfoDown>() {
                    @Override
                    public void result(PackSuperTruthInfoDown pack) {


                        // The response may be null or unsuccessful; doThreadWork still returns a
                        // PackResult with two empty lists, and onCompleteTask decides between data
                        // and error.
                        new TaskExecutor<PackSuperTruthInfoDown, PackResult>(pack) {
                            @Override
                            public PackResult doThreadWork(PackSuperTruthInfoDown source) {
                                PackResult result = new PackResult();
                                result.detail = source;
                                result.hasList = new ArrayList<TruthUser>();
                                result.noList = new ArrayList<TruthUser>();
                                if (source != null && source.reqSucc && source.detail != null) {
                                    //当前用户排在最前
                                    Collections.sort(source.detail, new Comparator<TruthUser>() {
                                        @Override
                                        public int compare(TruthUser lhs, TruthUser rhs) {
                                            // Collections.sort is stable, and this comparator
                                            // returns 0 for any two entries that are both or
                                            // neither the current user, so the rest keep their
                                            // server order. For example, [A, me, B] becomes [me,
                                            // A, B]. The list is sorted in place, so the detail
                                            // passed to the view has the same order.
                                            boolean lhsIsMe = isCurrentUser(lhs);
                                            boolean rhsIsMe = isCurrentUser(rhs);
                                            if (lhsIsMe == rhsIsMe) {
                                                return 0;
                                            }
                                            return lhsIsMe ? -1 : 1;
                                        }

                                        private boolean isCurrentUser(TruthUser user) {
                                            // A null customer_id never matches; the UID is turned
                                            // into a string before the comparison.
                                            return user.customer_id != null && user.customer_id.equals("" + ConfigInfo.getInstance().getUID());
                                        }
                                    });

                                    for(TruthUser user : source.detail) {
                                        // Only the exact string "0" goes to noList; any other
                                        // value, null included, goes to hasList.
                                        if ("0".equals(user.if_redbag)) {
                                            result.noList.add(user);
                                        } else {
                                            result.hasList.add(user);
                                        }
                                    }
                                }
                                return result;
                            }

                            @Override
                            public void onCompleteTask(PackResult result) {
                                super.onCompleteTask(result);
                                // Success needs a non-null detail with reqSucc set. Otherwise the
                                // error uses the response's code and errStr, or -1 and a fixed
                                // message when there was no response at all.
                                if (result.detail != null && result.detail.reqSucc) {
                                    val.executeLoadDetail(result.detail, result.hasList, result.noList);
                                    val.hideLoading();
                                } else {
                                    val.showError(result.detail != null ? result.detail.code : -1, result.detail != null ? result.detail.errStr : "server error~");
                                }
                            }
                        }.execute();


                    }
                });
            }
        });
    }

    /**
     * Carries the response and its two split lists from doThreadWork to onCompleteTask.
     */
    static class PackResult {
        public PackSuperTruthInfoDown detail;
        public ArrayList<TruthUser> hasList;
        public ArrayList<TruthUser> noList;
    }
}
