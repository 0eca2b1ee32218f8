/*
 * Trading record list. Each row shows a readable label for the server's remark, the formatted time
 * and the formatted amount. The amount also gets an icon for its currency and a color for income
 * or spending. The adapter registers a single row layout, and all binding happens in the
 * ViewHolder's convert.
 */
package com.valtenix.activity.account.adpater;

import android.view.View;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.base.core.adapter.RoofBaseRecyclerAdapter;
import com.valtenix.activity.base.core.adapter.holder.RoofBaseViewHolder;
import com.valtenix.model.CoinTradingRecord;
import com.valtenix.util_pack.system.DateUtils;
import com.valtenix.util_pack.system.PriceUtils;

import java.util.ArrayList;

/**
 * 交易记录适配器
 */
public class AdapterTradingRecord extends RoofBaseRecyclerAdapter<CoinTradingRecord, AdapterTradingRecord.ViewHolder> {

    public AdapterTradingRecord() {
        // Starts with an empty list.
        super(new ArrayList<CoinTradingRecord>());
        addItemType(1, R.layout.list_cell_trading_record);
    }


    static class ViewHolder extends RoofBaseViewHolder<CoinTradingRecord> {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void convert(CoinTradingRecord item) {
            setText(R.id.tv_name, formatRemark(item.getRemark()));
            setText(R.id.tv_time, DateUtils.formatSimpleDate(item.getCtime()));
            // The value is turned into a string before it is formatted.
            setText(R.id.tv_money, PriceUtils.getFormatPriceV("" + item.getValue()));

            // Fetched as a TextView so its compound drawables can be set.
            TextView tvMoney = (TextView) getView(R.id.tv_money);

            // The icon goes at the end of the amount text: diamond for catalog diamond and gold
            // coin for coin. Any other catalog clears it, so a recycled row does not keep an old
            // icon.
            if ("diamond".equals(item.getCatalog())) {
                tvMoney.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_diamond_tiny, 0);
            } else if ("coin".equals(item.getCatalog())) {
                tvMoney.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_gold_coin_tiny, 0);
            } else {
                tvMoney.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            }
            //0 花费,1 收入
            setTextColor(R.id.tv_money, (getView(R.id.tv_money).getResources()).getColor(item.getType_id() == 1 ? R.color.txtYellow : R.color.txtWhite96));
        }

        /**
         * 将服务器发过来的string类型转换成显示type的string类型
         */
        private String formatRemark(String markStr) {
            // Switching on a null remark throws NullPointerException. Each listed server label
            // maps to display text, for example 充值 becomes 充值获得 and 点赞扣砖石 becomes 点赞消耗. Several
            // labels, such as 提现, map to themselves, and any label not listed is returned
            // unchanged.
            switch (markStr) {
                case "创建挑战":
                    markStr = "创建「挑战」消耗";
                    break;
                case "领取挑战红包":
                    markStr = "参与「挑战」获得";
                    break;
                case "拼手气红包":
                    markStr = "「拼手气红包」";
                    break;
                case "普通红包":
                    markStr = "「普通红包」";
                    break;
                case "来抢红包啦！":
                    markStr = "来抢红包啦！";
                    break;
                case "请求查看位置扣钻石":
                    markStr = "请求查看位置消耗";
                    break;
                case "同意查看位置加金币":
                    markStr = "「分享位置」获得";
                    break;
                case "预充值加钻石":
                    markStr = "使用预充值码获得";
                    break;
                case "邀请码预充值扣钻石":
                    markStr = "生成预充值码消耗";
                    break;
                case "充值":
                    markStr = "充值获得";
                    break;
                case "金币兑换钻石":
                    markStr = "金币兑换获得";
                    break;
                case "推荐返利":
                    markStr = "推荐返利";
                    break;
                case "点赞加金币":
                    markStr = "他人点赞获得金币";
                    break;
                case "点赞扣砖石":
                    markStr = "点赞消耗";
                    break;
                case "挑战超时退回余额":
                    markStr = "「挑战」超时退回";
                    break;
                case "红包超时退回余额":
                    markStr = "「红包」超时退回";
                    break;
                case "创建超级真心话":
                    markStr = "创建超级真心话消耗";
                    break;
                case "退还超级真心话红包余额":
                    markStr = "「超级真心话」余额返回";
                    break;
                case "领取超级真心话红包":
                    markStr = "赢取「超级真心话」";
                    break;
                case "世界消息扣钻":
                    markStr = "发送世界消息消耗";
                    break;
                case "发送红包":
                    markStr = "发送红包消耗";
                    break;
                case "创建聚会":
                    markStr = "创建聚会消耗";
                    break;
                case "创建圈子":
                    markStr = "创建圈子消耗";
                    break;
                case "提现":
                    markStr = "提现";
                    break;
            }

            return markStr;
        }
    }
}
