package com.valtenix.util_pack.view.viewpager;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;

/**
 * PagerAdapter that recycles its pages like a ListView adapter: a page removed from the pager is
 * kept and handed back to getView as convertView for the next page. After notifyDataSetChanged
 * every page is rebuilt (through getView), so removed or changed items never stay on screen.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final ArrayDeque<View> mScrap = new ArrayDeque<>();

    /**
     * Returns the page view for position, filled for that item. convertView is an old page to
     * reuse, or null.
     */
    public abstract View getView(int position, View convertView, ViewGroup container);

    @NonNull
    @Override
    public final Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = getView(position, mScrap.poll(), container);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        container.removeView(view);
        mScrap.push(view);
    }

    @Override
    public final boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Every page counts as changed, so notifyDataSetChanged rebuilds the pages on screen.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
