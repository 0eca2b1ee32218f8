/*
 * Scroll listener that, each time a RecyclerView comes to rest, works out the first and last
 * visible adapter positions and hands them as {first, last} to the subclass's onScrollStopRange.
 * Linear and grid managers report their range directly; for a staggered grid the per-span
 * positions are merged into one range.
 */
package com.valtenix.util_pack.view.recycler;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public abstract class VisibleRangeRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Public so callers can ask for the range without waiting for a scroll to stop. A missing or
     * other kind of layout manager leaves the array at {0, 0}.
     */
    public void getRange(RecyclerView recyclerView){
        int[] range = new int[2];
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if(layoutManager instanceof LinearLayoutManager){
            range = findRangeLinear((LinearLayoutManager) layoutManager);
        }else if(layoutManager instanceof GridLayoutManager){
            range = findRangeGrid((GridLayoutManager) layoutManager);

        }else if(layoutManager instanceof StaggeredGridLayoutManager){
            range = findRangeStaggeredGrid((StaggeredGridLayoutManager) layoutManager);
        }
        onScrollStopRange(range);
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Only the idle state counts, so a drag followed by a fling reports once, when movement
        // ends.
        if(newState == RecyclerView.SCROLL_STATE_IDLE){//滚动停止
            getRange(recyclerView);
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

    private int[] findRangeLinear(LinearLayoutManager mLayoutManager){
        return new int[]{mLayoutManager.findFirstVisibleItemPosition(), mLayoutManager.findLastVisibleItemPosition()};
    }

    private int[] findRangeGrid(GridLayoutManager mLayoutManager){
        return new int[]{mLayoutManager.findFirstVisibleItemPosition(), mLayoutManager.findLastVisibleItemPosition()};
    }

    private int[] findRangeStaggeredGrid(StaggeredGridLayoutManager mLayoutManager){
        // Each span has its own first and last visible item; arrays sized by span count are filled
        // in place and then merged.
        final int[] firstPos = new int[mLayoutManager.getSpanCount()];
        final int[] lastPos = new int[mLayoutManager.getSpanCount()];

        mLayoutManager.findFirstVisibleItemPositions(firstPos);
        mLayoutManager.findLastVisibleItemPositions(lastPos);

        return findRange(firstPos, lastPos);
    }

    /**
     * Takes the smallest first position among spans that show an item and the largest last
     * position over all spans. Example:
     * first {4, 3} and last {9, 10} give {3, 10}.
     */
    private int[] findRange(int[] firstPos, int[] lastPos){
        // Index 0 seeds both values, which needs at least one span; the loops therefore start at
        // 1.
        int first = firstPos[0];
        int last = lastPos[0];
        for (int i = 1; i < firstPos.length; i++) {
            if(firstPos[i] != RecyclerView.NO_POSITION && (first == RecyclerView.NO_POSITION || first > firstPos[i])){
                first = firstPos[i];
            }
        }

        // NO_POSITION is -1, below any real position, so empty spans never raise last; if every
        // span is empty both ends stay -1.
        for (int i = 1; i < lastPos.length; i++) {
            if(last < lastPos[i]){
                last = lastPos[i];
            }
        }
        return new int[]{first, last};
    }


    /**
     * range is {first, last}; either may be -1 (NO_POSITION) when nothing is visible.
     */
    protected abstract void onScrollStopRange(int[] range);
}
