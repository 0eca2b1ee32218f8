/* Stand-in for RongCloud IMKit (io.rong.imkit.model.ProviderTag): binds a message item provider to its message content class and says how the message row is laid out. */
package io.rong.imkit.model;

import io.rong.imlib.model.MessageContent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {
    Class<? extends MessageContent> messageContent();

    /** Show the sender's portrait beside the content. */
    boolean showPortrait() default true;

    /** Center the content without portrait or name (notices). */
    boolean centerInHorizontal() default false;

    /** Show the delivery state of sent messages. */
    boolean showReadState() default false;
}
