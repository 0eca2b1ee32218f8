/*
 * Shows a two-tab user ranking, single-day and historical, for the side chosen by the "sex" extra,
 * where "1" is the men's board. PresenterFindSortListUser fetches the ranking and reports back
 * through reflushUserList or showLoadDataErr. The first-ranked user fills a header card, and the
 * rest become rows of a two-column staggered list, with a title row and a closing footer row
 * added. Switching tabs sets the presenter's sort type and reloads. A button asks the presenter
 * for the user's own rank, and showMySortInList shows it in a dialog that handlerMySort closes
 * after three seconds.
 */
package com.valtenix.activity.find_sub_list_sort_user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubBase;
import com.valtenix.activity.find_sub_list_part.ItemPartySort;
import com.valtenix.activity.user_info.ActivityUserProfile;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.glide.RoundedCornersTransform;
import com.valtenix.util_pack.pack_http.sort_user_list.PackSortUserListDown;
import com.valtenix.util_pack.pack_http.sort_user_main.ItemSortUser;
import com.valtenix.util_pack.system.ToolSys;

import java.util.ArrayList;
import java.util.List;

public class ActivityFindSortListUser extends ActivitySubBase {
    /**
     * Backing list handed to the adapter, which draws from it directly, so every change here must
     * be followed by a notify call.
     */
    private List<ItemPartySort> dataList = new ArrayList<>();
    private RecyclerView recylerView;
    private TextView title;
    private AdapterSortList homeAdapter;
    private TextView content_title;               //活动标题
    private TextView userName;                    //用户名
    ImageView money_top;
    private TextView createTime;
    private RelativeLayout layout_item_content;
    private PresenterFindSortListUser presenterFindSortListUser;
    private RadioGroup titleItemChange;
    private ImageView bgImageView;//顶部布局
    private ImageView btn_back_list;
    private RadioButton rb_title_bar_1;
    private RadioButton rb_title_bar_2;
    private TextView btn_search_type;
    /**
     * Leader currently shown in the header. reflushUserList compares against it to skip redrawing
     * the same result, and tab switches reset it to null.
     */
    private ItemSortUser userTopBean;
    /**
     * Read from the intent extra and compared with "1" in several places, so the extra must be
     * present or those calls throw NullPointerException.
     */
    private String sex;
    /**
     * Title row (isTitle 1), kept as one object across reloads so that a tab switch can find it in
     * dataList by indexOf and retitle it.
     */
    private ItemPartySort beanTielt = new ItemPartySort();
    /**
     * Footer row (isTitle 2), appended after every rebuild of the list.
     */
    private ItemPartySort beanLast = new ItemPartySort();
    private static final int TOLAST = 6;
    /**
     * Every message closes the dialog; showMySortInList posts one delayed by three seconds so the
     * rank dialog closes by itself.
     */
    private Handler handlerMySort = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            hitDialog();
        }
    };

    private boolean isLoadingMore = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_sort_list_user);
        // initView must run first because initData uses the adapter and header views it creates.
        // initEvent comes last, so the tab check made in initData fires no listener and initData
        // requests the first load itself.
        hitTitleBar();
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        titleItemChange = (RadioGroup) findViewById(R.id.titleItemChange);
        title = (TextView) findViewById(R.id.title);
        btn_search_type = (TextView) findViewById(R.id.btn_search_type);
        btn_back_list = (ImageView) findViewById(R.id.btn_back_list);
        recylerView = (RecyclerView) findViewById(R.id.recylerView);
        rb_title_bar_1 = (RadioButton) findViewById(R.id.rb_title_bar_1);
        rb_title_bar_2 = (RadioButton) findViewById(R.id.rb_title_bar_2);

        ToolTextView.getInstance().setTextHanserBold(rb_title_bar_1);
        ToolTextView.getInstance().setTextHanserBold(rb_title_bar_2);
        rb_title_bar_1.setText("单天");
        rb_title_bar_2.setText("历史");

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        //解决recycleview布局重排
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recylerView.setLayoutManager(staggeredGridLayoutManager);
        // Inflated against the list's parent only to get layout parameters and not attached, since
        // the adapter adds it as the header.
        View viewTop = LayoutInflater.from(this).inflate(R.layout.item_find_sub_list_sort_top_view, (ViewGroup) recylerView.getParent(), false);
        homeAdapter = new AdapterSortList(ActivityFindSortListUser.this, R.layout.item_find_sub_list_sort_user_all, dataList);
        homeAdapter.openLoadAnimation();
        homeAdapter.addHeaderView(viewTop);
        initListTop(viewTop);
        homeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final ItemPartySort bean = dataList.get(position);
                // Only rows carrying a party_id open a profile; for ranked rows it holds the
                // user's customer_id, set in reflushUserList.
                if(!TextUtils.isEmpty(bean.party_id)) {
                    ActivityUserProfile.goUserProfile(ActivityFindSortListUser.this, bean.party_id);
                }
            }
        });

        recylerView.setAdapter(homeAdapter);

    }
    private void initListTop(View viewTop)
    {
        money_top =(ImageView)viewTop.findViewById(R.id.money_top);
        content_title = (TextView)viewTop.findViewById(R.id.content_title);//活动标题
        userName = (TextView)viewTop.findViewById(R.id.userName);                        //用户名
        bgImageView = (ImageView)viewTop.findViewById(R.id.bgImageView);
        createTime = (TextView)viewTop.findViewById(R.id.create_time);
        layout_item_content = (RelativeLayout) viewTop.findViewById(R.id.layout_item_content);
        layout_item_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userTopBean is null before the first result and right after a tab switch, so
                // clicks at those times do nothing.
                if(userTopBean == null)
                {
                    return;
                }
                if(TextUtils.isEmpty(userTopBean.customer_id))
                {
                    return;
                }
                ActivityUserProfile.goUserProfile(ActivityFindSortListUser.this, userTopBean.customer_id);
            }
        });
    }
    private void reflushTopUser(ItemSortUser userBean)
    {
        // This bean only gathers the leader's values for display and is never added to the list.
        final ItemPartySort bean = new ItemPartySort();
        bean.bgTopImg = userBean.avatar;
        bean.userName = userBean.nickname;
        bean.itemCount = userBean.money+"";
        userName.setText(bean.userName);
        createTime.setText(userBean.money+"");
        int imgS = R.mipmap.icon_gold_coin_tiny;
        // The currency icon follows the board shown, diamond for "1" and gold coin otherwise,
        // matching AdapterSortList.setMoney.
        if(sex.equals("1")){
            imgS = R.mipmap.icon_diamond_tiny;
        }
        money_top.setImageResource(imgS);
        RoundedCornersTransform transform = new RoundedCornersTransform(this, ToolSys.dp2px(this, 7));
        transform.setNeedCorner(true, true, true, true);// 设置4个角的圆角效果
        RequestOptions optionsAllCorners = new RequestOptions().transform(transform);
        // Without an avatar, a default background for the leader's own sex is loaded; with one,
        // that default serves as placeholder and on load error.
        if (TextUtils.isEmpty(bean.bgTopImg))
        {
            if (userBean.sex.equals("1")) {
                Glide.with(ActivityFindSortListUser.this).load(R.mipmap.ic_default_man_bg_man).apply(optionsAllCorners).apply(optionsAllCorners).into(bgImageView);
            } else {
                Glide.with(ActivityFindSortListUser.this).load(R.mipmap.ic_default_man_bg_woman).apply(optionsAllCorners).apply(optionsAllCorners).into(bgImageView);
            }
        }
        else {
            if(userBean.sex.equals("1")) {
                Glide.with(ActivityFindSortListUser.this).load(bean.bgTopImg).placeholder(R.mipmap.ic_default_man_bg_man).apply(optionsAllCorners).error(R.mipmap.ic_default_man_bg_man).apply(optionsAllCorners).into(bgImageView);
            }else {
                Glide.with(ActivityFindSortListUser.this).load(bean.bgTopImg).placeholder(R.mipmap.ic_default_man_bg_woman).apply(optionsAllCorners).error(R.mipmap.ic_default_man_bg_woman).apply(optionsAllCorners).into(bgImageView);
            }
        }
    }

    /**
     *  sex 性别 1男
     */
    public static void toUserList(Context ctx,String sex){
        Intent intent = new Intent(ctx,ActivityFindSortListUser.class);
        intent.putExtra("sex",sex);
        ctx.startActivity(intent);
    }
    private void initData() {
        presenterFindSortListUser = new PresenterFindSortListUser(this);
        rb_title_bar_1.setChecked(true);
        beanTielt.isTitle = 1;
        // Must be read before the adapter and presenter are given it and before the title branches
        // below.
        sex = getIntent().getStringExtra("sex");
        homeAdapter.setMoney(sex);
        presenterFindSortListUser.setUserSex(sex);
        if (sex.equals("1")){//1男
            title.setText("实力榜");
            beanTielt.itemTitle = "虚位以待";
        }else {
            title.setText("魅力榜");
            beanTielt.itemTitle = "虚位以待";
        }
        //1 男

        if (sex.equals("1")) {
            // Until the first result arrives, the header shows the default background for the
            // board's side; this branch and the next differ only in the image.
            RoundedCornersTransform transform = new RoundedCornersTransform(ActivityFindSortListUser.this, ToolSys.dp2px(ActivityFindSortListUser.this, 7));
            transform.setNeedCorner(true, true, true, true);// 设置4个角的圆角效果
            RequestOptions optionsAllCorners = new RequestOptions().transform(transform);
            Glide.with(ActivityFindSortListUser.this).load(R.mipmap.ic_default_man_bg_man).apply(optionsAllCorners).into(bgImageView);
        } else {
            RoundedCornersTransform transform = new RoundedCornersTransform(ActivityFindSortListUser.this, ToolSys.dp2px(ActivityFindSortListUser.this, 7));
            transform.setNeedCorner(true, true, true, true);// 设置4个角的圆角效果
            RequestOptions optionsAllCorners = new RequestOptions().transform(transform);
            Glide.with(ActivityFindSortListUser.this).load(R.mipmap.ic_default_man_bg_woman).apply(optionsAllCorners).into(bgImageView);
        }

        rb_title_bar_1.setChecked(true);
        showProgressDialog();
        // Type 1 is the single-day tab and 2 the historical tab, as the tab listener below maps
        // them.
        presenterFindSortListUser.setSortType(1);
        presenterFindSortListUser.getUserSortList();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Drops a pending auto-close while the screen is paused.
        handlerMySort.removeMessages(0);
    }
    private void initEvent() {
        btn_search_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                presenterFindSortListUser.findMyInSortNum();
            }
        });
        btn_back_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleItemChange.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //切换标签后，第一个item的标题要相应地变化
                if(checkedId == R.id.rb_title_bar_1){
                    if (sex.equals("1")) {//1男
                        beanTielt.itemTitle = "单天实力榜";
                    }else {
                        beanTielt.itemTitle = "单天魅力榜";
                    }
                    // Header views count as adapter positions, so the title row's position is its
                    // dataList index plus the header count; with one header and the title at index
                    // 1, position 2 is refreshed.
                    homeAdapter.notifyItemChanged(homeAdapter.getHeaderLayoutCount() + dataList.indexOf(beanTielt));
                    // Cleared so that reflushUserList does not skip the new tab's result when its
                    // leader matches the previous tab's.
                    userTopBean = null;
                    showProgressDialog();
                    presenterFindSortListUser.setSortType(1);
                    presenterFindSortListUser.getUserSortList();

                }else if(checkedId == R.id.rb_title_bar_2){
                    if (sex.equals("1")) {//1男
                        beanTielt.itemTitle = "历史实力榜";
                    }else {
                        beanTielt.itemTitle = "历史魅力榜";
                    }
                    homeAdapter.notifyItemChanged(homeAdapter.getHeaderLayoutCount() + dataList.indexOf(beanTielt));
                    userTopBean = null;
                    showProgressDialog();
                    presenterFindSortListUser.setSortType(2);
                    presenterFindSortListUser.getUserSortList();

                }
            }
        });
    }
    //显示我的排名
    public void showMySortInList(String num)
    {
        // No parent, since the view becomes the dialog's content through setDialogView.
        final View rootView = LayoutInflater.from(ActivityFindSortListUser.this).inflate(R.layout.item_my_sort_list, null);

        TextView userName = (TextView) rootView.findViewById(R.id.userName);
        TextView itemCountText = (TextView) rootView.findViewById(R.id.mySort);
        itemCountText.setText(num + "");

        ImageView imageUser = (ImageView) rootView.findViewById(R.id.imageUser);
        int imgId = R.mipmap.default_man;
        if (ConfigInfo.getInstance().getUserInfo().sex == 1)
        {
            imgId = R.mipmap.default_man;
        }
        else
        {
            imgId = R.mipmap.defimg_woman;
        }
        Glide.with(ActivityFindSortListUser.this).load(ConfigInfo.getInstance().getUserInfo().avatar)
                .apply(new RequestOptions().transform(new CircleCrop()))
                .placeholder(imgId).error(imgId).into(imageUser);
        userName.setText(ConfigInfo.getInstance().getUserInfo().nickname);

        setDialogView(rootView);
        showDialog();

        // Removing first keeps only one pending close, so a repeated tap gets a full three seconds
        // again.
        handlerMySort.removeMessages(0);
        handlerMySort.sendEmptyMessageDelayed(0, 3000);

    }

    public void showLoadDataErr(String error){
        dimissProgress();
        show3SecondDimiss(error);
    }

    public void reflushUserList(PackSortUserListDown packSortUserListDown) {
        dimissProgress();
        // An empty result leaves the current header and list as they are.
        if(packSortUserListDown.dataList.size() <= 0)
        {
            return;
        }
        if(userTopBean != null)
        {
            // A result whose leader is already in the header is ignored as a whole, including the
            // rest of its rows.
            if(userTopBean.customer_id.equals(packSortUserListDown.dataList.get(0).customer_id))
            {
                return;
            }
        }
        userTopBean = packSortUserListDown.dataList.get(0);
        reflushTopUser(userTopBean);

        dataList.clear();
        // Starts at 1 because entry 0 went to the header.
        for(int i=1;i<packSortUserListDown.dataList.size();i++)
        {
            ItemPartySort sortBean =  new ItemPartySort();
            sortBean.party_id = packSortUserListDown.dataList.get(i).customer_id;
            sortBean.bgTopImg = packSortUserListDown.dataList.get(i).avatar;
            sortBean.userName = packSortUserListDown.dataList.get(i).nickname;
            sortBean.sex = packSortUserListDown.dataList.get(i).sex;
            try
            {
                // The rank comes from the server's sort string; if it does not parse, userNum
                // keeps the value a new ItemPartySort starts with.
                sortBean.userNum = Integer.parseInt(packSortUserListDown.dataList.get(i).sort);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            sortBean.itemCount = packSortUserListDown.dataList.get(i).money+"";
            dataList.add(sortBean);
        }
        beanLast.isTitle = 2;
        beanLast.itemTitle = "排行榜只显示前十\n继续努力吧";
        // The title row goes at index min(1, size). For ten users, the header takes the first and
        // nine rows remain; the title lands after the first row, and the footer brings the count
        // to eleven. With only the leader, the title sits at index 0.
        dataList.add(Math.min(1, dataList.size()),beanTielt);
        dataList.add(beanLast);

        // The whole list was rebuilt, so a full refresh is needed.
        homeAdapter.notifyDataSetChanged();
    }
}
