package org.obdezo.agility.view.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The header or footer of a pull-to-refresh container: the container calls onMove while it is
 * dragged, onHold while it holds to refresh or load, and reset when that is done.
 */
public abstract class BaseDragIndicator extends FrameLayout {

    public static final int STATE_NORMAL = 100;
    public static final int STATE_HOLDING = 130;

    private Draggable draggable;
    private int state = STATE_NORMAL;

    public BaseDragIndicator(Context context) {
        super(context);
    }

    public BaseDragIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseDragIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param offset how far the content is pulled, in px
     * @param changed the change since the last call
     */
    public abstract void onMove(float offset, float changed);

    public void onHold() {
        state = STATE_HOLDING;
    }

    public void reset() {
        state = STATE_NORMAL;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isHolding() {
        return state == STATE_HOLDING;
    }

    public Draggable getDraggable() {
        return draggable;
    }

    public void setDraggable(Draggable draggable) {
        this.draggable = draggable;
    }

    /**
     * The container an indicator belongs to.
     */
    public interface Draggable {
        int POSITION_HEAD = 201;
        int POSITION_FOOT = 202;
        int STATE_HOLDING = 130;

        /** which end is being pulled */
        int getPosition();

        int getState();
    }
}
