/*
 * Pull-down header that slides in with the drag, showing an arrow, a hint, a progress bar and a
 * last-update time. The base class calls onMove with the drag offset, which is turned into a 0–1
 * fraction of this view's height; moveTo then uses that fraction to translate the header, turn the
 * arrow, switch the hint text and fade every child. onHold swaps the arrow for the progress bar
 * and shows the refreshing text. reset puts the state back to normal, hides the header again and
 * stamps the current time.
 */
package com.dalnorix.superme.phone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnorix.superme.phone.R;

import java.sql.Date;
import java.text.SimpleDateFormat;

import org.obdezo.agility.view.drag.BaseDragIndicator;

/**
 * 会跟随移动
 */
public class ArrowHeaderIndicator extends BaseDragIndicator {

    private ProgressBar progressBar;
    private ImageView ivArrow;
    private TextView tvHint;
    private TextView tvTime;


    public ArrowHeaderIndicator(Context context) {
        super(context);
        init();
    }

    public ArrowHeaderIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArrowHeaderIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();


    }

    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.swipe_layout_header, this);

        progressBar = findViewById(R.id.swipe_progress_header_progressbar);
        ivArrow = findViewById(R.id.swipe_img_header_arrow);
        tvHint = findViewById(R.id.swipe_txt_header_hint);
        tvTime = findViewById(R.id.swipe_txt_header_time);

        // Before layout the measured height is 0, so this call only sets the arrow visible, the
        // progress bar invisible, the pull hint and zero alpha.
        moveTo(0);
    }

    @Override
    public void onMove(float offset, float changed) {
        int position = getDraggable().getPosition();
        int state = getDraggable().getState();

        // only follow the head position while not holding
        if (position != Draggable.POSITION_HEAD || state == Draggable.STATE_HOLDING) {
            return;
        }

        // Example with a 120px header: offset -90 gives distance 90 and percent 0.75, while offset
        // 200 is clamped to 120 and gives 1.0; the sign of the offset does not matter.
        int maxMovement = getMeasuredHeight();

        float distance = Math.min(Math.abs(offset), maxMovement);
        float percent = distance / maxMovement;

        moveTo(percent);
    }


    private void moveTo(float percent) {
        // Percent 0 puts the header its full height above its place, and 1 puts it in place; 0.75
        // with 120px gives -30.
        setTranslationY(-getMeasuredHeight() * (1.0F - percent));

        //reset the rotation of arrow
        if (percent > 0.8) {
            // The arrow turns from 0° at 0.8 to 180° at 1.0; at 0.9, (1 − 0.9) / 0.2 = 0.5, giving
            // 90°.
            float rotation = (float) (180 * (1 - ((1.0F - percent) / 0.2)));
            ivArrow.setRotation(rotation);
        } else {
            ivArrow.setRotation(0);
        }

        //reset progressbar and arrow
        if (percent == 0) {
            // This runs only at exactly zero, as after reset or with no offset, and undoes the
            // progress-bar swap made by onHold.
            ivArrow.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }

        //set hint
        if (percent < 1.0f) {
            tvHint.setText(getResources().getString(R.string.swipe_pull_to_refresh));
        }

        // At full pull while holding, neither branch changes the hint, so the refreshing text set
        // by onHold stays.
        if (percent >= 1.0f && !isHolding()) {
            tvHint.setText(getResources().getString(R.string.swipe_release_to_refresh));
        }

        // Every child fades with the pull, so at 0 the content is fully transparent.
        progressBar.setAlpha(percent);
        ivArrow.setAlpha(percent);
        tvHint.setAlpha(percent);
        tvTime.setAlpha(percent);
    }

    @Override
    public void onHold() {
        super.onHold();

        // The spinning progress bar replaces the arrow for as long as the hold lasts.
        progressBar.setVisibility(View.VISIBLE);
        ivArrow.setVisibility(View.INVISIBLE);

        tvHint.setText(getResources().getString(R.string.swipe_refreshing));
    }

    @Override
    public void reset() {
        // back to the normal state
        setState(STATE_NORMAL);
        // moveTo(0) hides the header and restores the arrow; the time label is then set to the
        // moment of reset.
        moveTo(0);
        setLastUpdateLabelAuto();
    }

    public void setLastUpdateLabelAuto() {
        // Formats month, day, hour and minute in the device's default locale and time zone, using
        // a new formatter on each call.
        final SimpleDateFormat mLastUpdateFormat = new SimpleDateFormat("MM-dd HH:mm");
        String mLastUpdateLabel = mLastUpdateFormat.format(new Date(System.currentTimeMillis()));

        tvTime.setText(mLastUpdateLabel);
    }
}
