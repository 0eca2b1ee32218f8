package com.valtenix.activity.roam.event;

/**
 * 漫游动态发布事件
 */

public class EventRoamFeedPublished {
}
