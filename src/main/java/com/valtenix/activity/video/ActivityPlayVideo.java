/*
 * Plays one video full screen. playVideo puts the cover and video addresses into an Intent, and
 * onCreate draws the layout under a transparent status bar. initView gives both addresses to the
 * player view and starts playback by clicking its start button. initEvent closes the screen when
 * playback ends or fails. All videos are released whenever the screen leaves the foreground, and
 * the Back key goes to the player first.
 */
package com.valtenix.activity.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valtenix.R;
import com.valtenix.util_pack.listener.InterVideo;
import com.valtenix.util_pack.view.JZVideoPlayerStandardMy;

public class ActivityPlayVideo extends AppCompatActivity
{
	private JZVideoPlayerStandardMy jzViedoPlay;

	/**
	 * 传入的参数为video 视频地址
	 * img 封面地址
	 */
	public static void playVideo(Context mContext, String imgPath, String videoPath)
	{
		// The extra keys "img" and "video" must match the keys initView reads back, or the player
		// gets null addresses.
		Intent mIntent = new Intent(mContext, ActivityPlayVideo.class);
		mIntent.putExtra("img", imgPath);
		mIntent.putExtra("video", videoPath);
		mContext.startActivity(mIntent);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The transparent status bar and the full-screen layout flags need API 21, so older
		// devices keep their normal system bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		}
		setContentView(R.layout.activity_play_video_roof);
		initView();
		initEvent();
	}

	private void initView()
	{
		String mVideoUrl = getIntent().getStringExtra("video");
		String mImgUrl = getIntent().getStringExtra("img");

		jzViedoPlay = (JZVideoPlayerStandardMy) findViewById(R.id.mVideoView);

		jzViedoPlay.setHitProgress(true);
		jzViedoPlay.setRingPlay(true);
		jzViedoPlay.setUp(mVideoUrl, 0, "");
		jzViedoPlay.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Glide.with(this).load(mImgUrl).into(jzViedoPlay.thumbImageView);

		// setUp must give the player its address before this simulated tap, which starts playback
		// as soon as the screen opens.
		jzViedoPlay.startButton.performClick();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The release goes through the class-wide static call, so it is not tied to this screen's
		// player instance.
		JZVideoPlayerStandardMy.releaseAllVideos();
	}

	@Override
	public void onBackPressed()
	{
		// When backPress returns true, the player has used the key press, so the activity stays
		// open.
		if (JZVideoPlayerStandardMy.backPress())
		{
			return;
		}
		super.onBackPressed();
	}

	private void initEvent()
	{
		jzViedoPlay.setVideoListener(new InterVideo()
		{
			@Override
			public void finishPlay()
			{
				// Normal end of playback and a playback error both close the screen; info and
				// startPlay are left empty.
				finish();
			}

			@Override
			public void playErr()
			{
				finish();
			}

			@Override
			public void info(int i){}

			@Override
			public void startPlay(){}
		});
	}

}
