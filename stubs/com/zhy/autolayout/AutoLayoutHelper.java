// Replacement for the AutoLayout library (see config/AutoLayoutConifg): scales the px sizes and
// margins that a layout gives its children.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.zhy.autolayout.config.AutoLayoutConifg;

final class AutoLayoutHelper {

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    static <T extends ViewGroup.LayoutParams> T scale(Context context, AttributeSet attrs, T params) {
        AutoLayoutConifg config = AutoLayoutConifg.getInstance();
        config.init(context);
        Integer width = px(attrs, "layout_width");
        if (width != null) {
            params.width = config.scaleWidth(width);
        }
        Integer height = px(attrs, "layout_height");
        if (height != null) {
            params.height = config.scaleHeight(height);
        }
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            Integer all = px(attrs, "layout_margin");
            Integer left = px(attrs, "layout_marginLeft");
            Integer top = px(attrs, "layout_marginTop");
            Integer right = px(attrs, "layout_marginRight");
            Integer bottom = px(attrs, "layout_marginBottom");
            if (left != null || all != null) {
                margins.leftMargin = config.scaleWidth(left != null ? left : all);
            }
            if (right != null || all != null) {
                margins.rightMargin = config.scaleWidth(right != null ? right : all);
            }
            if (top != null || all != null) {
                margins.topMargin = config.scaleHeight(top != null ? top : all);
            }
            if (bottom != null || all != null) {
                margins.bottomMargin = config.scaleHeight(bottom != null ? bottom : all);
            }
        }
        return params;
    }

    /**
     * The attribute's value when it is given in px, else null.
     */
    private static Integer px(AttributeSet attrs, String name) {
        String value = attrs.getAttributeValue(ANDROID, name);
        if (value == null || !value.endsWith("px")) {
            return null;
        }
        try {
            return (int) Float.parseFloat(value.substring(0, value.length() - 2));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
