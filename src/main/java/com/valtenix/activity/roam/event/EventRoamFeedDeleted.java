/*
 * Event object that carries the roam feed that was deleted, set once in the constructor and read
 * back through getFeed.
 */
package com.valtenix.activity.roam.event;

import com.valtenix.model.RoamFeed;

/**
 * 漫游动态删除事件
 * */

public class EventRoamFeedDeleted {
    private RoamFeed feed;

    public EventRoamFeedDeleted(RoamFeed feed) {
        this.feed = feed;
    }

    public RoamFeed getFeed() {
        return feed;
    }
}
