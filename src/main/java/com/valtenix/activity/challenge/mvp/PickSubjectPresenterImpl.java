/*
 * Loads the subjects a user can pick for a challenge and holds the context set by init for the
 * view to read back. The type sent with the request comes from that context: an existing
 * challenge's own type comes first, then the daily flag, otherwise the group default. One page of
 * up to 300 subjects is fetched, and the view gets the list only when it is non-empty.
 */
package com.valtenix.activity.challenge.mvp;

import android.support.annotation.NonNull;

import com.valtenix.activity.base.mvp.BaseMvpPresenter;
import com.valtenix.model.SimpleChallenge;
import com.valtenix.model.Subject;
import com.valtenix.model.api.GetSubjectResult;
import com.valtenix.util_pack.pack_http.challenge.GetSubjectByTypeDown;
import com.valtenix.util_pack.pack_http.challenge.GetSubjectByTypeUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;

import java.util.List;

public class PickSubjectPresenterImpl extends BaseMvpPresenter<PickSubjectView> implements PickSubjectPresenter {

    /**
     * Page and size are never changed in this class, so only the first page of 300 is ever
     * requested.
     */
    private int mCurrentPage = 1;
    private int mPageSize = 300;
    private int mType = 2; // 挑战类型 1：私聊 2：群聊 3：群每日挑战

    private boolean forGroup;
    private boolean forDaily;
    private String targetId;

    private SimpleChallenge simpleChallenge;   // 是否是为一个已存在的挑战确定主题

    @Override
    public void init(boolean forGroup, boolean forDaily, String targetId, SimpleChallenge simpleChallenge) {
        this.forGroup = forGroup;
        this.forDaily = forDaily;
        this.targetId = targetId;
        this.simpleChallenge = simpleChallenge;
    }

    @Override
    public void getSubjectList() {
        ifViewAttached(new ViewAction<PickSubjectView>() {
            @Override
            public void run(@NonNull PickSubjectView view) {
                view.showLoading();

                new GetSubjectByTypeUp(mCurrentPage, mPageSize, getType())
                        .start(new GetSubjectByTypeDown(), new HttpRunable.HttpListener<GetSubjectByTypeDown>() {
                            @Override
                            public void result(final GetSubjectByTypeDown pDwon) {
                                ifViewAttached(new ViewAction<PickSubjectView>() {
                                    @Override
                                    public void run(@NonNull PickSubjectView view) {
                                        if (pDwon.isSuccess()) {
                                            view.hideLoading();

                                            // 正确的数据
                                            List<Subject> list = pDwon.getData().getList();

                                            // A null or empty list skips executeOnLoadPageData,
                                            // leaving the view's existing content as it was.
                                            if (list != null && list.size() > 0) {
                                                view.executeOnLoadPageData(list);
                                            }

                                            view.hideLoading();

                                        } else {
                                            // Failures here always report code 0, with errStr as
                                            // the message.
                                            view.showError(0, pDwon.errStr);
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * Maps the context to a request type: an offer challenge gives 4 and a friend challenge gives
     * 1. Any other case falls through to 3 when forDaily is set, else to mType, which is 2. For
     * example, no existing challenge with forDaily false gives 2.
     */
    private int getType() {

        if (simpleChallenge != null){

            if (simpleChallenge.getType() == SimpleChallenge.TYPE_OFFER){
                return 4;
            }
            else if (simpleChallenge.getType() == SimpleChallenge.TYPE_FRIEND){
                return 1;
            }
        }

        return forDaily ? 3 : mType;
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
    public boolean isForDaily() {
        return forDaily;
    }

    @Override
    public SimpleChallenge getSimpleChallenge() {
        return simpleChallenge;
    }

    @Override
    public boolean isFriendChallenge() {
        // False when there is no existing challenge; the same type check drives the friend branch
        // of getType.
        return simpleChallenge != null && simpleChallenge.getType() == SimpleChallenge.TYPE_FRIEND;
    }

    @Override
    public boolean isRewardChallenge() {
        return simpleChallenge != null && simpleChallenge.getType() == SimpleChallenge.TYPE_OFFER;
    }
}
