/*
 * Accepts the reply to an answer submission: the body is parsed as a JSON object but no value is
 * read from it, and malformed JSON prints a stack trace.
 */
package com.valtenix.util_pack.pack_http.super_truth_commit;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackSuperTruthCommitDown extends PackHttpDown {
    @Override
    public void fitData(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
