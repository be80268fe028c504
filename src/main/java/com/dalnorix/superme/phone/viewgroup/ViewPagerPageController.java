/*
 * Draws a centred row of point indicators, one per item in a RoundViewPager's adapter, and keeps
 * the highlighted point in step with the pager's selected page. setViewPager builds the points and
 * registers an OnChangedListener on the pager; attach and detach add and remove that listener
 * again. The pager is held through a weak reference, so each use checks that it still exists.
 */
package com.dalnorix.superme.phone.viewgroup;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.dalnorix.superme.phone.view.PagerPointIndicator;

import java.lang.ref.WeakReference;

import org.obdezo.agility.util2.UIUtils;

public class ViewPagerPageController extends LinearLayout
{
    private WeakReference<RoundViewPager> viewPagerReference = null;
    private PagerPointIndicator mPointIndicator = null;
    /**
     * Number of points built; it starts at 1 and is replaced by the adapter's count, which may be
     * 0.
     */
    private int count = 1;
    private RoundViewPager.OnChangedListener pageChangeListener = new RoundViewPager.OnChangedListener()
    {
        @Override
        public void onChanged(int position)
        {
            updatePoint(position);
        }
    };
    private OnChildClickListener mOnChildClickListener = null;

    public ViewPagerPageController(Context context)
    {
        super(context);
        init();
    }

    public ViewPagerPageController(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public ViewPagerPageController(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init()
    {
        setGravity(Gravity.CENTER);
    }

    /**
     * Points are built only here, so the row matches the adapter's item count as of the last
     * setViewPager call, not later data changes.
     */
    public void setViewPager(RoundViewPager viewPager)
    {
        viewPagerReference = new WeakReference<>(viewPager);
        updateSize();

        addPageListener();
    }

    private void updateSize()
    {
        if (viewPagerReference != null && viewPagerReference.get() != null && viewPagerReference.get().getAdapter() != null)
        {
            // Clearing first lets a repeated setViewPager rebuild the row instead of adding to it.
            removeAllViews();
            count = viewPagerReference.get().getAdapter().getCount();
            for (int i = 0; i < count; i++)
            {
                PagerPointIndicator pointIndicator = new PagerPointIndicator(getContext());
                pointIndicator.setRectMarginTopBottom(0);
                pointIndicator.setColors(Color.parseColor("#88ffffff"), Color.WHITE);
                // Each point gets a 19 by 8 dp slot.
                final LayoutParams layoutParams = new LayoutParams(UIUtils.dp2px(getContext(), 19), UIUtils.dp2px(getContext(), 8));
                addView(pointIndicator, layoutParams);
            }

            // Uses the pager's index reduced to the item range, so the right point is highlighted
            // at once instead of on the next page change.
            updatePoint(viewPagerReference.get().getCurrentItemOffset());
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        addPageListener();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        removePageListener();
    }

    private void addPageListener()
    {
        // Removing first keeps one registration when both setViewPager and onAttachedToWindow call
        // this.
        removePageListener();
        if (viewPagerReference != null && viewPagerReference.get() != null)
        {
            viewPagerReference.get().addOnChangedListener(pageChangeListener);
        }
    }

    private void removePageListener()
    {
        if (viewPagerReference != null && viewPagerReference.get() != null)
        {
            viewPagerReference.get().removeOnChangedListener(pageChangeListener);
        }
    }

    private void updatePoint(int position)
    {
        // Maps a page position to a point, so position 5 with 3 points selects child 1. Position 0,
        // and a pager whose adapter was empty when it was set (no points), skip the modulo.
        View view = getChildAt(position != 0 && count != 0 ? (position % count) : position);
        // A position with no child, such as any position while the row is empty, leaves the
        // selection unchanged.
        if (view instanceof PagerPointIndicator)
        {
            // Only the previously selected point is unchecked, without animation; the new one is
            // checked with animation and kept for the next change.
            if (mPointIndicator != null && mPointIndicator != view)
            {
                mPointIndicator.setChecked(false);
            }
            ((PagerPointIndicator) view).setCheckedAnim(true);
            mPointIndicator = (PagerPointIndicator) view;
        }
    }

    public void setOnChildClickListener(OnChildClickListener mOnChildClickListener)
    {
        this.mOnChildClickListener = mOnChildClickListener;
    }

    public static interface OnChildClickListener
    {
        void onChildClick(View view, int position);
    }
}
