/*
 * Binds ranking rows to one item layout that holds three sections and shows exactly one per row,
 * picked by isTitle: 1 for the title row, 2 for the closing footer text, and anything else for a
 * ranked user. setMoney chooses the currency icon drawn on every user row. Avatars load through
 * one rounded-corner option built in the constructor.
 */
package com.valtenix.activity.find_sub_list_sort_user;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valtenix.R;
import com.valtenix.activity.find_sub_list_part.ItemPartySort;
import com.valtenix.util_pack.glide.RoundedCornersTransform;
import com.valtenix.util_pack.system.ToolSys;

import java.util.List;

public class AdapterSortList extends BaseQuickAdapter<ItemPartySort, BaseViewHolder> {
    private Context context;
    /**
     * Built once with 7dp corners on all four sides and reused for every avatar load.
     */
    private RequestOptions optionsAllCorners;
    /**
     * Diamond until setMoney says otherwise.
     */
    private int  drdImg = R.mipmap.icon_diamond_tiny;
    public AdapterSortList(Context context, int layoutResId, List data)
    {
        super(layoutResId, data);
        this.context = context;
        RoundedCornersTransform transform = new RoundedCornersTransform(context, ToolSys.dp2px(context, 7));
        transform.setNeedCorner(true, true, true, true);// 设置4个角的圆角效果
        optionsAllCorners = new RequestOptions().transform(transform);
    }
      /**
       * "1" gives the diamond icon and any other value the gold coin; sex must not be null. Rows
       * bound before this call keep the previous icon, since it is read at bind time.
       */
      public void setMoney(String sex){
         if (sex.equals("1"))
             drdImg = R.mipmap.icon_diamond_tiny;
         else
             drdImg = R.mipmap.icon_gold_coin_tiny;
      }


    @Override
    protected void convert(BaseViewHolder helper, ItemPartySort item) {
        // A new holder wraps the recycled view on every bind, looking up its child views each
        // time.
        ParthHolder parthHolder = new ParthHolder(helper.getConvertView());
        // Each branch sets the visibility of all three sections, so a recycled view that showed
        // another kind of row shows nothing left over.
        if(item.isTitle == 1)
        {
            parthHolder.layout_item_title.setVisibility(View.VISIBLE);
            parthHolder.layout_item_content.setVisibility(View.GONE);
            parthHolder.last_item_content.setVisibility(View.GONE);
            parthHolder.txt_title.setText(item.itemTitle);
        }else if(item.isTitle == 2){//最后一个item
            parthHolder.layout_item_title.setVisibility(View.GONE);
            parthHolder.layout_item_content.setVisibility(View.GONE);
            parthHolder.last_item_content.setVisibility(View.VISIBLE);
            parthHolder.last_item_content.setText(item.itemTitle);
        }
        else //内容
        {
            parthHolder.layout_item_title.setVisibility(View.GONE);
            parthHolder.layout_item_content.setVisibility(View.VISIBLE);
            parthHolder.last_item_content.setVisibility(View.GONE);
            parthHolder.user_sort_numb.setText(item.userNum+"");
            // Ranks 1 to 3 get the badge background with black text; rank 4, for example, gets the
            // temp_0 color background and yellow text.
            if (item.userNum<=3){
                parthHolder.user_sort_numb.setBackgroundResource(R.mipmap.icon_user_sort_num);
                parthHolder.user_sort_numb.setTextColor(context.getResources().getColor(R.color.textBlack));
            }
            else {
                parthHolder.user_sort_numb.setBackgroundResource(R.color.temp_0);
                parthHolder.user_sort_numb.setTextColor(context.getResources().getColor(R.color.txtYellow));
            }

            parthHolder.content_title.setText(item.itemTitle);
            parthHolder.userName.setText(item.userName);
            parthHolder.itemCount.setText(item.itemCount);
             // The icon chosen by setMoney, the same for every user row.
             parthHolder.moneyImg.setImageResource(drdImg);
            //头像圆角处理
            if (TextUtils.isEmpty(item.bgTopImg))
            {
                // With no avatar, a default picture for the row's own sex is shown; item.sex must
                // be non-null here and in the branch below.
                if (item.sex.equals("1")) {
                    Glide.with(context).load(R.mipmap.ic_default_man_bg_man).apply(optionsAllCorners).into(parthHolder.bgImageView);
                } else {
                    Glide.with(context).load(R.mipmap.ic_default_man_bg_woman).apply(optionsAllCorners).into(parthHolder.bgImageView);
                }
            } else {
                if(item.sex.equals("1")) {
                    // With an avatar, the same sex-based default stands in while loading and on
                    // error.
                    Glide.with(context).load(item.bgTopImg).apply(optionsAllCorners).placeholder(R.mipmap.ic_default_man_bg_man).error(R.mipmap.ic_default_man_bg_man).into(parthHolder.bgImageView);
                }else {
                    Glide.with(context).load(item.bgTopImg).apply(optionsAllCorners).placeholder(R.mipmap.ic_default_man_bg_woman).error(R.mipmap.ic_default_man_bg_woman).into(parthHolder.bgImageView);
                }
            }

        }
    }
    /**
     * Gathers the item layout's child views into fields so convert can reach them directly.
     */
    private class ParthHolder extends BaseViewHolder
    {
        public ParthHolder(View itemView)
        {
            super(itemView);
            bgImageView = (ImageView)itemView.findViewById(R.id.bgImageView);
            userName = (TextView)itemView.findViewById(R.id.userName);
            itemCount = (TextView)itemView.findViewById(R.id.itemCount);
            txt_title = (TextView)itemView.findViewById(R.id.txt_title);
            user_sort_numb = (TextView)itemView.findViewById(R.id.user_sort_numb);
            moneyImg = (ImageView) itemView.findViewById(R.id.moneyImg);
            layout_item_title = (RelativeLayout)itemView.findViewById(R.id.layout_item_title);
            layout_item_content = (RelativeLayout)itemView.findViewById(R.id.layout_item_content);
            last_item_content = (TextView) itemView.findViewById(R.id.last_item_content);
            content_title = (TextView)itemView.findViewById(R.id.content_title);
        }
        public View rootLayout;
        public ImageView bgImageView;//顶部布局
        public TextView userName;
        public TextView itemCount;
        public TextView txt_title;
        TextView user_sort_numb;
        ImageView moneyImg;
        public TextView last_item_content;//最后标签
        public TextView content_title;               //活动标题

        /**
         * Sections of the single item layout; convert makes exactly one of these or
         * last_item_content visible.
         */
        public RelativeLayout layout_item_title;
        public RelativeLayout layout_item_content;
    }
}
