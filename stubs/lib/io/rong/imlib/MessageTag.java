/* Stand-in for RongCloud IMLib (io.rong.imlib.MessageTag): names a message content type on the wire and says whether it is stored and counted as unread. */
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * value is the object name sent with every message of the annotated class (e.g. "RC:TxtMsg").
 * flag is a bit set: ISPERSISTED (1) stores the message locally, ISCOUNTED (3) also counts it
 * as unread. NONE (0) means the message is only delivered to listeners.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    int NONE = 0;
    int ISPERSISTED = 1;
    int ISCOUNTED = 3;

    String value();

    int flag() default NONE;
}
