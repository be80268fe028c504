/*
 * Process-wide entry point that remembers the selected device in SharedPreferences, exposes
 * devices discovered by MultiCastService and hands out the event dispatcher. The first getInstance
 * call creates the single instance, which loads the stored device and binds the service. The
 * device list stays empty until that bind completes asynchronously. setCurrentDevice and
 * setCurrentDeviceByClone replace the selection and persist it. stopMulticastService unbinds,
 * releases the dispatcher and clears the singleton so a later getInstance builds a new manager.
 * LOGOUT is a global switch that BaseEventDispatcher reads to log request URLs.
 */
package com.dalnorix.library.dlna;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;

import com.dalnorix.library.dlna.multicast.IMultiScreen;
import com.dalnorix.library.dlna.multicast.MultiCastService;

import java.util.ArrayList;
import java.util.List;

public final class MultiScreenManager {
    /**
     * Preference file and keys; loadDevice and saveDevice must use the same set.
     */
    private static final String CONFIG_NAME = "dlna_config";

    private static final String TAG_DEVICE_ID = "deviceId";
    private static final String TAG_CTRL_ADDRESS = "ctrlAddress";
    private static final String TAG_DEVICE_NAME = "deviceName";
    private static final String TAG_DEVICE_TYPE = "deviceType";
    private static final String TAG_VERSION = "version";
    private static final String TAG_USER_ID = "userId";
    private static final String TAG_MAC = "mac";
    private static final String TAG_EXTRA = "extra";

    public static final String TAG = MultiScreenManager.class.getSimpleName();
    public static boolean LOGOUT = false;
    private static MultiScreenManager instance = null;
    private IMultiScreen multicastService;
    private Context context;
    private IEventDispatcher dispatcher;
    private DeviceInfo currentDevice;

    private MultiScreenManager(Context context) {
        this.context = context;
        dispatcher = new HttpEventDispatcher();
        currentDevice = loadDevice();
        startMulticastService();
    }

    /**
     * The context from the first call is kept for the manager's lifetime; contexts passed later
     * are ignored until stopMulticastService clears the instance.
     */
    public static synchronized MultiScreenManager getInstance(Context context){
        if (instance == null)
            instance = new MultiScreenManager(context);
        return instance;
    }

    private DeviceInfo loadDevice() {
        DeviceInfo item = null;

        SharedPreferences preferences =
                context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        String deviceId = preferences.getString(TAG_DEVICE_ID, "");
        // An empty stored ID, which is what saveDevice writes for a null device, means no
        // selection and yields null.
        if (!TextUtils.isEmpty(deviceId)) {
            item = new DeviceInfo();
            item.setDeviceId(deviceId);
            // This goes through setCtrlAddress, but defaultHostIP is not stored, so a reloaded
            // device starts without a cached host and probes again if it has several addresses.
            item.setCtrlAddress(preferences.getString(TAG_CTRL_ADDRESS, ""));
            item.setDeviceName(preferences.getString(TAG_DEVICE_NAME, ""));
            item.setDeviceType(preferences.getString(TAG_DEVICE_TYPE, ""));
            item.setVersion(preferences.getString(TAG_VERSION, ""));
            item.setUserId(preferences.getString(TAG_USER_ID, ""));
            item.setMac(preferences.getString(TAG_MAC, ""));
            item.setExtra(preferences.getString(TAG_EXTRA, ""));
        }
        return item;
    }

    private void saveDevice(DeviceInfo item) {
        SharedPreferences preferences =
                context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (item == null) {
            // Clearing writes empty strings instead of removing keys; loadDevice treats the empty
            // ID as no device.
            editor.putString(TAG_DEVICE_ID, "");
            editor.putString(TAG_CTRL_ADDRESS, "");
            editor.putString(TAG_DEVICE_NAME, "");
            editor.putString(TAG_DEVICE_TYPE, "");
            editor.putString(TAG_VERSION, "");
            editor.putString(TAG_USER_ID, "");
            editor.putString(TAG_MAC, "");
            editor.putString(TAG_EXTRA, "");
        }else {
            editor.putString(TAG_DEVICE_ID, item.getDeviceId());
            // The joined address string is stored as is, so several IPs survive a restart as one
            // value.
            editor.putString(TAG_CTRL_ADDRESS, item.getCtrlAddress());
            editor.putString(TAG_DEVICE_NAME, item.getDeviceName());
            editor.putString(TAG_DEVICE_TYPE, item.getDeviceType());
            editor.putString(TAG_VERSION, item.getVersion());
            editor.putString(TAG_USER_ID, item.getUserId());
            editor.putString(TAG_MAC, item.getMac());
            editor.putString(TAG_EXTRA, item.getExtra());
        }
        // apply writes to disk in the background; the caller has already updated the in-memory
        // currentDevice.
        editor.apply();
    }

    public DeviceInfo getCurrentDevice() {
        return currentDevice;
    }
    /**
     * Looks up the discovered entry with the selected device's ID, ignoring case, so callers get
     * the live instance from the service rather than the stored copy. Returns null when nothing is
     * selected or the device is not currently listed.
     */
    public DeviceInfo getCurrentDeviceFromList() {
        DeviceInfo item = null;
        if (currentDevice != null) {
            List<DeviceInfo> list =
                    MultiScreenManager.getInstance(context).getMulticastDevices();
            if (list != null && list.size() > 0) {
                String deviceId = currentDevice.getDeviceId();
                for (DeviceInfo deviceInfo : list) {
                    if (deviceId.equalsIgnoreCase(deviceInfo.getDeviceId())) {
                        item = deviceInfo;
                        break;
                    }
                }
            }
        }
        return item;
    }
    public IEventDispatcher getEventDispatcher() {
        return dispatcher;
    }
    public List<DeviceInfo> getMulticastDevices() {
        List<DeviceInfo> list;
        // Before onServiceConnected runs, or after a disconnect, an empty list is returned;
        // otherwise the service's own list is handed back.
        if (multicastService != null)
            list = multicastService.getDeviceInfoList();
        else
            list = new ArrayList<>(0);
        return list;
    }
    public List<DeviceInfo> getMulticastStbDevices() {
        List<DeviceInfo> list;
        if (multicastService != null) {
            list = new ArrayList<>();
            // Keeps only entries whose deviceType is "stb" in any letter case and skips null
            // entries.
            for (DeviceInfo item : multicastService.getDeviceInfoList())
                if (item != null && "stb".equalsIgnoreCase(item.getDeviceType()))
                    list.add(item);
        }else
            list = new ArrayList<>(0);
        return list;
    }

    public boolean isSelectedDevice() {
        return currentDevice != null;
    }
    public synchronized void setCurrentDevice(DeviceInfo deviceInfo) {
        currentDevice = deviceInfo;
        saveDevice(currentDevice);
    }
    /**
     * Stores a serialized copy so later changes to the caller's object do not affect the
     * selection; if cloning fails, Tools.deepClone returns null and the selection is cleared.
     */
    public synchronized void setCurrentDeviceByClone(DeviceInfo deviceInfo) {
        if(deviceInfo != null)
            currentDevice = Tools.deepClone(deviceInfo);
        else
            currentDevice = null;
        saveDevice(currentDevice);
    }
    public void setEventDispatcher(IEventDispatcher dispatcher) {
        // null is ignored, so the dispatcher set in the constructor or here stays until
        // stopMulticastService.
        if(dispatcher != null)
            this.dispatcher = dispatcher;
    }


    public synchronized void startMulticastService(){
        Intent intent = new Intent(context, MultiCastService.class);
        // BIND_AUTO_CREATE starts the service if needed; the binding completes later through
        // serviceConnection.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }
    public synchronized void stopMulticastService(){
        if (serviceConnection != null) {
            // Unbinds even before onServiceConnected has run. serviceConnection is nulled below,
            // so this instance cannot bind again.
            context.unbindService(serviceConnection);
            multicastService = null;
        }
        if (dispatcher != null) {
            dispatcher.release();
            dispatcher = null;
        }

        serviceConnection = null;
        currentDevice = null;
        context = null;
        // Clearing the static instance means the next getInstance constructs a fresh manager,
        // reloading the stored device and binding again.
        instance = null;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only for a binder that MultiCastService returns within this process.
            multicastService = ((MultiCastService.ServiceBinder)service).getService();
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            multicastService = null;
        }
    };
}
