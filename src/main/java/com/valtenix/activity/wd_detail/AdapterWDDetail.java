/*
 * ListView adapter for a detail page. Each ItemCircleDetail is shown either as a section title or
 * as a type-and-content row. getView inflates item_wd_detail only when there is no view to recycle
 * and caches its child views in a Holder stored as the view's tag. It then switches between the
 * title layout and the content layout according to isTitle. Type and content are parsed as HTML,
 * titles appear as plain text, and a leftIcon of 0 hides the icon.
 */
package com.valtenix.activity.wd_detail;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtenix.R;

import java.util.List;

public class AdapterWDDetail extends BaseAdapter
{
	public List<ItemCircleDetail> dataList;

	public AdapterWDDetail(List<ItemCircleDetail> dataList)
	{
		this.dataList = dataList;
	}

	@Override
	public int getCount(){ return dataList.size(); }

	@Override
	public Object getItem(int position){ return position; }

	@Override
	public long getItemId(int position){ return position; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder mHolder;
		View mView = convertView;
		// Without a view to reuse, the layout is inflated and its children are looked up once; a
		// reused view brings its Holder back from the tag.
		if(convertView==null)
		{
			mHolder = new Holder();
			mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wd_detail, null);
			mHolder.comLayout = (LinearLayout) mView.findViewById(R.id.conLayout);
			mHolder.titlelayout = (LinearLayout) mView.findViewById(R.id.titleLayout);
			mHolder.leftIcon = (ImageView) mView.findViewById(R.id.leftIcon);
			mHolder.itemType = (TextView) mView.findViewById(R.id.itemType);
			mHolder.itemContent = (TextView) mView.findViewById(R.id.itemContent);
			mHolder.itemTitle = (TextView) mView.findViewById(R.id.itemTitle);
			mView.setTag(mHolder);
		}else
		{
			mHolder = (Holder)convertView.getTag();
		}
		ItemCircleDetail item = dataList.get(position);
		// Visibility is set in both branches, because a recycled view may still carry the previous
		// row's icon state.
		if(item.leftIcon==0) mHolder.leftIcon.setVisibility(View.GONE);
		else
		{
			mHolder.leftIcon.setVisibility(View.VISIBLE);
			mHolder.leftIcon.setImageResource(item.leftIcon);
		}

		if(item.isTitle)
		{
			mHolder.titlelayout.setVisibility(View.VISIBLE);
			mHolder.comLayout.setVisibility(View.GONE);
			// A title row shows itemContent as its text and ignores itemType.
			mHolder.itemTitle.setText(item.itemContent);
		}else
		{
			mHolder.titlelayout.setVisibility(View.GONE);
			mHolder.comLayout.setVisibility(View.VISIBLE);
			mHolder.itemType.setText(Html.fromHtml(item.itemType));
			mHolder.itemContent.setText(Html.fromHtml(item.itemContent));
		}

		return mView;
	}

	private class Holder
	{
		public LinearLayout titlelayout;
		public LinearLayout comLayout;
		public ImageView leftIcon;
		public TextView itemTitle;
		public TextView itemType;
		public TextView itemContent;
	}
}
