/*
 * Builds a titleless Dialog from a custom layout and exposes setters for its message and for its
 * confirm and cancel texts. Each button setter installs a click handler that calls the optional
 * listener and then dismisses the dialog. A button only reacts once its setter has been called,
 * and show displays whatever has been set so far.
 */
package com.dalnorix.superme.phone.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalnorix.superme.phone.R;

/**
 * 自定义{@link android.app.AlertDialog}
 */
public class CustomAlertDialog {

    /**内容 TV*/
    private final TextView contentTV;

    /**确认 TV*/
    private final TextView confirmTV;

    /**取消 TV*/
    private final TextView cancelTV;

    private Dialog dialog;

    public CustomAlertDialog(Context context) {
        View dialogContentView = LayoutInflater.from(context).inflate(R.layout.dialog_custom_alert, null);

        // Touching outside cancels by default; setCancelable(false) turns off both this and
        // back-key cancelling.
        dialog = new Dialog(context, R.style.dialog_custom_alert);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogContentView);
        dialog.setCanceledOnTouchOutside(true);
        // Replacing the window background lets the dialog's own drawable show instead of the
        // theme's default window background.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog_custom_alert);

        contentTV = dialogContentView.findViewById(R.id.tv_content);
        confirmTV = dialogContentView.findViewById(R.id.tv_confirm);
        cancelTV = dialogContentView.findViewById(R.id.tv_cancel);
    }

    /**
     * 设置对话框内容
     *
     * @param msg 对话框内容
     */
    public void setMessage(String msg) {
        contentTV.setText(msg);
    }

    /**
     * 设置对话框内容
     *
     * @param msgRes 对话框内容资源 ID
     */
    public void setMessage(@StringRes int msgRes) {
        contentTV.setText(msgRes);
    }

    /**
     * @param text             显示文案
     * @param positiveListener 确定监听
     */
    public void setPositiveButton(String text, final DialogInterface.OnClickListener positiveListener) {
        // The String form leaves visibility to Tools.setTextOrGone, while the resource forms below
        // always make the button visible.
        Tools.setTextOrGone(confirmTV, text);
        // Listeners receive 0 for confirm and 1 for cancel, not the DialogInterface BUTTON_
        // constants.
        setViewOnClick(confirmTV, positiveListener, dialog, 0);
    }

    /**
     * @param textRes          显示文案资源 ID
     * @param positiveListener 确定监听
     */
    public void setPositiveButton(@StringRes int textRes, final DialogInterface.OnClickListener positiveListener) {
        confirmTV.setVisibility(View.VISIBLE);
        confirmTV.setText(textRes);
        setViewOnClick(confirmTV, positiveListener, dialog, 0);
    }

    /**
     * @param text             显示文案
     * @param negativeListener 取消监听
     */
    public void setNegativeButton(String text, final DialogInterface.OnClickListener negativeListener) {
        Tools.setTextOrGone(cancelTV, text);
        setViewOnClick(cancelTV, negativeListener, dialog, 1);
    }

    /**
     * @param textRes          显示文案资源 ID
     * @param negativeListener 取消监听
     */
    public void setNegativeButton(@StringRes int textRes, final DialogInterface.OnClickListener negativeListener) {
        cancelTV.setVisibility(View.VISIBLE);
        cancelTV.setText(textRes);
        setViewOnClick(cancelTV, negativeListener, dialog, 1);
    }

    /**
     * The listener runs before dismiss, and dismiss runs even when no listener is given, so any
     * button set up here always closes the dialog.
     */
    private void setViewOnClick(View view, final DialogInterface.OnClickListener dialogClickListener,
                                final DialogInterface dialog, final int which) {
        view.setOnClickListener(view1 -> {
            if (dialogClickListener != null) {
                dialogClickListener.onClick(dialog, which);
            }
            dialog.dismiss();
        });
    }

    public void setCancelable(boolean flag) {
        dialog.setCancelable(flag);
    }

    public void show() {
        dialog.show();
    }

}
