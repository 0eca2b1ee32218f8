/*
 * Binds a list of WDUserInfo rows into a RecyclerView: title rows show only a header, and other
 * rows show an avatar, a nickname, a remark and a check box. Tapping a row switches its status
 * between 0 (unselected) and 1 (selected). The list is shared with the caller, which can read the
 * selection back from the status fields. setLimit caps how many rows may be selected, and 0 means
 * no cap. Binding the last position fires itemListener.itemClick(0, 0).
 */
package com.valtenix.activity.invitation_user;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.user_info.ActivityUserProfile;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.listener.ItemListener;
import com.valtenix.util_pack.view.WDUserIcon;

import java.util.List;

public class AdapterInvitationUser extends RecyclerView.Adapter {

	/**
	 * Maximum number of rows with status 1; the default of 0 turns the cap off.
	 */
	private int litmit=0;
	private Context context;
	/**
	 * Held by reference, so status changes made on click are written into the caller's own list
	 * objects.
	 */
	private List<WDUserInfo> dataList;
	private ItemListener itemListener;

	public AdapterInvitationUser(Context caxt, List<WDUserInfo> dataList, ItemListener itemListener) {
		context = caxt;
		this.dataList = dataList;
		this.itemListener = itemListener;
	}

	public void setLimit(int l){
		this.litmit=l;
	}
	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {

		View view = LayoutInflater.from(context).inflate(R.layout.item_select_user, parent, false);
		return new HolderUser(view);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
		HolderUser holerUser = (HolderUser) holder;
		final WDUserInfo userInfo = dataList.get(position);
		// Both sections are hidden first because holders are recycled; only the section that
		// matches this row is shown again.
		holerUser.layout_title.setVisibility(View.GONE);
		holerUser.layout_content.setVisibility(View.GONE);
		if (userInfo.isTitle) {
			holerUser.userCheck.setVisibility(View.GONE);
			holerUser.layout_title.setVisibility(View.VISIBLE);
			holerUser.textTitle.setText(userInfo.nickname);
		} else {
			holerUser.userCheck.setVisibility(View.VISIBLE);
			// Status 2 shows the unselected image but disables the box, status 1 shows the
			// selected image, and any other value shows the empty box.
			if(userInfo.status==2) {
				holerUser.userCheck.setImageResource(R.mipmap.check_box_yellow_unselected);
				holerUser.userCheck.setEnabled(false);
			}else{
				if(userInfo.status==1){
					holerUser.userCheck.setEnabled(true);
					holerUser.userCheck.setImageResource(R.mipmap.check_box_yellow_selected);
				}
				else{
					holerUser.userCheck.setEnabled(true);
					holerUser.userCheck.setImageResource(R.mipmap.icon_select_empty);
				}
			}

			holerUser.layout_content.setVisibility(View.VISIBLE);
			holerUser.item_text.setText(userInfo.nickname);
			holerUser.imageView.setBackgroundResource(R.drawable.fillet_yellow_yellow_radius40);
			holerUser.imageView.setUser(userInfo.avatar, "" + userInfo.sex);
			holerUser.item_remark.setText(userInfo.remark);
			holerUser.item_remark.setVisibility(TextUtils.isEmpty(userInfo.remark) ? View.GONE : View.VISIBLE);
		}

		// Tapping the avatar opens the user's profile only when a user_id is present.
		holerUser.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(userInfo.user_id)){
					ActivityUserProfile.goUserProfile(context, userInfo.user_id);
				}
			}
		});

		holerUser.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (userInfo.isTitle) {
					return;
				}
				// With a cap, the number of status-1 rows across the whole list decides the
				// outcome. Example with limit 3: at 2 selected, tapping an unselected row selects
				// it; at 3 selected, that tap does nothing, while tapping a selected row still
				// clears it.
				if(litmit!=0) {
					// count the currently selected users
					int selectedCount=0;
					for(int j=0;j<dataList.size();j++){
						if(dataList.get(j).status==1)
							selectedCount++;
					}
					if(litmit>=selectedCount) {
						if (dataList.get(position).status == 1) {
							dataList.get(position).status = 0;
							notifyDataSetChanged();
						} else {
							if (dataList.get(position).status == 0 && selectedCount < litmit) {
								dataList.get(position).status = 1;
								notifyDataSetChanged();
							}
						}
					}else{
						// Reached only when more rows are selected than the cap allows, for
						// example after the cap was lowered; the tapped row is set to 0.
						dataList.get(position).status = 0;
						notifyDataSetChanged();
					}
				}else{
					// Without a cap, a tap turns 1 into 0 or 0 into 1; rows with any other status,
					// such as 2, stay unchanged.
					if (dataList.get(position).status == 1) {
						dataList.get(position).status = 0;
						notifyDataSetChanged();
					} else {
						if (dataList.get(position).status == 0) {
							dataList.get(position).status = 1;
							notifyDataSetChanged();
						}
					}
				}

			}
		});

		// Binding the final position tells the listener that the end of the list is on screen;
		// this can fire again whenever that row is rebound, including after notifyDataSetChanged.
		if (dataList.size() == position + 1) {
			if (itemListener != null) {
				itemListener.itemClick(0, 0);
			}
		}
	}

	@Override
	public int getItemCount() {
		return dataList.size();
	}

	/**
	 * Holds the views of one item_select_user row; layout_content is bound to the
	 * layout_content_other id.
	 */
	private class HolderUser extends RecyclerView.ViewHolder {
		private View root;
		ImageView userCheck;
		private TextView textTitle;

		private View layout_title;

		private LinearLayout layout_content;
		private WDUserIcon imageView;
		private TextView item_text;
		private TextView item_remark;


		public HolderUser(@NonNull View view) {
			super(view);
			userCheck = (ImageView) view.findViewById(R.id.userCheck);
			textTitle = (TextView) view.findViewById(R.id.textTitle);
			item_text = (TextView) view.findViewById(R.id.item_text);
			item_remark = (TextView) view.findViewById(R.id.item_remark);
			imageView = (WDUserIcon) view.findViewById(R.id.imageView);
			layout_content = (LinearLayout) view.findViewById(R.id.layout_content_other);
			layout_title = view.findViewById(R.id.layout_title);
		}
	}
}
