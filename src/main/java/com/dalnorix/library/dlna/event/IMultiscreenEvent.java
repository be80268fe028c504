package com.dalnorix.library.dlna.event;

import com.dalnorix.library.dlna.DeviceInfo;

/**
 * One control request to a box: the GET url for one of its addresses.
 */
public interface IMultiscreenEvent {

    String getEventUrl(String hostIP, DeviceInfo deviceInfo);
}
