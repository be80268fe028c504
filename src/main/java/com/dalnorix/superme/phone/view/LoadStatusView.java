/*
 * Shows the loading state of an asynchronous load inside a FrameLayout that stacks a centred
 * progress view and a centred TextView. Each show method makes the container visible and shows one
 * child while hiding the other. The TextView serves as both the error message and the empty
 * message: it gets a top compound icon (load-error or no-data), its text, and an optional click
 * listener for retrying. dismiss hides the container and both children. noDataIcon is shared
 * state: showEmpty(int, int) replaces it, so later calls to the other showEmpty overloads reuse
 * the last custom image.
 */
package com.dalnorix.superme.phone.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalnorix.superme.phone.R;

/**
 * 描    述：异步加载的状态视图
 */
public final class LoadStatusView extends FrameLayout {

    private Drawable errorIcon;
    private Drawable noDataIcon;

    private View progress;
    private TextView error;

    public LoadStatusView(Context context) {
        super(context);

        initView(context);
    }

    public LoadStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public LoadStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        progress = new CustomProgress(context);

        error = new TextView(context);
        error.setTextAppearance(context, R.style.txt_normal_dark);
        error.setGravity(Gravity.CENTER);
        errorIcon = getResources().getDrawable(R.mipmap.ic_load_error);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set to
        // the intrinsic minimum size or the icon has no area.
        errorIcon.setBounds(0, 0, errorIcon.getMinimumWidth(), errorIcon.getMinimumHeight());
        noDataIcon = getResources().getDrawable(R.mipmap.ic_no_data);
        noDataIcon.setBounds(0, 0, noDataIcon.getMinimumWidth(), noDataIcon.getMinimumHeight());

        LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressParams.gravity = Gravity.CENTER;
        // Until a show method or dismiss runs, both children keep their default visibility.
        addView(progress, progressParams);

        LayoutParams errorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        errorParams.gravity = Gravity.CENTER;
        addView(error, errorParams);
    }

    /**
     * 设置默认错误提示语
     *
     * @param resId
     */
    public void setErrorTips(int resId) {
        // Resolves the string resource and delegates to the String overload.
        setErrorTips(getResources().getString(resId));
    }

    /**
     * 设置默认错误提示语
     *
     * @param txt
     */
    public void setErrorTips(String txt) {
        // Changes only the text. The icon and visibility stay as they are, and any later showError
        // or showEmpty call overwrites this text.
        error.setText(txt);
    }

    /**
     * 加载中
     */
    public void showProgress() {
        setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
        error.setVisibility(View.GONE);
    }

    /**
     * 加载出错
     *
     * @param resId    错误提示语
     * @param listener 重试监听
     */
    public void showError(int resId, OnClickListener listener) {
        showError(getResources().getString(resId), listener);
    }

    /**
     * 加载出错
     *
     * @param resId    错误提示语
     * @param imageId  图片资源(未使用)
     * @param listener 重试监听
     */
    public void showError(int resId, int imageId, OnClickListener listener) {
        // Delegates to the String overload, which always sets the load-error icon.
        showError(getResources().getString(resId), listener);
    }

    /**
     * 加载出错
     *
     * @param txt      错误提示语
     * @param listener 重试监听
     */
    public void showError(String txt, OnClickListener listener) {
        // Reloads the error icon and sizes its bounds on every call, then attaches it above the
        // text.
        errorIcon = getResources().getDrawable(R.mipmap.ic_load_error);
        errorIcon.setBounds(0, 0, errorIcon.getMinimumWidth(), errorIcon.getMinimumHeight());
        error.setCompoundDrawables(null, errorIcon, null, null);
        setVisibility(View.VISIBLE);
        error.setText(txt);
        // Replaces any earlier listener, so a tap on the message calls only the retry action
        // passed here.
        error.setOnClickListener(listener);
        error.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
    }

    /**
     * 数据为空
     */
    public void showEmpty() {
        setVisibility(View.VISIBLE);
        error.setCompoundDrawables(null, noDataIcon, null, null);
        error.setText(getResources().getString(R.string.tips_empty));
        // Clears a retry listener left by showError or showEmpty(listener), so tapping the empty
        // message does nothing.
        error.setOnClickListener(null);
        error.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
    }

    public void showEmpty(int resId, int imageId) {
        setVisibility(View.VISIBLE);
        // Overwrites the shared noDataIcon, so later showEmpty() and showEmpty(listener) calls
        // show this image instead of the default.
        noDataIcon = getResources().getDrawable(imageId);
        noDataIcon.setBounds(0, 0, noDataIcon.getMinimumWidth(), noDataIcon.getMinimumHeight());
        error.setCompoundDrawables(null, noDataIcon, null, null);
        error.setText(getResources().getString(resId));
        error.setOnClickListener(null);
        error.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
    }

    /**
     * 数据为空
     *
     * @param listener 重试监听
     */
    public void showEmpty(OnClickListener listener) {
        setVisibility(View.VISIBLE);
        error.setCompoundDrawables(null, noDataIcon, null, null);
        error.setText(getResources().getString(R.string.tips_empty));
        error.setOnClickListener(listener);
        error.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
    }

    /**
     * 消除
     */
    public void dismiss() {
        // Hides the children as well as the container, so the next show method starts from a known
        // state.
        setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        error.setVisibility(View.GONE);
    }

}
