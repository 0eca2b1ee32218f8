/*
 * A swipeable card stack backed by an adapter: onLayout rebuilds the visible cards from adapter
 * item 0 upward, and TopCardListener, attached to the top card, drags it, springs it back or flies
 * it out. When a card leaves, onCardExited asks the fling listener to drop the first adapter item
 * and requests a layout, so the next card becomes item 0 on the top. The shared state is
 * activeCard, the listener's dragging and animating flags, and the inLayout guard. While the top
 * card is busy, a relayout keeps its view and rebuilds only the cards under it.
 */
package com.valtenix.util_pack.flingswipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * A stack of cards made by an adapter: item 0 is the top card, the next items lie under it. The
 * top card follows the finger and tilts; let go past a quarter of the width from either edge it
 * flies out to that side, otherwise it springs back. A tap on it is reported as an item click.
 * selectLeft()/selectRight() of getTopCardListener() throw it out from code.
 *
 * Each item is laid out like a child of a FrameLayout (layout_gravity and margins apply, centred
 * by default).
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

    /**
     * onAdapterAboutToEmpty is reported while the adapter has this many items or fewer.
     */
    private static final int MIN_ADAPTER_STACK = 6;
    /**
     * Tilt cap in degrees, used by rotationFor during a drag and as the final tilt of a card
     * thrown from code.
     */
    private static final float MAX_ROTATION = 15f;
    /**
     * Animation lengths in milliseconds for a card leaving the stack and for a card springing
     * back.
     */
    private static final int FLY_DURATION = 300;
    private static final int BACK_DURATION = 200;

    /**
     * Default number of cards drawn at once; setMaxVisible can change it, as the single-card
     * subclass does.
     */
    private int maxVisible = 4;

    private Adapter adapter;
    /**
     * Both a change and an invalidation of the adapter lead to a relayout and a low-stock check.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onInvalidated() {
            onDataChanged();
        }
    };

    private onFlingListener flingListener;
    private OnItemClickListener itemClickListener;

    /**
     * View of adapter item 0, added as the last child so it draws above the others. It is null
     * from a card's exit until the next full layout.
     */
    private View activeCard;
    private final TopCardListener topCardListener = new TopCardListener();
    /**
     * Set only for the length of onLayout, so requestLayout calls made while cards are added do
     * not schedule another layout pass.
     */
    private boolean inLayout;

    public SwipeFlingAdapterView(Context context) {
        this(context, null);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Number of cards drawn at once (the top card and the ones right under it).
     */
    protected void setMaxVisible(int maxVisible) {
        // Clamped so that a non-empty adapter always shows its top card; setMaxVisible(0) gives 1.
        this.maxVisible = Math.max(1, maxVisible);
    }

    public void setFlingListener(onFlingListener flingListener) {
        this.flingListener = flingListener;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Throws the top card out from code: selectLeft() / selectRight(). Does nothing when there is
     * no card or the top card is already moving.
     */
    public TopCardListener getTopCardListener() {
        return topCardListener;
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter is detached first so that its later changes no longer relayout this
        // view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        onDataChanged();
    }

    /**
     * The top card's view (null while the stack is empty).
     */
    @Override
    public View getSelectedView() {
        return activeCard;
    }

    /**
     * The top card is always item 0; there is nothing else to select.
     */
    @Override
    public void setSelection(int position) {
    }

    /**
     * Reported on every data change while the count is low, so a listener may hear it several
     * times. With MIN_ADAPTER_STACK 6, a count of 6 reports 6 and a count of 7 reports nothing.
     */
    private void onDataChanged() {
        requestLayout();
        if (adapter != null && flingListener != null) {
            int count = adapter.getCount();
            if (count <= MIN_ADAPTER_STACK) {
                flingListener.onAdapterAboutToEmpty(count);
            }
        }
    }

    @Override
    public void requestLayout() {
        if (!inLayout) {
            super.requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Without an adapter, the existing children are left as they are.
        if (adapter == null) {
            return;
        }
        inLayout = true;
        int count = adapter.getCount();
        // Rebuilding the top card while it is dragged or animating would reset its position, so
        // that view is kept.
        boolean keepTop = activeCard != null && topCardListener.isBusy() && count > 0;
        if (keepTop) {
            // the top card is being dragged or animated: keep it, rebuild the cards under it
            for (int i = getChildCount() - 1; i >= 0; i--) {
                if (getChildAt(i) != activeCard) {
                    removeViewInLayout(getChildAt(i));
                }
            }
            int visible = Math.min(count, maxVisible);
            // Each card is inserted at index 0, below the ones already added. With 4 visible,
            // items 1, 2 and 3 end in child order 3, 2, 1, followed by the kept top card.
            for (int position = 1; position < visible; position++) {
                addCard(adapter.getView(position, null, this), 0);
            }
        } else {
            // Full rebuild, with views always made fresh (convertView is null). Cards are appended
            // from the last visible item down to item 0, so item 0 is the last child. For example,
            // 2 items with maxVisible 4 add item 1 and then item 0.
            removeAllViewsInLayout();
            activeCard = null;
            int visible = Math.min(count, maxVisible);
            for (int position = visible - 1; position >= 0; position--) {
                addCard(adapter.getView(position, null, this), -1);
            }
            // attach runs after addCard has laid the card out, so the card's getX/getY are its
            // resting place.
            if (getChildCount() > 0) {
                activeCard = getChildAt(getChildCount() - 1);
                activeCard.setOnTouchListener(topCardListener);
                topCardListener.attach(activeCard);
            }
        }
        inLayout = false;
    }

    private void addCard(View child, int index) {
        // Keeps the item's margins and gravity where its params carry them. An item without params
        // fills the view.
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        FrameLayout.LayoutParams params;
        if (lp instanceof FrameLayout.LayoutParams) {
            params = (FrameLayout.LayoutParams) lp;
        } else if (lp instanceof MarginLayoutParams) {
            params = new FrameLayout.LayoutParams((MarginLayoutParams) lp);
        } else if (lp != null) {
            params = new FrameLayout.LayoutParams(lp);
        } else {
            params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        // Uses addViewInLayout with layout requests suppressed, since the view is already inside
        // onLayout.
        addViewInLayout(child, index, params, true);

        // Each card is measured against this view's current size minus padding and margins, as a
        // FrameLayout child would be.
        int widthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                getPaddingLeft() + getPaddingRight() + params.leftMargin + params.rightMargin, params.width);
        int heightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY),
                getPaddingTop() + getPaddingBottom() + params.topMargin + params.bottomMargin, params.height);
        child.measure(widthSpec, heightSpec);

        int w = child.getMeasuredWidth();
        int h = child.getMeasuredHeight();
        // FrameLayout params report unset gravity as -1, which is treated here as centred on both
        // axes.
        int gravity = params.gravity == -1 ? Gravity.CENTER : params.gravity;
        // Only the horizontal part needs START/END resolved against the layout direction; the
        // vertical switch uses the raw gravity.
        int absGravity = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
        int childLeft;
        switch (absGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                childLeft = getPaddingLeft() + params.leftMargin;
                break;
            case Gravity.RIGHT:
                childLeft = getWidth() - getPaddingRight() - w - params.rightMargin;
                break;
            default:
                // For example, a width of 1000 with no padding and a card of 800 gives a left edge
                // of 100, shifted by leftMargin minus rightMargin.
                childLeft = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - w) / 2
                        + params.leftMargin - params.rightMargin;
                break;
        }
        int childTop;
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                childTop = getPaddingTop() + params.topMargin;
                break;
            case Gravity.BOTTOM:
                childTop = getHeight() - getPaddingBottom() - h - params.bottomMargin;
                break;
            default:
                childTop = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2
                        + params.topMargin - params.bottomMargin;
                break;
        }
        child.layout(childLeft, childTop, childLeft + w, childTop + h);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new FrameLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Params that are not FrameLayout.LayoutParams are replaced through generateLayoutParams
        // before a child is added.
        return p instanceof FrameLayout.LayoutParams;
    }

    /**
     * Called when the top card has left the stack to one side.
     */
    private void onCardExited(boolean toLeft, Object dataObject) {
        // Clearing activeCard makes the next onLayout take the full-rebuild path, so the card
        // under it becomes the new top.
        activeCard = null;
        if (flingListener != null) {
            // The first item is removed before the side callback. dataObject was captured at throw
            // time, so it is still the thrown item.
            flingListener.removeFirstObjectInAdapter();
            if (toLeft) {
                flingListener.onLeftCardExit(dataObject);
            } else {
                flingListener.onRightCardExit(dataObject);
            }
        }
        requestLayout();
    }

    private void onCardClicked() {
        // The top card is always reported as position 0, with the adapter's current item 0.
        if (itemClickListener != null && adapter != null && adapter.getCount() > 0) {
            itemClickListener.onItemClicked(0, adapter.getItem(0));
        }
    }

    private void onCardScroll(float progress) {
        if (flingListener != null) {
            flingListener.onScroll(progress);
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(int itemPosition, Object dataObject);
    }

    /**
     * Drags, throws and springs back the top card.
     */
    public class TopCardListener implements OnTouchListener {

        private View card;
        private float originX;
        private float originY;
        private float downRawX;
        private float downRawY;
        private boolean touchFromTopHalf;
        private boolean dragging;
        private boolean moved;
        private boolean animating;

        /**
         * Called from onLayout for each new top card; it resets any state left from the previous
         * card.
         */
        void attach(View card) {
            this.card = card;
            originX = card.getX();
            originY = card.getY();
            dragging = false;
            moved = false;
            animating = false;
        }

        /**
         * While busy, onLayout keeps this card instead of recreating it.
         */
        boolean isBusy() {
            return dragging || animating;
        }

        public void selectLeft() {
            // Requiring card == activeCard stops a card that already left, or one not yet replaced
            // by a layout, from being thrown again.
            if (card != null && card == activeCard && !animating && !dragging) {
                flyOut(true, 0, true);
            }
        }

        public void selectRight() {
            if (card != null && card == activeCard && !animating && !dragging) {
                flyOut(false, 0, true);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touches on any other view, or during an animation, are not consumed.
            if (v != card || animating) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    dragging = true;
                    moved = false;
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    // The half that was grabbed decides which way the card tilts (see
                    // rotationFor).
                    touchFromTopHalf = event.getY() < card.getHeight() / 2f;
                    // Keeps scrolling parents from taking the gesture over while the card is held.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                case MotionEvent.ACTION_MOVE: {
                    float dx = event.getRawX() - downRawX;
                    float dy = event.getRawY() - downRawY;
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    // Until the finger passes the touch slop, the card stays still, so a small
                    // jitter still counts as a tap.
                    if (!moved && Math.hypot(dx, dy) < slop) {
                        return true;
                    }
                    moved = true;
                    // Raw screen coordinates are used because the card moves under the finger,
                    // which would skew coordinates local to the card.
                    card.setX(originX + dx);
                    card.setY(originY + dy);
                    card.setRotation(rotationFor(dx));
                    onCardScroll(progressFor(dx));
                    return true;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    dragging = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    float dx = event.getRawX() - downRawX;
                    float dy = event.getRawY() - downRawY;
                    // An unmoved release is a click; a cancel without movement does nothing.
                    if (!moved) {
                        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                            onCardClicked();
                        }
                        return true;
                    }
                    // The card's current centre decides the outcome. In a view 1000 wide, a centre
                    // below 250 goes left, above 750 goes right, and anything between springs
                    // back.
                    float centerX = card.getX() + card.getWidth() / 2f;
                    if (centerX < getWidth() / 4f) {
                        flyOut(true, dy, false);
                    } else if (centerX > getWidth() * 3f / 4f) {
                        flyOut(false, dy, false);
                    } else {
                        springBack();
                    }
                    return true;
                }
                default:
                    return false;
            }
        }

        /**
         * Tilt for a horizontal offset: up to 15 degrees at one card width, turned the other way
         * when the card is held by its lower half.
         */
        private float rotationFor(float dx) {
            // For example, in a view 1000 wide, dx 250 gives 7.5 degrees, and dx 500 or more
            // reaches the 15 degree cap. Width is floored at 1 to avoid dividing by zero before
            // layout.
            float width = Math.max(1, getWidth());
            float rotation = MAX_ROTATION * 2 * dx / width;
            rotation = Math.max(-MAX_ROTATION, Math.min(MAX_ROTATION, rotation));
            return touchFromTopHalf ? rotation : -rotation;
        }

        /**
         * Share of the way from the card's resting centre to the exit line on the side it is
         * dragged to: -1 at the right line, 1 at the left line.
         */
        private float progressFor(float dx) {
            // For example, in a view 1000 wide with a resting centre of 500, the exit lines are
            // 250 and 750. Then dx -125 gives 0.5 and dx 125 gives -0.5.
            float restCenter = originX + card.getWidth() / 2f;
            float progress;
            if (dx < 0) {
                progress = -dx / Math.max(1f, restCenter - getWidth() / 4f);
            } else {
                progress = -dx / Math.max(1f, getWidth() * 3f / 4f - restCenter);
            }
            return Math.max(-1f, Math.min(1f, progress));
        }

        private void springBack() {
            // The animating flag blocks touches and keeps this card through relayouts until the
            // spring ends.
            animating = true;
            card.animate()
                    .x(originX)
                    .y(originY)
                    .rotation(0)
                    .setDuration(BACK_DURATION)
                    .setInterpolator(new OvershootInterpolator(1.5f))
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animating = false;
                        }
                    })
                    .start();
            // Listeners are told the card is back at rest as soon as the spring starts.
            onCardScroll(0);
        }

        /**
         * Sends the card past the left or right edge, drifting vertically along the drag, then
         * reports the exit.
         */
        private void flyOut(final boolean toLeft, float dy, boolean fromCode) {
            // With no items there is nothing to report, so the card stays where it is.
            if (adapter == null || adapter.getCount() == 0) {
                return;
            }
            // The item is captured now because the adapter may change during the animation.
            final Object dataObject = adapter.getItem(0);
            animating = true;
            final View flying = card;
            // To the left, the card's right edge ends a full view width off screen; to the right,
            // its left edge ends at twice the view width.
            float exitX = toLeft ? -flying.getWidth() - getWidth() : getWidth() * 2f;
            // The vertical drift doubles the drag's dy; a throw from code passes 0 and keeps the
            // card's resting height.
            float exitY = originY + dy * 2;
            onCardScroll(toLeft ? 1f : -1f);
            // A throw from code tilts the card to the full cap toward its side, while a dragged
            // card keeps the tilt it already has.
            flying.animate()
                    .x(exitX)
                    .y(exitY)
                    .rotation(fromCode ? (toLeft ? -MAX_ROTATION : MAX_ROTATION) : flying.getRotation())
                    .setDuration(FLY_DURATION)
                    .setInterpolator(new AccelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Clearing card makes selectLeft/selectRight and stray touches no-ops
                            // until onLayout attaches the next top card.
                            animating = false;
                            card = null;
                            onCardExited(toLeft, dataObject);
                        }
                    })
                    .start();
        }
    }
}
