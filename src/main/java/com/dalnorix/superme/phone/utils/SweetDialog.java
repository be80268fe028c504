/*
 * Builds in code a dialog with no title that can't be cancelled, showing an indeterminate spinner
 * beside a message.
 */
package com.dalnorix.superme.phone.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal dialog: a spinner and a message.
 */
public class SweetDialog extends Dialog {

    public SweetDialog(Context context, CharSequence message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts 16dp to pixels with the display density, so density 2.0 gives 32px. The value
        // serves as the outer padding and as the gap before the text.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);
        setContentView(layout);
        // Neither Back nor a touch outside dismisses the dialog, so the caller has to call
        // dismiss.
        setCancelable(false);
    }
}
