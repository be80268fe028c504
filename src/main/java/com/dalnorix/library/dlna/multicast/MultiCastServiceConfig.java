package com.dalnorix.library.dlna.multicast;

import java.net.NetworkInterface;

/**
 * Multiscreen settings, time-outs in ms. A box announces itself by sending its DeviceInfo as
 * "name=value" lines (id, name, type, ctrl, version, user, mac, extra) to GROUP:PORT every
 * ANNOUNCE_INTERVAL, and answers control GETs on its ctrl address (CONTROL_PORT unless the address
 * gives host:port) at /key?name=, /progress?sec=, /text?text=, /state and /push?(the push params).
 */
public final class MultiCastServiceConfig {

    /** between the addresses of a device's ctrlAddress (String.split takes it as a regex) */
    public static final String IP_SEPARATOR = ",";

    public static final int PING_CONNECT_TIME_OUT = 1000;
    public static final int PING_READ_TIME_OUT = 1000;
    public static final int CONNECT_TIME_OUT = 5000;

    public static final String GROUP = "239.255.10.10";
    public static final int PORT = 18100;
    public static final int CONTROL_PORT = 18080;
    public static final int ANNOUNCE_INTERVAL = 1000;
    /** a box not heard for this long leaves the list */
    public static final int DEVICE_EXPIRE = 5000;

    /** the interface to listen for boxes on; null for the system's default */
    public static NetworkInterface networkInterface = null;
}
