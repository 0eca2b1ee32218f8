/* Stand-in for PinnedSectionItemDecoration (sticky section headers): keeps the section header of the first visible row drawn at the top of the RecyclerView, pushed up by the next header; header rows are those of the given view type. */
package com.oushangfeng.pinnedsectionitemdecoration;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {
    private final int mHeaderType;
    private final boolean mEnableDivider;

    private Drawable mDivider;
    private RecyclerView.ViewHolder mPinnedHolder;
    private RecyclerView.Adapter mPinnedAdapter;
    private int mPinnedPosition = RecyclerView.NO_POSITION;

    private PinnedHeaderItemDecoration(Builder builder) {
        mHeaderType = builder.mHeaderType;
        mEnableDivider = builder.mEnableDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mEnableDivider && divider(parent) != null) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (!mEnableDivider || divider(parent) == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
            mDivider.draw(c);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || parent.getChildCount() == 0) {
            return;
        }
        int firstPosition = parent.getChildAdapterPosition(parent.getChildAt(0));
        if (firstPosition == RecyclerView.NO_POSITION || firstPosition >= adapter.getItemCount()) {
            return;
        }
        int headerPosition = RecyclerView.NO_POSITION;
        for (int p = firstPosition; p >= 0; p--) {
            if (adapter.getItemViewType(p) == mHeaderType) {
                headerPosition = p;
                break;
            }
        }
        if (headerPosition == RecyclerView.NO_POSITION) {
            return;
        }
        View header = bindHeader(parent, adapter, headerPosition);
        int headerHeight = header.getHeight();

        // The next header coming up pushes the pinned one out of the way.
        int offset = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && position > headerPosition
                    && adapter.getItemViewType(position) == mHeaderType) {
                int top = child.getTop() - parent.getPaddingTop();
                if (top < headerHeight) {
                    offset = top - headerHeight;
                }
                break;
            }
        }

        c.save();
        c.clipRect(parent.getPaddingLeft(), parent.getPaddingTop(),
                parent.getWidth() - parent.getPaddingRight(), parent.getHeight() - parent.getPaddingBottom());
        c.translate(parent.getPaddingLeft(), parent.getPaddingTop() + offset);
        header.draw(c);
        c.restore();
    }

    @SuppressWarnings("unchecked")
    private View bindHeader(RecyclerView parent, RecyclerView.Adapter adapter, int position) {
        if (mPinnedHolder == null || mPinnedAdapter != adapter) {
            mPinnedHolder = adapter.createViewHolder(parent, mHeaderType);
            mPinnedAdapter = adapter;
            mPinnedPosition = RecyclerView.NO_POSITION;
        }
        View header = mPinnedHolder.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        if (mPinnedPosition != position || header.getWidth() != width) {
            adapter.bindViewHolder(mPinnedHolder, position);
            mPinnedPosition = position;
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            int heightSpec = lp != null && lp.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
        return header;
    }

    private Drawable divider(RecyclerView parent) {
        if (mDivider == null) {
            TypedArray a = parent.getContext().obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            mDivider = a.getDrawable(0);
            a.recycle();
        }
        return mDivider;
    }

    public static class Builder {
        private final int mHeaderType;
        private boolean mEnableDivider;
        /**
         * Stored but never read: the built decoration takes only the header type and the divider
         * flag, so the value passed to disableHeaderClick changes nothing.
         */
        private boolean mDisableHeaderClick;

        /** headerType: the adapter view type of section header rows. */
        public Builder(int headerType) {
            mHeaderType = headerType;
        }

        /** Draws the theme's list divider under every row. */
        public Builder enableDivider(boolean enable) {
            mEnableDivider = enable;
            return this;
        }

        /** The stand-in has no header-click listener: taps on the pinned header always reach the rows beneath. */
        public Builder disableHeaderClick(boolean disable) {
            mDisableHeaderClick = disable;
            return this;
        }

        public PinnedHeaderItemDecoration create() {
            return new PinnedHeaderItemDecoration(this);
        }
    }
}
