/*
 * Lists roam messages of one type that is fixed when the fragment is created. Tapping a message
 * opens the detail for its feed id and asks the presenter to mark it read. On success, the item's
 * status is set to 1, the list redraws and EventMessageRead is posted. Both an all-read success
 * and an incoming EventAllRoamMessageRead reload the list through presenter.refresh(false).
 */
package com.valtenix.activity.roam;

import android.os.Bundle;

import com.valtenix.activity.base.core.RoofBaseRecyclerFragment;
import com.valtenix.activity.roam.adapter.AdapterRoamMessage;
import com.valtenix.activity.roam.event.EventAllRoamMessageRead;
import com.valtenix.activity.roam.event.EventMessageRead;
import com.valtenix.activity.roam.mvp.RoamMessageListPresenter;
import com.valtenix.activity.roam.mvp.RoamMessageListPresenterImpl;
import com.valtenix.activity.roam.mvp.RoamMessageListView;
import com.valtenix.model.RoamFeed;
import com.valtenix.model.RoamFeedMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentRoamMessage extends RoofBaseRecyclerFragment<RoamMessageListView, RoamMessageListPresenter, AdapterRoamMessage> implements RoamMessageListView {

    private static final String KEY_TYPE = "key_type";

    /**
     * The type is kept in the arguments so it survives recreation; initParams passes it to the
     * presenter, with 0 when the key is missing.
     */
    public static FragmentRoamMessage instance(int type) {
        FragmentRoamMessage fragment = new FragmentRoamMessage();

        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void initParams(Bundle bundle) {
        super.initParams(bundle);

        Bundle data = getArguments();
        if (data != null) {
            presenter.initType(data.getInt(KEY_TYPE, 0));
        }
    }

    @Override
    protected RoamMessageListPresenter createPresenter() {
        return new RoamMessageListPresenterImpl();
    }

    @Override
    protected AdapterRoamMessage generateAdapter() {
        return new AdapterRoamMessage(getActivity());
    }

    @Override
    protected void onItemClick(AdapterRoamMessage adapter, int position) {
        super.onItemClick(adapter, position);

        RoamFeedMessage message = getAdapter().getItem(position);
        if (message == null) return;

        // The new RoamFeed carries only the message's dynamics id, so the detail screen starts
        // from an id alone.
        RoamFeed feed = new RoamFeed();
        feed.setId(message.getDynamics_id());

        ActivityRoamDetail.goRoamDetail(getActivity(), feed);

        /**
         * 设置为已读
         */
        presenter.requestSetReaded(message);
    }

    @Override
    public void executeOnSetReadedSuccess(RoamFeedMessage message) {
        // The status is changed on the local item and the list redrawn, instead of reloading from
        // the presenter.
        message.setStatus(1);
        getAdapter().notifyDataSetChanged();

        EventBus.getDefault().post(new EventMessageRead());
    }

    @Override
    public void executeOnSetAllReadedSuccess() {
        presenter.refresh(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventReceiveAllRead(EventAllRoamMessageRead event) {
        presenter.refresh(false);
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }
}
