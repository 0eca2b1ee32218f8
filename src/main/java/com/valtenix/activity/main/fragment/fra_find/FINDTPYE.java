/*
 * Four row kinds whose ordinals 0 to 3 AdapterFindV2 uses as view-type keys.
 */
package com.valtenix.activity.main.fragment.fra_find;

public enum FINDTPYE {
    HEADER,
    Party,
    Sort,
    BirthDay
}
