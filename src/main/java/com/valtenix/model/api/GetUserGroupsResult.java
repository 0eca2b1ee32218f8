/*
 * Collects six lists in created and joined pairs for three kinds of object: Circle under the
 * community names, Party under the meeting names and Roof under the housetop names. Each setter
 * stores the reference it is given, and each getter returns that same reference. Every list stays
 * null until its setter runs, so callers must null-check before iterating.
 */
package com.valtenix.model.api;

import com.valtenix.model.Circle;
import com.valtenix.model.Party;
import com.valtenix.model.Roof;

import java.util.List;

public class GetUserGroupsResult {
    /**
     * The element types do not follow the field names: community lists hold Circle, meeting lists
     * hold Party and housetop lists hold Roof. A caller must therefore pick the getter whose
     * element type it expects.
     */
    private List<Circle> join_community;
    private List<Party> create_meeting;
    private List<Party> join_meeting;
    private List<Roof> create_housetop;
    private List<Roof> join_housetop;
    private List<Circle> create_community;

    public List<Party> getCreate_meeting() {
        return create_meeting;
    }

    public void setCreate_meeting(List<Party> create_meeting) {
        this.create_meeting = create_meeting;
    }

    public List<Party> getJoin_meeting() {
        return join_meeting;
    }

    public void setJoin_meeting(List<Party> join_meeting) {
        this.join_meeting = join_meeting;
    }

    public List<Roof> getCreate_housetop() {
        return create_housetop;
    }

    public void setCreate_housetop(List<Roof> create_housetop) {
        this.create_housetop = create_housetop;
    }

    public List<Roof> getJoin_housetop() {
        return join_housetop;
    }

    public void setJoin_housetop(List<Roof> join_housetop) {
        this.join_housetop = join_housetop;
    }

    public List<Circle> getCreate_community() {
        return create_community;
    }

    public void setCreate_community(List<Circle> create_community) {
        this.create_community = create_community;
    }

    public List<Circle> getJoin_community() {
        return join_community;
    }

    public void setJoin_community(List<Circle> join_community) {
        this.join_community = join_community;
    }
}
