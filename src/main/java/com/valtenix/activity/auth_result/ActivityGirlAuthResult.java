package com.valtenix.activity.auth_result;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubBase;
import com.valtenix.activity.main.ActivityMainNewWorld;

/**
 * Shows the review state of three items, each as an image plus a recommit button that becomes
 * visible only when that item is rejected.
 */
public class ActivityGirlAuthResult extends ActivitySubBase implements View.OnClickListener
{
	private Button toMain;
	private ImageView auth_img_1;
	private ImageView auth_img_2;
	private ImageView auth_img_3;

	private Button btn_recommit_1;
	private Button btn_recommit_2;
	private Button btn_recommit_3;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_girl_auth_result);

		// Views must be bound before initData and initEvent, which use these fields.
		initView();
		initData();
		initEvent();
	}

	/**
	 * 初始化控件
	 */
	private void initView()
	{
		toMain = (Button)findViewById(R.id.toMain);
		auth_img_1 = (ImageView)findViewById(R.id.auth_img_1);
		auth_img_2 = (ImageView)findViewById(R.id.auth_img_2);
		auth_img_3 = (ImageView)findViewById(R.id.auth_img_3);

		btn_recommit_1 = (Button)findViewById(R.id.btn_recommit_1);
		btn_recommit_2 = (Button)findViewById(R.id.btn_recommit_2);
		btn_recommit_3 = (Button)findViewById(R.id.btn_recommit_3);
	}

	/**
	 * 设置审核结果
	 * 1: 通过 2：驳回 其他：未完成
	 */
	public void setAuthResult(int item_1,int item_2,int item_3)
	{
		// 设置显示信息
		btn_recommit_1.setVisibility(View.GONE);
		btn_recommit_2.setVisibility(View.GONE);
		btn_recommit_3.setVisibility(View.GONE);
		// Everything is hidden first so a repeated call clears recommit buttons left visible by an
		// earlier rejection; toMain is shown again after the images are set.
		toMain.setVisibility(View.GONE);

		// 设置图片显示
		if(item_1 == 1)
		{
			auth_img_1.setImageResource(R.mipmap.icon_auth_girl_finish);
		}
		else if(item_1 == 2)
		{
			auth_img_1.setImageResource(R.mipmap.icon_auth_girl_err);
			btn_recommit_1.setVisibility(View.VISIBLE);
		}
		else
		{
			auth_img_1.setImageResource(R.mipmap.icon_auth_girl_empty);
		}
		if(item_2 == 1)
		{
			auth_img_2.setImageResource(R.mipmap.icon_auth_girl_finish);
		}
		else if(item_2 == 2)
		{
			auth_img_2.setImageResource(R.mipmap.icon_auth_girl_err);
			btn_recommit_2.setVisibility(View.VISIBLE);
		}
		else
		{
			auth_img_2.setImageResource(R.mipmap.icon_auth_girl_empty);
		}
		if(item_3 == 1)
		{
			auth_img_3.setImageResource(R.mipmap.icon_auth_girl_finish);
		}
		else if(item_3 == 2)
		{
			auth_img_3.setImageResource(R.mipmap.icon_auth_girl_err);
			btn_recommit_3.setVisibility(View.VISIBLE);
		}
		else
		{
			auth_img_3.setImageResource(R.mipmap.icon_auth_girl_empty);
		}

		// 去到主界面的按钮设置显示
		toMain.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化数据
	 */
	private void initData()
	{
		// Example: item 1 rejected (error image, recommit 1 shown), item 2 passed, item 3
		// unfinished because 3 is neither 1 nor 2.
		setAuthResult(2,1,3);
	}

	/**
	 * 初始化事件
	 */
	private void initEvent()
	{
		toMain.setOnClickListener(this);
		btn_recommit_1.setOnClickListener(this);
		btn_recommit_2.setOnClickListener(this);
		btn_recommit_3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.toMain:
				// This screen is not finished, so it stays on the back stack beneath the main
				// screen.
				Intent intent = new Intent(this, ActivityMainNewWorld.class);
				startActivity(intent);
				break;
		}
	}

	@Override
	protected void onBlackButtonClick()
	{

	}
}
