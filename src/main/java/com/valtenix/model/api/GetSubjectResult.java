package com.valtenix.model.api;

import com.valtenix.model.Subject;

import java.util.List;

/**
 * One page of the subject library.
 */
public class GetSubjectResult {
    private List<Subject> list;

    public List<Subject> getList() {
        return list;
    }
}
