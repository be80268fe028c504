/*
 * An image view that, from every constructor, centres itself without scaling and has Glide load
 * the ic_pull_loading mipmap into it as soon as the view is created.
 */
package com.dalnorix.superme.phone.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.dalnorix.superme.phone.R;

public class HeadGifView extends AppCompatImageView {

    public HeadGifView(Context context) {
        super(context);
        init(context);
    }

    public HeadGifView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HeadGifView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // CENTER shows the image at its own size, cropping rather than scaling when the view is
        // smaller.
        setScaleType(ScaleType.CENTER);
        Glide.with(context)
                .load(R.mipmap.ic_pull_loading)
                .into(this);
    }
}
