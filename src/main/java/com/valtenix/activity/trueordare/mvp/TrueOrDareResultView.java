/*
 * Result screen view contract: receives the detail and its users split into hasList and noList,
 * with the current user sorted first.
 */
package com.valtenix.activity.trueordare.mvp;

import com.valtenix.activity.base.mvp.lce.MvpLceView;
import com.valtenix.util_pack.pack_http.super_truth_info.PackSuperTruthInfoDown;
import com.valtenix.util_pack.pack_http.super_truth_info.TruthUser;

import java.util.ArrayList;

public interface TrueOrDareResultView extends MvpLceView {
    void executeLoadDetail(PackSuperTruthInfoDown detail, ArrayList<TruthUser> hasList, ArrayList<TruthUser> noList);
}
