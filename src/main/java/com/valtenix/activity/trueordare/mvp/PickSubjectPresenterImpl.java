/*
 * Loads the subject list for the pick screen and holds the chat target and chosen answer for later
 * screens. init stores the group flag and target id, which the getters only read back.
 * getSubjectList sends one request with fixed paging. Its response is delivered only if a view is
 * still attached, and it ends in one of three view states: data, empty or error.
 */
package com.valtenix.activity.trueordare.mvp;

import android.support.annotation.NonNull;

import com.valtenix.activity.base.mvp.BaseMvpPresenter;
import com.valtenix.model.Subject;
import com.valtenix.util_pack.pack_http.challenge.GetSubjectByTypeDown;
import com.valtenix.util_pack.pack_http.challenge.GetSubjectByTypeUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;

import java.util.List;

public class PickSubjectPresenterImpl extends BaseMvpPresenter<PickSubjectView> implements PickSubjectPresenter {

    /**
     * Paging is fixed: each call asks for page 1 with 200 items of type 5, and nothing advances
     * mCurrentPage.
     */
    private int mCurrentPage = 1;
    private int mPageSize = 200; //得到所有
    private int mType = 5;

    private boolean forGroup;
    private String targetId;

    /**
     * Stays 0 until setAnswer is called.
     */
    private int answer = 0; //选择的答案

    public PickSubjectPresenterImpl() {
    }

    @Override
    public void init(boolean forGroup, String targetId) {
        this.forGroup = forGroup;
        this.targetId = targetId;
    }

    @Override
    public void getSubjectList() {
        ifViewAttached(new ViewAction<PickSubjectView>() {
            @Override
            public void run(@NonNull final PickSubjectView val) {
                val.showLoading();
                GetSubjectByTypeUp up = new GetSubjectByTypeUp(mCurrentPage, mPageSize, mType);
                up.start(new GetSubjectByTypeDown(), new HttpRunable.HttpListener<GetSubjectByTypeDown>() {
                    @Override
                    public void result(final GetSubjectByTypeDown pDwon) {
                        // Re-checks attachment inside the callback, since the view may have been
                        // detached while the request was in flight; in that case the response is
                        // dropped.
                        ifViewAttached(new ViewAction<PickSubjectView>() {
                            @Override
                            public void run(@NonNull PickSubjectView view) {
                                if (pDwon.isSuccess()) {
                                    List<Subject> result = pDwon.getData().getList();
                                    // A null or empty list counts as empty rather than as an
                                    // error. hideLoading is called only on the non-empty path, and
                                    // the other outcomes are left to showEmpty or showError.
                                    if (result != null && result.size() > 0) {
                                        view.executeOnLoadPageData(result);
                                        view.hideLoading();
                                    } else {
                                        view.showEmpty(-1, "");
                                    }
                                } else {
                                    view.showError(pDwon.getCode(), pDwon.getMessage());
                                }
                            }
                        });
                    }
                });
            }
        });
    }


    @Override
    public boolean isForGroup() {
        return forGroup;
    }

    @Override
    public String getTargetId() {
        return targetId;
    }

    @Override
    public void setAnswer(int answer) {
        this.answer = answer;
    }

    @Override
    public int getAnswer() {
        return answer;
    }



}
