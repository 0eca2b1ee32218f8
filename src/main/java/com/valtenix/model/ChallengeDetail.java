package com.valtenix.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.json.JSONObject;

import java.util.List;

/**
 * Result detail of one group challenge: the challenge itself (info) and everyone who took part
 * (info.detail).
 */
public class ChallengeDetail {
    private Info info;

    public Info getInfo() {
        return info;
    }

    /**
     * The challenge: its author, subject, reward and progress. status 0 is still open, 1 done;
     * if_publish 0 hides the subject and the chosen users.
     */
    public static class Info {
        private String avatar;
        private int sex;
        private String nickname;
        private String money;
        private int if_publish;
        private int join_num;
        private int redbag_num;
        private String complate_second;
        private String question;
        private int status;
        private List<Detail> detail;

        public String getAvatar() {
            return avatar;
        }

        public int getSex() {
            return sex;
        }

        public String getNickname() {
            return nickname;
        }

        public String getMoney() {
            return money;
        }

        public int getIf_publish() {
            return if_publish;
        }

        public int getJoin_num() {
            return join_num;
        }

        public int getRedbag_num() {
            return redbag_num;
        }

        /**
         * Seconds the challenge took to be completed.
         */
        public String getComplate_second() {
            return complate_second;
        }

        public String getQuestion() {
            return question;
        }

        public int getStatus() {
            return status;
        }

        public List<Detail> getDetail() {
            return detail;
        }
    }

    /**
     * One participant of a challenge. if_choose 1 marks a user the author picked. status 0 means
     * the participant has accepted but not answered yet and 2 that the answer was rejected; in
     * both cases an answer may still be submitted (the same rule as the daily challenge's
     * my_status).
     */
    public static class Detail implements MultiItemEntity {
        private int customer_id;
        private String avatar;
        private int sex;
        private String nickname;
        private String money;
        private String receive_time;
        private int if_choose;
        private int status;

        /**
         * Fills the fields from one entry of a "detail" or "choose" array. A null object leaves
         * the fields as they are.
         */
        public void fixData(JSONObject json) {
            if (json == null) {
                return;
            }
            customer_id = json.optInt("customer_id");
            avatar = json.optString("avatar");
            sex = json.optInt("sex");
            nickname = json.optString("nickname");
            money = json.optString("money");
            receive_time = json.optString("receive_time");
            if_choose = json.optInt("if_choose");
            status = json.optInt("status");
        }

        /**
         * Whether this participant still has to submit an answer.
         */
        public boolean showCanCommit() {
            return status == 0 || status == 2;
        }

        /**
         * All participants share view type 1.
         */
        @Override
        public int getItemType() {
            return 1;
        }

        public int getCustomer_id() {
            return customer_id;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getSex() {
            return sex;
        }

        public String getNickname() {
            return nickname;
        }

        public String getMoney() {
            return money;
        }

        public String getReceive_time() {
            return receive_time;
        }

        public int getIf_choose() {
            return if_choose;
        }
    }
}
