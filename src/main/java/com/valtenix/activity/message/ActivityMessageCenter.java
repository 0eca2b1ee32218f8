/*
 * Shows message categories in a paged list on top of RoofBaseRecyclerActivity, with
 * MessageCenterPresenter loading pages and calling back into the execute methods. Each loaded page
 * first loses its CATEGORY_ROOF entry before the base class shows it. Then an EventNotiReflush is
 * posted that tells whether any remaining entry has an unread count above zero. A first-page load
 * shows or hides a read-all toolbar action. Marking all read, an OK result from a message list, or
 * an EventMessageRead event each reloads the list. Tapping an entry opens the roam list for
 * CATEGORY_FEED, or else the general message list.
 */
package com.valtenix.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.valtenix.R;
import com.valtenix.activity.base.core.RoofBaseRecyclerActivity;
import com.valtenix.activity.base.mvp.list.IPagerResult;
import com.valtenix.activity.message.adapter.AdapterMessageCenter;
import com.valtenix.activity.message.mvp.MessageCenterPresenter;
import com.valtenix.activity.message.mvp.MessageCenterPresenterImpl;
import com.valtenix.activity.message.mvp.MessageCenterView;
import com.valtenix.activity.roam.ActivityRoamMessageList;
import com.valtenix.activity.roam.event.EventMessageRead;
import com.valtenix.model.message.MessageCategory;
import com.valtenix.model.message.MessageCenterItem;
import com.valtenix.util_pack.event.EventNotiReflush;
import com.valtenix.util_pack.pack_http.httpbase.PageRequestParam;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityMessageCenter extends RoofBaseRecyclerActivity<MessageCenterView,MessageCenterPresenter,AdapterMessageCenter> implements MessageCenterView{

    public static void goMessageCenter(Context context){
        Intent intent=new Intent(context,ActivityMessageCenter.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_message_center;
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected AdapterMessageCenter generateAdapter() {
        return new AdapterMessageCenter();
    }

    @Override
    protected MessageCenterPresenter createPresenter() {
        return new MessageCenterPresenterImpl();
    }

    @Override
    protected void initViews(Bundle state) {
        super.initViews(state);
    }

    @Override
    protected String getDefEmptyText() {
        return getString(R.string.message_empty_list);
    }

    @Override
    protected int getDefEmptyIcon() {
        return R.mipmap.icon_empty_nitofication;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onItemClick(AdapterMessageCenter adapter, int position) {
        super.onItemClick(adapter, position);
        MessageCenterItem item=adapter.getItem(position);
        // A null item for the tapped position is ignored.
        if(item==null){
            return;
        }
        // Entry with id 4 opens the roam message list
        if(item.getId()==MessageCategory.CATEGORY_FEED){
            // Both lists are opened with REQUEST_CODE_MESSAGE_LIST, so an OK result from either
            // one refreshes this screen.
            ActivityRoamMessageList.goMessageList(this,false,REQUEST_CODE_MESSAGE_LIST);
            return;
        }
        ActivityMessageList.goMessageList(this,item,REQUEST_CODE_MESSAGE_LIST);

    }

    private static final int REQUEST_CODE_MESSAGE_LIST=100;

    @Override
    public void executeOnLoadPageSuccess(PageRequestParam param, boolean isRefresh, IPagerResult result) {
        // The entry with id 6 is not shown in the list
        for(MessageCenterItem item:(List<MessageCenterItem>)result.getLoadItems()){
            // Breaking right after the remove keeps the for-each from going on over a list it has
            // just changed, so only the first match is dropped.
            if(item.getId()==MessageCategory.CATEGORY_ROOF){
                result.getLoadItems().remove(item);
                break;
            }
        }

        // Filtering runs before this call so the dropped entry never reaches the adapter.
        super.executeOnLoadPageSuccess(param, isRefresh, result);

        // Only this page's items are checked. Counts [0, 3, 0] post true on the 3 and return; all
        // zeros fall through and post false.
        for(MessageCenterItem item:(List<MessageCenterItem>)result.getLoadItems()){
            if(item.getNum()>0){
                EventBus.getDefault().post(new EventNotiReflush(true));
                return;
            }
        }
        EventBus.getDefault().post(new EventNotiReflush(false));
    }

    @Override
    public void executeOnLoadFinish() {
        super.executeOnLoadFinish();
        // The toolbar action is set only on the first page, so loading later pages leaves it as it
        // is.
        if(presenter.getPageIndex()<=1){
            if(getAdapter().getData().size()>0){
                getToolBar().setRightText(R.string.message_action_read_all, R.color.txtYellow, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.requestSetReadedAll();
                    }
                });
            }else {
                // An empty text with a null listener takes the read-all action off when the list
                // has no rows.
                getToolBar().setRightText("",null);
            }
        }
    }

    @Override
    public void executeOnSetReadedSuccess() {
        refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the list as it is.
        if(resultCode!=RESULT_OK){
            return;
        }
        if(requestCode==REQUEST_CODE_MESSAGE_LIST){
            refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventReceiveAllRead(EventMessageRead event){
        // Runs on the main thread and reloads through the presenter rather than through refresh().
        presenter.refresh(false);
    }

}
