package com.dalnorix.library.dlna.multicast;

/**
 * Multiscreen settings: time-outs in ms.
 */
public final class MultiCastServiceConfig {

    /** between the addresses of a device's ctrlAddress (String.split takes it as a regex) */
    public static final String IP_SEPARATOR = ",";

    public static final int PING_CONNECT_TIME_OUT = 1000;
    public static final int PING_READ_TIME_OUT = 1000;
    public static final int CONNECT_TIME_OUT = 5000;
}
