/*
 * Defines seven int category codes, numbered 1 through 7 without gaps, as interface constants that
 * are implicitly public, static and final.
 */
package com.valtenix.model.message;

public interface MessageCategory { // 消息分类
    public static final int CATEGORY_SYSTEM = 1; // 系统通知
    public static final int CATEGORY_FRIEND = 2; // 好友通知
    public static final int CATEGORY_INTERACTION = 3; // 互动通知
    public static final int CATEGORY_FEED = 4; // feed通知
    public static final int CATEGORY_CIRCLE = 5; // 圈子通知
    public static final int CATEGORY_ROOF = 6; // 房间通知
    public static final int CATEGORY_PARTY = 7; // 聚会通知
}
