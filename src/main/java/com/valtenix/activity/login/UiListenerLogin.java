/*
 * Callbacks PresenterLogin uses to report login, SMS code, mobile check and third-party login
 * results.
 */
package com.valtenix.activity.login;

public interface UiListenerLogin
{
    void loginResult(int smsType, String errMsg);

    void getSMSCode(int code , String errMsg);

    void checkMoblie(int code , String errMsg);

    void loginPlathFormResult(int code, String msg);

}
