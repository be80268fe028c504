package com.dalnorix.library.dlna.multicast;

import com.dalnorix.library.dlna.DeviceInfo;

import java.util.List;

public interface IMultiScreen {

    /**
     * The devices heard lately; never null.
     */
    List<DeviceInfo> getDeviceInfoList();
}
