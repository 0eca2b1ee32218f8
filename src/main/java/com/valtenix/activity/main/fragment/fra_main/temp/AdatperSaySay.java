/*
 * Backs a list of posts with one ItemSaySay per row: avatar, author name and text, plus the post
 * image shown in three image views, each of which opens that image in ActivityScImage when
 * clicked. Each bind also wires two nested RecyclerViews with new AdapterRecycler instances. One
 * is a horizontal strip of round icons from four fixed URLs. The other is a vertical list in text
 * mode. The constructor's context is used only to launch the preview, while inflation and Glide
 * use the parent's context.
 */
package com.valtenix.activity.main.fragment.fra_main.temp;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valtenix.R;
import com.valtenix.activity.sc_img.ActivityScImage;
import com.valtenix.util_pack.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class AdatperSaySay extends BaseAdapter {
    private Context context;
    /**
     * Stored by reference, not copied, so the owner can change this list and then call
     * notifyDataSetChanged; MainAdapterPager does this in reflushSecondInfo.
     */
    private List<ItemSaySay> dataListSay;

    public AdatperSaySay(Context context, List<ItemSaySay> dataListSay) {
        this.context = context;
        this.dataListSay = dataListSay;
    }

    @Override
    public int getCount() {
        return dataListSay.size();
    }

    @Override
    public Object getItem(int position) {
        return dataListSay.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // On first use the row is inflated and its nine child views are cached in a Holder kept in
        // the tag; recycled rows skip all lookups.
        if (null == convertView) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_say_say, null);
            holder.imgSay01 = convertView.findViewById(R.id.imgSay01);
            holder.imgSay02 = convertView.findViewById(R.id.imgSay02);
            holder.imgSay03 = convertView.findViewById(R.id.imgSay03);

            holder.userSay = convertView.findViewById(R.id.userSay);
            holder.userName = convertView.findViewById(R.id.userName);
            holder.userIcon = convertView.findViewById(R.id.userIcon);
            holder.recyclerAntherUser = convertView.findViewById(R.id.recyclerAntherUser);
            holder.recyclerAntherUserSay = convertView.findViewById(R.id.recyclerAntherUserSay);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Declared final so the click listeners below can capture it.
        final ItemSaySay bean = dataListSay.get(position);
        Glide.with(parent.getContext()).load(bean.userIcon).into(holder.userIcon);
        // All three image views load the same userImg field, so they show identical pictures.
        Glide.with(parent.getContext()).load(bean.userImg).into(holder.imgSay01);
        Glide.with(parent.getContext()).load(bean.userImg).into(holder.imgSay02);
        Glide.with(parent.getContext()).load(bean.userImg).into(holder.imgSay03);

        holder.userName.setText(bean.userName);
        holder.userSay.setText(bean.userSay);

        // Listeners are set again on every bind, which replaces the ones left from the row's
        // previous item, so a click always previews the image of the bean now shown.
        holder.imgSay01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityScImage.goPreview(context, bean.userImg);
            }
        });
        holder.imgSay02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityScImage.goPreview(context, bean.userImg);
            }
        });
        holder.imgSay03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityScImage.goPreview(context, bean.userImg);
            }
        });

        // This list and the adapters below are rebuilt on every bind, so each scroll that rebinds
        // a row creates new nested adapters.
        List<String> list = new ArrayList<>();
        list.add("http://img2.imgtn.bdimg.com/it/u=1978054687,4108675073&fm=26&gp=0.jpg");
        list.add("http://img3.imgtn.bdimg.com/it/u=1940185961,1661165470&fm=26&gp=0.jpg");
        list.add("http://img2.imgtn.bdimg.com/it/u=1466397877,2867737703&fm=26&gp=0.jpg");
        list.add("http://img5.imgtn.bdimg.com/it/u=3666387170,2241838297&fm=11&gp=0.jpg");

        LinearLayoutManager manager = new LinearLayoutManager(parent.getContext());
        // Horizontal orientation makes the icon-mode adapter a side-scrolling strip, one round
        // image per URL.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);

        AdapterRecycler adapterRecycler = new AdapterRecycler(parent.getContext(), list, true);
        holder.recyclerAntherUser.setAdapter(adapterRecycler);
        holder.recyclerAntherUser.setLayoutManager(manager);

        // 设置回复人
        List<String> listOtherName = new ArrayList<>();
        listOtherName.add("XXXXXXXXXXXXXXXXX");
        LinearLayoutManager managerSayOther = new LinearLayoutManager(parent.getContext());
        managerSayOther.setOrientation(LinearLayoutManager.VERTICAL);
        // Here the layout manager is set before the adapter, while the strip above sets it after;
        // RecyclerView lays out only once both are present, so either order works.
        holder.recyclerAntherUserSay.setLayoutManager(managerSayOther);
        // Text mode is fed the reply-name list, one row per reply name.
        AdapterRecycler userSay = new AdapterRecycler(parent.getContext(), listOtherName, false);
        holder.recyclerAntherUserSay.setAdapter(userSay);

        return convertView;
    }


    /**
     * Child views are looked up once at inflation; the two nested RecyclerViews stay with the row
     * while their adapters and layout managers are swapped on each bind.
     */
    public class Holder {
        private ImageView imgSay01, imgSay02, imgSay03;

        private TextView userSay, userName;
        public RoundImageView userIcon;

        public RecyclerView recyclerAntherUser, recyclerAntherUserSay;
    }
}
