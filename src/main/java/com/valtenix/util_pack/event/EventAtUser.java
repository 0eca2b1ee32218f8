/*
 * Holds a name and an id; the shorter constructors chain down, filling missing values with empty
 * strings.
 */
package com.valtenix.util_pack.event;

public class EventAtUser {
    public String name;
    public String id;

    public EventAtUser() {
        this("");
    }

    public EventAtUser(String name1) {
        this(name1, "");
    }

    public EventAtUser(String name1, String id1) {
        this.name = name1;
        this.id = id1;
    }
}
