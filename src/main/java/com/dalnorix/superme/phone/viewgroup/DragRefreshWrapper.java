/*
 * Takes the first child as the content and adds header and footer indicators pinned to the top and
 * bottom. onInterceptTouchEvent claims a vertical move past the touch slop when that end is
 * visible and the content can't scroll further that way. onTouchEvent then moves the content by
 * half the finger's travel and reports each step to the indicator. hold sets the holding state,
 * keeps the content at the indicator's height and calls the listener, and complete resets the
 * state and slides the content back.
 */
package com.dalnorix.superme.phone.viewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.dalnorix.superme.phone.view.ProFooterIndicator;

import org.obdezo.agility.view.drag.BaseDragIndicator;

/**
 * Pull to refresh and pull to load around one scrolling child declared in XML: the child is
 * dragged past its top or bottom edge, the indicator of that end follows, and a release past the
 * indicator's height holds it there and asks the listener to refresh or load until the matching
 * complete call.
 */
public class DragRefreshWrapper extends FrameLayout implements BaseDragIndicator.Draggable {

    public interface OnRefreshListener {
        void onTopRefresh();

        void onBottomLoad();
    }

    /**
     * state is either this value or STATE_HOLDING. STATE_HOLDING and the position constants are
     * inherited through Draggable.
     */
    private static final int STATE_NORMAL = 100;

    private View content;
    private BaseDragIndicator header;
    private BaseDragIndicator footer;
    private boolean headerVisible = true;
    private boolean footerVisible = true;
    private OnRefreshListener listener;
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * The offset last passed to the indicator, kept so that onMove can also be given the change
     * since the previous move.
     */
    private float lastOffset;
    private int position = POSITION_HEAD;
    private int state = STATE_NORMAL;
    private boolean dragging;

    public DragRefreshWrapper(Context context) {
        this(context, null);
    }

    public DragRefreshWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content must be the first child in XML. The indicators are added after it, so they
        // are drawn above it.
        content = getChildAt(0);
        if (header == null) {
            setHeaderIndicator(new SimpleHeaderIndicator(getContext()));
        }
        if (footer == null) {
            setFooterIndicator(new ProFooterIndicator(getContext()));
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setHeaderIndicator(BaseDragIndicator indicator) {
        header = replace(header, indicator, Gravity.TOP);
        header.setVisibility(headerVisible ? VISIBLE : GONE);
    }

    public void setFooterIndicator(BaseDragIndicator indicator) {
        footer = replace(footer, indicator, Gravity.BOTTOM);
        footer.setVisibility(footerVisible ? VISIBLE : GONE);
    }

    private BaseDragIndicator replace(BaseDragIndicator old, BaseDragIndicator indicator, int gravity) {
        if (old != null) {
            removeView(old);
        }
        indicator.setDraggable(this);
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return indicator;
    }

    public void setHeaderVisibility(boolean visible) {
        headerVisible = visible;
        if (header != null) {
            header.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setFooterVisibility(boolean visible) {
        footerVisible = visible;
        if (footer != null) {
            footer.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Shows the header holding and asks the listener to refresh, as a pull would.
     */
    public void doRefresh() {
        position = POSITION_HEAD;
        // Before the first layout the measured height is 0. In that case the content is moved by
        // 0, but the listener is still called.
        hold(header.getMeasuredHeight());
    }

    public void onRefreshComplete() {
        complete(header);
    }

    public void onLoadComplete() {
        complete(footer);
    }

    private void complete(BaseDragIndicator indicator) {
        // Leaving the holding state lets onInterceptTouchEvent start pulls again.
        state = STATE_NORMAL;
        indicator.reset();
        if (content != null) {
            content.animate().translationY(0).start();
        }
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public int getState() {
        return state;
    }

    /**
     * Whether a move of dx, dy from the touch-down is a pull of this container.
     */
    protected boolean isDrag(float dx, float dy) {
        // Only vertical travel is tested against the system touch slop; a subclass can override
        // this to take dx into account.
        return Math.abs(dy) > touchSlop;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a refresh or load is held, no new pull starts and touches go to the content.
        if (!isEnabled() || content == null || state == STATE_HOLDING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!isDrag(ev.getX() - downX, dy)) {
                    break;
                }
                // A pull down needs the content at its top, meaning canScrollVertically(-1) is
                // false. A pull up needs it at its bottom.
                if (dy > 0 && headerVisible && !content.canScrollVertically(-1)) {
                    position = POSITION_HEAD;
                    dragging = true;
                } else if (dy < 0 && footerVisible && !content.canScrollVertically(1)) {
                    position = POSITION_FOOT;
                    dragging = true;
                }
                lastOffset = 0;
                break;
            default:
                break;
        }
        // Returning true takes the gesture from the content, which receives ACTION_CANCEL, and the
        // rest of the gesture comes to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        BaseDragIndicator indicator = position == POSITION_HEAD ? header : footer;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Halving adds resistance, so a 200px pull moves the content 100px. Clamping stops
                // a header pull from going above 0 and a footer pull from going below it.
                float offset = (ev.getY() - downY) / 2;
                offset = position == POSITION_HEAD ? Math.max(0, offset) : Math.min(0, offset);
                content.setTranslationY(offset);
                // The indicator gets the total offset and the change since the last move; moving
                // from 70 to 100 gives 100 and 30.
                indicator.onMove(offset, offset - lastOffset);
                lastOffset = offset;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // With a 120px header, a release at offset 130 holds and a release at 90 springs
                // back. An indicator whose height is zero never holds.
                if (Math.abs(lastOffset) >= indicator.getMeasuredHeight() && indicator.getMeasuredHeight() > 0) {
                    hold(indicator.getMeasuredHeight());
                } else {
                    indicator.onMove(0, -lastOffset);
                    content.animate().translationY(0).start();
                }
                return true;
            default:
                return true;
        }
    }

    private void hold(int height) {
        state = STATE_HOLDING;
        BaseDragIndicator indicator = position == POSITION_HEAD ? header : footer;
        if (content != null) {
            // The footer holds with a negative translation, which lifts the content by the
            // footer's height.
            content.animate().translationY(position == POSITION_HEAD ? height : -height).start();
        }
        indicator.onHold();
        if (listener != null) {
            if (position == POSITION_HEAD) {
                // The listener is called once per hold, and a complete call is needed before the
                // next pull can start.
                listener.onTopRefresh();
            } else {
                listener.onBottomLoad();
            }
        }
    }
}
