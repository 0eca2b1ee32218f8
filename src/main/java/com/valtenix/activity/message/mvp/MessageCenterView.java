/*
 * View callbacks for the message center, adding a mark-all-read success hook.
 */
package com.valtenix.activity.message.mvp;

import com.valtenix.activity.base.mvp.list.IMvpBaseListView;

public interface MessageCenterView extends IMvpBaseListView{
    void executeOnSetReadedSuccess();
}
