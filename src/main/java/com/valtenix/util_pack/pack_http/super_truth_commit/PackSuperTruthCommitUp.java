/*
 * Sends one answer to a given entry: supertruth_id names the entry and answer, which defaults to
 * "1", carries the chosen answer.
 */
package com.valtenix.util_pack.pack_http.super_truth_commit;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackSuperTruthCommitUp extends PackHttpUp {
    @Override
    public String getUrl() {
        return "/home/api/supertruth/answer";
    }

    public String supertruth_id;
    public String answer = "1";

    @Override
    public void addValueToMap() {
        add("supertruth_id",supertruth_id);
        add("answer",answer);
    }
}
