package com.valtenix.model;

/**
 * Profile row with no data that always reports TYPE_VIEW_LOCATION as its type.
 */
public class ProfileViewLocation implements IUserProfileItem {
    @Override
    public int getItemType() {
        return TYPE_VIEW_LOCATION;
    }
}
