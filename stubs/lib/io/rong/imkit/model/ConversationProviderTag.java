/* Stand-in for RongCloud IMKit (io.rong.imkit.model.ConversationProviderTag): binds a conversation list row provider to a conversation type name. */
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConversationProviderTag {
    /** "private", "group", "chatroom" or "system". */
    String conversationType();

    /** 1 = portrait on the left, 2 = on the right. */
    int portraitPosition() default 1;
}
