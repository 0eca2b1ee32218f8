/*
 * Shared view-type codes 1 to 8 that profile rows return from getItemType, so a multi-type adapter
 * can choose each row's layout.
 */
package com.valtenix.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public interface IUserProfileItem extends MultiItemEntity {
    int TYPE_FEED = 1;
    int TYPE_PARTY = 2;
    int TYPE_CIRCLE = 3;
    int TYPE_ROOF = 4;
    int TYPE_FEED_LABEL = 5;
    int TYPE_SIMPLE_CHALLENGE = 6;
    int TYPE_VIEW_LOCATION = 7;
    int TYPE_BASE_HEADER = 8;
}
