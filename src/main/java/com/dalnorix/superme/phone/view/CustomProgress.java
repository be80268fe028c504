/*
 * An indeterminate ProgressBar; both the code constructor and the XML constructor force
 * indeterminate mode.
 */
package com.dalnorix.superme.phone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The loading spinner at the centre of LoadStatusView.
 */
public class CustomProgress extends ProgressBar {

    public CustomProgress(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public CustomProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
