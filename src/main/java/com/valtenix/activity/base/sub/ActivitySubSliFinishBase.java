package com.valtenix.activity.base.sub;

/**
 * Sub-page base of the chat, circle, party and red-packet screens. It is ActivitySubBase (title
 * bar, overlay dialogs, progress, report form) on top of ActivitySliFinishBase (slide-to-finish,
 * toasts, keyboard and permission helpers); this name is what those screens extend.
 */
public class ActivitySubSliFinishBase extends ActivitySubBase {
}
