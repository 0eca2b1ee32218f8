package com.valtenix.model.api;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * The diamond recharge plans on offer.
 */
public class GetChargePlanListResult {
    private List<PlanItem> list;

    public List<PlanItem> getList() {
        return list;
    }

    /**
     * One plan: its price (money, in cents as text) and the diamonds it buys.
     */
    public static class PlanItem implements MultiItemEntity {
        private int id;
        private String money;
        private int diamond;

        /**
         * All plans share view type 1.
         */
        @Override
        public int getItemType() {
            return 1;
        }

        public int getId() {
            return id;
        }

        public String getMoney() {
            return money;
        }

        public int getDiamond() {
            return diamond;
        }
    }
}
