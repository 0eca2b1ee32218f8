package com.valtenix.util_pack.event;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's access to the default EventBus. Registering twice or unregistering an object that is
 * not registered is a no-op instead of an error.
 */
public class EventHelper {

    public static void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
