/*
 * Wraps one list of CircleMember entries behind a getter and setter; the list is null until
 * setList is called.
 */
package com.valtenix.model.api;

import com.valtenix.model.CircleMember;

import java.util.List;

public class GetWhiteListResult {

    private List<CircleMember> list;

    public List<CircleMember> getList() {
        return list;
    }

    public void setList(List<CircleMember> list) {
        this.list = list;
    }
}
