/*
 * Shows a circle's members in a RecyclerView as letter header rows followed by member rows, and
 * keeps the list of members the user has ticked. Tapping a member row toggles that member in the
 * selection, redraws the whole list and then calls the callback. Header rows are made to span the
 * full width. findPositionByLetter turns an index letter into a row position for jumping.
 */
package com.valtenix.activity.circle_detail;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oushangfeng.pinnedsectionitemdecoration.utils.FullSpanUtil;
import com.valtenix.R;
import com.valtenix.model.PickCircleMemberItem;
import com.valtenix.util_pack.image.ImageDisplay;
import com.valtenix.util_pack.system.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class AdapterPickCircleMember extends BaseMultiItemQuickAdapter<PickCircleMemberItem, BaseViewHolder> {

    private OnPickChangedCallback mCallback;
    /**
     * Membership is tested with contains/remove, so it follows the item's equals. setData does not
     * touch this list; entries leave it only through toggleSelected or clearSelected.
     */
    private List<PickCircleMemberItem> selecteds=new ArrayList<>();
    public List<PickCircleMemberItem> getSelecteds() {
        return selecteds;
    }
    /**
     * Linear scan that returns the first row whose header equals the letter. In lists built with
     * one header row before each section, that first match is the section's header row. It returns
     * 0 when nothing matches, so an unknown letter lands on the top row.
     */
    public int findPositionByLetter(String letter)
    {
        for(int i=0;i<getData().size();i++)
        {
            PickCircleMemberItem item=getItem(i);
            if(letter.equals(item.getHeader())){
                return i;
            }
        }
        return 0;
    }
    public AdapterPickCircleMember(OnPickChangedCallback callback) {
        super(new ArrayList<PickCircleMemberItem>());
        mCallback=callback;
        addItemType(PickCircleMemberItem.TYPE_HEADER, R.layout.list_cell_pick_circle_member_header);
        addItemType(PickCircleMemberItem.TYPE_DATA, R.layout.list_cell_pick_circle_member);
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // FullSpanUtil is given the header type so that header rows fill the whole row width when
        // the layout has several columns.
        FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, PickCircleMemberItem.TYPE_HEADER);
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        FullSpanUtil.onViewAttachedToWindow(holder, this, PickCircleMemberItem.TYPE_HEADER);
    }

    public void setData(List<PickCircleMemberItem> data){
        setNewData(data);
        notifyDataSetChanged();
    }
    @Override
    protected void convert(BaseViewHolder holder, final PickCircleMemberItem item) {
        switch (item.getItemType()) {
            case PickCircleMemberItem.TYPE_HEADER:
                holder.setText(R.id.tv_letter,item.getHeader());
                break;
            case PickCircleMemberItem.TYPE_DATA:
                ImageView ivCheck=(ImageView) holder.getView(R.id.iv_check);
                // The tick icon is recomputed from the selection on every bind, which is why
                // toggleSelected refreshes the whole list.
                ivCheck.setImageResource(selecteds.contains(item)?  R.mipmap.icon_checkbox_on:R.mipmap.icon_checkbox_off);

                holder.setText(R.id.tv_nickname,item.getData().nickname);
                ImageDisplay.displayAvatar((ImageView)holder.getView(R.id.iv_avatar),item.getData().avatar,NumberUtils.getSafeInt(item.getData().sex));
                TextView textView=(TextView)holder.getView(R.id.tv_signature);
                textView.setVisibility(View.GONE);
                // A sex value of 1 gets the man icon; any other value gets the woman icon.
                int resId= NumberUtils.getSafeInt(item.getData().sex)==1?R.mipmap.icon_main_man: R.mipmap.icon_main_woman;
                holder.setImageResource(R.id.iv_gender,resId);
                // The listener is set again on each bind so that it captures the item currently
                // bound to this recycled view.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleSelected(item);
                    }
                });

                break;

        }
    }
    /**
     * Adds the item if absent and removes it if present. Redraws all rows so the tick icons match,
     * then calls the callback so it reads the updated getSelecteds().
     */
    private void toggleSelected(PickCircleMemberItem item)
    {
        if(selecteds.contains(item))
            selecteds.remove(item);
        else
            selecteds.add(item);
        notifyDataSetChanged();
        if(mCallback!=null)
            mCallback.onPickChanged();

    }
    @Override
    public void setNewData(@Nullable List<PickCircleMemberItem> data) {
        super.setNewData(data);
    }
    /**
     * Empties the selection and calls the callback. No list refresh is issued here.
     */
    public void clearSelected()
    {
        selecteds.clear();
        if(mCallback!=null)
            mCallback.onPickChanged();
    }
    /**
     * Called after every change to the selection.
     */
    public interface OnPickChangedCallback
    {
        public void onPickChanged();
    }
}
