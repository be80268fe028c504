/*
 * Sets the measured height equal to the measured width, so the image is square at whatever width
 * its parent gives it.
 */
package com.dalnorix.superme.phone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image as tall as its column is wide.
 */
public class SquareImageViewFitWidth extends ImageView {

    public SquareImageViewFitWidth(Context context) {
        super(context);
    }

    public SquareImageViewFitWidth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super.onMeasure runs first so the width reflects the spec and the drawable; the height
        // spec is then overridden.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
