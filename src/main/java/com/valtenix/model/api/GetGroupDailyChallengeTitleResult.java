package com.valtenix.model.api;

/**
 * A group's daily challenge subjects for today and tomorrow.
 */
public class GetGroupDailyChallengeTitleResult {
    private Info info;

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private String today;
        private String tomorrow;

        public String getToday() {
            return today;
        }

        public String getTomorrow() {
            return tomorrow;
        }
    }
}
