/*
 * Shows a bottom sheet listing screen-casting devices reported by MultiScreenManager. While the
 * sheet is open, dlnaRunnable re-reads the device list every 4 seconds on the main Handler.
 * Polling starts in show() and stops in dismiss() or in the dismiss listener. Binding a row marks
 * the current device. When none is set, binding row 0 makes the first device current. Picking a
 * row sets that device as current, posts DlnaChangeEvent and closes the sheet.
 */
package com.dalnorix.superme.phone.play.pop;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnorix.library.dlna.DeviceInfo;
import com.dalnorix.library.dlna.MultiScreenManager;
import com.dalnorix.superme.phone.App;
import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.play.event.DlnaChangeEvent;
import com.dalnorix.superme.phone.play.tool.DlnaTools;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DlnaDialog implements View.OnClickListener, MultiItemTypeAdapter.OnItemClickListener {
    private Context context;
    private Dialog dialog;
    private RecyclerView recyclerView;
    private CommonAdapter<DeviceInfo> deviceAdapter;
    /**
     * Bound to the Looper of the thread that constructs the dialog, so construction needs a thread
     * with a Looper; the polling then runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * This is the same list instance the adapter was given, so refilling it in place and notifying
     * is enough to redraw the rows.
     */
    private List<DeviceInfo> deviceInfoList = new ArrayList<>();

    public DlnaDialog(Context context) {

        this.context = context;
        dialog = new BottomSheetDialog(context);
        dialog.setContentView(R.layout.dialog_dlna);
        // However the sheet closes (back key, outside touch, swipe), polling stops.
        dialog.setOnDismissListener(d -> handler.removeCallbacks(dlnaRunnable));
        // Forces the sheet fully open on show, so the whole list is visible rather than only the
        // collapsed peek height.
        dialog.setOnShowListener(dialog -> {
            FrameLayout bottomSheet = (FrameLayout) ((Dialog) dialog).findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        recyclerView = dialog.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        deviceAdapter = new CommonAdapter<DeviceInfo>(context, R.layout.item_dlna, deviceInfoList) {
            @Override
            protected void convert(ViewHolder holder, DeviceInfo deviceInfo, int position) {
                ImageView dlnaImg = holder.getView(R.id.dlna_img);
                TextView nameTv = holder.getView(R.id.device_name);
                nameTv.setText(DlnaTools.convertDeviceName(deviceInfo));

                DeviceInfo currentDevice = MultiScreenManager.getInstance(App.instance).getCurrentDevice();
                // Binding has a side effect: with no current device, row 0 is made current here,
                // and no DlnaChangeEvent is posted for it.
                if (currentDevice == null && position == 0) {
                    dlnaImg.setImageResource(R.drawable.ic_dlna_on);
                    MultiScreenManager.getInstance(App.instance).setCurrentDevice(deviceInfoList.get(0));
                } else if (currentDevice != null && currentDevice.getDeviceId().equals(deviceInfo.getDeviceId())) {
                    dlnaImg.setImageResource(R.drawable.ic_dlna_on);
                } else {
                    dlnaImg.setImageResource(R.drawable.ic_dlna);
                }
            }
        };
        deviceAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(deviceAdapter);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    public void show() {
        dialog.show();
        // Removing before posting keeps repeated show() calls from starting two polling loops.
        handler.removeCallbacks(dlnaRunnable);
        handler.post (dlnaRunnable);
    }

    public void dismiss() {
        dialog.dismiss();
        //停止扫描
        handler.removeCallbacks(dlnaRunnable);
    }

    /**
     * 显示投屏设备列表
     */
    private Runnable dlnaRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick replaces the whole list with the manager's current snapshot, so devices
            // that disappear drop out of the list.
            deviceInfoList.clear();
            deviceInfoList.addAll(MultiScreenManager.getInstance(App.instance).getMulticastStbDevices());
            deviceAdapter.notifyDataSetChanged();

            //添加到消息队列
            handler.postDelayed(this, 4000);//4秒扫描一次
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:

                dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

        // The position indexes the list as it stands now, which the poll may have refreshed since
        // the row was drawn.
        DeviceInfo deviceInfo = deviceInfoList.get(position);

        // The device is set before the event is posted, so subscribers read the new device.
        MultiScreenManager.getInstance(App.instance).setCurrentDevice(deviceInfo);

        EventBus.getDefault().post(new DlnaChangeEvent());

        dismiss();
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Returning false leaves long presses unconsumed.
        return false;
    }
}
