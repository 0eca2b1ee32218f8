/*
 * Binds a list of ItemFindData rows to a RecyclerView in which each row's position is also its
 * view type. Position 0 becomes a title row, position 3 a birthday row with fixed images, and
 * every other position a three-card content row. getItemViewType and onCreateViewHolder pick the
 * holder class, and onBindViewHolder casts the holder using the same position test, so both must
 * keep the same position-to-class mapping. Card images load through Glide with three shared corner
 * options built once in the constructor. Taps reach the ItemListener as a card code from 1 to 4
 * plus the row position, while the tabs inside content rows only move an underline within the
 * holder.
 */
package com.valtenix.activity.main.fragment.fra_find;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.valtenix.R;
import com.valtenix.util_pack.glide.RoundedCornersTransform;
import com.valtenix.util_pack.listener.ItemListener;
import com.valtenix.util_pack.system.ToolSys;

import java.util.List;

/**
 * 发现界面的列表
 */

public class AdapterFind extends RecyclerView.Adapter
{

    /**
     * Used to inflate rows, to load resources and as the scope of each Glide request.
     */
    private Context context;

    /**
     * Kept by reference, not copied, and getItemCount reads its size on each call, so list changes
     * show once the adapter is notified. Each non-title row needs an entry whose sotrFirst,
     * sotrSecond and sotrThird are non-null, because binding dereferences them without checks.
     */
    private List<ItemFindData> dataList;

    /**
     * May be null; every click handler checks for null before calling it.
     */
    private ItemListener itemClickListener;

    /**
     * Built once and shared by every bound row, with one option set per card image slot: first,
     * second and third card.
     */
    private RequestOptions optionsLeftTob;
    private RequestOptions optionsLeftButton;
    private RequestOptions optionsRightBtn;

    public AdapterFind(Context context, List<ItemFindData> dataList, ItemListener itemClickListener) {
        this.context = context;
        this.dataList = dataList;
        this.itemClickListener = itemClickListener;

        //---------- 圆角蒙版 ----------//
        RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(context, ToolSys.dp2px(context, 5.0f));
        // Each of the three transforms uses a 5 dp radius converted to pixels and passes true for
        // exactly one of its four corner flags, a different flag for each image slot.
        roundedCornersTransform.setNeedCorner(true, false, false, false);
        optionsLeftTob = new RequestOptions().transform(roundedCornersTransform);

        RoundedCornersTransform roundedCornersTransform2 = new RoundedCornersTransform(context, ToolSys.dp2px(context, 5.0f));
        roundedCornersTransform2.setNeedCorner(false, false, true, false);
        optionsLeftButton = new RequestOptions().transform(roundedCornersTransform2);

        RoundedCornersTransform roundedCornersTransform3 = new RoundedCornersTransform(context, ToolSys.dp2px(context, 5.0f));
        roundedCornersTransform3.setNeedCorner(false, false, false, true);
        optionsRightBtn = new RequestOptions().transform(roundedCornersTransform3);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // The view type equals the position (see getItemViewType). This maps position 0 to the
        // title layout, position 3 to the birthday layout and any other position, for example 1 or
        // 2, to the content layout.
        if (viewType == 0) {
            // 标题
            View view = LayoutInflater.from(context).inflate(R.layout.main_find_title, parent, false);
            return new TitleView(view);
        } else if (viewType == 3) {
            // 寿星
            View view = LayoutInflater.from(context).inflate(R.layout.main_find_context_birthday, parent, false);
            return new BirthDay(view);
        } else {
            // 同城会/圈子
            View view = LayoutInflater.from(context).inflate(R.layout.main_find_context, parent, false);
            return new ContentView(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position)
    {
        // Branches on position rather than on holder type. This only works because getItemViewType
        // returns the position, so each cast below matches the holder that onCreateViewHolder
        // built for that same number.
        if (position == 0) {
            // 标题
            TitleView titleView = (TitleView) holder;
            // The title tap handler is empty, so taps on the title row never reach
            // itemClickListener.
            titleView.find_title_item.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                }
            });
        } else if (position == 3) {
            BirthDay birthDay = (BirthDay) holder;
            ItemFindData data = dataList.get(position);
            // The birthday row always shows the same three bundled images; only the section title
            // and the three card titles come from the data.
            birthDay.img_first.setImageResource(R.mipmap.img_birthday_01);
            birthDay.img_second.setImageResource(R.mipmap.img_birthday_02);
            birthDay.img_third.setImageResource(R.mipmap.img_birthday_03);

            birthDay.itemTitle.setText(data.moreTitle);
            birthDay.txt_title_third.setText(data.sotrThird.title);
            birthDay.txt_title_second.setText(data.sotrSecond.title);
            birthDay.txt_title_first.setText(data.sotrFirst.title);

            // A tap anywhere on the birthday row reports code 1, the same code as a content row's
            // first card, together with position 3.
            birthDay.viewRoot.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (itemClickListener != null) {
                        itemClickListener.itemClick(1, position);
                    }
                }
            });

        } else {
            ContentView contentView = (ContentView) holder;
            ItemFindData data = dataList.get(position);

            contentView.itemTitle.setText(data.moreTitle);

            // setCompoundDrawables draws with the drawable's own bounds, which start empty. The
            // bounds are therefore set to the minimum size first; without this the icon would draw
            // at zero size.
            Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_party_locaion);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

            Drawable drawable2 = context.getResources().getDrawable(R.mipmap.icon_left_tieml);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());

            contentView.txt_title_third.setText(data.sotrThird.title);
            contentView.txt_title_second.setText(data.sotrSecond.title);
            contentView.txt_title_first.setText(data.sotrFirst.title);

            contentView.txt_time_third.setText(data.sotrThird.time);
            contentView.txt_time_second.setText(data.sotrSecond.time);
            contentView.txt_time_first.setText(data.sotrFirst.time);

            contentView.txt_location_third.setText(data.sotrThird.location);
            contentView.txt_location_second.setText(data.sotrSecond.location);
            contentView.txt_location_first.setText(data.sotrFirst.location);

            // Position 1 is the only content row that gets the time and location icons and the
            // party default image on a failed load. Other content rows, for example position 2,
            // get no icons and the circle default image.
            if (position == 1) {
                contentView.txt_time_third.setCompoundDrawables(drawable2, null, null, null);
                contentView.txt_time_second.setCompoundDrawables(drawable2, null, null, null);
                contentView.txt_time_first.setCompoundDrawables(drawable2, null, null, null);

// 地址
                contentView.txt_location_third.setCompoundDrawables(drawable, null, null, null);
                contentView.txt_location_second.setCompoundDrawables(drawable, null, null, null);
                contentView.txt_location_first.setCompoundDrawables(drawable, null, null, null);

                // Each card image applies its own shared RequestOptions. The error image only
                // replaces a failed load, and no placeholder is set.
                Glide.with(context).load(data.sotrFirst.bgIcon).
                        error(R.mipmap.bg_create_party_def).apply(optionsLeftTob).
                        into(contentView.img_first);
                Glide.with(context).load(data.sotrSecond.bgIcon).
                        error(R.mipmap.bg_create_party_def).apply(optionsLeftButton).
                        into(contentView.img_second);
                Glide.with(context).load(data.sotrThird.bgIcon).
                        error(R.mipmap.bg_create_party_def).apply(optionsRightBtn).
                        into(contentView.img_third);
            } else {
                // Passing nulls clears any icon from the time and location text views of these
                // rows.
                contentView.txt_time_third.setCompoundDrawables(null, null, null, null);
                contentView.txt_time_second.setCompoundDrawables(null, null, null, null);
                contentView.txt_time_first.setCompoundDrawables(null, null, null, null);

// 地址
                contentView.txt_location_third.setCompoundDrawables(null, null, null, null);
                contentView.txt_location_second.setCompoundDrawables(null, null, null, null);
                contentView.txt_location_first.setCompoundDrawables(null, null, null, null);

                Glide.with(context).load(data.sotrFirst.bgIcon).
                        error(R.mipmap.img_circle_def).apply(optionsLeftTob).
                        into(contentView.img_first);
                Glide.with(context).load(data.sotrSecond.bgIcon).
                        error(R.mipmap.img_circle_def).apply(optionsLeftButton).
                        into(contentView.img_second);
                Glide.with(context).load(data.sotrThird.bgIcon).
                        error(R.mipmap.img_circle_def).apply(optionsRightBtn).
                        into(contentView.img_third);
            }

            // Card taps report code 1, 2 or 3 for the first, second or third card and 4 for the
            // more area. Each tap also passes the position captured at bind time, and binding
            // again replaces these listeners.
            contentView.layout_first.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (itemClickListener != null) {
                        itemClickListener.itemClick(1, position);
                    }
                }
            });
            contentView.layout_second.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (itemClickListener != null) {
                        itemClickListener.itemClick(2, position);
                    }
                }
            });
            contentView.layout_more.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (itemClickListener != null) {
                        itemClickListener.itemClick(4, position);
                    }
                }
            });
            contentView.layout_third.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (itemClickListener != null) {
                        itemClickListener.itemClick(3, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount()
    {
        // Counts every list entry, including entry 0, which stands for the title row but is never
        // read.
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Returns the position itself, which gives every row its own view type. RecyclerView
        // reuses a holder only for a row of the same type, and this keeps the position-based casts
        // in onBindViewHolder consistent.
        return position;
    }

    // 列表标题
    private class TitleView extends RecyclerView.ViewHolder
    {
        /**
         * Looked up only so the empty tap handler can be attached to it.
         */
        TextView find_title_item;

        public TitleView(@NonNull View view)
        {
            super(view);

            find_title_item = (TextView) view.findViewById(R.id.find_title_item);
        }
    }

    // 寿星
    private class BirthDay extends RecyclerView.ViewHolder
    {
        /**
         * The row's root view, kept so that a tap anywhere on the row is handled.
         */
        public View viewRoot;

        public ImageView img_first;
        public TextView txt_title_first;
        public TextView itemTitle;

        public ImageView img_second;
        public TextView txt_title_second;

        public ImageView img_third;
        public TextView txt_title_third;

        public BirthDay(@NonNull View viewRoot)
        {
            super(viewRoot);
            this.viewRoot = viewRoot;

            img_first = (ImageView) viewRoot.findViewById(R.id.img_first);
            txt_title_first = (TextView) viewRoot.findViewById(R.id.txt_title_first);
            itemTitle = (TextView) viewRoot.findViewById(R.id.itemTitle);

            img_second = (ImageView) viewRoot.findViewById(R.id.img_second);
            txt_title_second = (TextView) viewRoot.findViewById(R.id.txt_title_second);

            img_third = (ImageView) viewRoot.findViewById(R.id.img_third);
            txt_title_third = (TextView) viewRoot.findViewById(R.id.txt_title_third);
        }
    }

    // 列表内容
    private class ContentView extends RecyclerView.ViewHolder
    {
        public TextView itemTitle;
        public RelativeLayout layout_first;
        public RelativeLayout layout_second;
        public RelativeLayout layout_third;

        public LinearLayout title_party;
        public RelativeLayout layout_more;

        public ImageView img_first;
        public ImageView img_second;
        public ImageView img_third;

        private TextView txt_title_third;
        private TextView txt_title_second;
        private TextView txt_title_first;

        private TextView txt_time_third;
        private TextView txt_time_second;
        private TextView txt_time_first;

        private TextView txt_location_third;
        private TextView txt_location_second;
        private TextView txt_location_first;

        /**
         * The three tabs. item_max_money selects line_1, item_max_people selects line_2 and
         * item_max_new selects line_3.
         */
        private LinearLayout item_max_new;
        private LinearLayout item_max_people;
        private LinearLayout item_max_money;

        /**
         * Tab underline views; clickItem keeps at most one of them visible.
         */
        private View line_1;
        private View line_2;
        private View line_3;

        public ContentView(@NonNull View view)
        {
            super(view);

            itemTitle = (TextView) view.findViewById(R.id.itemTitle);
            img_third = (ImageView) view.findViewById(R.id.img_third);
            img_second = (ImageView) view.findViewById(R.id.img_second);
            img_first = (ImageView) view.findViewById(R.id.img_first);

            layout_first = (RelativeLayout) view.findViewById(R.id.layout_first);
            layout_second = (RelativeLayout) view.findViewById(R.id.layout_second);
            layout_more = (RelativeLayout) view.findViewById(R.id.layout_more);
            layout_third = (RelativeLayout) view.findViewById(R.id.layout_thirdd);

            txt_title_third = (TextView) view.findViewById(R.id.txt_title_third);
            txt_title_second = (TextView) view.findViewById(R.id.txt_title_second);
            txt_title_first = (TextView) view.findViewById(R.id.txt_title_first);

            txt_time_third = (TextView) view.findViewById(R.id.txt_time_third);
            txt_time_second = (TextView) view.findViewById(R.id.txt_time_second);
            txt_time_first = (TextView) view.findViewById(R.id.txt_time_first);

            txt_location_third = (TextView) view.findViewById(R.id.txt_location_third);
            txt_location_second = (TextView) view.findViewById(R.id.txt_location_second);
            txt_location_first = (TextView) view.findViewById(R.id.txt_location_first);

            title_party = (LinearLayout) view.findViewById(R.id.title_party);

            item_max_new = (LinearLayout) view.findViewById(R.id.item_max_new);
            item_max_people = (LinearLayout) view.findViewById(R.id.item_max_people);
            item_max_money = (LinearLayout) view.findViewById(R.id.item_max_money);

            line_1 = view.findViewById(R.id.line_1);
            line_2 = view.findViewById(R.id.line_2);
            line_3 = view.findViewById(R.id.line_3);

            // Starts with line_1, the item_max_money tab, selected. Binding never calls clickItem,
            // so a reused holder keeps whichever tab was last chosen.
            clickItem(1);

            initEvent();
        }

        private void initEvent()
        {
            // The tabs only change the underline; they never call itemClickListener or change the
            // bound data.
            item_max_new.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    clickItem(3);
                }
            });
            item_max_people.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    clickItem(2);
                }
            });
            item_max_money.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    clickItem(1);
                }
            });

        }

        // 只显示所选项下方的指示线
        private void clickItem(int flag)
        {
            // All lines are hidden first, so exactly one stays visible for flags 1 to 3, and any
            // other flag, such as 0, leaves all three hidden. An exception, such as a null line
            // view, is printed and the remaining steps are skipped.
            try {
                line_1.setVisibility(View.GONE);
                line_2.setVisibility(View.GONE);
                line_3.setVisibility(View.GONE);

                if (flag == 1) {
                    line_1.setVisibility(View.VISIBLE);
                } else if (flag == 2) {
                    line_2.setVisibility(View.VISIBLE);
                } else if (flag == 3) {
                    line_3.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
