/*
 * Callback that receives a whole batch of loaded video frames.
 */
package com.valtenix.activity.localimage.trim.callback;

import com.valtenix.activity.localimage.trim.VideoFrame;

import java.util.List;

public interface ILoadFrameCallback {
    void onLoadFrames(List<VideoFrame> frames);
}
