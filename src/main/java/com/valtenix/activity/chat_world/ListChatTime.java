/*
 * Orders chat messages by getSentTime so a sort puts earlier messages first; as a raw Comparator
 * it takes Objects and casts them inside.
 */
package com.valtenix.activity.chat_world;

import io.rong.imlib.model.Message;

import java.util.Comparator;

/**
 * 根据消息的发送时间排序
 */

public class ListChatTime implements Comparator {
    public int compare(Object paramO1, Object paramO2) {
        // A null on either side counts as equal; a non-Message argument throws ClassCastException,
        // which is not caught.
        if (paramO1 == null || paramO2 == null)
            return 0;
        long num1, num2;
        try {
            Message d1 = (Message) paramO1;
            num1 = d1.getSentTime();

            Message d2 = (Message) paramO2;
            num2 = d2.getSentTime();

        } catch (SecurityException e) {
            e.printStackTrace();
            return 0;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return 0;
        }
        // Comparing instead of subtracting avoids overflow when the long difference is cast to
        // int.
        if (num1 > num2)
            return 1;
        if (num1 < num2)
            return -1;

        return 0;
    }
}
