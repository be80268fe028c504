/*
 * Draws a page indicator dot that morphs from a circle (unchecked) to a pill (checked), driven by
 * a float state from 0 to 1. A state of exactly 0 draws one circle at the centre. Any other value
 * draws a rectangle and two circles whose centres move from the centre toward the padded edges by
 * the state fraction. setChecked switches at once and notifies the listener right away.
 * setCheckedAnim runs a ValueAnimator that writes intermediate states and notifies the listener
 * when the animation ends. Measuring and size changes recompute the centre and radius from the
 * padded content box.
 */
package com.dalnorix.superme.phone.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import org.obdezo.agility.util2.UIUtils;

public class PagerPointIndicator
        extends View {

    /**
     * Holds a value strictly between 0 and 1 only while an animation is running.
     */
    private float state = State.STATE_UNCHECK;    //下标 0.0表示未选，1.0表示选中
    private int colorUnCheck = Color.WHITE;        // 未选中颜色
    private int colorChecked = Color.WHITE;        // 选中颜色
    /**
     * These three copy colorChecked at creation and in setColors; onDraw uses only these three
     * for the checked shape.
     */
    private int colorCheckedLeft = colorChecked;
    private int colorCheckedCenter = colorChecked;
    private int colorCheckedRight = colorChecked;

    /**
     * Set to 5dp in init and then replaced by initBounds from the content size.
     */
    private int radius = 0;    //半径
    private int centerX;    //中心X点
    private int centerY;    //中心Y点
    /**
     * Insets the pill body inside the padded height, so it is slightly thinner than the end
     * circles. Example: a content height of 20 gives an 18px rectangle against a 20px diameter.
     */
    private int rectMarginTopBottom = 1;    //矩形上下边距

    private Paint paint = null;

    private ValueAnimator valueAnimator = null;
    private int animDuration = 300;    //动画时间长度

    private OnCheckedListener onCheckedListener = null;

    // region 构造
    public PagerPointIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public PagerPointIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PagerPointIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
    // endregion

    // region 初始化
    private void init(Context context, AttributeSet attrs) {
        // 半径
        radius = UIUtils.dp2px(context, 5.0f);

        // 画笔
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }
    // endregion

    // region 大小
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 默认高为半径的2倍，宽为高的2倍
        float canvasWidth = radius * 2;

        // Example: radius 15px gives canvasWidth 30. Modes other than EXACTLY then give a content
        // size of 60x30 before padding is added.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        if (wSpecMode != MeasureSpec.EXACTLY) {
            width = (int) canvasWidth * 2;
        }
        int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        if (hSpecMode != MeasureSpec.EXACTLY) {
            height = (int) canvasWidth;
        }

        setMeasuredDimension(getPaddingLeft() + width + getPaddingRight(), getPaddingTop() + height + getPaddingBottom());

        // initBounds reads getWidth and getHeight, which reflect the last layout; onSizeChanged
        // computes them again once the new size is applied.
        initBounds();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        initBounds();
    }

    private void initBounds() {
        int width = getWidth();
        int height = getHeight();

        //初始化中点位置
        centerX = (width - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
        // Example: a 60x30 view without padding gives a centre of (30,15) and a radius of 15, half
        // the smaller side.
        centerY = (height - getPaddingTop() - getPaddingBottom()) / 2 + getPaddingTop();

        //根据长宽最小值确定圆点大小
        int min = Math.min(width - getPaddingLeft() - getPaddingRight(), height - getPaddingTop() - getPaddingBottom());
        radius = min / 2;
    }
    // endregion

    // region 绘制
    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        // Exact float comparison, so only a state of exactly 0 draws the single circle; every
        // animation frame draws the pill.
        if (state == State.STATE_UNCHECK) {

            paint.setColor(colorUnCheck);
            canvas.drawCircle(centerX, centerY, radius, paint);

        } else {

            paint.setColor(colorCheckedCenter);
            // Example: width 60, centreX 30, radius 15. At state 1, left is 30-(30-15)=15 and
            // right is 30+(60-30-15)=45, so the end circles reach x=0 and x=60. At state 0.5 the
            // ends are at 22.5 and 37.5.
            float left = centerX - (centerX - getPaddingLeft() - radius) * state;
            float top = getPaddingTop() + rectMarginTopBottom;
            float right = centerX + (width - getPaddingRight() - centerX - radius) * state;
            float bottom = height - getPaddingBottom() - rectMarginTopBottom;
            canvas.drawRect(left, top, right, bottom, paint);

            // The circles are drawn after the rectangle and cover its ends, which rounds the pill.
            paint.setColor(colorCheckedLeft);
            canvas.drawCircle(centerX - (centerX - getPaddingLeft() - radius) * state, centerY, radius, paint);

            paint.setColor(colorCheckedRight);
            canvas.drawCircle(centerX + (width - getPaddingRight() - centerX - radius) * state, centerY, radius, paint);
        }
    }
    // endregion

    // region calss 常量
    private static class State {
        public static final float STATE_UNCHECK = 0.0f;    //未选上状态
        public static final float STATE_CHECKED = 1.0f;    //选上状态
    }
    // endregion

    // region 属性设置
    /**
     * 半径
     */
    public void setRadius(int radius) {
        // The next measure or size change overwrites this value through initBounds.
        this.radius = radius;
        invalidate();
    }

    /**
     * 矩形上下边距
     */
    public void setRectMarginTopBottom(int rectMarginTopBottom) {
        this.rectMarginTopBottom = rectMarginTopBottom;
        invalidate();
    }

    /**
     * 设置普通状态和选中状态颜色
     *
     * @param colorUnCheck 普通状态颜色
     * @param colorChecked 选中状态颜色
     */
    public void setColors(int colorUnCheck, int colorChecked) {
        this.colorUnCheck = colorUnCheck;
        this.colorChecked = colorChecked;
        // Gives all three checked parts the same color, replacing any separate colors set earlier.
        setCheckedColors(colorChecked, colorChecked, colorChecked);
    }

    /**
     * 分别设置组件左侧，组件中间和组件右侧的颜色
     *
     * @param colorCheckedLeft   组件左侧颜色
     * @param colorCheckedCenter 组件中间颜色
     * @param colorCheckedRight  组件右侧颜色
     */
    public void setCheckedColors(int colorCheckedLeft, int colorCheckedCenter, int colorCheckedRight) {
        this.colorCheckedLeft = colorCheckedLeft;
        this.colorCheckedCenter = colorCheckedCenter;
        this.colorCheckedRight = colorCheckedRight;
        invalidate();
    }
    // endregion

    // region 状态
    public boolean isChecked() {
        return state == State.STATE_CHECKED;
    }

    public void setChecked(boolean isCheck) {
        // Cancelling a ValueAnimator also calls onAnimationEnd, whose listener snaps state to the
        // animation's target. The checks below therefore compare against 0 or 1.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }

        // Asking for the current state does nothing and does not call the listener.
        if (state == State.STATE_UNCHECK && !isCheck) {
            return;
        } else if (state == State.STATE_CHECKED && isCheck) {
            return;
        }

        if (state == State.STATE_UNCHECK) {
            state = State.STATE_CHECKED;
        } else if (state == State.STATE_CHECKED) {
            state = State.STATE_UNCHECK;
        }

        // Called synchronously, before the redraw is requested.
        if (onCheckedListener != null) {
            onCheckedListener.onChecked(state == State.STATE_CHECKED);
        }

        invalidate();
    }

    public void setOnCheckedListener(OnCheckedListener onCheckedListener) {
        this.onCheckedListener = onCheckedListener;
    }

    public void setCheckedAnim(boolean isCheck) {
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }

        if (state == State.STATE_UNCHECK && !isCheck) {
            return;
        } else if (state == State.STATE_CHECKED && isCheck) {
            return;
        }

        if (state == State.STATE_UNCHECK) {
            // Animates from the current state; the listener is called only when the animation
            // ends.
            animChange(state, State.STATE_CHECKED);
        } else if (state == State.STATE_CHECKED) {
            animChange(state, State.STATE_UNCHECK);
        }

        invalidate();
    }
    // endregion

    // region 状态改变
    public void setAnimDuration(int animDuration) {
        // Affects only animations started after this call.
        this.animDuration = animDuration;
    }

    /**
     * values holds the start and target states; the end listener uses the last one as the final
     * state.
     */
    private void animChange(final float... values) {
        valueAnimator = ValueAnimator.ofFloat(values);
        valueAnimator.setDuration(animDuration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                state = value;

                // Requests a redraw for each animated frame.
                postInvalidate();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Snaps state to exactly the target, so onDraw's equality check and isChecked see
                // 0 or 1. This also runs when setChecked or setCheckedAnim cancels the animation.
                state = values[values.length - 1];

                if (onCheckedListener != null) {
                    onCheckedListener.onChecked(state == State.STATE_CHECKED);
                }
            }
        });
        valueAnimator.start();
    }
    // endregion

    // region interface 选中状态改变时的回调
    public interface OnCheckedListener {
        void onChecked(boolean isChecked);
    }
    // endregion
}
