/*
 * Binds ItemJoinParty entries to round avatar images. The avatar strings "add" and "delete" turn
 * an entry into an add button or a remove button instead of a picture. Real avatars load through
 * Glide with a circle crop. When isClear is true they load plainly, with a default_man fallback;
 * when it is false they are blurred with radius 25 before display. Taps on the two button entries
 * go to the ItemListener with code 1 for add or 2 for delete, plus the position. Taps on ordinary
 * avatars do nothing. setList replaces the whole list and redraws it.
 */
package com.valtenix.activity.wd_detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valtenix.R;
import com.valtenix.util_pack.listener.ItemListener;
import com.valtenix.util_pack.pack_http.party_detail.ItemJoinParty;
import com.valtenix.util_pack.view.ToolBitmap;

import java.util.List;

public class AdapterInvitationUser extends RecyclerView.Adapter
{
	/**
	 * These are sentinel avatar values: an entry that carries one is drawn as a button icon and is
	 * never loaded as an image.
	 */
	public final static String AddUser = "add";
	public final static String DeleteUser = "delete";
	private List<ItemJoinParty> dataList;
	private Context context;
	private ItemListener listener;
	private String wdId = "";

	public AdapterInvitationUser(Context context, List<ItemJoinParty> dataList, ItemListener listener)
	{
		this.dataList = dataList;
		this.context = context;
		this.listener = listener;
	}

	public void setList(List<ItemJoinParty> dataList)
	{
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		View mView = LayoutInflater.from(context).inflate(R.layout.item_invi_user_detail, parent, false);
		return new HolderImg(mView);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int i)
	{
		final HolderImg holder1 = (HolderImg) holder;
		final ItemJoinParty itemWDDetail = dataList.get(i);
		// Clearing first cancels any Glide load still aimed at this recycled view, so an older
		// avatar cannot appear on the newly bound row.
		Glide.with(context).clear(holder1.imgView);

		// avatar must not be null, because equals is called on it directly.
		if (itemWDDetail.avatar.equals(AddUser))
		{
			holder1.imgView.setBackgroundResource(R.mipmap.icon_party_add_btn);
			// An empty drawable wipes the image left by an earlier binding, so only the button
			// icon set as background shows.
			holder1.imgView.setImageDrawable(new BitmapDrawable());
		} else if (itemWDDetail.avatar.equals(DeleteUser))
		{
			holder1.imgView.setBackgroundResource(R.mipmap.icon_remove_member);
			holder1.imgView.setImageDrawable(new BitmapDrawable());
		} else
		{
			holder1.imgView.setBackgroundResource(R.drawable.fillet_yellow_yellow_radius23);
			// When isClear is false, the custom target gets the circle-cropped drawable and casts
			// it to BitmapDrawable. It then blurs that bitmap with radius 25 and sets the result
			// on the view itself.
			if (!itemWDDetail.isClear)
			{
				Glide.with(context).load(itemWDDetail.avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(new ViewTarget<ImageView, Drawable>(holder1.imgView)
				{
					@Override
					public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition)
					{
						BitmapDrawable bt = (BitmapDrawable) resource;
						Bitmap bp = bt.getBitmap();

						Bitmap mData = ToolBitmap.blurBitmapB(context, bp, 25);
						holder1.imgView.setImageBitmap(mData);
					}
				});
			} else
			{
				// Clear avatars show default_man both while the image loads and when the load
				// fails.
				Glide.with(context).load(itemWDDetail.avatar).error(R.mipmap.default_man).placeholder(R.mipmap.default_man).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder1.imgView);
			}
		}

		holder1.imgView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The entry is read again at click time, using the position captured when the row
				// was bound.
				ItemJoinParty itemJoinParty = dataList.get(i);
				if (itemJoinParty.avatar.equals(AddUser))
				{
					if (listener != null)
					{
						// Code 1 marks a tap on the add entry and code 2 marks a tap on the delete
						// entry; the listener may be null, in which case the tap is dropped.
						listener.itemClick(1, i);
					}
				} else if (itemJoinParty.avatar.equals(DeleteUser))
				{
					if (listener != null)
					{
						listener.itemClick(2, i);
					}
				}
			}
		});
	}

	public void setPartyId(String id)
	{
		this.wdId = id;
	}

	@Override
	public int getItemCount()
	{
		return dataList.size();
	}

	public class HolderImg extends RecyclerView.ViewHolder
	{
		private ImageView imgView;

		public HolderImg(@NonNull View itemView)
		{
			super(itemView);
			imgView = (ImageView) itemView.findViewById(R.id.imgView);
		}
	}
}
