/*
 * Turns each recharge package into a list row showing its diamond count, price and label. Each row
 * view keeps its looked-up TextViews in a Holder stored in the view tag. The adapter reads the
 * caller's list directly, so changes to that list show up after notifyDataSetChanged.
 */
package com.valtenix.activity.pay;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.util_pack.app_config.ToolTextView;

import java.text.DecimalFormat;
import java.util.List;

public class AdapterPay extends BaseAdapter {
    /**
     * The constructor stores the caller's list reference, so this adapter sees every later change
     * to it.
     */
    private List<ItemPay> dataList;

    public AdapterPay(List<ItemPay> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Only newly inflated rows get the strike-through and setBtnDidot styling; recycled rows
        // already carry it.
        if(convertView == null){
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_layout, null);
            holder.oldMoney = (TextView) convertView.findViewById(R.id.oldPriceLevel1);
            holder.nowPriceLevel = (TextView) convertView.findViewById(R.id.nowPriceLevel);
            holder.priveMoneyLevel1 = (TextView) convertView.findViewById(R.id.priveMoneyLevel1);
            holder.btn_pay_Level1 = (TextView) convertView.findViewById(R.id.btn_pay_Level1);
            holder.discountLevel1 = (TextView) convertView.findViewById(R.id.discountLevel1);
            holder.oldMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            ToolTextView.getInstance().setBtnDidot(holder.priveMoneyLevel1);
            ToolTextView.getInstance().setBtnDidot(holder.nowPriceLevel);
            ToolTextView.getInstance().setBtnDidot(holder.oldMoney);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        ItemPay item = dataList.get(position);
        // Type "1" shows the discount label from _abstract and the old count. Other types hide
        // both, which also clears what a recycled discounted row left visible.
        if(item.type.equals("1")){
            holder.discountLevel1.setVisibility(View.VISIBLE);
            holder.oldMoney.setVisibility(View.VISIBLE);
            holder.discountLevel1.setText(item._abstract);
        }else {
            holder.discountLevel1.setVisibility(View.GONE);
            holder.oldMoney.setVisibility(View.GONE);
        }

        try {
            DecimalFormat df1 = new DecimalFormat("#,###,###,###");
            // df2 has no fraction digits, so money "6.8" is shown as "¥7".
            DecimalFormat df2 = new DecimalFormat("#,###,###,###");

            if(item.type.equals("1")){
                String strOldPrice = df1.format(Integer.parseInt(item.diamond));
                holder.oldMoney.setText(strOldPrice);
            }
            String strPrice = df1.format(Integer.parseInt(item.real_diamond));
            holder.nowPriceLevel.setText(strPrice);
            String strPrive = df2.format(Float.parseFloat(item.money));
            holder.priveMoneyLevel1.setText("¥"+strPrive);


            holder.btn_pay_Level1.setText(item.remark);
        }catch (Exception e){
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Caches the five view lookups so a recycled row skips findViewById.
     */
    private class Holder{
        TextView oldMoney;
        TextView nowPriceLevel;
        TextView priveMoneyLevel1;
        TextView btn_pay_Level1;
        TextView discountLevel1;
    }
}
