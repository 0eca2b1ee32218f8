package com.valtenix.activity.localimage.trim.utils;

/**
 * Callback passing a value and a message
 */
public interface SingleCallback<T, V> {
    /**
     * Both type parameters are free, so the value and message can be any types.
     */
    void onSingleCallback(T callbackValue, V message);
}
