/*
 * Status panel inflated from a layout with an error icon, a message, a progress spinner and a
 * bottom image. Its methods switch between an info state, with the icon and text shown and the
 * spinner gone, and a progress state, with the spinner shown, the info hidden and the bottom image
 * invisible. setError uses the caller's text, drawable and click listener, while the network and
 * empty-list variants use fixed resources. setSearchEmptyError leaves the panel's own visibility
 * as it is, unlike the other show methods.
 */
package com.dalnorix.superme.phone.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnorix.superme.phone.R;

public class ErrorStatusView extends RelativeLayout {

    private ImageView mErrorIcon;
    private LinearLayout mErrorInfo;
    private TextView mErrorTxt;
    private ProgressBar mProgress;
    private ImageView mImgBottom;

    public ErrorStatusView(Context context) {
        super(context);
        init(context);
    }

    public ErrorStatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ErrorStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates into this view and keeps the five children that every other method uses directly.
     */
    public void init(Context context) {
        inflate(context, R.layout.layout_list_no_data, this);
        mErrorIcon = findViewById(R.id.img_error);
        mErrorTxt = findViewById(R.id.tv_error);
        mErrorInfo = findViewById(R.id.layout_error_info);
        mProgress = findViewById(R.id.progress);
        mImgBottom = findViewById(R.id.img_bottom);

    }

    public void setError(String errorTxtStr, Drawable errorImg, View.OnClickListener listener) {
        setVisibility(VISIBLE);
        mErrorTxt.setText(errorTxtStr);
        mErrorIcon.setImageDrawable(errorImg);

        // Only the icon gets the listener, not the whole panel; a null listener marks the icon
        // unclickable.
        setClickListener(listener);

        mErrorInfo.setVisibility(VISIBLE);
        mImgBottom.setVisibility(VISIBLE);
        // The spinner is hidden so the error icon and text replace it.
        mProgress.setVisibility(GONE);
    }

    public void setClickListener(View.OnClickListener listener) {
        if (listener != null) {
            mErrorIcon.setClickable(true);
            mErrorIcon.setOnClickListener(listener);
        } else {
            // With null, the icon is only marked unclickable; no listener is removed here.
            mErrorIcon.setClickable(false);
        }
    }

    public void setNetworkError() {
        setVisibility(VISIBLE);
        // The click listener is not touched, so one set by an earlier setError stays on the icon.
        mErrorIcon.setImageResource(R.drawable.ic_net_unable);
        mErrorTxt.setText(R.string.net_unable_check);
        mErrorInfo.setVisibility(VISIBLE);
        mProgress.setVisibility(GONE);
        mImgBottom.setVisibility(VISIBLE);
    }

    public void setListEmptyError() {
        setVisibility(VISIBLE);
        mErrorTxt.setText(R.string.txt_no_relevant_data);
        mErrorIcon.setImageResource(R.drawable.ic_no_movie);
        mErrorInfo.setVisibility(VISIBLE);
        mProgress.setVisibility(GONE);
        mImgBottom.setVisibility(VISIBLE);
    }

    public void setSearchEmptyError(){
        mErrorTxt.setText(R.string.txt_no_relevant_data);
        // The icon is set from a mipmap resource here, while the other variants use drawables.
        mErrorIcon.setImageResource(R.mipmap.ic_search_empty);
        mErrorInfo.setVisibility(VISIBLE);
        mProgress.setVisibility(GONE);
        mImgBottom.setVisibility(VISIBLE);
    }

    public void showProgress(){
        setVisibility(VISIBLE);
        mErrorInfo.setVisibility(GONE);
        mProgress.setVisibility(VISIBLE);
        // INVISIBLE keeps the bottom image's space, so the layout does not shift while loading.
        mImgBottom.setVisibility(INVISIBLE);
    }

}
