/*
 * Pager adapter over a fixed list of page views. It adds or removes the view for a position as the
 * pager asks, and returns the view itself as the page key.
 */
package com.valtenix.activity.emotion;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class EmotionPageAdapter extends PagerAdapter {

    private List<EmotionPageView> views=new ArrayList<>();
    public EmotionPageAdapter(List<EmotionPageView> views) {
        this.views=views;
    }
    @Override
    public int getCount() {
        return this.views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the view itself as the key, so comparing identities is enough.
        return view==o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes only the view from the container; it stays in the list so that it can be added
        // again later.
        container.removeView(views.get(position));
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(this.views.get(position));
        return this.views.get(position);
    }


}
