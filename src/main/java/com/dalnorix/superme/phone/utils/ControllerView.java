/*
 * Draws a round remote-control pad and turns a press into one of five regions: a center OK circle,
 * or the left, top, right or bottom quarter of the surrounding disk. onMeasure sizes the outer and
 * center radii from the view. Each press picks a region, swaps in the matching highlight
 * background and reports the region to the listener. Release, cancel and outside events restore
 * the unfocused background without a callback.
 */
package com.dalnorix.superme.phone.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalnorix.superme.phone.R;

import org.obdezo.agility.util.UIUtils;

/**
 * 遥控器方向盘控件，按触摸区域回调方向
 */
public final class ControllerView extends View {

    /**
     * These region codes are passed to the listener; toucheOutSide returns 0 for a touch outside
     * the disk.
     */
    public static final int REGION_LEFT = 1;
    public static final int REGION_TOP = 2;
    public static final int REGION_RIGHT = 3;
    public static final int REGION_BOTTOM = 4;
    public static final int REGION_OK = 5;

    private final int focusTopRes = R.mipmap.multi_bg_focus_top;
    private final int focusDownRes = R.mipmap.multi_bg_focus_down;
    private final int focusRightRes = R.mipmap.multi_bg_focus_right;
    private final int focusLeftRes = R.mipmap.multi_bg_focus_left;
    private final int focusNullRes = R.mipmap.multi_bg_focus_null;
    private final int focusOkRes = R.mipmap.multi_bg_focus_ok;

    /**
     * The dp defaults converted in the constructor only hold until the first measure overwrites
     * both radii.
     */
    private int radiusCenter = 48;

    private int radius = 158;

    private OnTouchRegionListener listener;

    public ControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radiusCenter = UIUtils.dip2px(context, radiusCenter);
        radius = UIUtils.dip2px(context, radius);
        resetEvent(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The pad is treated as a circle of half the smaller side, centered at (radius, radius)
        // from the top-left. For example, 300x360 px gives radius 150 and a center circle of
        // radius 50.
        radius = Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2;
        radiusCenter = radius / 3;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        switch (event.getAction()) {
            // Returning true on down is what lets the view receive the matching up event.
            case MotionEvent.ACTION_DOWN:
                downEvent(event);
                result = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                resetEvent(event);
                result = true;
                break;
            default:
                result = super.onTouchEvent(event);
                break;
        }
        return result;
    }

    private void downEvent(MotionEvent event) {
        // The center test runs first, so the OK circle wins over the direction quarters it lies
        // inside.
        if (toucheCenter(event)) {
            setBackgroundResource(focusOkRes);
            if (listener != null) {
                listener.onTouch(this, REGION_OK);
            }
        } else {
            int direction = toucheOutSide(event);
            switch (direction) {
                case REGION_LEFT:
                    setBackgroundResource(focusLeftRes);
                    if (listener != null) {
                        listener.onTouch(this, direction);
                    }
                    break;
                case REGION_TOP:
                    setBackgroundResource(focusTopRes);
                    if (listener != null) {
                        listener.onTouch(this, direction);
                    }
                    break;
                case REGION_RIGHT:
                    setBackgroundResource(focusRightRes);
                    if (listener != null) {
                        listener.onTouch(this, direction);
                    }
                    break;
                case REGION_BOTTOM:
                    setBackgroundResource(focusDownRes);
                    if (listener != null) {
                        listener.onTouch(this, direction);
                    }
                    break;
                default:
                    // A press outside the disk (direction 0) only clears the highlight and calls
                    // no listener.
                    resetEvent(event);
                    break;
            }
        }
    }

    private void resetEvent(MotionEvent event) {
        setBackgroundResource(focusNullRes);
    }

    private boolean toucheCenter(MotionEvent event) {
        int distance;
        Rect rect = new Rect();
        rect.set(0, 0, radius * 2, radius * 2);
        int x = Math.abs(rect.centerX() - (int) event.getX());
        int y = Math.abs(rect.centerY() - (int) event.getY());
        // With radius 150 and radiusCenter 50, a touch at (160, 140) is about 14 px from (150,
        // 150), so it counts as OK.
        distance = (int) Math.sqrt(x * x + y * y);
        return distance < radiusCenter;
    }

    private int toucheOutSide(MotionEvent event) {
        int direction = 0;
        Rect rect = new Rect();
        rect.set(0, 0, radius * 2, radius * 2);
        int screenRadius = Math.abs(rect.right - rect.left) / 2;
        int x = Math.abs((int) event.getX() - rect.centerX());
        int y = Math.abs((int) event.getY() - rect.centerY());
        int value = (int) Math.sqrt(x * x + y * y);
        // screenRadius equals radius, so only touches inside the outer disk get a direction.
        if (value <= screenRadius) {
            // 斜率绝对值小于 1 为左右区域，否则为上下区域
            float tan = (rect.centerY() - event.getY()) / (rect.centerX() - event.getX());
            // The slope uses float division, so a touch straight above or below the center gives
            // an infinite slope and lands in the top/bottom branch. For example, (250, 170) with
            // center (150, 150) gives 0.2, and since 250 - 150 > 0 the region is RIGHT.
            if (tan > -1.0F && tan < 1.0F) {
                direction = (int) event.getX() - rect.centerX() > 0 ? REGION_RIGHT : REGION_LEFT;
            } else {
                direction = (int) event.getY() - rect.centerY() > 0 ? REGION_BOTTOM : REGION_TOP;
            }
        }
        return direction;
    }

    public final void setOnTouchRegionListener(final OnTouchRegionListener listener) {
        this.listener = listener;
    }

    public interface OnTouchRegionListener {

        /**
         * Receives this view and one of the REGION_ codes, called only on press, never on release.
         */
        void onTouch(View paramView, int paramInt);
    }
}
