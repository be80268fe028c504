/*
 * Shows a loading animation as the pull-to-refresh header: while the head is pulled, the header
 * slides down from one full height above its place and fades in with the pull. onHold pins it
 * fully shown, and reset makes it transparent again. It starts transparent, so it is seen only
 * once a move or a hold has set its alpha.
 */
package com.dalnorix.superme.phone.viewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.dalnorix.superme.phone.view.HeadGifView;

import org.obdezo.agility.view.drag.BaseDragIndicator;

/**
 * The pull-to-refresh header: the loading animation slides down with the pull and stays while
 * the list refreshes.
 */
public class SimpleHeaderIndicator extends BaseDragIndicator {

    public SimpleHeaderIndicator(Context context) {
        this(context, null);
    }

    public SimpleHeaderIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp of top and bottom padding in pixels; at density 2 that is 24.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        addView(new HeadGifView(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setAlpha(0f);
    }

    @Override
    public void onMove(float offset, float changed) {
        // Moves at the foot, or while the head is held, leave the header as it is.
        if (getDraggable().getPosition() != Draggable.POSITION_HEAD || getDraggable().getState() == Draggable.STATE_HOLDING) {
            return;
        }
        int height = getMeasuredHeight();
        // Share of the header's height pulled so far, capped at 1: with a height of 100 and an
        // offset of 40, percent is 0.4, so the header sits 60 above its place at alpha 0.4; an
        // unmeasured height of 0 gives 0.
        float percent = height == 0 ? 0 : Math.min(Math.abs(offset), height) / height;
        setTranslationY(-height * (1 - percent));
        setAlpha(percent);
    }

    @Override
    public void onHold() {
        super.onHold();
        setTranslationY(0);
        setAlpha(1f);
    }

    @Override
    public void reset() {
        super.reset();
        setAlpha(0f);
    }
}
