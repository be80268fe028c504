/*
 * Hands the current video over to a set-top box through the multi-screen manager.
 * buildDLNAPushParams flattens the playback runtime state into a string map. pushToSTB picks a
 * target device, dispatches that map and opens the remote-control screen once the box accepts it.
 * The remaining helpers label and filter devices for display.
 */
package com.dalnorix.superme.phone.play.tool;

import android.content.Context;

import com.dalnorix.library.dlna.DeviceInfo;
import com.dalnorix.library.dlna.IEventDispatcher;
import com.dalnorix.library.dlna.MultiScreenManager;
import com.dalnorix.library.dlna.OnDispatchListener;
import com.dalnorix.library.dlna.event.PushEvent;
import com.dalnorix.superme.phone.App;
import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.activity.MultiscreenControllerActivity;
import com.dalnorix.superme.phone.play.bean.MediaParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obdezo.agility.util2.service.ToastUtils;

public class DlnaTools {

    /**
     * DLNA推屏的参数封装。
     *
     * @param mediaParams
     * @return
     */
    public static Map<String, String> buildDLNAPushParams(final MediaParams mediaParams) {
        // All values are strings. Positions and lengths are turned from milliseconds into whole
        // seconds by integer division, so 95,500 becomes "95".
        Map<String, String> dlnaParams = new HashMap<String, String>();
        dlnaParams.put("video_id", mediaParams.getVideoId());
        dlnaParams.put("ui_style", "");
        // Each video type adds different keys. Live sends only the type, and on-demand adds the
        // start position and episode index. Playback adds position, length, day and begin time,
        // using empty strings for missing selections.
        if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.LIVE) {
            dlnaParams.put("type", "live");
        } else if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.VOD) {
            dlnaParams.put("type", "vod");
            dlnaParams.put("init_play_pos", String.valueOf(mediaParams.getRuntime().getMediaPosition() / 1000));
            dlnaParams.put("video_index", String.valueOf(mediaParams.getRuntime().getSelectedEpisodeIndex()));
        } else if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.PLAYBACK) {
            dlnaParams.put("type", "playback");
            dlnaParams.put("init_play_pos", String.valueOf(mediaParams.getRuntime().getMediaPosition() / 1000));
            dlnaParams.put("time_len", String.valueOf(mediaParams.getRuntime().getMediaDuration() / 1000));
            if (mediaParams.getRuntime().getSelectedDay() != null) {
                dlnaParams.put("day", mediaParams.getRuntime().getSelectedDay().getText());
            } else {
                dlnaParams.put("day", "");
            }
            if (mediaParams.getRuntime().getSelectedTime() != null) {
                dlnaParams.put("begin", mediaParams.getRuntime().getSelectedTime().getBegin());
            } else {
                dlnaParams.put("begin", "");
            }
        } else {
            dlnaParams.put("type", "voda");
        }
        return dlnaParams;
    }

    /**
     * 推送至STB,并跳转至遥控界面
     * @param mediaParams
     * @param context
     */
    public static void pushToSTB(final MediaParams mediaParams, final Context context) {

        DeviceInfo target = null;

        // Prefers the device already selected. Otherwise it takes the first multicast set-top box
        // and stores it as current, so later pushes reuse it. With no device at all, the method
        // returns without any feedback.
        target = MultiScreenManager.getInstance(App.instance).getCurrentDevice();

        if (target == null && MultiScreenManager.getInstance(App.instance).getMulticastStbDevices().size() > 0) {
            target = MultiScreenManager.getInstance(App.instance).getMulticastStbDevices().get(0);
            MultiScreenManager.getInstance(App.instance).setCurrentDevice(target);
        }

        if (target != null) {

            IEventDispatcher eventDispatcher = MultiScreenManager.getInstance(App.instance).getEventDispatcher();
            Map<String, String> params = buildDLNAPushParams(mediaParams);
            eventDispatcher.dispatchEvent(target, new PushEvent(params), new OnDispatchListener() {
                @Override
                public void onDispatchSuccess(String content) {
                    // A reply counts as accepted only if it contains "ok" in any letter case.
                    // Anything else goes to the error path and shows the same connection-error
                    // toast as a failed dispatch.
                    if (content.toLowerCase().contains("ok")) {
                        MultiscreenControllerActivity.forward(context);
                    } else {
                        onDispatchError(new IllegalStateException("Error:" + content.toString()));
                    }
                }

                @Override
                public void onDispatchError(Exception e) {
                    ToastUtils.show(context, R.string.tips_error_connect);
                }
            });
        }
    }

    /**
     * 转换机顶盒名称
     *
     * @param target
     * @return <br>
     */
    public static String convertDeviceName(DeviceInfo target) {
        // Keeps the MAC text from the 13th character on, so "AA:BB:CC:DD:EE:FF" gives "EE:FF". A
        // null device, a null MAC or a MAC of 12 characters or fewer gives "UNKNOWN" after
        // upper-casing.
        String mac = target == null ? null : target.getMac();
        if (mac != null && mac.length() > 12) {
            mac = mac.substring(12);
        } else {
            mac = "unknown";
        }
        return "Super-TV-" + mac.toUpperCase();
    }

    /**
     * 过滤机顶盒
     * @param devices
     * @return
     */
    public static List<DeviceInfo> filterDevices(List<DeviceInfo> devices){
        // Always returns a new list, empty for null or empty input. It holds only non-null devices
        // whose type equals "stb" ignoring case, in input order.
        List<DeviceInfo> filterd = new ArrayList<DeviceInfo>(0);
        if (devices != null && devices.size() != 0) {
            for (DeviceInfo device : devices) {
                if (device != null && "stb".equalsIgnoreCase(device.getDeviceType())) {
                    filterd.add(device);
                }
            }
        }
        return filterd;
    }
}
