/*
 * Shows a full-height, right-aligned dialog with two tabs: a program guide (BillFragment) and a
 * channel list (ChannelFragment), both built from the same MediaParams. onCreate adds both
 * children to the child FragmentManager once, and the RadioGroup listener then switches between
 * them with hide/show transactions. onCreateDialog and onStart style and size the window.
 * onDismiss passes the dismissal on to an optional PopupWindow.OnDismissListener.
 */
package com.dalnorix.superme.phone.play.pop;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.play.bean.MediaParams;

public class BillAChannelDialogFragment extends DialogFragment {

    private RadioGroup radioGroup;
    private FrameLayout container;

    private MediaParams mediaParams;
    private BillFragment billFragment;
    private ChannelFragment channelFragment;

    /**
     * Optional; it runs after the dialog's own dismiss handling, and null means no callback.
     */
    private PopupWindow.OnDismissListener onDismissListener;

    public static BillAChannelDialogFragment newInstance(MediaParams mediaParams) {
        BillAChannelDialogFragment fragment = new BillAChannelDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("mediaParams", mediaParams);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mediaParams = (MediaParams) getArguments().getSerializable("mediaParams");
        }
        // Both children are added once here and afterwards only hidden or shown, so each keeps its
        // state across tab switches. Bill starts shown, matching rb_bill being checked in
        // onCreateView. A dialog recreated with saved state takes back the two it had.
        FragmentManager fragmentManager = getChildFragmentManager();
        billFragment = (BillFragment) fragmentManager.findFragmentByTag("bill");
        channelFragment = (ChannelFragment) fragmentManager.findFragmentByTag("channel");
        if (billFragment != null && channelFragment != null) {
            return;
        }
        billFragment = BillFragment.newInstance(mediaParams);
        channelFragment = ChannelFragment.newInstance(mediaParams);

        FragmentTransaction ft = fragmentManager.beginTransaction();
        // commitAllowingStateLoss lets this commit go through even after the host's state has been
        // saved, without throwing.
        ft.add(R.id.container, channelFragment, "channel").hide(channelFragment);
        ft.add(R.id.container, billFragment, "bill").show(billFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bill_achannel_dialog, container, false);
        radioGroup = rootView.findViewById(R.id.rg_title);

        // rb_bill is checked before the listener is attached, so this first check does not call
        // showBill; it only matches the bill page already shown.
        radioGroup.check(R.id.rb_bill);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_bill:
                    showBill();
                    break;
                case R.id.rb_channel:
                    showChannel();
                    break;
            }
        });
        return rootView;
    }

    /**
     * Expects both children set by onCreate. Only visibility changes, so neither child loses its
     * loaded pages or scroll.
     */
    void showBill() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.hide(channelFragment);
        ft.show(billFragment);
        ft.commitAllowingStateLoss();
    }

    void showChannel() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.hide(billFragment);
        ft.show(channelFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Runs each time the dialog starts: the width wraps the content and the height fills the
        // parent.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.ChannelDialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();

        // The fullscreen flag is set only from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The window gets the player group bar color, full height and right gravity. dimAmount 0
        // keeps the screen behind from being darkened.
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.player_group_bar)));
        WindowManager.LayoutParams lp = window
                .getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.RIGHT;
        lp.dimAmount = 0;

        window.setAttributes(lp);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base dismiss handling runs first, then the listener if one is set.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
}
