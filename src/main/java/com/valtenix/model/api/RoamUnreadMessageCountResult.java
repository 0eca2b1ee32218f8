package com.valtenix.model.api;

/**
 * Reply of message/unreadnum. Nothing in the app reads it yet, so it declares no fields.
 */
public class RoamUnreadMessageCountResult {
}
