/*
 * Shows share targets as a four-column grid of icon-and-label cells in a bottom sheet. The
 * constructor copies the given targets into its own list, binds them through a CommonAdapter, and
 * forces the sheet fully open on each show. Item clicks go to whatever listener
 * setOnShareClickListener installs. The dialog does not close itself on such a click; only the
 * cancel button dismisses it.
 */
package com.dalnorix.superme.phone.play.pop;

import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.play.tool.ShareController;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareDialog implements View.OnClickListener {
    private List<ShareController.ShareContent> shareContentList = new ArrayList<>();
    private Dialog dialog;
    private Context context;
    private RecyclerView recyclerView;
    private CommonAdapter<ShareController.ShareContent> shareContentCommonAdapter;

    public ShareDialog(Context activity,List<ShareController.ShareContent> shareList) {
        this.context = activity;
        shareContentList.clear();
        // The targets are copied, so later changes to the caller's list do not reach the grid.
        shareContentList.addAll(shareList);
        dialog = new BottomSheetDialog(context);
        dialog.setContentView(R.layout.dialog_share);
        dialog.setOnShowListener(dialog -> {
            FrameLayout bottomSheet = (FrameLayout) ((BottomSheetDialog) dialog).findViewById(android.support.design.R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        });

        recyclerView = dialog.findViewById(R.id.recycler_view);
        // Four cells per row: six targets give one row of four and one row of two.
        recyclerView.setLayoutManager(new GridLayoutManager(activity,4));
        // Each ShareContent supplies resource IDs, not values: the icon is set from imgResId and
        // the label is resolved from strResId through the context.
        shareContentCommonAdapter = new CommonAdapter<ShareController.ShareContent>(context, R.layout.umeng_socialize_shareboard_item,shareContentList) {
            @Override
            protected void convert(ViewHolder holder, ShareController.ShareContent shareContent, int position) {
                ImageView imageView = holder.getView(R.id.umeng_socialize_shareboard_image);
                TextView textView = holder.getView(R.id.umeng_socialize_shareboard_pltform_name);
                imageView.setImageResource(shareContent.imgResId);
                textView.setText(context.getString(shareContent.strResId));
            }
        };

        recyclerView.setAdapter(shareContentCommonAdapter);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    public ShareDialog(Context activity, ShareController.ShareContent[] shareList) {
        // Arrays.asList wraps the array, and the main constructor then copies its elements, so the
        // dialog keeps no link to the array.
        this(activity,Arrays.asList(shareList));
    }


    /**
     * The listener receives the clicked position in shareContentList, which follows the order of
     * the list or array passed in.
     */
    public void setOnShareClickListener(MultiItemTypeAdapter.OnItemClickListener onItemClickListener){
        shareContentCommonAdapter.setOnItemClickListener(onItemClickListener);
    }


    public void show(){
        dialog.show();
    }

    public void dismiss(){
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }
}
