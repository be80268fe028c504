/*
 * Static helpers that build a dialog, show it at once and return it so the caller can dismiss it
 * later. Most helpers wrap CustomAlertDialog with one or two buttons, in String and resource-id
 * overloads. Each helper sets message, cancelability and buttons before show(), so the dialog is
 * fully configured when it appears. The class itself is never instantiated.
 */
package com.dalnorix.superme.phone.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class DialogUtils {
	
	/**
	 * Throws even when reached through reflection, so no instance can exist.
	 */
	private DialogUtils() {
		throw new AssertionError();
	}
	
	/**
	 * A plain AlertDialog with only a message; setCancelable(false) stops the back key from
	 * closing it, so the caller must dismiss the returned dialog.
	 */
	public static Dialog showProgress(Context context, String message){
		return new AlertDialog.Builder(context).setMessage(message).setCancelable(false).show();
	}
	
	/**
	 * Same non-cancelable rule as the single-message version, but built as a ProgressDialog with a
	 * title.
	 */
	public static Dialog showProgress(Context context, String title, String content){
		ProgressDialog dialog = ProgressDialog.show(context, title, content);
		dialog.setCancelable(false);
		return dialog;
	}
	
	/**
	 * Only the positive button is set; cancelability is left at the dialog's default.
	 */
	public static CustomAlertDialog showConfirm(Context context, String message, String positiveText, DialogInterface.OnClickListener listener){
		CustomAlertDialog dialog = new CustomAlertDialog(context);
		dialog.setMessage(message);
		dialog.setPositiveButton(positiveText, listener);
		dialog.show();
		return dialog;
	}
	
	public static CustomAlertDialog showConfirm(Context context, int message, int positiveText, DialogInterface.OnClickListener listener){
		CustomAlertDialog dialog = new CustomAlertDialog(context);
		dialog.setMessage(message);
		dialog.setPositiveButton(positiveText, listener);
		dialog.show();
		return dialog;
	}
	
	/**
	 * The cancelable flag is applied before the button and before show().
	 */
	public static CustomAlertDialog showConfirm(Context context, int message, int positiveText, boolean isCancelable, DialogInterface.OnClickListener listener){
		CustomAlertDialog dialog = new CustomAlertDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(isCancelable);
		dialog.setPositiveButton(positiveText, listener);
		dialog.show();
		return dialog;
	}
	
	public static CustomAlertDialog showConfirm(Context context, String message, String positiveText, boolean isCancelable, DialogInterface.OnClickListener listener){
		CustomAlertDialog dialog = new CustomAlertDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(isCancelable);
		dialog.setPositiveButton(positiveText, listener);
		dialog.show();
		return dialog;
	}
	
	/**
	 * Two buttons, each with its own listener; either listener may be null where CustomAlertDialog
	 * accepts that.
	 */
	public static CustomAlertDialog showConfirm(Context context, String message, String positiveText, DialogInterface.OnClickListener positiveListener, String negativeText, DialogInterface.OnClickListener negativeListener){
		CustomAlertDialog dialog = new CustomAlertDialog(context);
		dialog.setMessage(message);
		dialog.setPositiveButton(positiveText, positiveListener);
		dialog.setNegativeButton(negativeText, negativeListener);
		dialog.show();
		return dialog;
	}
	
	public static CustomAlertDialog showConfirm(Context context, int message, int positiveText, DialogInterface.OnClickListener positiveListener, int negativeText, DialogInterface.OnClickListener negativeListener){
		CustomAlertDialog dialog = new CustomAlertDialog(context);
		dialog.setMessage(message);
		dialog.setPositiveButton(positiveText, positiveListener);
		dialog.setNegativeButton(negativeText, negativeListener);
		dialog.show();
		return dialog;
	}
	
}
