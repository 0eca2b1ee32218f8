/*
 * Lets the presenter report a submit outcome: empty on success, error text otherwise.
 */
package com.valtenix.activity.set_user_info;

/** 用户信息接口
 */
public interface InterfaceUserInfo {
    void commitInfo(String result);
}
