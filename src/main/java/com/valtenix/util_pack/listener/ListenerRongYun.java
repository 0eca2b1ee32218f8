/*
 * Declares a connect-success callback and a connect-error callback, and the error one carries a
 * message string.
 */
package com.valtenix.util_pack.listener;

public interface ListenerRongYun {

    public void connectSucc();

    public void connectErr(String errMsg);
}
