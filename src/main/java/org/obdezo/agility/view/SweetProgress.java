/*
 * A ProgressBar set to indeterminate mode on construction, so it shows no fixed progress value.
 */
package org.obdezo.agility.view;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * A spinning progress indicator.
 */
public class SweetProgress extends ProgressBar {

    public SweetProgress(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
