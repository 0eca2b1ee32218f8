/*
 * Lists circles under three sort tabs, loading them through PresenterFindSortListPart, which
 * reports each batch back through circleListResult. The shared state is dataSourceList, which is
 * handed to AdapterSortListNew. Tab changes and pull-to-refresh clear it, results are appended to
 * it, and delete events remove one entry from it. The tabs are disabled while a load runs and
 * enabled again when results arrive. The create button first refetches user info, then checks a
 * level-based limit on joined circles before opening circle creation. A two-step guide image is
 * shown on the first visit.
 */
package com.valtenix.activity.find_sub_list_circle;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubSliFinishBase;
import com.valtenix.activity.create_circle.ActivityCreateCircle;
import com.valtenix.model.Circle;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.event.EventDelete;
import com.valtenix.util_pack.listener.ItemListener;
import com.valtenix.util_pack.pack_http.circle_list.ItemCircle;
import com.valtenix.util_pack.pack_http.get_user_info.PackGetUserInfoDown;
import com.valtenix.util_pack.pack_http.get_user_info.PackGetUserInfoUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.system.ToolCommon;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class ActivityCircleSortListNew extends ActivitySubSliFinishBase implements UiPartySortListParty {

    private PresenterFindSortListPart presenterFindSortListPart ;
    private RecyclerView recylerView ;
    /**
     * The list is passed to the adapter when the adapter is built, and the code only changes it in
     * place, calling notifyDataSetChanged after each change.
     */
    private List<ItemCircle> dataSourceList = new ArrayList<>();
    private AdapterSortListNew homeAdapter;
    private RadioGroup radioGroup ;
    private SwipeRefreshLayout refresh_view ;
    private ImageView btn_back_list ;
    private RadioButton rb_title_bar_1 , rb_title_bar_2 ,rb_title_bar_3 ;
    private TextView circie_create ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_party_sort_list_new);
        hitTitleBar();
        // initView must run before initData, because the first load started there reports into
        // homeAdapter and refresh_view, which initView creates.
        initView();
        initData();
        initEvent();
    }


    private void initView(){
        circie_create = (TextView)findViewById(R.id.circie_create);
        radioGroup = (RadioGroup)findViewById(R.id.radioGroup);
        refresh_view = (SwipeRefreshLayout)findViewById(R.id.refresh_view);
        rb_title_bar_1 = (RadioButton)findViewById(R.id.rb_title_bar_1);
        rb_title_bar_2 = (RadioButton)findViewById(R.id.rb_title_bar_2);
        rb_title_bar_3 = (RadioButton)findViewById(R.id.rb_title_bar_3);
        ToolTextView.getInstance().setTextHanserBold(rb_title_bar_1);
        ToolTextView.getInstance().setTextHanserBold(rb_title_bar_2);
        ToolTextView.getInstance().setTextHanserBold(rb_title_bar_3);
        rb_title_bar_1.setText(getString(R.string.max_new));
        rb_title_bar_2.setText(getString(R.string.max_activity));
        rb_title_bar_3.setText(getString(R.string.max_money));

        btn_back_list = (ImageView)findViewById(R.id.btn_back_list);
        recylerView = (RecyclerView)findViewById(R.id.recylerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recylerView.setLayoutManager(layoutManager);
        // Any item callback from the adapter requests another batch with the current sort type;
        // position and type are ignored.
        homeAdapter = new AdapterSortListNew(this, dataSourceList, new ItemListener() {
            @Override
            public void itemClick(int postion, int type) {
                presenterFindSortListPart.getPartyList();
            }
        });
        recylerView.setAdapter(homeAdapter);

        circie_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The progress dialog stays up until the user-info request calls back. The limit
                // check then reads ConfigInfo's user info, and downBase itself is not examined.
                showProgressDialog();
                PackGetUserInfoUp packGetUserInfoUp = new PackGetUserInfoUp() ;
                packGetUserInfoUp.start(new PackGetUserInfoDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(PackHttpDown downBase) {
                        dimissProgress();

                        List<Circle> circleListJoin = ConfigInfo.getInstance().getUserInfo().getCommunity();
                        // A null community list counts as zero joined circles.
                        int joinCircle = circleListJoin != null ? circleListJoin.size() : 0;

                        // Creation is blocked when the user has joined as many circles as the
                        // level allows: one below level 10, two for levels 10–20 and three from 21
                        // up. For example, a level 15 user in 2 circles gets the vip21_circle
                        // toast and stays on this screen.
                        if(ConfigInfo.getInstance().getUserInfo().getLevel() < 10) {
                            if (joinCircle >= 1) {
                                showToast(getString(R.string.vip10_circle));
                                return;
                            }
                        }else if(ConfigInfo.getInstance().getUserInfo().getLevel() < 21){
                            if (joinCircle >= 2) {
                                showToast(getString(R.string.vip21_circle));
                                return;
                            }
                        }else{
                            if (joinCircle >= 3) {
                                showToast(getString(R.string.vipmore_circle));
                                return;
                            }
                        }
                        ActivityCreateCircle.toCircle(ActivityCircleSortListNew.this,"","");
                    }
                });


            }
        });
    }
    public void showCircleInfo1() {

        // The dialog's single button only closes it.
        showLongInfoDialog(getString(R.string.create_circle_list_title_2),
                getString(R.string.create_circle_info_2)
                , getString(R.string.fine), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hitDialog();
                    }
                });
    }


    private void initData(){
        presenterFindSortListPart = new PresenterFindSortListPart(this);
        // The first load starts before the guide checks, so experience users also get the list.
        presenterFindSortListPart.getPartyList();

        // Experience users return before the preference is written, so they will still see the
        // guide on a later visit once that flag is off.
        if(ConfigInfo.getInstance().getUserInfo().isExperience()){
            return;
        }

        // The flag is written before the guide shows, so the guide appears at most once even if
        // the user leaves partway through it.
        if(TextUtils.isEmpty(ToolCommon.getPreferencesValue(this,"guide_config","circle_list"))) {
            ToolCommon.setPreferencesValue(this,"guide_config","circle_list","over");
            final ImageView imageGuide = (ImageView)findViewById(R.id.imageGuide);
            imageGuide.setVisibility(View.VISIBLE);
            imageGuide.setImageResource(R.mipmap.guide_circle_list_1);
            imageGuide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // guideClick starts at 1. The first tap switches to the second image and
                    // raises it to 2, and the next tap hides the guide. The circle info dialog
                    // then shows only when the community list is non-null and empty and sex is 1.
                    if(guideClick == 1) {
                        guideClick++;
                        imageGuide.setImageResource(R.mipmap.guide_circle_list_2);
                    }else{
                        imageGuide.setVisibility(View.GONE);
                        List<Circle> circleListJoin = ConfigInfo.getInstance().getUserInfo().getCommunity();
                        if(circleListJoin != null && circleListJoin.size() == 0 && ConfigInfo.getInstance().getUserInfo().sex == 1) {
                            showCircleInfo1();
                        }
                    }
                }
            });
        }
    }
    private void initEvent(){

        btn_back_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        refresh_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is cleared and the adapter notified at once, so old rows disappear
                // before reflush reloads.
                dataSourceList.clear();
                homeAdapter.notifyDataSetChanged();
                presenterFindSortListPart.reflush();
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {

                // The spinner stays on and the tabs stay disabled until circleListResult runs.
                refresh_view.setRefreshing(true);
                canChangeItem(false);
                if (id == R.id.rb_title_bar_1) {
                    dataSourceList.clear();
                    // Each tab's type goes to both the presenter and the adapter. Tab 1 maps to 1,
                    // tab 2 to 3 and tab 3 to 2, so tab order does not follow type order.
                    presenterFindSortListPart.setUpType(1);
                    homeAdapter.setType(1);
                    homeAdapter.notifyDataSetChanged();
                    presenterFindSortListPart.getPartyList();
                } else if (id == R.id.rb_title_bar_2) {
                    dataSourceList.clear();
                    presenterFindSortListPart.setUpType(3);
                    homeAdapter.setType(3);
                    homeAdapter.notifyDataSetChanged();
                    presenterFindSortListPart.getPartyList();
                } else if (id == R.id.rb_title_bar_3) {
                    dataSourceList.clear();
                    presenterFindSortListPart.setUpType(2);
                    homeAdapter.setType(2);
                    homeAdapter.notifyDataSetChanged();
                    presenterFindSortListPart.getPartyList();
                }
            }
        });

    }

    /**
     * One flag drives all three tabs together; the Boolean is unboxed for setEnabled.
     */
    public void canChangeItem(Boolean enable){
        RadioButton rb_title_bar_1 = (RadioButton)findViewById(R.id.rb_title_bar_1);
        RadioButton rb_title_bar_2 = (RadioButton)findViewById(R.id.rb_title_bar_2);
        RadioButton rb_title_bar_3 = (RadioButton)findViewById(R.id.rb_title_bar_3);
        rb_title_bar_1.setEnabled(enable);
        rb_title_bar_2.setEnabled(enable);
        rb_title_bar_3.setEnabled(enable);
    }

    @Override
    public void circleListResult(List<ItemCircle> dataSourceListnew ,boolean isHasMore) {
        // The tabs and the spinner are reset before the empty check, so a null or empty batch
        // still ends the loading state. hasMore is also updated in that case.
        canChangeItem(true);
        refresh_view.setRefreshing(false);
        homeAdapter.setHasMore(isHasMore);


        if(dataSourceListnew == null || dataSourceListnew.size() == 0){
            return;
        }
        // Results are appended, so a caller starting a new sort or refresh must clear the list
        // first, as the tab and refresh listeners do.
        dataSourceList.addAll(dataSourceListnew);
        homeAdapter.notifyDataSetChanged();
    }
    @Subscribe
    public void EventBusDelete(EventDelete event) {
        if (!event.type.equals("1")) {
            return;
        }
        for (int i = 0; i < dataSourceList.size(); i++) {
            // Only the first entry whose id matches tagid is removed, and the loop then stops.
            if (dataSourceList.get(i).id.equals(event.tagid)) {
                dataSourceList.remove(i);
                homeAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * This tracks the guide step: 1 means the first guide image is showing.
     */
    private int guideClick = 1 ;
    private boolean onChangeItem = true ;

}
