/*
 * Builds the request for the settruth endpoint, sending one truth_id integer.
 */
package com.valtenix.util_pack.pack_http.commit_question;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackCommitQuestionUp extends PackHttpUp {

    /**
     * Sent as 0 unless the caller sets it first.
     */
    public int truth_id;

    @Override
    public void addValueToMap() {
        add("truth_id", truth_id);
    }

    @Override
    public String getUrl() {
        return "/home/api/user/settruth";
    }
}
