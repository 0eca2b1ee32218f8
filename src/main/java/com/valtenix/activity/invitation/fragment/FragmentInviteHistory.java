/*
 * Lists invitation history for one invitee status, 1 for joined and otherwise pending. The status
 * is read from the arguments set by instance and given both to the presenter, which loads the
 * list, and to the adapter, which picks the row layout. Tapping a joined row opens that invitee's
 * profile; pending rows do nothing.
 */
package com.valtenix.activity.invitation.fragment;

import android.os.Bundle;

import com.valtenix.activity.base.core.RoofBaseRecyclerFragment;
import com.valtenix.activity.invitation.adpater.AdapterInviteHistory;
import com.valtenix.activity.invitation.mvp.InviteHistoryListPresenter;
import com.valtenix.activity.invitation.mvp.InviteHistoryListPresenterImpl;
import com.valtenix.activity.invitation.mvp.InviteHistoryListView;
import com.valtenix.activity.user_info.ActivityUserProfile;
import com.valtenix.model.InvitationHistory;

public class FragmentInviteHistory extends RoofBaseRecyclerFragment<InviteHistoryListView, InviteHistoryListPresenter, AdapterInviteHistory> implements InviteHistoryListView {
    private static final String KEY_STATUS = "key_status";

    /**
     * Status read from the arguments; defaults to 0 when none are set.
     */
    private int mStatus;
    public static FragmentInviteHistory instance(int status) {
        FragmentInviteHistory fragment = new FragmentInviteHistory();
        Bundle args = new Bundle();
        args.putInt(KEY_STATUS, status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected InviteHistoryListPresenter createPresenter() {
        return new InviteHistoryListPresenterImpl();
    }

    @Override
    protected void initParams(Bundle data) {
        super.initParams(data);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mStatus = bundle.getInt(KEY_STATUS, 0);
        }
        // Runs even without arguments, so the presenter then gets status 0.
        presenter.init(mStatus);
    }

    @Override
    protected AdapterInviteHistory generateAdapter() {
        // The adapter's layout depends on mStatus, so it must be built after initParams has set
        // it.
        return new AdapterInviteHistory(mStatus);
    }

    @Override
    protected void onItemClick(AdapterInviteHistory adapter, int position) {
        super.onItemClick(adapter, position);
        // only joined invitees have a profile to open
        if (mStatus == 1) {
            InvitationHistory history = adapter.getItem(position);
            // A position with no item is ignored, and the profile is opened with the invitee's id.
            if (history != null) {
                ActivityUserProfile.goUserProfile(getContext(), history.getInvitee_id());
            }
        }
    }
}
