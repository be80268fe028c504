/*
 * Static helpers around the multiscreen manager. One checks whether a device's ID appears in the
 * current discovery list. The other makes an in-memory deep copy by Java serialization, which
 * MultiScreenManager.setCurrentDeviceByClone uses.
 */
package com.dalnorix.library.dlna;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.List;

public final class Tools {
    private Tools(){}

    public static boolean checkDeviceOnlineById(Context context, DeviceInfo currentDevice) {
        boolean result = false;
        // A missing context, device or ID gives false without touching the manager; otherwise
        // getInstance may create one and bind the service.
        if (context != null && currentDevice != null && !TextUtils.isEmpty(currentDevice.getDeviceId())) {
            List<DeviceInfo> list = MultiScreenManager.getInstance(context).getMulticastDevices();
            if (list != null && list.size() != 0) {
                String deviceId = currentDevice.getDeviceId();
                Iterator<DeviceInfo> iterator = list.iterator();
                while (iterator.hasNext()) {
                    DeviceInfo item = iterator.next();
                    // IDs match ignoring case, e.g. "AB12" matches "ab12".
                    if (deviceId.equalsIgnoreCase(item.getDeviceId())) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }
    /**
     * Serializes srcObj into a byte array and reads it back, giving a copy that shares no
     * serialized state with the source. A non-serializable object or a failed read yields null
     * instead of an exception.
     */
    protected static <T> T deepClone(T srcObj) {
        T retObj = null;
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(srcObj);
            bais = new ByteArrayInputStream(baos.toByteArray());
            ois = new ObjectInputStream(bais);
            @SuppressWarnings("unchecked")
            T tmpObj = (T) ois.readObject();
            retObj = tmpObj;
        } catch (IOException | ClassNotFoundException e) {
        }
        return retObj;
    }
}
