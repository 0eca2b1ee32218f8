package server.store;

import com.google.gson.JsonElement;

import java.util.HashSet;
import java.util.Set;

/** A message of the IM relay (stubs/lib/io/rong/RELAY.md §3), with the accounts it goes to. */
public final class ImMessage {

    /** Position in the relay's log, from 1. */
    public long seq;
    public String uid;
    /** "private", "group", "chatroom" or "system". */
    public String conversationType;
    public String targetId;
    /** Account id as text, "-1" for the system. */
    public String senderId;
    public String objectName;
    public JsonElement content;
    public String pushContent = "";
    public long sentTime;
    /** Accounts that receive it (never the sender). */
    public final Set<Integer> recipients = new HashSet<>();
}
