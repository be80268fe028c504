/*
 * Builds a top bar from an inflated layout with a left image, a title, a right text that can carry
 * an icon, and a bottom divider. Each constructor runs init, which inflates the layout, looks up
 * the children, reads four styleable values by index and passes them through the same public
 * setters that code calls later. Text setters share helpers that drop the icon-to-text padding
 * when the text is empty and use 8dp otherwise. The left image setters hide the image view when
 * nothing is set, while the right icon never hides the right text view.
 */
package com.dalnorix.superme.phone.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnorix.superme.phone.R;

import org.obdezo.agility.util.UIUtils;

/**
 *  使用简介：
 *  1. 左侧图标
 *  R.id.iv_left
 *  2. 标题
 *  R.id.tv_title
 *  3. 右上角文字及图标
 *  R.id.tv_right
 *  4. 底部分割线
 *  R.id.view_divider
 */

public class ActionBarView extends RelativeLayout {

    private ImageView leftIV;
    private TextView rightTV;
    private TextView titleTV;
    private View divider;
    /**
     * Its layout params must be RelativeLayout.LayoutParams, because setPaddingTop casts them to
     * that type and would throw otherwise.
     */
    private View layoutContainer;

    public ActionBarView(Context context) {
        super(context);
        init(context, null);
    }

    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ActionBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ActionBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        // Attaches the layout's views as children of this view, so the findViewById calls below
        // can only succeed after this line.
        inflate(context, R.layout.view_action_bar, this);
        leftIV = findViewById(R.id.iv_left);
        rightTV = findViewById(R.id.tv_right);
        titleTV = findViewById(R.id.tv_title);
        divider = findViewById(R.id.view_divider);
        layoutContainer = findViewById(R.id.layout_actionbar_content);

        // styleable indices: 0 left drawable, 1 right drawable, 2 title, 3 title drawable left
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionBarView);
        String title = a.getString(2);
        Drawable leftDrawable = a.getDrawable(0);
        Drawable rightDrawable = a.getDrawable(1);
        Drawable titleDrawableLeft = a.getDrawable(3);
        // Every value is read before recycling, since a recycled TypedArray may not be read again.
        a.recycle();

        // When built from code, attrs is null and each value comes back null, so the left image is
        // hidden, no icons are set and the title gets zero padding.
        setLeftImageDrawable(leftDrawable);
        setRightImageDrawable(rightDrawable);
        setTitleDrawableLeft(titleDrawableLeft);
        setTitle(title);
    }


    public void setDividerVisible(boolean isShowDivider) {
        // INVISIBLE rather than GONE keeps the divider's space, so hiding it does not change the
        // bar's height.
        divider.setVisibility(isShowDivider ? View.VISIBLE : View.INVISIBLE);
    }

    //设置内容区域的顶部外边距
    public void setPaddingTop(int margin) {
        // Reassigning the params with setLayoutParams makes the view lay out again with the new
        // margin.
        RelativeLayout.LayoutParams param = (LayoutParams) layoutContainer.getLayoutParams();
        param.topMargin = margin;
        layoutContainer.setLayoutParams(param);
    }

    public void setTitle(CharSequence charSequence) {
        setTextViewWithAutoPadding(titleTV, charSequence);
    }

    /**
     * A resource id of 0 clears the title and its padding instead of looking up a string.
     */
    public void setTitle(@StringRes int strResId) {
        setTextViewWithAutoPadding(titleTV, strResId);
    }

    public void setTitleDrawableLeft(@DrawableRes int resId) {
        // Passing 0 for a side means no drawable there, so resId 0 removes the title icon; the gap
        // beside it is set by the title setters, not here.
        titleTV.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setTitleDrawableLeft(Drawable drawableLeft) {
        titleTV.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
    }

    /**
     * resId 0 hides the left image entirely.
     */
    public void setLeftImageResource(@DrawableRes int resId) {
        setImageResource(leftIV, resId);
    }

    public void setLeftImageDrawable(Drawable drawable) {
        setImageDrawable(leftIV, drawable);
    }

    public void setRightText(@StringRes int strResId) {
        setTextViewWithAutoPadding(rightTV, strResId);
    }

    public void setRightText(CharSequence charSequence) {
        setTextViewWithAutoPadding(rightTV, charSequence);
    }

    /**
     * The right "image" is a drawable on the left side of the right text view, so clearing it
     * leaves the text view visible.
     */
    public void setRightImageResource(@DrawableRes int resId) {
        rightTV.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setRightImageDrawable(Drawable drawable) {
        rightTV.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * The listener sits on the image view, so it cannot be tapped while that image is GONE.
     */
    public void setLeftBtnOnClickListener(OnClickListener onClickListener) {
        leftIV.setOnClickListener(onClickListener);
    }

    public void setRightBtnOnClickListener(OnClickListener onClickListener) {
        rightTV.setOnClickListener(onClickListener);
    }

    /**
     * GONE takes the right view out of layout; showRight brings it back with its text, icon and
     * listener unchanged.
     */
    public void dismissRight() {
        rightTV.setVisibility(GONE);
    }

    public void showRight() {
        rightTV.setVisibility(VISIBLE);
    }

    /**
     * This single-argument form is interpreted by TextView in sp.
     */
    public void setRightTextSize(float size) {
        rightTV.setTextSize(size);
    }

    public void setRightTextSize(int unit, float size) {
        rightTV.setTextSize(unit, size);
    }

    /**
     * Takes a packed ARGB color value, not a color resource id.
     */
    public void setRightTextColor(int color) {
        rightTV.setTextColor(color);
    }


    /**
     * 当文本为空时，不显示padding
     */
    private void setTextViewWithAutoPadding(TextView textView, @StringRes int strResId) {
        // Example: resId 0 sets empty text and padding 0; any other id sets that string and an 8dp
        // gap converted to pixels by UIUtils.dip2px.
        if (strResId == 0) {
            textView.setText("");
            textView.setCompoundDrawablePadding(0);
        } else {
            textView.setText(strResId);
            textView.setCompoundDrawablePadding(UIUtils.dip2px(getContext(), 8));
        }
    }

    /**
     * 当文本为空时，不显示padding
     */
    private void setTextViewWithAutoPadding(TextView textView, CharSequence charSequence) {
        // Text is set before the check, so a null argument still clears what was shown before.
        textView.setText(charSequence);
        if (charSequence == null || charSequence.equals("")) {
            textView.setCompoundDrawablePadding(0);
        } else {
            textView.setCompoundDrawablePadding(UIUtils.dip2px(getContext(), 8));
        }
    }

    /**
     * 当图片为空时，不显示imageview
     */
    private void setImageDrawable(ImageView iv, Drawable drawable) {
        iv.setImageDrawable(drawable);
        // A null drawable makes the view GONE so it takes no space; a non-null one shows it again.
        if (drawable == null) {
            iv.setVisibility(GONE);
        } else {
            iv.setVisibility(VISIBLE);
        }
    }

    /**
     * 当图片为空时，不显示imageview
     */
    private void setImageResource(ImageView iv, @DrawableRes int resId) {
        iv.setImageResource(resId);
        if (resId == 0) {
            iv.setVisibility(GONE);
        } else {
            iv.setVisibility(VISIBLE);
        }
    }


}
