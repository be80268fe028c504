/*
 * Scales and fades SweetCircularView items so the focused item is full size and opaque while its
 * neighbours rest at the configured scale and alpha. onItemSelected zeroes the shared scroll total
 * and snaps the views into that rest state. onItemScrolled adds each offset to the total and
 * blends the focused item and the neighbour it moves toward between the two states.
 */
package org.obdezo.agility.animation;

import android.view.View;

import org.obdezo.agility.view.SweetCircularView;

public class SimpleCircularAnimator implements SweetCircularView.OnItemSwitchListener {

    private float scale = 0.8f, alpha = 0.8f;
    /**
     * Scroll distance summed across onItemScrolled calls; onItemSelected sets it back to zero.
     */
    private float allOffset;

    public SimpleCircularAnimator() {
        this.scale = 0.8f;
        this.alpha = 0.8f;
    }

    public SimpleCircularAnimator scale(float scale) {
        // Clamped to 0..1, so 1.5 becomes 1 and -0.2 becomes 0; alpha is clamped the same way.
        this.scale = Math.min(1, Math.max(scale, 0));
        return this;
    }

    public SimpleCircularAnimator alpha(float alpha) {
        this.alpha = Math.min(1, Math.max(alpha, 0));
        return this;
    }

    @Override
    public void onItemSelected(SweetCircularView circularView, int index) {
        allOffset = 0;
        int currentItemIndex = circularView.getCurrentItemIndex();
        // Half the recycled item count, rounded down: with 5 recycled views it is 2, so the views
        // at current-2, current-1, current+1 and current+2 are styled.
        int width = circularView.getRecycleItemSize() / 2;

        View currentView = circularView.getView(currentItemIndex);
        if (currentView != null) {
            currentView.setScaleX(1);
            currentView.setScaleY(1);
            currentView.setAlpha(1);
        }

        // i takes only -1 and then 1, so the inner loop walks outward on one side of the focused
        // item and then on the other.
        for (int i = -1; i < 2; i += 2) {
            for (int j = 1; j <= width; j++) {
                View view = circularView.getView(circularView.cycleItemIndex(currentItemIndex + i * j));
                if (view != null) {
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setAlpha(alpha);
                }
            }
        }

    }

    @Override
    public void onItemScrolled(SweetCircularView circularView, int index, float offset) {

        // Share of half the view width scrolled since the last selection, from -1 to 1, signed by
        // direction.
        float percent = getPercent(circularView.getMeasuredWidth() * 0.5f, offset);

        // 焦点item
        int currentItemIndex = circularView.getCurrentItemIndex();
        View currentView = circularView.getView(currentItemIndex);
        if (currentView != null) {
            float temp = Math.abs(percent);
            float scale = 1 - (1 - this.scale) * temp;
            currentView.setScaleX(scale);
            currentView.setScaleY(scale);
            float alpha = 1 - (1 - this.alpha) * temp;
            currentView.setAlpha(alpha);
        }

        // Next or previous item
        float temp = Math.abs(percent);
        // Positive progress moves toward the previous item and negative progress toward the next
        // one.
        int nextItemIndex = percent > 0 ? currentItemIndex - 1 : currentItemIndex + 1;
        View nextView = circularView.getView(circularView.cycleItemIndex(nextItemIndex));
        if (nextView != null) {
            // Mirrors the focused item: with scale 0.8 and progress 0.5 both items end at 0.9, so
            // they cross at the midpoint.
            float scale = this.scale + (1 - this.scale) * temp;
            nextView.setScaleX(scale);
            nextView.setScaleY(scale);
            float alpha = this.alpha + (1 - this.alpha) * temp;
            nextView.setAlpha(alpha);
        }

    }

    private float getPercent(float maxOffset, float dx) {
        // Example: with maxOffset 200, a total of 50 gives 0.25 and a total of -300 clamps to -1.
        allOffset += dx;
        float result = Math.min(1, Math.max(Math.abs(allOffset) / maxOffset, 0));
        return allOffset > 0 ? result : -result;
    }

}
