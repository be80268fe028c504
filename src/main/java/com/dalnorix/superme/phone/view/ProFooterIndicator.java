/*
 * Shows the pull-up-to-load footer, inflated from swipe_layout_footer and transparent at first.
 * While the footer is dragged, it slides up and fades in by the pulled fraction of its height. The
 * hint switches from pull to release once the full height is reached. onHold shows the progress
 * bar with loading text, and reset hides the footer again.
 */
package com.dalnorix.superme.phone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnorix.superme.phone.R;

import org.obdezo.agility.view.drag.BaseDragIndicator;

/**
 * 上拉加载的底部视图
 */
public class ProFooterIndicator extends BaseDragIndicator {
    private TextView tvHint;
    private ProgressBar progressBar;

    public ProFooterIndicator(Context context) {
        super(context);
        init();
    }

    public ProFooterIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProFooterIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.swipe_layout_footer, this);
        tvHint = findViewById(R.id.swipe_txt_footer_hint);
        progressBar = findViewById(R.id.swipe_progress_footer_progressbar);
        // Hidden until the first drag move.
        setAlpha(0.0f);
    }

    @Override
    public void onMove(float distance, float offset) {
        final int position = getDraggable().getPosition();
        final int state = getDraggable().getState();
        // Only reacts while the draggable reports POSITION_FOOT and a state other than
        // STATE_HOLDING.
        if (position != Draggable.POSITION_FOOT || state == Draggable.STATE_HOLDING) {
            return;
        }
        final int height = getMeasuredHeight();
        final float percent = (Math.min(Math.abs(distance), height)) / height;
        moveTo(percent);
    }

    private void moveTo(float percent) {
        setTranslationY(getMeasuredHeight() * (1.0f - percent));
        // The release hint appears only when |distance| is at least the measured height. The
        // progress bar is hidden only in the other branch, so a full pull leaves its visibility
        // unchanged.
        if (percent >= 1.0f) {
            tvHint.setText(getResources().getString(R.string.swipe_release_to_load));
        } else {
            tvHint.setText(getResources().getString(R.string.swipe_pull_to_load));
            progressBar.setVisibility(View.INVISIBLE);
        }
        setAlpha(percent);
    }

    @Override
    public void onHold() {
        super.onHold();
        // Shows the progress bar with the loading text while the footer is held.
        progressBar.setVisibility(View.VISIBLE);
        tvHint.setText(getResources().getString(R.string.swipe_loading));
    }

    @Override
    public void reset() {
        super.reset();
        // With percent 0 the else branch runs, so the progress bar is hidden and the hint goes
        // back to the pull text.
        moveTo(0.0f);
    }
}
