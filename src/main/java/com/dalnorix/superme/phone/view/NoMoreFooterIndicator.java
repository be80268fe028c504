/*
 * Shows a fixed "no more data" text as the footer of a pull-up drag, centred at the bottom with an
 * 8dp top and 16dp bottom margin. While the footer is dragged, moveTo slides it up and fades it in
 * by the fraction of its height pulled. After the first layout, a one-shot listener hides it and
 * sets its own top margin to 58dp. reset hides it again, and the setVisibility override carries
 * visibility to the text.
 */
package com.dalnorix.superme.phone.view;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalnorix.superme.phone.R;

import org.obdezo.agility.view.drag.BaseDragIndicator;
import org.obdezo.agility.util2.UIUtils;

/**
 * 上拉加载的底部视图
 * 没有更多显示
 */
public class NoMoreFooterIndicator extends BaseDragIndicator {

    private TextView progress;

    public NoMoreFooterIndicator(Context context) {
        super(context);
        init();
    }

    public NoMoreFooterIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoMoreFooterIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        progress = new TextView(getContext());
        progress.setText(R.string.drag_refresh_foot_nodata);
        progress.setTextColor(getResources().getColor(android.R.color.black));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        final int margin = UIUtils.dp2px(getContext(), 8);
        params.setMargins(0, margin, 0, 2 * margin);
        addView(progress, params);

        //首次布局后下移58dp
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // moveTo(0) shifts the view down by its full measured height and makes it fully
                // transparent.
                moveTo(0.0f);
                // The layout params must be FrameLayout.LayoutParams, or this cast throws.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                final int margin = UIUtils.dp2px(getContext(), 58);
                params.setMargins(0, margin, 0, 0);
                setLayoutParams(params);
                // Removing the listener makes this run only once; otherwise every later layout
                // would hide the footer and reset its margin again.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Keeps the text's visibility in step with the container.
        progress.setVisibility(visibility);
    }

    @Override
    public void onMove(float distance, float offset) {
        final int position = getDraggable().getPosition();
        final int state = getDraggable().getState();
        // Only reacts while the draggable reports POSITION_FOOT and a state other than
        // STATE_HOLDING. Any other move leaves the view as it is.
        if (position != Draggable.POSITION_FOOT || state == Draggable.STATE_HOLDING) {
            return;
        }
        final int height = getMeasuredHeight();
        // Fraction of the view's height pulled, capped at 1. Example: height 100 and distance -40
        // give 0.4; any |distance| of 100 or more gives 1.
        final float percent = (Math.min(Math.abs(distance), height)) / height;
        moveTo(percent);
    }

    @Override
    public void onHold() {
        // Only delegates, so the text and position stay as they were when the hold began.
        super.onHold();
    }

    @Override
    public void reset() {
        super.reset();
        // Puts the footer back in its hidden, transparent starting position.
        moveTo(0.0f);
    }

    private void moveTo(float percent) {
        // Example: height 100 and percent 0.4 shift the view 60px down with alpha 0.4; percent 1
        // puts it in place and fully opaque.
        setTranslationY(getMeasuredHeight() * (1.0f - percent));
        setAlpha(percent);
    }

    /**
     * Overrides the black text color set in init.
     */
    public void setTextColor(@ColorInt int color) {
        if (progress != null) {
            progress.setTextColor(color);
        }
    }
}
