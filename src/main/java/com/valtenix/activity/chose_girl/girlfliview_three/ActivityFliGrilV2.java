/*
 * Shows a stack of user profiles as swipeable cards, auto-plays the video on the top card, and
 * collects up to five picks that are then submitted to the server. requestData fetches a page into
 * list, which the adapter shows, and, for page one only, into listSource. onSwiped and onClickPick
 * shrink the stack and call loadMore when it runs low. Each change to the stack re-posts the
 * autoPlay runnable on mPlayHandler, and the lifecycle callbacks pause or release the shared
 * player from NiceVideoPlayerManager and cancel any queued play. When girlSelectList reaches
 * maxSelect, commitUser posts the picks and, on success, opens ActivityPartyQuestion and finishes.
 */
package com.valtenix.activity.chose_girl.girlfliview_three;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubBase;
import com.valtenix.activity.chose_girl.girlfliview_three.card.CardHelperCallback;
import com.valtenix.activity.chose_girl.girlfliview_three.card.CardManager;
import com.valtenix.activity.party_question.ActivityPartyQuestion;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.logger.Logger;
import com.valtenix.util_pack.pack_http.chose_girl.ItemUserDetail;
import com.valtenix.util_pack.pack_http.chose_girl.PackCheckGirlDown;
import com.valtenix.util_pack.pack_http.chose_girl.PackCheckGirlUp;
import com.valtenix.util_pack.pack_http.chose_girl_up.PackCheckGirUplUp;
import com.valtenix.util_pack.pack_http.chose_girl_up.PackCheckGirlUpDown;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.system.ToolCommon;
import com.valtenix.util_pack.video.player.NiceVideoPlayer;
import com.valtenix.util_pack.video.player.NiceVideoPlayerManager;
import com.valtenix.util_pack.view.DialogListener;
import com.valtenix.util_pack.view.RoofLCEView;
import com.valtenix.util_pack.view.TxtHanSerifRegular;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityFliGrilV2 extends ActivitySubBase implements MyAdapterV2.OnUserPickDelegate
{
	private static final String TAG = ActivityFliGrilV2.class.getSimpleName();

	/**
	 * Backing list handed to the adapter. Each response item is inserted at index 0, so a page
	 * ends up in reverse order.
	 */
	private List<ItemUserDetail> list = new ArrayList<>();
	/**
	 * Holds only page-one items; onSwiped uses it to refill list when the stack has emptied.
	 */
	private List<ItemUserDetail> listSource = new ArrayList<>();
	private RoofLCEView mLceView;
	private RecyclerView recyclerView;
	private CardManager cardLayoutManager;
	private MyAdapterV2 mAdapter;

	/**
	 * Every site that schedules autoPlay removes pending callbacks first, so at most one delayed
	 * play is queued at a time.
	 */
	private Handler mPlayHandler=new Handler();
	
	/**
	 * 1-based page to request next; loadMore resets it to 1 once the server returns a short page.
	 */
	private int mCurrentPage = 1;
	private int mPageSize = 50;
	private boolean mLoading; // 是否正在加载
	private boolean mNoMore; // 没有更多了

	// 视频向导
	private ImageView imageGuide;
	private int clickGuide=1;// 引导图已显示的页数

	/**
	 * Starts the video in the RecyclerView's last child, which is the child drawn last, unless the
	 * guide overlay is still visible.
	 */
	private Runnable autoPlay=new Runnable()
	{
		@Override
		public void run()
		{
			if(imageGuide!=null)
			{
				if(imageGuide.getVisibility()==View.VISIBLE)
					return;
			}
			
			// 获取最后一个
			View vh = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
			if(vh!=null)
			{
				NiceVideoPlayer videoPlayer = (NiceVideoPlayer) vh.findViewById(R.id.video_player);
				// Only a visible player that is not playing is touched: a paused or completed one
				// restarts, an idle one starts fresh, and any other state is left alone.
				if(videoPlayer.getVisibility() == View.VISIBLE && !videoPlayer.isPlaying())
				{
					Logger.e(TAG,"播放第一个:"+videoPlayer.getUrl());
					if (videoPlayer.isPaused()||videoPlayer.isCompleted())
					{
						videoPlayer.restart();
					}else if(videoPlayer.isIdle())
					{

						videoPlayer.start();
					}
				}
			}
			else
			{
				Logger.e(TAG,"first vh is empty");
			}

		}
	};
	
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fli_gril_v2);
		hitTitleBar();
		initView();
		initData();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		NiceVideoPlayer player= NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer();
		if(player!=null)
		{
			if(player.isPlaying())
			{
				player.pause();
			}
		}

		// A queued play would otherwise start the video while the activity is in the background.
		mPlayHandler.removeCallbacks(autoPlay);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Logger.e(TAG,"resume");
		mPlayHandler.removeCallbacks(autoPlay);
		// The delay lets the cards lay out before autoPlay reads the RecyclerView's children.
		mPlayHandler.postDelayed(autoPlay,500);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		NiceVideoPlayer player= NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer();
		if(player!=null)
		{
			if(!player.isIdle())
			{
				player.release();
			}
		}

		mPlayHandler.removeCallbacks(autoPlay);
	}


	private void initView()
	{
		mLceView = (RoofLCEView) findViewById(R.id.lce_view);

		// 显示介绍
		imageGuide=(ImageView)findViewById(R.id.imageGuide);
		imageGuide.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			   // clickGuide starts at 1. The first tap swaps in the second guide image and sets it
			   // to 2; the second tap hides the overlay and schedules playback.
			   if(clickGuide>=2)
			   {
				   // 关闭
				   imageGuide.setVisibility(View.GONE);
				   //播放第一个视频
				   	mPlayHandler.removeCallbacks(autoPlay);
		            mPlayHandler.postDelayed(autoPlay,500);
			   }
			   else
			   {
				   clickGuide++;
				   imageGuide.setImageResource(R.mipmap.guide_chose_gir2);
			   }
			}
		});

		// An empty preference means this is the first visit. The flag is written at once, so the
		// guide shows only once.
		if(TextUtils.isEmpty(ToolCommon.getPreferencesValue(ActivityFliGrilV2.this, "http_config", "chose_girl")))
		{
			ToolCommon.setPreferencesValue(ActivityFliGrilV2.this, "http_config", "chose_girl", "chose_over");
			imageGuide.setVisibility(View.VISIBLE);
			imageGuide.setImageResource(R.mipmap.guide_chose_girl);
		}

		// 挑女生底部显示进度
		girl_chose_ed=(TxtHanSerifRegular)findViewById(R.id.girl_chose_ed);
		// The counter starts at 0/maxSelect, for example the select_ed text followed by 0/5.
		reflushChose(0);

		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		cardLayoutManager = new CardManager(this);
		recyclerView.setLayoutManager(cardLayoutManager);
		mAdapter = new MyAdapterV2(list, this, this);
		recyclerView.setAdapter(mAdapter);

		CardHelperCallback cardCallback = new CardHelperCallback();
		cardCallback.setListener(new CardHelperCallback.OnItemTouchCallbackListener() {
			@Override
			public void onSwiped(int pos, int direction) {

				for (int i = 0; i < recyclerView.getChildCount(); i++) {
					View child = recyclerView.getChildAt(i);//一定要设置透明度，不然删除的那个View还会存在
					child.setAlpha(1.0f);
				}
				mAdapter.remove(pos);
				//剩余卡片不足时加载新的数据
				if (mAdapter.getItemCount() < CardManager.MAX_COUNT + 1) {
					loadMore();
				}
				mAdapter.notifyDataSetChanged();

				Logger.e(TAG,"switped:"+pos);
				// 释放当前视频
				NiceVideoPlayer player= NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer();
				if(player!=null)
				{
					Logger.e(TAG,"释放旧播放器:"+player.getUrl());
					player.release();
				}

				// 再播放一个
				ItemUserDetail item = mAdapter.getItem(0);
				if(item!=null)
				{
					Logger.e(TAG,"delay play :"+item.nickname);
					mPlayHandler.removeCallbacks(autoPlay);
					mPlayHandler.postDelayed(autoPlay,500);
				}
				else if(list!=null&&list.size()>0)
				{
					// 等待
				}
				else
				{
					// 插入数据
					if(listSource!=null)
					{
						list.addAll(0,listSource);
						mAdapter.notifyDataSetChanged();

					}
				}
			}
		});

		ItemTouchHelper itemTouchHelper = new ItemTouchHelper(cardCallback);
		itemTouchHelper.attachToRecyclerView(recyclerView);
	}


	// 加载更多的数据
	private void loadMore() {
		// A request already in flight blocks another one, so a burst of swipes cannot stack up
		// requests.
		if (mLoading) {
			return;
		}
		// After a short page, paging wraps back to page 1, so the stack keeps cycling through the
		// same users.
		if (mNoMore) {
			Logger.e(TAG,"没有更多了，回到第一页");
			mCurrentPage = 1;// 从第一页开始
			requestData();
		} else {
			mCurrentPage++;
			Logger.e(TAG,"加载下一页:"+mCurrentPage);
			requestData();
		}
	}


	private void initData()
	{
		if(TextUtils.isEmpty(ToolCommon.getPreferencesValue(ActivityFliGrilV2.this, "guide_config", "chose_girl")))
		{
			// The one-time dialog and its stored flag apply only when the user's sex is 1.
			if(ConfigInfo.getInstance().getUserInfo().sex==1)
			{
				ToolCommon.setPreferencesValue(ActivityFliGrilV2.this, "guide_config", "chose_girl", "over");
				showDialogBtn("", getString(R.string.chose_gril_result), "好的", "", new DialogListener() {
					@Override
					public void click(String msg) {
						hitDialog();
					}
				});
			}
		}

		requestData();
	}

	
	private void requestData()
	{
		// mLoading stays true until a response arrives, and loadMore checks it in the meantime.
		mLoading = true;
		mLceView.showLoading();

		packCheckGirlUp.sex="2";
		packCheckGirlUp.page=mCurrentPage;
		packCheckGirlUp.limit=mPageSize;
		packCheckGirlUp.start(new PackCheckGirlDown(), new HttpRunable.HttpListener()
		{
			@Override
			public void result(PackHttpDown down)
			{
				// Responses that arrive while the activity is finishing or destroyed are dropped.
				if(isDestroyed()||isFinishing())
					return;
				mLoading = false;
				PackCheckGirlDown down_get = (PackCheckGirlDown)down;

				if(down_get.reqSucc)
				{
					// 成功
					mLceView.hideLoading();
					// A page-one response replaces listSource instead of adding to it.
					if (mCurrentPage <= 1)
					{
						listSource.clear();
					}
					for(int i=0;i<down_get.dataList.size();i++)
					{
						ItemUserDetail item = down_get.dataList.get(i);
						// 判断是否存在
						boolean exist=false;
						// Users who are already picked are skipped, so a page fetched again after
						// wrapping does not show them a second time.
						Iterator<ItemUserDetail> iter = girlSelectList.iterator();
						while (iter.hasNext())
						{
							if(iter.next().id.equals(item.id))
							{
								exist=true;
								break;
							}
						}

						if(!exist)
						{
							// The same object goes into list and listSource, so the remove calls
							// in onClickPick act on one instance.
							ItemUserDetail item_new=new ItemUserDetail();
							item_new.copy(item);
							list.add(0, item_new);

							if (mCurrentPage <= 1)
							{
								listSource.add(0, item_new);
							}
						}
					}

					recyclerView.getAdapter().notifyDataSetChanged();

					//延迟播放，等待数据处理好
					mPlayHandler.removeCallbacks(autoPlay);
					mPlayHandler.postDelayed(autoPlay,1000);

					// With mPageSize 50, a full page of 50 keeps paging forward. A page of 30 sets
					// mNoMore, so the next loadMore asks for page 1 again.
					mNoMore = down_get.dataList.size() < mPageSize;
				}
				else
				{
					mLceView.showError(down_get.code, down_get.errStr);
					showToast(down_get.errStr);

				}
			}
		});
	}

	public final int maxSelect=5;
	private ArrayList<ItemUserDetail> girlSelectList=new ArrayList<>();
	/**
	 * Set while a submission is in flight, so onClickPick does not start a second one.
	 */
	private boolean mCommitting;
	private TxtHanSerifRegular girl_chose_ed;

	@Override
	public void onClickPick(ItemUserDetail item) {
		// Once the limit is reached, further picks only retry the submission and add no more
		// users.
		if(girlSelectList.size()>=maxSelect)
		{
			if(!mCommitting)
			{
				commitUser();
			}
			return;
		}
		NiceVideoPlayer currentNiceVideoPlayer = NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer();
		if(currentNiceVideoPlayer!=null)
		{
			currentNiceVideoPlayer.release();
		}

		// 移除
		listSource.remove(item);
		list.remove(item);
		mAdapter.notifyDataSetChanged();


		// 判断是否加载更多数据
		if (mAdapter.getItemCount() < CardManager.MAX_COUNT) {
			loadMore();
		}

		girlSelectList.add(item);
		reflushChose(girlSelectList.size());

		// The pick that brings the size from 4 to 5 submits at once.
		if(girlSelectList.size()>=maxSelect)
		{
			commitUser();
		}

		mPlayHandler.removeCallbacks(autoPlay);
		mPlayHandler.postDelayed(autoPlay,500);
	}

	public void reflushChose(int size)
	{
		girl_chose_ed.setText(getString(R.string.select_ed)+size+"/"+maxSelect);
	}

	/**
	 * One request object is reused; requestData overwrites sex, page and limit before each start.
	 */
	private PackCheckGirlUp packCheckGirlUp = new PackCheckGirlUp();

	private void commitUser()
	{

		mCommitting = true;
		showProgressDialog();
		PackCheckGirUplUp packCheckGirUplUp = new PackCheckGirUplUp();
		// Each picked user adds its sex and id to the submission.
		for(int i=0;i<girlSelectList.size();i++)
		{
			ItemUserDetail item = girlSelectList.get(i);
			packCheckGirUplUp.addData(item.sex, item.id);
		}
		packCheckGirUplUp.start(new PackCheckGirlUpDown(), new HttpRunable.HttpListener()
		{
			@Override
			public void result(PackHttpDown down)
			{
				// 提交成功后进入问题页
				dimissProgress();
				mCommitting = false;
				PackCheckGirlUpDown down_get = (PackCheckGirlUpDown)down;
				// On failure girlSelectList keeps its items, and the next pick submits the same
				// list again.
				if(down_get.reqSucc)
				{
					hitDialog();
					Intent intent=new Intent(ActivityFliGrilV2.this, ActivityPartyQuestion.class);
					startActivity(intent);
					finish();
				}
				else
				{
					show3SecondDimiss(down_get.errStr);
				}
			}
		});
	}

}
