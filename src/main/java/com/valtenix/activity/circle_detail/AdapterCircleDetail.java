/*
 * ListView adapter that shows ItemCircleDetail entries either as a section title or as a
 * type/content row with an optional left icon. getView reuses recycled rows through a Holder
 * stored in the view tag and resets every visibility on each bind.
 */
package com.valtenix.activity.circle_detail;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtenix.R;

import java.util.List;

public class AdapterCircleDetail extends BaseAdapter {
    public List<ItemCircleDetail> dataList;
    public AdapterCircleDetail(List<ItemCircleDetail> dataList){
        this.dataList=dataList;
    }
    public int getCount() {
        return dataList.size();
    }

    /**
     * Returns the position itself, not the ItemCircleDetail at that position.
     */
    public Object getItem(int i) {
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    /**
     * Inflating with a null parent means the root layout parameters from the XML are not applied.
     * A recycled view gets its views back from the tag instead of looking them up again.
     */
    public View getView(int i, View oldView, ViewGroup parent) {
        View newView=oldView;
        AdapterCircleDetail.Holder holder;
        if(newView==null){
            holder=new Holder();
            newView= LayoutInflater.from(parent.getContext())
                                            .inflate(R.layout.item_circle_detail,null);
            holder.comLayout=(LinearLayout)newView.findViewById(R.id.conLayout);
            holder.titlelayout=(LinearLayout)newView.findViewById(R.id.titleLayout);
            
            holder.leftIcon=(ImageView)newView.findViewById(R.id.leftIcon);
            holder.itemType=(TextView)newView.findViewById(R.id.itemType);
            holder.itemContent=(TextView)newView.findViewById(R.id.itemContent);
            holder.itemTitle=(TextView)newView.findViewById(R.id.itemTitle);
            newView.setTag(holder);
        }else{
            holder=(AdapterCircleDetail.Holder)newView.getTag();
        }

        ItemCircleDetail item=dataList.get(i);
        // 0 means no icon. Both branches set visibility because a recycled row keeps whatever
        // state its previous item left.
        if(item.leftIcon==0){
            holder.leftIcon.setVisibility(View.GONE);
        }else{
            holder.leftIcon.setVisibility(View.VISIBLE);
            holder.leftIcon.setImageResource(item.leftIcon);
        }
        // Title rows show itemContent as plain text in the title layout. Other rows parse itemType
        // and itemContent as HTML.
        if(item.isTitle){
            holder.titlelayout.setVisibility(View.VISIBLE);
            holder.comLayout.setVisibility(View.GONE);
            holder.itemTitle.setText(item.itemContent);
        }else{
            holder.titlelayout.setVisibility(View.GONE);
            holder.comLayout.setVisibility(View.VISIBLE);
            holder.itemType.setText(Html.fromHtml(item.itemType));
            holder.itemContent.setText(Html.fromHtml(item.itemContent));
        }

        return newView;
    }

    private class Holder{
        public  LinearLayout comLayout;
        public  LinearLayout titlelayout;
        public  ImageView leftIcon;
        public TextView itemType;
        public TextView itemContent;
        public TextView itemTitle;
    }


}
