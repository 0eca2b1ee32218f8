/*
 * Shows a ranked list of circles in a RecyclerView, with cover, rank badge, title, a money line
 * picked by type, a red packet line and an avatar. Tapping the detail icon or the row opens the
 * circle detail screen for the item's id. The owner appends to the shared list and calls setType
 * and setHasMore before notifying. Binding the last row while hasMore is set calls
 * listener.itemClick(0, 0), which the owner treats as a request for the next page.
 */
package com.valtenix.activity.find_sub_list_circle;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valtenix.R;
import com.valtenix.activity.circle_detail.ActivityCircleDetail;
import com.valtenix.util_pack.glide.RoundedCornersTransform;
import com.valtenix.util_pack.listener.ItemListener;
import com.valtenix.util_pack.pack_http.circle_list.ItemCircle;
import com.valtenix.util_pack.system.LogUtil;
import com.valtenix.util_pack.system.PriceUtils;
import com.valtenix.util_pack.system.ToolSys;
import com.valtenix.util_pack.view.WDUserIcon;

import java.util.List;

public class AdapterSortListNew extends RecyclerView.Adapter{

    private Context context;
    private List<ItemCircle> dataList;
    private ItemListener listener;
    /**
     * optionsLeftAll rounds the cover image through the 7dp RoundedCornersTransform built below.
     */
    private RequestOptions optionsLeftTob,optionsLeftAll;
    /**
     * Picks the money line: 1 hides it, 2 shows the all-time total, 3 shows today's total; any
     * other value leaves the line as it was.
     */
    private int type = 1;
    public AdapterSortListNew(Context context, List<ItemCircle> datas, ItemListener listener){
        this.context = context;
        this.dataList = datas;
        this.listener = listener;

        RoundedCornersTransform transform=new RoundedCornersTransform(context, ToolSys.dp2px(context,7));
        transform.setNeedCorner(true, true, false, false);
        optionsLeftTob = new RequestOptions().transform(transform);

        // All four corner flags are true here, so every corner of the cover is rounded.
        RoundedCornersTransform transform1=new RoundedCornersTransform(context, ToolSys.dp2px(context,7));
        transform1.setNeedCorner(true, true, true, true);
        optionsLeftAll = new RequestOptions().transform(transform1);

    }

    public void setType(int type) {
        this.type = type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_find_sort_list, parent, false);
        return new ParthHolder(v);
    }

    @RequiresApi(api = 16)
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int postion) {
        final ParthHolder parthHolder = (ParthHolder) holder;
        final ItemCircle bean = dataList.get(postion);
        Glide.with(context).load(bean.cover_url).apply(optionsLeftAll).into(parthHolder.bgImageView);

        // The first three rows show a medal image on a yellow pill with empty text. Later rows
        // hide the medal and show the 1-based rank, so position 3 shows "4". Each branch resets
        // what the other sets, so a row never keeps a stale badge.
        if (postion < 3){
            parthHolder.pos_textView.setBackgroundResource(R.drawable.fillet_yellow_yellow_radius23);
            parthHolder.pos_textView.setTextColor(context.getResources().getColor(R.color.textBlack));
            parthHolder.pos_textView.setText("");
            parthHolder.position_img.setVisibility(View.VISIBLE);
            if (postion == 0){
                parthHolder.position_img.setImageResource(R.mipmap.img_pos_1);
            }else if (postion == 1){
                parthHolder.position_img.setImageResource(R.mipmap.img_pos_2);
            }else if (postion == 2){
                parthHolder.position_img.setImageResource(R.mipmap.img_pos_3);
            }
        }else {
            parthHolder.position_img.setVisibility(View.GONE);
            parthHolder.bgImageView.setBackground(new BitmapDrawable());
            parthHolder.pos_textView.setBackgroundResource(R.color.temp_0);
            parthHolder.pos_textView.setTextColor(context.getResources().getColor(R.color.txtYellow));
            parthHolder.pos_textView.setText((postion+1)+"");
        }

        parthHolder.item_user_name.setText(bean.title);

        // The fight money text is filled in, but the view stays hidden.
        parthHolder.text_item_type_1.setText(context.getString(R.string.circlefight, ToolSys.changeMoney(bean.fight_money)));
        parthHolder.text_item_type_1.setVisibility(View.GONE);
        if (type == 1){
            parthHolder.txt_item_title.setVisibility(View.GONE);
        }else if (type == 2){
            parthHolder.txt_item_title.setVisibility(View.VISIBLE);
            parthHolder.txt_item_title.setText(context.getString(R.string.all_money_send, PriceUtils.getFormatFormatV6(bean.total_money)));
        }else if (type == 3){
            parthHolder.txt_item_title.setVisibility(View.VISIBLE);
            parthHolder.txt_item_title.setText(context.getString(R.string.all_money_send_day, ToolSys.changeMoney(bean.total_money_today)));
        }

        // Keeps the hour from the start of the time and drops a leading zero. "08:30" gives "8"
        // and "14:00" gives "14". Strings shorter than two characters pass through unchanged
        // before "时" is appended.
        String redbag_time = bean.redbag_time;
        if(!TextUtils.isEmpty(redbag_time) && redbag_time.length() >= 2) {
            if (redbag_time.startsWith("0")){
                redbag_time = redbag_time.substring(1, 2);
            }else {
                redbag_time = redbag_time.substring(0, 2);
            }
        }
        parthHolder.text_item_type_2.setText(context.getString(R.string.circleredpack, ToolSys.changeMoney(bean.redbag_money), redbag_time+"时"));

        parthHolder.image_user_icon.setUser(bean.avatar, bean.sex);
        parthHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (postion == posIsShow){
                    posIsShow = -1;
                }else {
                    posIsShow = postion;
                }
                notifyDataSetChanged();
            }
        });
        // Both the detail icon and the row open the same detail screen for bean.id.
        parthHolder.image_to_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCircleDetail.startToDetail(context, bean.id);
            }
        });
        parthHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCircleDetail.startToDetail(context, bean.id);
            }
        });

        // Binding the final row is the load-more trigger, and it only fires after the owner has
        // reported that more data exists.
        if(hasMore && postion == dataList.size() - 1 && dataList.size() > 0) {
            LogUtil.i("znh_main", "loading more data");
            listener.itemClick(0, 0);
        }
    }

    /**
     * Call this before notifying the adapter, so that binding the last row sees the current value.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Returns the position, so each row has its own view type and a holder is only reused for the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Stays false until the owner calls setHasMore, so no load-more signal is sent before then.
     */
    private boolean hasMore = false;

    /**
     * -1 means no row is marked.
     */
    private int posIsShow = -1;
    /**
     * Caches the row's child views once per inflated row; layout_content is looked up by the
     * layout_content_other id.
     */
    private class ParthHolder extends BaseViewHolder {

        public ImageView bgImageView,position_img,image_to_detail;
        public TextView item_user_name,text_item_type_1,text_item_type_2,pos_textView,txt_item_title;
        public LinearLayout layout_content;
        public WDUserIcon image_user_icon;
        public RelativeLayout layout_detail,rootLayout;
        public ParthHolder(@NonNull View view) {
            super(view);
            image_to_detail = view.findViewById(R.id.image_to_detail);
            txt_item_title = view.findViewById(R.id.txt_item_title);
            position_img = view.findViewById(R.id.position_img);
            pos_textView = view.findViewById(R.id.pos_textView);
            image_user_icon = view.findViewById(R.id.image_user_icon);
            bgImageView = view.findViewById(R.id.bgImageView);
            rootLayout = view.findViewById(R.id.rootLayout);
            layout_content = view.findViewById(R.id.layout_content_other);
            layout_detail = view.findViewById(R.id.layout_detail);
            item_user_name = view.findViewById(R.id.item_user_name);
            text_item_type_1 = view.findViewById(R.id.text_item_type_1);
            text_item_type_2 = view.findViewById(R.id.text_item_type_2);
        }
    }
}
