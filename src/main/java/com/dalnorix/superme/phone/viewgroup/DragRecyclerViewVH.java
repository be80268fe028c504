package com.dalnorix.superme.phone.viewgroup;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The list inside a DragRefreshWrapperVH; the wrapper reads its edges through canScrollVertically.
 */
public class DragRecyclerViewVH extends RecyclerView {

    public DragRecyclerViewVH(Context context) {
        super(context);
    }

    public DragRecyclerViewVH(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragRecyclerViewVH(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
