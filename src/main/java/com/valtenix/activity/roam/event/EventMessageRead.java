package com.valtenix.activity.roam.event;

/**
 * 漫游我&漫游其他人 的推送消息已读
 * */
public class EventMessageRead {
}
