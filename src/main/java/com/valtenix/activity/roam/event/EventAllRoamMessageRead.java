package com.valtenix.activity.roam.event;

/**
 * 所有漫游页都不显示红点通知
 * */

public class EventAllRoamMessageRead {
}
