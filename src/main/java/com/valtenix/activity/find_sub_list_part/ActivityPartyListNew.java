/*
 * Shows a paged, single-column list of parties with two dropdown popups: one picks a single sort
 * order, the other picks any number of party types as a filter. PresenterFindSubListPart fetches
 * pages and calls back partyListResult, which turns each ItemParty into an ItemPartySort row.
 * Those rows are appended to dataPartyList, the same list instance AdapterPartListNew draws from.
 * When the adapter binds the last row and more data exists, it triggers another getPartyList
 * through the item listener. Changing the sort or filter empties the list before the new criteria
 * go to the presenter. Type options are loaded once at creation into dataPopList, which the type
 * popup's adapter shares.
 */
package com.valtenix.activity.find_sub_list_part;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubSliFinishBase;
import com.valtenix.util_pack.event.EventDelete;
import com.valtenix.util_pack.listener.ItemListener;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.party_list.ItemParty;
import com.valtenix.util_pack.pack_http.party_type.ItemPartyType;
import com.valtenix.util_pack.pack_http.party_type.PackPartyTypeDown;
import com.valtenix.util_pack.pack_http.party_type.PackPartyTypeUp;
import com.valtenix.util_pack.system.ToolSys;
import com.valtenix.util_pack.view.TxtHanSerifRegular;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class ActivityPartyListNew extends ActivitySubSliFinishBase implements View.OnClickListener,UiPartyListParty {
    private TextView btn_search;
    private TxtHanSerifRegular btn_search_type;
    private ImageView btn_back_list;
    private RecyclerView recylerView;
    /**
     * Shared by reference with homeAdapter, so every add, remove or clear here must be followed by
     * homeAdapter.notifyDataSetChanged().
     */
    private List<ItemPartySort> dataPartyList = new ArrayList<>();
    private AdapterPartListNew homeAdapter;
    private PresenterFindSubListPart presenterFindSubListPart;
    private TextView btn_resect, btn_sure;
    private GridView gridView;
    /**
     * Filled by getChoseType and shared with adapterPartSelect; each item's isSelect flag is the
     * filter state that the confirm button reads.
     */
    public List<ItemPartyType> dataPopList = new ArrayList<>();
    private AdapterPartSelect adapterPartSelect;
    private PopupWindow popRightAll;
    private List<ItemPartyPop> dataPopListAll = new ArrayList<>();
    private AdapterPartSelectAll adapterPartSelectAll;
    private ListView gridViewAll;
    private PopupWindow popRight;
    /**
     * Row index of the sort option that was last selected. It is used only when the sort popup is
     * first built, and 0 matches the default label set in initView.
     */
    private int clickPos = 0;
    private TextView myParty;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_list);
        hitTitleBar();
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        btn_search = (TxtHanSerifRegular) findViewById(R.id.btn_search);
        btn_search.setText("最新发布");
        btn_search_type = (TxtHanSerifRegular) findViewById(R.id.btn_search_type);
        myParty = (TextView) findViewById(R.id.myParty);
        btn_back_list = (ImageView) findViewById(R.id.btn_back_list);
        recylerView = (RecyclerView) findViewById(R.id.recylerView);

        // A staggered grid with one span behaves as a plain vertical list; GAP_HANDLING_NONE stops
        // it from shifting items to fill gaps.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recylerView.setLayoutManager(staggeredGridLayoutManager);
        homeAdapter = new AdapterPartListNew(this,dataPartyList, new ItemListener() {
            @Override
            public void itemClick(int type, int position) {
                // Called by the adapter only when it binds the last row while hasMoreData is true,
                // so this is the load-more hook; the type and position arguments are ignored.
                presenterFindSubListPart.getPartyList();
            }
        });
        recylerView.setAdapter(homeAdapter);
    }
    private void initData() {
        presenterFindSubListPart = new PresenterFindSubListPart(this);
        // The first page request is sent before the type options load, so the two network calls
        // run independently of each other.
        presenterFindSubListPart.getPartyList();
        getChoseType();
    }
    private void initEvent() {
        btn_search.setOnClickListener(this);
        btn_search_type.setOnClickListener(this);
        myParty.setOnClickListener(this);
        btn_back_list.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                showTitleBtnPopAll();
                break;
            case R.id.btn_back_list:
                finish();
                break;
            case R.id.btn_search_type:
                showTitleBtnPop();
                break;
            case R.id.myParty:
                startActivity(new Intent(this, ActivityMyPartyList.class));
                break;
        }
    }
    /**
     * Loads the party types into dataPopList, replacing any earlier contents. On failure it shows
     * a short notice and leaves the previous list unchanged.
     */
    public void getChoseType()
    {
        PackPartyTypeUp packPartyTypeUp = new PackPartyTypeUp();
        packPartyTypeUp.start(new PackPartyTypeDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown packHttpDown) {
                PackPartyTypeDown packPartyListDown = (PackPartyTypeDown)packHttpDown;
                if(packPartyListDown.reqSucc) {
                    dataPopList.clear();
                    dataPopList.addAll(packPartyListDown.dataList);
                    // The grid adapter exists only after the type popup has been opened once; if
                    // the popup is built later, it wraps dataPopList directly and shows the loaded
                    // items anyway.
                    if(adapterPartSelect!=null) adapterPartSelect.notifyDataSetChanged();
                }else {
                    show3SecondDimiss("没有找到消息类型哦");
                }
            }
        });
    }
    /**
     * Builds the type-filter popup on first use and then reuses the same window, so selections
     * made earlier are still checked when it opens again.
     */
    public void showTitleBtnPop() {
        if(popRight==null)
        {
            popRight = new PopupWindow(this);
            View view = LayoutInflater.from(this).inflate(R.layout.pop_part_sort_select_detail, null);
            btn_resect = (TextView) view.findViewById(R.id.btn_resect);
            btn_sure = (TextView) view.findViewById(R.id.btn_sure);
            gridView = (GridView)view.findViewById(R.id.gridView);
            // The adapter wraps dataPopList itself, so flipping isSelect on an item and calling
            // notifyDataSetChanged is enough to redraw that item.
            adapterPartSelect = new AdapterPartSelect(dataPopList);
            gridView.setAdapter(adapterPartSelect);
            popRight.setContentView(view);
            popRight.setOutsideTouchable(true);
            popRight.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // A non-null background is what lets setOutsideTouchable dismiss the popup on outside
            // taps on older Android releases.
            popRight.setBackgroundDrawable(new BitmapDrawable());
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Each tap flips only that type's flag, so several types can be selected at
                    // once; nothing is sent until the confirm button is pressed.
                    if(dataPopList.get(position).isSelect) {
                        dataPopList.get(position).isSelect = false;
                    }else{
                        dataPopList.get(position).isSelect = true;
                    }
                    adapterPartSelect.notifyDataSetChanged();
                }
            });
            //重置
            btn_resect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears every flag but leaves the popup open and does not reload the list;
                    // the cleared state applies only once confirm is pressed.
                    for(int i=0;i<dataPopList.size();i++)
                    {
                        dataPopList.get(i).isSelect = false;
                    }
                    adapterPartSelect.notifyDataSetChanged();
                }
            });
            //确定
            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is emptied before the presenter is told the new type, so rows for
                    // the new filter are not appended after the old ones.
                    dataPartyList.clear();
                    homeAdapter.notifyDataSetChanged();
                    // Joins the selected ids with commas and trims the trailing one: ids 3 and 7
                    // give "3,7," and then "3,7". With no type selected, "" lists every type.
                    String type_ids="";
                    for(int i=0;i<dataPopList.size();i++)
                    {
                        if(dataPopList.get(i).isSelect)
                            type_ids += dataPopList.get(i).id+",";
                    }
                    if(type_ids.length()>0)
                        type_ids = type_ids.substring(0,type_ids.length()-1);
                    presenterFindSubListPart.setType(type_ids);
                    popRight.dismiss();
                }
            });
        }
        // Shown 3dp below the type button.
        popRight.showAsDropDown(btn_search_type, 0, ToolSys.dp2px(this, 3));
    }

    /*
    * 活动列表
    * */
    @Override
    public void partyListResult(List<ItemParty> dataList, boolean hasMoreData) {

        // Empty or null pages are ignored before hasMoreData is copied. The presenter sends null
        // once nothing is left, and that call leaves the adapter's earlier flag in place.
        if(dataList==null||dataList.size()==0) return;
        if(homeAdapter!=null) {
            homeAdapter.setHasMoreData(hasMoreData);
        }
        // Each server item is mapped field by field and appended, so consecutive pages pile up in
        // dataPartyList in arrival order.
        for(int i=0;i<dataList.size();i++)
        {
            ItemParty itemPartyServer = dataList.get(i);
            ItemPartySort itemPartySort =  new ItemPartySort();
            itemPartySort.itemTitle =  itemPartyServer.title;
            itemPartySort.bgTopImg =  itemPartyServer.cover;
            itemPartySort.itemIconOrTime =  itemPartyServer.avatar;
            itemPartySort.userName =  itemPartyServer.nickname;
            // Removes the last three characters of start_time, for example "18:30:00" becomes
            // "18:30". Strings of three characters or fewer leave itemTime at its default "".
            if(!TextUtils.isEmpty(itemPartyServer.start_time)&&itemPartyServer.start_time.length()>3)
             itemPartySort.itemTime =  itemPartyServer.start_time.substring(0,itemPartyServer.start_time.length()-3);
            // Built as applied over needed, for example apply_num 5 and need_num 10 give "5/10".
            itemPartySort.itemCount = itemPartyServer.apply_num+"/"+itemPartyServer.need_num;
            itemPartySort.party_id=  itemPartyServer.id;
            itemPartySort.partyTypeName = itemPartyServer.meeting_type;
            itemPartySort.address = ""+itemPartyServer.address;
            dataPartyList.add(itemPartySort);
        }
        homeAdapter.notifyDataSetChanged();
    }
    /**
     * Subscribed as an EventBus handler; only events whose type is "2" are treated as a party
     * deletion.
     */
    @Subscribe
    public void EventBusDelete(EventDelete deleteType){
        if(deleteType.type.equals("2"))
        {
            for(int i=0;i<dataPartyList.size();i++)
            {
                // Compares party_id with the event's tagid as strings and removes only the first
                // match; the loop stops right after, so removing an item while iterating does not
                // skip anything.
                if(dataPartyList.get(i).party_id.equals(deleteType.tagid))
                {
                    dataPartyList.remove(i);
                    homeAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Builds the sort popup on first use. Its rows are in the order "最新发布", "奖励最高", "报名最多", so a
     * row's position is the same number later passed to setStateType.
     */
    public void showTitleBtnPopAll() {
        if(popRightAll==null)
        {
            popRightAll  = new PopupWindow(this);
            View view = LayoutInflater.from(this).inflate(R.layout.pop_part_sort_select_all_detail, null);
            gridViewAll = (ListView)view.findViewById(R.id.gridView);
            dataPopListAll.clear();
            ItemPartyPop itemPartyPop1 = new ItemPartyPop();
            itemPartyPop1.btnTxt="奖励最高";
            ItemPartyPop itemPartyPop2 = new ItemPartyPop();
            itemPartyPop2.btnTxt="报名最多";
            ItemPartyPop itemPartyPop3 = new ItemPartyPop();
            itemPartyPop3.btnTxt="最新发布";
            // Adding item 3 first puts "最新发布" at position 0, which matches the label check in the
            // click handler and the button's initial text.
            dataPopListAll.add(itemPartyPop3);
            dataPopListAll.add(itemPartyPop1);
            dataPopListAll.add(itemPartyPop2);
            dataPopListAll.get(clickPos).isSelect = true;
            adapterPartSelectAll = new AdapterPartSelectAll(dataPopListAll);
            gridViewAll.setAdapter(adapterPartSelectAll);
            popRightAll.setContentView(view);
            popRightAll.setOutsideTouchable(true);
            // A fixed 150dp width, unlike the type popup, which spans the full width.
            popRightAll.setWidth(ToolSys.dp2px(this,150));
            popRightAll.setBackgroundDrawable(new BitmapDrawable());
            gridViewAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The button label follows the tapped row even when that tap deselects it.
                    if(position==0) {
                        btn_search.setText("最新发布");
                    }
                    else if(position==1) {
                        btn_search.setText("奖励最高");
                    }
                    else if(position==2) {
                        btn_search.setText("报名最多");
                    }
                    // The popup is dismissed before the flags are updated, but dataPopListAll
                    // persists, so the new state shows on the next open.
                    popRightAll.dismiss();
                    // Keeps at most one row selected. Tapping an unselected row selects it and
                    // records clickPos, while tapping the row that is already selected clears it
                    // and leaves no row selected.
                    for(int i=0;i<dataPopListAll.size();i++)
                    {
                        if(position==i)
                        {
                            if(dataPopListAll.get(position).isSelect) {
                                dataPopListAll.get(position).isSelect = false;
                            }
                            else {clickPos=i; dataPopListAll.get(position).isSelect = true;}
                        }
                        else dataPopListAll.get(i).isSelect = false;
                    }
                    adapterPartSelectAll.notifyDataSetChanged();
                    // Only a tap that leaves its row selected clears the list and sends the new
                    // sort position; a deselecting tap keeps the current rows.
                    if(dataPopListAll.get(position).isSelect)
                    {
                        dataPartyList.clear();
                        homeAdapter.notifyDataSetChanged();
                        presenterFindSubListPart.setStateType(position);
                    }
                }
            });
        }
        // Shown 16dp to the left of the sort button's left edge and 3dp below it.
        popRightAll.showAsDropDown(btn_search,-ToolSys.dp2px(this,16),ToolSys.dp2px(this,3));
    }
}
