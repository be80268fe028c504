/*
 * Bottom drag indicator showing one line of text that rises from below and fades in as the list is
 * pulled past its foot. init adds the TextView in code, then a one-shot global layout listener
 * moves the indicator out of view and sets its top margin once the first layout has given it a
 * height. onMove turns the offset into a fraction of this view's height, and moveTo uses it for
 * both translation and alpha; reset returns it to zero. Visibility changes are copied onto the
 * text view as well.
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
 * 底部文本指示器
 */
public class FooterTextIndicator extends BaseDragIndicator {

    private TextView progress;

    public FooterTextIndicator(Context context) {
        super(context);
        init();
    }

    public FooterTextIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FooterTextIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();


    }

    private void init() {
        progress = new TextView(getContext());
        progress.setText(R.string.drag_refresh_foot_nodata);
        progress.setTextColor(getResources().getColor(android.R.color.black));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        int margin = UIUtils.dp2px(getContext(), 8);
        // The text is placed at the bottom centre, 8dp from the top and 16dp from the bottom.
        params.setMargins(0, margin, 0, margin * 2);

        addView(progress, params);

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // After the first layout the measured height is known, so moveTo(0) can push the
                // view a full height down; at construction it would move by 0.
                moveTo(0);

                // The cast requires the parent to give this view FrameLayout.LayoutParams; the top
                // margin becomes 58dp.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                int margin = UIUtils.dp2px(getContext(), 58);
                params.setMargins(0, margin, 0, 0);
                setLayoutParams(params);

                // Removing itself makes this run only once, so later layouts do not reset the
                // margin or position.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        progress.setVisibility(visibility);
    }

    @Override
    public void onMove(float offset, float changed) {
        int position = getDraggable().getPosition();
        int state = getDraggable().getState();

        // only follow the foot position while not holding
        if (position != Draggable.POSITION_FOOT || state == Draggable.STATE_HOLDING) {
            return;
        }

        int maxMovement = getMeasuredHeight();
        // Example with a 60px footer: offset 45 gives 0.75, so the view sits 15px down at alpha
        // 0.75; larger offsets are clamped to 1.0.
        float f1 = Math.min(Math.abs(offset), maxMovement);
        float percent = f1 / maxMovement;

        moveTo(percent);
    }


    @Override
    public void onHold() {
        // Only the base behaviour runs; position and text stay as they are, and onMove returns
        // early while holding.
        super.onHold();
    }


    @Override
    public void reset() {
        super.reset();
        // Moves the view back a full height down and makes it fully transparent.
        moveTo(0);
    }

    private void moveTo(float percent) {
        // A positive translation pushes the footer down, out of view, which mirrors the header's
        // upward shift.
        setTranslationY(getMeasuredHeight() * (1.0f - percent));
        setAlpha(percent);
    }

    public void setTextColor(@ColorInt int textColor) {
        // progress is set during construction, so this check only skips the call before init has
        // run.
        if (progress != null) {
            progress.setTextColor(textColor);
        }
    }
}
