/*
 * Constants that set the size, offset, scale and rotation of a stacked card layout, plus flags for
 * swipe direction.
 */
package com.valtenix.activity.chose_girl.girlfliview_three;

public final class CardConfig {
    //显示的数量
    public static final int DEFAULT_SHOW_ITEM = 3;
    //最后一张牌Y轴平移的距离
    public static final int DEFAULT_TRANSLATE_Y = 14;
    //每张牌之间的缩放比例
    public static final float DEFAULT_SCALE = 0.1f;
    //卡片的旋转角度
    public static final float DEFAULT_ROTATE_DEGREE = 15f;
    //仅限左右滑动时的标记
    public static final int SWIPING_LEFT = 4;
    public static final int SWIPING_RIGHT = 8;
    /**
     * 4 shifted right by two evaluates to 1.
     */
    public static final int SWIPED_LEFT = SWIPING_LEFT >> 2;
    public static final int SWIPED_RIGHT = 4;
    public static final int SWIPING_NONE = 1;
}
