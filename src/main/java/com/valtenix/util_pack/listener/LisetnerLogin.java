/*
 * Declares two no-argument callbacks, one for login success and one for login failure.
 */
package com.valtenix.util_pack.listener;

public interface LisetnerLogin {

    public void loginSucc();

    public void loginErr();
}
