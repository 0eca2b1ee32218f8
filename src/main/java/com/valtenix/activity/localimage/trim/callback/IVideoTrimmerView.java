/*
 * Contract for a trimmer view, exposing a single destruction hook.
 */
package com.valtenix.activity.localimage.trim.callback;

public interface IVideoTrimmerView {
    public void onDestroy();
}
