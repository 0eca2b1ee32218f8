package com.valtenix.model.api;

/**
 * Reply to a challenge answer. redbag is present only when the answer earned a red packet.
 */
public class SubmitChallengeResult {
    private Redbag redbag;

    public Redbag getRedbag() {
        return redbag;
    }

    /**
     * The red packet earned: the challenge it belongs to and the answer's detail record.
     */
    public static class Redbag {
        private String related_id;
        private String related_detail_id;

        public String getRelated_id() {
            return related_id;
        }

        public String getRelated_detail_id() {
            return related_detail_id;
        }
    }
}
