/*
 * Supplies seven fixed VIP labels to the level tab strip, each bound into a checkbox. posClik
 * records the one row shown as checked. A tap re-binds the old and new checked rows and reports
 * the position to the listener with table 0.
 */
package com.valtenix.activity.level_power;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.valtenix.R;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.listener.ItemListener;

import java.util.ArrayList;
import java.util.List;

public class AdapterLevelActionBar extends RecyclerView.Adapter {
    private Context context;
    private List<String> listData;
    /**
     * Index of the checked row; starting at 0 marks the first label as checked before any tap.
     */
    private int posClik=0;
    private ItemListener listener;

    public AdapterLevelActionBar(Context context, ItemListener listener) {
        this.context = context;
        this.listener = listener;
        listData= new ArrayList<>();
        listData.add("VIP 1");
        listData.add("VIP 10");
        listData.add("VIP 11");
        listData.add("VIP 15");
        listData.add("VIP 20");
        listData.add("VIP 21");
        listData.add("VIP 30+");

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v=LayoutInflater.from(context).inflate(R.layout.item_level_special,null);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        Holder control=(Holder) holder;
        control.tv.setText(listData.get(position));
        // Both branches are needed because recycled holders keep their previous checked state.
        if(posClik==position){
            control.tv.setChecked(true);
        }else{
            control.tv.setChecked(false);
        }
        control.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The old row is notified before posClik is overwritten, so it re-binds unchecked;
                // the new row then re-binds checked. For example, tapping 3 while 0 is checked
                // re-binds rows 0 and 3.
                notifyItemChanged(posClik);
                posClik=position;
                notifyItemChanged(position);
                // With no listener, a tap only moves the check mark.
                if(listener!=null){
                    listener.itemClick(0,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    public class Holder extends RecyclerView.ViewHolder{
        CheckBox tv;
        public Holder(@NonNull View itemView) {
            super(itemView);
            tv=itemView.findViewById(R.id.item_txt);
            // The font is set once when a holder is created, not on each bind.
            ToolTextView.getInstance().setTextHnaserRegular(tv);
        }
    }
}
