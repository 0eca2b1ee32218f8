/*
 * Declares a single no-argument finish callback for implementers to act on.
 */
package com.valtenix.util_pack.listener;

public interface ListenerMsg {

    public void finish();
}
