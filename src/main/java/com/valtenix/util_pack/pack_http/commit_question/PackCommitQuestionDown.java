/*
 * Reads the "id" field from the question-commit response.
 */
package com.valtenix.util_pack.pack_http.commit_question;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackCommitQuestionDown extends PackHttpDown {

    public String id;

    @Override
    public void fitData(String jsonStr) {
        try {
            // optString gives an empty string when "id" is missing; if parsing fails, id keeps its
            // previous value.
            id = new JSONObject(jsonStr).optString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
