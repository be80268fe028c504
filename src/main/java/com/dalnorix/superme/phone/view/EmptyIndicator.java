/*
 * Drag indicator with no content of its own. Its constructors only pass through to
 * BaseDragIndicator, and its onMove is empty, so drag offsets never move or change this view.
 */
package com.dalnorix.superme.phone.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import org.obdezo.agility.view.drag.BaseDragIndicator;

/**
 * 空指示器
 */
public class EmptyIndicator extends BaseDragIndicator {
    public EmptyIndicator(Context context) {
        super(context);
    }

    public EmptyIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Left empty, so during drags only BaseDragIndicator's own handling applies.
     */
    @Override
    public void onMove(float offset, float changed) {

    }
}
