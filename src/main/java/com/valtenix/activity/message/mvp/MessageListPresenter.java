/*
 * Presenter contract for one category's message list: init stores the category whose id later
 * requests use, plus single and mark-all read requests.
 */
package com.valtenix.activity.message.mvp;

import com.valtenix.activity.base.mvp.list.IMvpBaseListPresenter;
import com.valtenix.model.message.MessageCenterItem;
import com.valtenix.model.message.MessageListItem;

public interface MessageListPresenter extends IMvpBaseListPresenter<MessageListView>{
    void init(MessageCenterItem item);
    MessageCenterItem getMessage();
    void requestSetReaded(MessageListItem item);
    void requestSetReadedAll();
}
