/*
 * Shows emotion grids in a swipeable pager with a page indicator and a send button. On
 * construction it reads the emotionType attribute, asks EmotionFactory for that type's pages, and
 * wraps each page in an EmotionPageView inside the ViewPager. The indicator is sized to the page
 * count and follows page selection only while the panel is attached to a window. Emotion taps from
 * every page and taps on the send button go to the delegate, and are dropped while no delegate is
 * set.
 */
package com.valtenix.activity.emotion;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.rd.PageIndicatorView;
import com.valtenix.R;

import java.util.ArrayList;
import java.util.List;

public class EmotionPanelView extends LinearLayout {

    private ViewPager mViewPager;
    private PageIndicatorView mIndicator;
    private EmotionPageAdapter mPagerAdapter;
    private View mBtnSend;

    /**
     * Only onPageSelected acts; it keeps the indicator's highlighted dot on the pager's current
     * page.
     */
    private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            mIndicator.setSelection(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * One listener instance is shared by every page view, so a tap on any page reaches the
     * delegate through this single null check.
     */
    private IEmotionClickListener mEmotionListener = new IEmotionClickListener() {
        @Override
        public void onClickEmotion(View view, Emotion emotion) {
            if(mDelegate != null){
                mDelegate.onEmotionClick(view,emotion);
            }
        }
    };

    /**
     * This is null until setEmotionPanelDelegate is called, and it is read at click time, so it
     * can be set after the panel is built.
     */
    private OnEmotionPanelDelegate mDelegate;
    private  View mBottomView;

    /**
     * Every constructor ends in init, so the panel is fully built when construction returns; with
     * this one attrs is null and emotionType falls back to 0.
     */
    public EmotionPanelView(Context context) {
        super(context);
        init(context, null );
    }

    public EmotionPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EmotionPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EmotionPanelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * 初始化定义的属性
     * @param context
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs) {

        inflate(context, R.layout.emotion_panel_view,this);
        mBottomView =  findViewById(R.id.rl_bottom);
        // emotionType picks which set of pages to build and defaults to 0 when absent.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EmotionPanel);
        int emotionType = ta.getInt(R.styleable.EmotionPanel_emotionType, 0);
        // The TypedArray is recycled right after the single read, before any views are built.
        ta.recycle();
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mIndicator = (PageIndicatorView) findViewById(R.id.indicator);
        List<EmotionPage> pages = EmotionFactory.getEmotionPages(emotionType);
        List<EmotionPageView> pageViews = new ArrayList<EmotionPageView>();
        for (EmotionPage page : pages){
            // Each page's own column and row counts and emotion list shape its grid, so pages of
            // one type may differ in size.
            pageViews.add(new EmotionPageView(context,page.getColunm(),page.getRows(),page.getEmotions(),mEmotionListener));
        }
        mPagerAdapter = new EmotionPageAdapter(pageViews);
        mViewPager.setAdapter(mPagerAdapter);
        // The indicator gets one dot per page, so an empty page list gives a count of zero.
        mIndicator.setCount(pageViews.size());
        // The pager opens at page 0, so the indicator starts on the first dot to match.
        mIndicator.setSelection(0);
        mBtnSend = findViewById(R.id.btn_send);
        mBtnSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelegate != null){
                    mDelegate.onSendClick();
                }
            }
        });
    }


    /**
     * 隐藏面板下方的工具栏
     */
    public void hideBottom(){
        // GONE also removes the bar from layout, so the space it took is given back to the rest of
        // the panel.
        this.mBottomView.setVisibility(View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is added here and removed in onDetachedFromWindow, so detaching and
        // attaching again does not register it twice.
        mViewPager.addOnPageChangeListener(mPageListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mViewPager.removeOnPageChangeListener(mPageListener);
    }

    public void setEmotionPanelDelegate(OnEmotionPanelDelegate delegate){

        this.mDelegate = delegate;
    }

    public interface OnEmotionPanelDelegate {

        void onEmotionClick(View view ,Emotion emotion);
        void onSendClick();

    }
}
