/*
 * Wraps an inflated action bar layout, looking up its title check box, divider, back button and
 * right-side button container once in the constructor and exposing setters over them. The
 * constructor also applies the defaults: the bar swallows touches, back finishes the hosting
 * Activity, the divider is hidden and the background takes the app_style color. Titles, drawables
 * and right icons are then added by callers through the public setters.
 */
package com.dalnorix.superme.phone.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dalnorix.superme.phone.R;

import org.obdezo.agility.util.UIUtils;

public final class ActionBarController {

    private FrameLayout actionBar;

    private ViewGroup btnContainer;

    private CheckBox titleChk;

    private View dividerView;

    private View backBtn;

    public ActionBarController(View actionBar) {
        super();
        // The root must be a FrameLayout, otherwise this cast throws.
        this.actionBar = (FrameLayout) actionBar;

        btnContainer = actionBar.findViewById(R.id.btn_container);
        titleChk = actionBar.findViewById(R.id.txt_title);
        dividerView = actionBar.findViewById(R.id.divider);
        backBtn = actionBar.findViewById(R.id.btn_back);

        this.actionBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch that reaches the bar itself, so it is not
                // passed on to the parent behind it.
                return true;
            }
        });

        setBackBtn2Exit();

        hideDivider();
        setActionBarColor(actionBar.getContext().getResources().getColor(R.color.app_style));
    }

    public void showDivider() {
        dividerView.setVisibility(View.VISIBLE);
    }

    public void hideDivider() {
        dividerView.setVisibility(View.GONE);
    }

    public void setTitleTxt(int string_id) {
        setTitle(actionBar.getResources().getString(string_id));
    }

    public void setOnTitleClickListener(final View.OnClickListener listener) {
        titleChk.setOnClickListener(listener);
    }

    public void setTitle(String name) {
        titleChk.setVisibility(View.VISIBLE);
        // A null name shows as empty text, and any call makes the title visible again.
        titleChk.setText(name == null ? "" : name);
    }

    public void setTitleDrawable(Drawable leftdraw, Drawable topdraw, Drawable rightdraw, Drawable bottomdraw, int padding) {
        titleChk.setVisibility(View.VISIBLE);
        // setCompoundDrawables draws with each drawable's current bounds, so each non-null one is
        // first given bounds of its minimum size; a null side stays empty.
        if (leftdraw != null) {
            leftdraw.setBounds(0, 0, leftdraw.getMinimumWidth(), leftdraw.getMinimumHeight());
        }

        if (topdraw != null) {
            topdraw.setBounds(0, 0, topdraw.getMinimumWidth(), topdraw.getMinimumHeight());
        }

        if (rightdraw != null) {
            rightdraw.setBounds(0, 0, rightdraw.getMinimumWidth(), rightdraw.getMinimumHeight());
        }

        if (bottomdraw != null) {
            bottomdraw.setBounds(0, 0, bottomdraw.getMinimumWidth(), bottomdraw.getMinimumHeight());
        }
        titleChk.setCompoundDrawables(leftdraw, topdraw, rightdraw, bottomdraw);
        titleChk.setCompoundDrawablePadding(padding);
    }

    public void setTitleChecked(boolean is) {
        titleChk.setChecked(is);
    }

    public void setActionBarColor(int color) {
        actionBar.setBackgroundColor(color);
    }

    public void addIcon2Right(int resId, View.OnClickListener listener) {
        ImageButton iconBtn = new ImageButton(actionBar.getContext());
        iconBtn.setOnClickListener(listener);
        // Clearing the background removes the default button frame so only the icon shows.
        iconBtn.setBackgroundDrawable(null);
        iconBtn.setImageResource(resId);
        iconBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Each call appends one more button of wrap-content width and 40dp height; nothing checks
        // for duplicates.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                UIUtils.dip2px(actionBar.getContext(), 40));
        btnContainer.addView(iconBtn, params);
    }

    /**
     * Shows or hides the whole container, so it applies to every icon added so far.
     */
    public void showRightIcon() {
        btnContainer.setVisibility(View.VISIBLE);
    }

    public void dismissRightIcon() {
        btnContainer.setVisibility(View.GONE);
    }

    private void setBackBtn2Exit() {
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only an Activity context is finished; with any other context the back button
                // does nothing.
                if (actionBar.getContext() instanceof Activity) {
                    Activity activity = (Activity) actionBar.getContext();
                    activity.finish();
                }
            }
        });
    }
}
