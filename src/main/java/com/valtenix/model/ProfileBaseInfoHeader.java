/*
 * Profile row with no data that always reports TYPE_BASE_HEADER as its type.
 */
package com.valtenix.model;

public class ProfileBaseInfoHeader implements IUserProfileItem {
    @Override
    public int getItemType() {
        return TYPE_BASE_HEADER;
    }
}
