// Replacement for the AutoLayout library (see config/AutoLayoutConifg): a RelativeLayout whose
// children's px sizes and margins are scaled from the design size to the screen.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AutoRelativeLayout extends RelativeLayout {

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return AutoLayoutHelper.scale(getContext(), attrs, super.generateLayoutParams(attrs));
    }
}
