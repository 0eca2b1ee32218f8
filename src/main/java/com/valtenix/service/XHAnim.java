package com.valtenix.service;

/**
 * 效果动画 of the floating world-chat window. The service builds it in onCreate; the window's
 * animations themselves are the static helpers of FloatWorldChatService (scX, translationX,
 * FlipAnimatorXViewShow), so this holder only keeps the service it belongs to.
 */
class XHAnim {

    private final FloatWorldChatService service;

    XHAnim(FloatWorldChatService service) {
        this.service = service;
    }
}
