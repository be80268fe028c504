/*
 * Lets a vertical drag take a gesture from this layout's children, leaving taps and horizontal
 * moves to them. dispatchTouchEvent sees each event first and sets a flag, reset on every down,
 * once a move step is mostly vertical; onInterceptTouchEvent then returns that flag for move
 * events.
 */
package com.dalnorix.superme.phone.viewgroup;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class BottomLayout extends LinearLayout
{
    private boolean needConsume = false;
    private PointF lastPoint = new PointF();
    private int THRESHOLD_DISTANCE = 10;

    public BottomLayout(Context context)
    {
        super(context);
    }

    public BottomLayout(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BottomLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param event
     * @return 返回事件是否已处理
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                needConsume = false;
                lastPoint.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Each step is measured from the previous move event, not the down point, and the
                // int cast truncates, so a 10.9 px step counts as 10.
                int xDiff = (int) (event.getX() - lastPoint.x);
                int yDiff = (int) (event.getY() - lastPoint.y);
                int absXDiff = Math.abs(xDiff);
                int absYDiff = Math.abs(yDiff);
                lastPoint.set(event.getX(), event.getY());

                // For example, a step of 3 px across and 15 px down gives 15 > 3 and 15 > 10, so
                // the gesture is claimed; steps of 10 px or less never claim it.
                if (absYDiff > absXDiff && absYDiff > THRESHOLD_DISTANCE)
                {
                    needConsume = true;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        boolean intercept = false;
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                intercept = super.onInterceptTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // The flag was updated in dispatchTouchEvent before the super dispatch reached
                // here, so the move that sets it is the one intercepted.
                intercept = needConsume;
                break;
            default:
                intercept = super.onInterceptTouchEvent(event);
        }
        return intercept;
    }
}
