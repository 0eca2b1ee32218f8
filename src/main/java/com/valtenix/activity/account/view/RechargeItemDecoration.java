/*
 * Gives every RecyclerView item the same fixed offsets on all four sides.
 */
package com.valtenix.activity.account.view;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RechargeItemDecoration extends RecyclerView.ItemDecoration {

    private int margin;
    private final int topMargin;

    public RechargeItemDecoration(int leftRightMargin, int topMargin) {
        this.margin = leftRightMargin;
        this.topMargin = topMargin;
    }

    @Override
    public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(rect, view, parent, state);

        // Sides are set, not added, so neighbours are spaced by twice each value: with 10 and 8,
        // items sit 20 apart sideways and 16 apart vertically.
        rect.right = rect.left = margin;
        rect.top = rect.bottom = topMargin;
    }
}
