/*
 * Lists the user's parties and offers a popup filter with four choices. PresenterFindMyListPart
 * fetches pages and reports them to partyListResult. That method converts each ItemParty into an
 * ItemPartySort and appends it to dataPartyList, the list the adapter displays. The adapter
 * signals the end of the list with itemClick(0, 0), which asks for the next page. Choosing a
 * filter clears the list and calls setType with the chosen index. A delete event of type "2"
 * removes the matching party.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubSliFinishBase;
import com.valtenix.activity.create_party.ActivityCreatePartyInfo;
import com.valtenix.util_pack.event.EventDelete;
import com.valtenix.util_pack.listener.ItemListener;
import com.valtenix.util_pack.pack_http.party_list.ItemParty;
import com.valtenix.util_pack.system.ToolSys;
import com.valtenix.util_pack.view.TxtHanSerifRegular;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 参会
 */
public class ActivityMyPartyList extends ActivitySubSliFinishBase implements View.OnClickListener, UiPartyListParty {

	private LinearLayout empty_list;
	private TxtHanSerifRegular txt_to_create_party,btn_search_type,btn_search;
	private ImageView btn_back_list;

	private AdapterPartListNew homeAdapter;
	private RecyclerView recylerView;

	private PresenterFindMyListPart presenterFindMyListPart;
	private List<ItemPartySort> dataPartyList = new ArrayList<>();
	private List<ItemPartyPop> dataPopListAll = new ArrayList<>();

	private ListView gridViewAll;
	private PopupWindow popRightAll;
	private AdapterPartSelectAll adapterPartSelectAll;
	/**
	 * Index of the filter entry last selected; 0 is "全部".
	 */
	private int clickPos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_party_list);
		hitTitleBar();
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		empty_list = (LinearLayout) this.findViewById(R.id.empty_list);
		txt_to_create_party = (TxtHanSerifRegular) this.findViewById(R.id.txt_to_create_party);
		btn_search_type = (TxtHanSerifRegular) this.findViewById(R.id.btn_search_type);
		btn_search = (TxtHanSerifRegular) this.findViewById(R.id.btn_search);
		btn_back_list = (ImageView) this.findViewById(R.id.btn_back_list);
		recylerView = (RecyclerView) this.findViewById(R.id.recylerView);
		// Uses a single-column staggered grid; GAP_HANDLING_NONE stops the layout from moving
		// items to fill gaps.
		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(
				1, StaggeredGridLayoutManager.VERTICAL);
		layoutManager
				.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
		recylerView.setLayoutManager(layoutManager);
		homeAdapter = new AdapterPartListNew(this, dataPartyList, new ItemListener() {
			@Override
			public void itemClick(int type, int pos) {
				// (0, 0) is the adapter's end-of-list signal and triggers the next page load.
				if ((type == 0) && (pos == 0)) {
					presenterFindMyListPart.getPartyList();
				}
			}
		});
		recylerView.setAdapter(homeAdapter);
	}

	private void initData(){
		presenterFindMyListPart = new PresenterFindMyListPart(this);
		presenterFindMyListPart.getPartyList();
	}

	private void initEvent() {
		txt_to_create_party.setOnClickListener(this);
		btn_search_type.setOnClickListener(this);
		btn_back_list.setOnClickListener(this);
		btn_search.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back_list:
				finish();
				break;
			case R.id.btn_search:
				showTitleBtnPopAll();
				break;
			// Opens party creation and closes this list, so returning does not show a stale list.
			case R.id.txt_to_create_party:
				Intent intent = new Intent(this, ActivityCreatePartyInfo.class);
				startActivity(intent);
				finish();
				break;
		}
	}

	@Override
	public void partyListResult(List<ItemParty> lst, boolean hasMore) {

		// Set before appending, so the next bind of the last row knows whether to ask for more.
		homeAdapter.setHasMoreData(hasMore);
		if (lst != null) {
			for (int i=0; i<lst.size(); i++) {
				ItemParty bean = lst.get(i);
				ItemPartySort bean1 = new ItemPartySort();
				bean1.itemTitle = bean.title;
				bean1.bgTopImg = bean.cover;
				bean1.itemIconOrTime = bean.avatar;
				bean1.userName = bean.title;
				// Drops the last three characters, for example "10:30:00" becomes "10:30". Values
				// of three characters or fewer leave itemTime unset.
				if (!TextUtils.isEmpty(bean.start_time) && bean.start_time.length() > 3){
					bean1.itemTime = bean.start_time.substring(0, bean.start_time.length() - 3);
				}
				// Shows applicants over the needed count, for example 3 and 10 give "3/10".
				bean1.itemCount = bean.apply_num+"/"+bean.need_num;

				bean1.party_id = bean.id;
				bean1.partyTypeName = bean.meeting_type;
				bean1.address = bean.address+"";
				dataPartyList.add(bean1);
			}
			homeAdapter.notifyDataSetChanged();
		}

		// The empty view follows the merged list, so it also shows when a failed load left nothing
		// to display.
		if (dataPartyList == null || dataPartyList.size() == 0) {
			empty_list.setVisibility(View.VISIBLE);
		}else {
			empty_list.setVisibility(View.GONE);
		}
	}

	/**
	 * Only type "2" events apply. The loop removes just the first party whose id matches, then
	 * stops.
	 */
	@Subscribe
	public void EventBusDelete(EventDelete form){
		if (form.type.equals("2")){
			for (int i=0; i<dataPartyList.size(); i++){
				if (dataPartyList.get(i).party_id.equals(form.tagid)){
					dataPartyList.remove(i);
					homeAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	public void showTitleBtnPopAll() {
		// The popup and its four entries are built on the first call only; later calls just show
		// it again.
		if(popRightAll == null) {
			popRightAll = new PopupWindow(ActivityMyPartyList.this);
			LayoutInflater inflater = LayoutInflater.from(ActivityMyPartyList.this);
			View contentView = inflater.inflate(R.layout.pop_part_sort_select_all_detail, null);
			gridViewAll = (ListView) contentView.findViewById(R.id.gridView);

			ItemPartyPop bean1 = new ItemPartyPop();
			bean1.btnTxt = "全部";
			bean1.isSelect = true;
			ItemPartyPop bean2 = new ItemPartyPop();
			bean2.btnTxt = "我发起的";
			ItemPartyPop bean3 = new ItemPartyPop();
			bean3.btnTxt = "我参与的";
			ItemPartyPop bean4 = new ItemPartyPop();
			bean4.btnTxt = "已完成的";

			dataPopListAll.add(bean1);
			dataPopListAll.add(bean2);
			dataPopListAll.add(bean3);
			dataPopListAll.add(bean4);
			dataPopListAll.get(clickPos).isSelect = true;
			adapterPartSelectAll = new AdapterPartSelectAll(dataPopListAll);
			gridViewAll.setAdapter(adapterPartSelectAll);

			popRightAll.setContentView(contentView);
			popRightAll.setOutsideTouchable(true);
			popRightAll.setWidth(ToolSys.dp2px(ActivityMyPartyList.this, 150));
			popRightAll.setBackgroundDrawable(new BitmapDrawable());
			gridViewAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					popRightAll.dismiss();
					// Tapping the selected entry deselects it and leaves clickPos unchanged.
					// Tapping another entry selects it and clears the rest. For example, with
					// entry 1 selected, tapping 1 leaves nothing selected, while tapping 2 selects
					// entry 2.
					for(int i=0; i<dataPopListAll.size(); i++) {
						if(position == i) {
							if(dataPopListAll.get(position).isSelect == true) {
								dataPopListAll.get(position).isSelect = false;
							}else {
								clickPos = position;
								dataPopListAll.get(position).isSelect = true;
							}
						}else {
							dataPopListAll.get(i).isSelect = false;
						}
					}
					adapterPartSelectAll.notifyDataSetChanged();

					// The button label follows the tapped entry even when that tap deselected it.
					if (position == 0){
						btn_search.setText("全部");
					}else if (position == 1){
						btn_search.setText("我发起的");
					}else if (position == 2){
						btn_search.setText("我参与的");
					}else if (position == 3){
						btn_search.setText("已完成的");
					}
					// The list reloads only when the tapped entry ended up selected, so
					// deselecting keeps the current list.
					if(dataPopListAll.get(position).isSelect == true) {
						dataPartyList.clear();
						homeAdapter.notifyDataSetChanged();
						presenterFindMyListPart.setType(position);
					}
				}
			});
		}

		// Drops the popup below the button, shifted 16dp left and 3dp down.
		popRightAll.showAsDropDown(btn_search,-ToolSys.dp2px(ActivityMyPartyList.this,16), ToolSys.dp2px(ActivityMyPartyList.this,3));
	}
}
