package com.valtenix.util_pack.view.wheel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Vertical wheel picker. Rows come from a WheelAdapter and are recycled, so the adapter may
 * report a near-endless count to make the wheel loop. A fling always settles with one row in the
 * middle; that row is the selection and is reported to the OnItemSelectedListener. Rows fade and
 * shrink with their distance from the middle.
 */
public class WheelView extends RecyclerView {

    public interface OnItemSelectedListener {
        /** index is the adapter position of the row now in the middle. */
        void onItemSelected(int index);
    }

    /**
     * Source of the wheel's rows, with the same roles as a RecyclerView adapter.
     */
    public abstract static class WheelAdapter<VH extends RecyclerView.ViewHolder> {
        public abstract VH onCreateViewHolder(LayoutInflater inflater, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();
    }

    private final LinearLayoutManager mLayoutManager;
    private final LinearSnapHelper mSnapHelper = new LinearSnapHelper();
    private OnItemSelectedListener mListener;
    /** Last position reported to the listener, NO_POSITION before the first. */
    private int mSelected = NO_POSITION;
    /** Selection waiting for the first layout, which fixes the row height and the padding. */
    private int mPendingSelection = NO_POSITION;
    private int mItemHeight;

    public WheelView(@NonNull Context context) {
        this(context, null);
    }

    public WheelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        setLayoutManager(mLayoutManager);
        // The padding centres the first and last rows; rows still draw inside it.
        setClipToPadding(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        mSnapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    View center = mSnapHelper.findSnapView(mLayoutManager);
                    if (center != null) {
                        dispatchSelected(getChildAdapterPosition(center));
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                updateRowEffects();
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setAdapter(final WheelAdapter adapter) {
        mSelected = NO_POSITION;
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        super.setAdapter(new RecyclerView.Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ViewHolder holder = adapter.onCreateViewHolder(LayoutInflater.from(parent.getContext()), viewType);
                // Rows inflated without a parent have no layout params: they span the wheel.
                if (holder.itemView.getLayoutParams() == null) {
                    holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                return holder;
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                adapter.onBindViewHolder(holder, position);
            }

            @Override
            public int getItemCount() {
                return adapter.getItemCount();
            }
        });
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.mListener = listener;
    }

    /**
     * Moves row position to the middle without animation and reports it as selected.
     */
    public void setSelection(int position) {
        if (getAdapter() == null || position < 0 || position >= getAdapter().getItemCount()) {
            return;
        }
        if (mItemHeight <= 0) {
            mPendingSelection = position;
        }
        mLayoutManager.scrollToPositionWithOffset(position, 0);
        dispatchSelected(position);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() == 0) {
            return;
        }
        int rowHeight = getChildAt(0).getHeight();
        int pad = Math.max(0, (getHeight() - rowHeight) / 2);
        if (rowHeight > 0 && (rowHeight != mItemHeight || getPaddingTop() != pad || getPaddingBottom() != pad)) {
            mItemHeight = rowHeight;
            final int padding = pad;
            // Changing the padding asks for a new layout, so it waits until this pass is over.
            post(new Runnable() {
                @Override
                public void run() {
                    setPadding(getPaddingLeft(), padding, getPaddingRight(), padding);
                    int target = mPendingSelection != NO_POSITION ? mPendingSelection : mSelected;
                    mPendingSelection = NO_POSITION;
                    if (target != NO_POSITION) {
                        mLayoutManager.scrollToPositionWithOffset(target, 0);
                    }
                }
            });
        }
        updateRowEffects();
    }

    private void dispatchSelected(int position) {
        if (position == NO_POSITION || position == mSelected) {
            return;
        }
        mSelected = position;
        if (mListener != null) {
            mListener.onItemSelected(position);
        }
    }

    /**
     * Rows fade to 40 % and shrink to 85 % over two and a half row heights from the middle.
     */
    private void updateRowEffects() {
        if (mItemHeight <= 0) {
            return;
        }
        float middle = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childMiddle = (child.getTop() + child.getBottom()) / 2f;
            float ratio = Math.min(1f, Math.abs(childMiddle - middle) / (mItemHeight * 2.5f));
            child.setAlpha(1f - 0.6f * ratio);
            float scale = 1f - 0.15f * ratio;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
