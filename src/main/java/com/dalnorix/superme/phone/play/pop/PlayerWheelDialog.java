/*
 * Shows a list of strings as rows of a scrolling wheel in a bottom sheet and reports which row the
 * user taps. Callers fill the rows with setStringList, may pick the starting row with
 * setCurrentItem, then call show. A tap on a row passes its index to the OnSureListener and closes
 * the sheet, while the cancel button closes it with no report. Subclasses choose which rows get
 * the highlight colour by overriding isHighlight, and highlightedRow turns that choice into a row
 * index.
 */
package com.dalnorix.superme.phone.play.pop;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalnorix.superme.phone.R;

import java.util.Collections;
import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelAdapter;

public class PlayerWheelDialog implements View.OnClickListener{

    protected WheelView wheelView;
    private Dialog dialog;

    /**
     * Starts as an empty list rather than null, so the adapter can count and draw before any list
     * is given.
     */
    private List<String> stringList = Collections.emptyList();

    private OnSureListener onSureListener;

    private Context context;

    private int normalTextColorRes = R.color.wheel_normal_color;
    private int highlightTextColorRes = R.color.live_program_orange;

    public PlayerWheelDialog(Context context) {
        this.context = context;
        dialog = new BottomSheetDialog(context);
        dialog.setContentView(R.layout.dialog_wheel);
        // On each show, forces the sheet fully expanded, so the whole wheel is visible instead of
        // only the collapsed peek height.
        dialog.setOnShowListener(dialog -> {
            FrameLayout bottomSheet = (FrameLayout) ((BottomSheetDialog) dialog).findViewById(android.support.design.R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        wheelView = dialog.findViewById(R.id.wheel_view);
        wheelView.setVisibleItems(7);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
        initWheelView();
    }

    public void setCurrentItem(int index) {
        wheelView.setCurrentItem(index);
    }

    public void show(){
        dialog.show();
    }

    public void dismiss(){
        dialog.dismiss();
    }

    public void setOnSureListener(OnSureListener onSureListener) {
        this.onSureListener = onSureListener;
    }

    public void setOndismissListener(DialogInterface.OnDismissListener onDismissListener) {
        dialog.setOnDismissListener(onDismissListener);
    }

    /**
     * A null list becomes empty, so getItemsCount returns 0 instead of throwing; a non-null list
     * is kept by reference, not copied.
     */
    public void setStringList(List<String> stringList) {
        this.stringList = stringList == null ? Collections.emptyList() : stringList;
    }

    protected Context getContext() {
        return context;
    }

    private void initWheelView() {

        // The adapter reads the stringList field each time it is asked, so the list set at draw
        // time is the one counted and shown.
        wheelView.setViewAdapter(new AbstractWheelAdapter() {
            @Override
            public int getItemsCount() {
                return stringList.size();
            }
            @Override
            public View getItem(int index, View convertView, ViewGroup parent) {

                // Views are recycled: the text size is set only when a view is first made, but
                // colour and text are set on every call, since a reused view may carry another
                // row's values.
                if (convertView == null) {
                    convertView = new TextView(parent.getContext());
                    ((TextView) convertView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
                }

                TextView textView = (TextView) convertView;

                if (isHighlight(index)) {
                    textView.setTextColor(PlayerWheelDialog.this.context.getResources().getColor(highlightTextColorRes));
                } else {
                    textView.setTextColor(PlayerWheelDialog.this.context.getResources().getColor(normalTextColorRes));
                }

                textView.setText(stringList.get(index));
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setGravity(Gravity.CENTER);
                return convertView;
            }
        });

        // Reports the tapped row and closes the dialog after the listener returns.
        wheelView.addClickingListener((wheel, itemIndex) -> {
            if (onSureListener != null){
                onSureListener.onSure(itemIndex);
            }
            dismiss();
        });
    }

    /**
     * The default marks no row, so every row uses the normal colour.
     */
    protected boolean isHighlight(int index) {
        return false;
    }

    /**
     * The row of the highlighted item, or 0 when none is.
     */
    protected int highlightedRow() {
        // When several rows match, the last one wins; for example, matches at rows 1 and 4 give 4.
        int row = 0;
        for (int i = 0; i < stringList.size(); i++) {
            if (isHighlight(i)) {
                row = i;
            }
        }
        return row;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                dialog.dismiss();
                break;
        }
    }

    public interface OnSureListener{
        void onSure(int currentItem);
    }

}
