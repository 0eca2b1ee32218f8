/*
 * Presenter contract for the message-center list, adding a mark-everything-read request.
 */
package com.valtenix.activity.message.mvp;

import com.valtenix.activity.base.mvp.list.IMvpBaseListPresenter;

public interface MessageCenterPresenter extends IMvpBaseListPresenter<MessageCenterView>{
    void requestSetReadedAll();
}
