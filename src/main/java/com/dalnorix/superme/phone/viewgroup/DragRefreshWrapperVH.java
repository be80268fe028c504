package com.dalnorix.superme.phone.viewgroup;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A DragRefreshWrapper around content that also scrolls sideways (rows, banners): only a
 * mostly vertical move is taken as a pull.
 */
public class DragRefreshWrapperVH extends DragRefreshWrapper {

    public DragRefreshWrapperVH(Context context) {
        super(context);
    }

    public DragRefreshWrapperVH(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isDrag(float dx, float dy) {
        return super.isDrag(dx, dy) && Math.abs(dy) > Math.abs(dx);
    }
}
