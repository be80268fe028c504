/*
 * Keeps RECYCLE_SIZE item views in a ring, where itemIndex picks the centre slot and dataIndex the
 * centre data; the slot k steps from the centre shows data dataIndex + k, wrapped by the adapter
 * count. Dragging and the auto-cycle runnable both call switchBy, which animates offset through
 * scrollTo to one width left or right. When that animation is not canceled, commitSwitch shifts
 * both indices and rebinds only the slot that became the new far edge. positionItems turns offset
 * into each slot's translationX and runs after binding, scrolling and layout. Listeners hear every
 * scroll step and each committed switch, including a snap back to the same item.
 */
package org.obdezo.agility.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An endless pager: it keeps a few item views (the current one and its neighbours), binds them
 * to the adapter's items in a circle, lets them be swiped left and right, and can switch on its
 * own at an interval.
 */
public class SweetCircularView extends ViewGroup {

    /**
     * Number of item slots; the loops run k from -1 to 1, so the slots hold the left neighbour,
     * the centre and the right neighbour.
     */
    private static final int RECYCLE_SIZE = 3;

    private final List<View> items = new ArrayList<>();
    private final List<OnItemSwitchListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private BaseAdapter adapter;
    /** grows or shrinks by one on each switch; the data index is it modulo the count */
    private int dataIndex = 0;
    /**
     * Slot in items that holds the centre view, kept within 0..items.size()-1 by cycleItemIndex.
     */
    private int itemIndex = 0;
    /**
     * Current horizontal shift in px of all slots; 0 when settled, negative while moving toward
     * the next item.
     */
    private float offset = 0;
    private float lastX;
    /**
     * Where the gesture started, compared with touchSlop to decide when a drag begins.
     */
    private float downX;
    /**
     * Set once a horizontal drag is under way; while it is set, the auto-cycle runnable does not
     * switch.
     */
    private boolean dragging;
    private boolean autoCycle;
    private boolean cycleForward = true;
    private long interval = 5000;
    private ValueAnimator animator;

    /**
     * Rebinds every slot when the adapter reports a change, keeping the current indices.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindItems();
        }
    };

    /**
     * Re-posts itself after each run, so once scheduled it repeats every interval until removed;
     * it switches only when auto-cycle is on, no drag is under way and there is more than one
     * item.
     */
    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            if (autoCycle && !dragging && getCount() > 1) {
                switchBy(cycleForward ? 1 : -1);
            }
            scheduleCycle();
        }
    };

    public SweetCircularView(Context context) {
        this(context, null);
    }

    public SweetCircularView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The observer moves from the old adapter to the new one, so changes in a replaced adapter no
     * longer rebind these views.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        bindItems();
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    /**
     * @param autoCycle whether to switch on its own
     * @param forward to the next item (true) or the previous one
     */
    public void setAutoCycle(boolean autoCycle, boolean forward) {
        this.autoCycle = autoCycle;
        this.cycleForward = forward;
        // Rescheduling restarts the countdown from now with the new settings.
        scheduleCycle();
    }

    public void setIntervalOnAutoCycle(long interval) {
        this.interval = interval;
        scheduleCycle();
    }

    public void addOnItemSwitchListener(OnItemSwitchListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnItemSwitchListener(OnItemSwitchListener listener) {
        listeners.remove(listener);
    }

    public int getCurrentDataIndex() {
        int count = getCount();
        // cycle wraps the unbounded dataIndex into range: with 5 items, dataIndex -1 gives 4 and 7
        // gives 2.
        return count == 0 ? 0 : cycle(dataIndex, count);
    }

    public int getCurrentItemIndex() {
        return itemIndex;
    }

    public int getRecycleItemSize() {
        return items.size();
    }

    public View getView(int itemIndex) {
        return itemIndex >= 0 && itemIndex < items.size() ? items.get(itemIndex) : null;
    }

    public int cycleItemIndex(int index) {
        return items.isEmpty() ? 0 : cycle(index, items.size());
    }

    private static int cycle(int index, int size) {
        // Java's % keeps the sign of the dividend, so adding size and taking % again maps
        // negatives into 0..size-1: -4 with size 3 gives (-1 + 3) % 3 = 2. Callers make sure size
        // is positive.
        return ((index % size) + size) % size;
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * Binds the item views to the data around the current index, making them on first use.
     */
    private void bindItems() {
        int count = getCount();
        // With no data, all views are dropped and the slot list is emptied, so the next non-empty
        // bind starts again from centre slot 0.
        if (count == 0) {
            removeAllViews();
            items.clear();
            return;
        }
        // Slots start as null placeholders, so bind finds no old view to recycle and adds a fresh
        // one.
        if (items.isEmpty()) {
            itemIndex = 0;
            for (int i = 0; i < RECYCLE_SIZE; i++) {
                items.add(null);
            }
        }
        // With itemIndex 0 and dataIndex 0, slot 2 shows data -1 (the last item), slot 0 data 0
        // and slot 1 data 1.
        for (int k = -(RECYCLE_SIZE / 2); k <= RECYCLE_SIZE / 2; k++) {
            bind(cycleItemIndex(itemIndex + k), dataIndex + k);
        }
        positionItems();
    }

    private void bind(int item, int data) {
        View old = items.get(item);
        // The slot's current view is passed as convertView so the adapter can reuse it; the child
        // list changes only when a different view comes back.
        View view = adapter.getView(cycle(data, getCount()), old, this);
        if (view != old) {
            if (old != null) {
                removeView(old);
            }
            addView(view);
            items.set(item, view);
        }
    }

    private void positionItems() {
        int width = getWidth();
        for (int k = -(RECYCLE_SIZE / 2); k <= RECYCLE_SIZE / 2; k++) {
            View view = items.get(cycleItemIndex(itemIndex + k));
            if (view != null) {
                // Slot k sits k widths from the centre plus the drag offset: width 400 and offset
                // -100 put the left slot at -500, the centre at -100 and the right at 300.
                view.setTranslationX(k * width + offset);
                // With a single item, all three slots show that item, so only the centre is left
                // visible.
                view.setVisibility(getCount() > 1 || k == 0 ? VISIBLE : INVISIBLE);
            }
        }
    }

    private void switchBy(final int step) {
        if (animator != null) {
            // Canceling leaves offset wherever the old animation stopped, and the new animation
            // starts from there.
            animator.cancel();
        }
        // Animates to one full width against the step: step 1 ends at -width, step -1 at +width,
        // and step 0 springs back to 0.
        animator = ValueAnimator.ofFloat(offset, -step * getWidth());
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Tracks cancellation because onAnimationEnd also fires after cancel, and a canceled
            // switch must not shift the indices.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    commitSwitch(step);
                }
            }
        });
        animator.start();
    }

    private void commitSwitch(int step) {
        dataIndex += step;
        // Both indices move by the step, and offset returns to 0 because the view now in the
        // centre slot sat one width away when the animation ended.
        itemIndex = cycleItemIndex(itemIndex + step);
        offset = 0;
        if (getCount() > 0) {
            // Only the slot on the far side in the direction of travel needs new data: moving
            // forward from centre slot 0 to slot 1, slot 2 (the old left neighbour) is rebound to
            // dataIndex + 1.
            int edge = step > 0 ? RECYCLE_SIZE / 2 : -(RECYCLE_SIZE / 2);
            bind(cycleItemIndex(itemIndex + edge), dataIndex + edge);
        }
        positionItems();
        // Listeners are iterated over a copy, so a callback can add or remove listeners.
        for (OnItemSwitchListener listener : new ArrayList<>(listeners)) {
            listener.onItemSelected(this, getCurrentDataIndex());
        }
    }

    private void scrollTo(float newOffset) {
        // Listeners receive the change in px since the last scroll step, not the absolute offset.
        float changed = newOffset - offset;
        offset = newOffset;
        positionItems();
        for (OnItemSwitchListener listener : new ArrayList<>(listeners)) {
            listener.onItemScrolled(this, getCurrentDataIndex(), changed);
        }
    }

    private void scheduleCycle() {
        removeCallbacks(cycle);
        // The runnable is posted only while the view is attached; onAttachedToWindow schedules it
        // again.
        if (autoCycle && isAttachedToWindow()) {
            postDelayed(cycle, interval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        // On detach, the cycle stops and a running animation is canceled, so that switch is not
        // committed.
        removeCallbacks(cycle);
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag is intercepted only after the finger moves horizontally beyond touchSlop
                // with more than one item; the parent is then told not to take over the gesture.
                if (getCount() > 1 && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    lastX = event.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        // Returning true takes the rest of the gesture from the child views and delivers it to
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down event makes the following move and up events come to this view
                // when no child took them.
                downX = lastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (getCount() > 1) {
                    dragging = true;
                    // Moves by the finger's change since the last event, so offset adds up the
                    // whole drag.
                    scrollTo(offset + event.getX() - lastX);
                    lastX = event.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // The drag commits past a quarter of the width: with width 400, offset -120
                    // switches forward, while -80 animates back to 0.
                    if (Math.abs(offset) > getWidth() / 4f) {
                        switchBy(offset < 0 ? 1 : -1);
                    } else {
                        switchBy(0);
                    }
                }
                // Restarts the auto-cycle countdown so it does not switch right after the user
                // lets go.
                scheduleCycle();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children get the exact width; under an exact height spec they share that height,
            // otherwise they are measured unconstrained and the tallest sets this view's height
            // through resolveSize.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? heightMeasureSpec
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // All children fill the view at the same place; their horizontal position comes only
            // from translationX in positionItems.
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
        positionItems();
    }

    public interface OnItemSwitchListener {
        /**
         * Called after each committed switch with the wrapped data index.
         */
        void onItemSelected(SweetCircularView view, int index);

        /**
         * Called on each scroll step with the current data index and the change in px.
         */
        void onItemScrolled(SweetCircularView view, int index, float offset);
    }
}
