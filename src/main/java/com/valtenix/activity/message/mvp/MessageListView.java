/*
 * View callbacks for a category's message list: one row marked read, or all marked read.
 */
package com.valtenix.activity.message.mvp;

import com.valtenix.activity.base.mvp.list.IMvpBaseListView;
import com.valtenix.model.message.MessageListItem;

public interface MessageListView extends IMvpBaseListView{
    void executeOnSetSingleReadedSuccess(MessageListItem item);
    void executeOnSetReadedSuccess();
}
