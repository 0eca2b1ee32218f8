/*
 * Empty class with no fields, built only through its no-argument constructor.
 */
package com.valtenix.util_pack.event;

/**
 * 余额不足提示界面
 */
public class NoEnouthMoney {

    public NoEnouthMoney() {
    }
}
