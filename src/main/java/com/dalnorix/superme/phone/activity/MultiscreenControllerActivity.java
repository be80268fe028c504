/*
 * A phone-side remote control for the multiscreen device chosen in the shared MultiScreenManager.
 * Touch regions and buttons send key events to that device, and a seek bar mirrors and sets its
 * playback position. A dropdown lists devices found by multicast, or from the server when
 * multicast finds none, and picking one makes it the current device. While started, a one-second
 * loop polls playback state and refreshes the device list, and a shake closes the screen. onStart
 * starts the loop and the shake listener, and onStop stops both.
 */
package com.dalnorix.superme.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalnorix.library.dlna.DeviceInfo;
import com.dalnorix.library.dlna.IEventDispatcher;
import com.dalnorix.library.dlna.MultiScreenManager;
import com.dalnorix.library.dlna.OnDispatchListener;
import com.dalnorix.library.dlna.event.KeyEvent;
import com.dalnorix.library.dlna.event.ProgressEvent;
import com.dalnorix.library.dlna.event.QueryStateEvent;
import com.dalnorix.library.dlna.parser.SimpleParser;
import com.dalnorix.superme.phone.App;
import com.dalnorix.superme.phone.BaseActivity;
import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.net.APIManager;
import com.dalnorix.superme.phone.net.bean.N31A3GetDeviceList;
import com.dalnorix.superme.phone.play.tool.DlnaTools;
import com.dalnorix.superme.phone.utils.ActionBarController;
import com.dalnorix.superme.phone.utils.ControllerView;
import com.dalnorix.superme.phone.utils.ShakeSensorEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.obdezo.agility.adapter.SimpleArrayAdapter;
import org.obdezo.agility.net.HttpClientAgent;
import org.obdezo.agility.util.BaseUtils;
import org.obdezo.agility.util.UIUtils;

/**
 * 多屏虚拟机控制界面
 */
public class MultiscreenControllerActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Owns the device list; setTargetDevice checks candidates against it, so it is built in onCreate
   * before anything queries devices.
   */
  private DropdownPop dropdownPop;
  private SeekBar seekBar;
  private Handler handler;
  private ShakeSensorEventListener shakeSensorEventListener;

  /**
   * Reposts itself every 1000 ms from onStart until onStop or onDestroy removes it, polling
   * playback state on each tick.
   */
  private final Runnable loop = new Runnable() {
    // Starts at 0, so the first tick always queries devices; it lives in the runnable and so is
    // kept across stop and start.
    private long lastTime;

    @Override
    public void run() {
      syncSTBStatus();

      long currentTime = System.currentTimeMillis();
      // Refreshes devices only when more than 4500 ms have passed: with ticks at 0, 1000, … ms
      // after a query, the next one fires at the 5000 ms tick.
      if (currentTime - lastTime > 1500 * 3) {
        queryDeviceList();
        lastTime = currentTime;
      }

      handler.postDelayed(this, 1000);
    }

  };

  public static void forward(Context context) {
    Intent intent = new Intent(context, MultiscreenControllerActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_multiscreen_controller);

    ActionBarController abController = new ActionBarController(findViewById(R.id.action_bar));
    abController.setTitle(getResources().getString(R.string.multi_virtual_input));

    this.dropdownPop = new DropdownPop(this);

    this.handler = new Handler();

    this.seekBar = findViewById(R.id.multi_progress);
    this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

      // Holds the flag from the latest progress change, which may be a setProgress call from
      // syncSTBStatus rather than a drag.
      private boolean isFromUser;

      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.isFromUser = fromUser;
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        // Without this check a touch with no drag after a poll update would seek to the polled
        // position.
        if (!this.isFromUser) {
          return;
        }

        // The bar's max comes from the device's reported length, so the raw progress value is sent
        // unchanged as the seek target.
        setSTBProgress(seekBar.getProgress());
      }
    });

    ControllerView controllerView = findViewById(R.id.multi_controller);
    // Each region sends its arrow or enter key. Any other region sends nothing.
    controllerView.setOnTouchRegionListener(new ControllerView.OnTouchRegionListener() {
      @Override
      public void onTouch(View v, int region) {
        switch (region) {
        case ControllerView.REGION_TOP:
          sendSTBKeyEvent("VK_UP");
          break;
        case ControllerView.REGION_BOTTOM:
          sendSTBKeyEvent("VK_DOWN");
          break;
        case ControllerView.REGION_LEFT:
          sendSTBKeyEvent("VK_LEFT");
          break;
        case ControllerView.REGION_RIGHT:
          sendSTBKeyEvent("VK_RIGHT");
          break;
        case ControllerView.REGION_OK:
          sendSTBKeyEvent("VK_ENTER");
          break;
        }
      }
    });

    // Shaking the phone closes this screen; the listener is only active between onStart and
    // onStop.
    this.shakeSensorEventListener = new ShakeSensorEventListener() {

      @Override
      public boolean isVibrator() {
        return true;
      }

      @Override
      public void onSensorShake() {
        finish();
      }
    };
  }

  @Override
  protected void onStart() {
    super.onStart();

    this.handler.post(this.loop);

    this.shakeSensorEventListener.register();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onStop() {
    super.onStop();

    this.handler.removeCallbacks(this.loop);

    this.shakeSensorEventListener.unRegister();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // The loop was already removed in onStop; clearing it again before dropping the handler keeps
    // a late tick from reaching a null handler.
    this.handler.removeCallbacks(this.loop);
    this.handler = null;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.multi_btn_refresh:
      queryDeviceList();
      break;
    case R.id.multi_btn_device_info:
      // Width matches the button so the list lines up under it; a second tap while the popup is
      // open does nothing.
      if (this.dropdownPop != null && !this.dropdownPop.isShowing()) {
        this.dropdownPop.setWidth(v.getMeasuredWidth());
        this.dropdownPop.showAsDropDown(v);
      }
      break;
    case R.id.multi_btn_back:
      sendSTBKeyEvent("VK_RETURN");
      break;
    case R.id.multi_btn_menu:
      sendSTBKeyEvent("VK_MENU");
      break;
    case R.id.multi_btn_keyboard:
      MultiscreenInputActivity.forward(this);
      break;
    }

  }

  /**
   * Accepts a device only if the popup list holds one with the same id, then makes it the
   * manager's current device and shows its name. Otherwise the label shows "--" and the manager's
   * current device is left as it was. Returns whether the device was accepted.
   */
  private boolean setTargetDevice(DeviceInfo item) {
    TextView deviceInfo = findViewById(R.id.multi_btn_device_info);

    boolean ret = false;
    String text = "--";

    if (item != null && this.dropdownPop.isContains(item)){
      MultiScreenManager.getInstance(App.instance).setCurrentDevice(item);

      text = DlnaTools.convertDeviceName(item);

      ret = true;
    }

    deviceInfo.setText(String.format(getResources().getString(R.string.multi_output), text));

    return ret;
  }

  /**
   * Spins the refresh button once, then rebuilds the popup list. An empty multicast result first
   * resets the list to empty, which shows "--", and then asks the server. The server answer resets
   * the list again, to its devices or, on error, to empty.
   */
  private synchronized void queryDeviceList() {
    RotateAnimation animation = new RotateAnimation(0, 360
        , RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);

    animation.setDuration(1000);

    View v = findViewById(R.id.multi_btn_refresh);
    v.startAnimation(animation);

    List<DeviceInfo> list = DlnaTools.filterDevices(MultiScreenManager.getInstance(App.instance).getMulticastStbDevices());
    this.dropdownPop.resetDevices(list);

      // no device found by multicast, fall back to the server's device list
      if (list.size() == 0) {
          N31A3GetDeviceList request = new N31A3GetDeviceList();
          request.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N31A3GetDeviceList.Response>() {
              @Override
              public void onDeliverSuccess(N31A3GetDeviceList.Response obj) {
                  // A missing response body or list is handled as a failure, so the list is
                  // cleared rather than left with the empty multicast result.
                  if (obj == null || obj.data == null || obj.data.data_list == null) {
                      onDeliverError(new Exception("Response data error."));
                  } else {
                      List<DeviceInfo> list = new ArrayList<DeviceInfo>(obj.data.data_list.size());

                      for (N31A3GetDeviceList.Response.Device item : obj.data.data_list) {
                          list.add(N31A3GetDeviceList.Response.convert(item));
                      }

                      dropdownPop.resetDevices(DlnaTools.filterDevices(list));
                  }
              }

              @Override
              public void onDeliverError(Exception e) {
                  dropdownPop.resetDevices(new ArrayList<DeviceInfo>(0));
              }
          });

          APIManager.getInstance().execute(request);
      }
  }

  /**
   * Key presses are dropped silently while no device is selected; no result callback is requested.
   */
  private void sendSTBKeyEvent(String type) {
    DeviceInfo v = MultiScreenManager.getInstance(App.instance).getCurrentDevice();
    if (v == null) {
      return;
    }

    IEventDispatcher dispatcher = MultiScreenManager.getInstance(App.instance).getEventDispatcher();
    dispatcher.dispatchEvent(v, new KeyEvent(type), null);
  }

  /**
   * Asks the current device for its state and maps the parsed response onto the seek bar, or does
   * nothing when no device is selected.
   */
  private void syncSTBStatus() {
    final DeviceInfo v = MultiScreenManager.getInstance(App.instance).getCurrentDevice();
    if (v == null) {
      return;
    }

    IEventDispatcher dispatcher = MultiScreenManager.getInstance(App.instance).getEventDispatcher();
    dispatcher.dispatchEvent(v, new QueryStateEvent(), new OnDispatchListener() {
      @Override
      public void onDispatchSuccess(String content) {
        SimpleParser parser = new SimpleParser();
        Map<String, String> map = parser.parseString(content);
        String type = map.get("type");
        // Missing or non-numeric values fall back to 0, which the check below treats as
        // unsupported when it is the length.
        int  total = BaseUtils.string2Int(map.get("time_len"), 0);
        int  progress = BaseUtils.string2Int(map.get("now_pos"), 0);
        // The type test is a substring match on "tstv,live", so "live", "tstv" and also fragments
        // such as "tv" disable seeking. A negative position or a length of 0 or less does too.
        if (type == null || "tstv,live".contains(type) || progress < 0 || total <= 0) {
          onDispatchError(new Exception("type or params not support."));
        }else{
          // Example: time_len "3600" and now_pos "125" give a bar with max 3600 at 125.
          seekBar.setEnabled(true);
          seekBar.setMax(total);
          seekBar.setProgress(progress);
        }
      }

      @Override
      public void onDispatchError(Exception e) {
        seekBar.setProgress(0);
        seekBar.setEnabled(false);
      }
    });
  }

  /**
   * The value is sent as a ProgressEvent to the current device without awaiting a result.
   */
  private void setSTBProgress(int sec) {
    final DeviceInfo v = MultiScreenManager.getInstance(App.instance).getCurrentDevice();
    if (v == null) {
      return;
    }

    IEventDispatcher dispatcher = MultiScreenManager.getInstance(App.instance).getEventDispatcher();
    dispatcher.dispatchEvent(v, new ProgressEvent(sec), null);
  }

  private class DropdownPop extends PopupWindow {

    private  ListAdapter adapter;

    public DropdownPop(Context context) {
      // Focusable and outside-touchable with a background set, so a touch outside closes the
      // popup; width is set by the caller before each show.
      setHeight(UIUtils.dip2px(context, 180));
      setFocusable(true);
      setOutsideTouchable(true);
      setBackgroundDrawable(new ColorDrawable(Color.BLUE));
      setContentView(createContentView(context));
    }

    private View createContentView(Context context) {
      this.adapter = new ListAdapter(context);

      ListView v = new ListView(context);
      v.setBackgroundColor(Color.WHITE);
      v.setAdapter(this.adapter);
      v.setVerticalScrollBarEnabled(false);
      v.setOverScrollMode(View.OVER_SCROLL_NEVER);
      v.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // Dismissing before selecting means the list is rebuilt with the new highlight the next
          // time it is shown.
          dismiss();

          DeviceInfo item = (DeviceInfo) parent.getAdapter().getItem(position);
          setTargetDevice(item);
        }
      });

      return v;
    }

    /**
     * Replaces the list contents, then picks the target: "--" when empty, otherwise the current
     * device if it is still listed, else the first entry. Example: current device id "B" with a
     * new list [A, C] switches the target to A.
     */
    public final void resetDevices(List<DeviceInfo> list) {
      this.adapter.removeAll();
      this.adapter.addAll(list);
      this.adapter.notifyDataSetChanged();

      if (this.adapter.getDatas().isEmpty()) {
        setTargetDevice(null);
      }else{
        DeviceInfo item = MultiScreenManager.getInstance(App.instance).getCurrentDevice();
        if (!setTargetDevice(item)) {
          item = this.adapter.getItem(0);
          setTargetDevice(item);
        }
      }
    }

    public final boolean isContains(DeviceInfo item) {
      boolean ret = false;

      // Devices match by id only; a null device or an empty id never matches.
      if (item != null && !TextUtils.isEmpty(item.getDeviceId())) {
        for (DeviceInfo v : this.adapter.getDatas()) {
          if (item.getDeviceId().equals(v.getDeviceId())) {
            ret = true;
            break;
          }
        }
      }

      return ret;
    }

    private class ListAdapter extends SimpleArrayAdapter<DeviceInfo> {

      private Context context;

      private ListAdapter(Context context) {
        this.context = context;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        DeviceInfo item = null;
        // With no data, a null item is passed on to be rendered.
        if (!getDatas().isEmpty()) {
          item = getItem(position);
        }

        // Rows are reused TextViews; a new one is built only when the list view gives none back.
        View ret = convertView;
        if (ret == null) {
          ret = createView();
        }

        updateView(ret, item);

        return ret;
      }

      private void updateView(View convertView, DeviceInfo item) {
        TextView textView = (TextView) convertView;
        textView.setText(DlnaTools.convertDeviceName(item));

        // Grey marks the row whose id equals the current device's id; every other row's background
        // is reset to clear color left from reuse.
        DeviceInfo currentDevice = MultiScreenManager.getInstance(App.instance).getCurrentDevice();
        if (currentDevice != null) {
          if (item != null && currentDevice.getDeviceId().equals(item.getDeviceId())) {
            textView.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
          }else{
            textView.setBackgroundColor(0);
          }
        }else{
          textView.setBackgroundColor(0);
        }
      }

      private View createView() {
        TextView textView = new TextView(this.context);
        textView.setTextColor(Color.BLACK);

        int px8 = UIUtils.dip2px(this.context, 8);
        int px4 = UIUtils.dip2px(this.context, 4);
        textView.setPadding(px8, px4, px8, px4);

        return textView;
      }
    }
  }
}
