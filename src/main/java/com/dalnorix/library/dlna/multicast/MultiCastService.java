/*
 * Runs a background thread that joins the multicast group, turns each announcement datagram into a
 * DeviceInfo and records it by device id with the time it arrived. Bound clients reach the service
 * through ServiceBinder and call getDeviceInfoList, which drops stale entries as it copies the
 * rest. The devices map is shared by the listener thread and callers and is guarded by the
 * service's monitor. onDestroy stops the loop by clearing running and closing the socket.
 */
package com.dalnorix.library.dlna.multicast;

import android.app.Service;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;

import com.dalnorix.library.dlna.DeviceInfo;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens on the multicast group for the devices' announcements (see MultiCastServiceConfig) and
 * keeps the list of those heard within DEVICE_EXPIRE.
 */
public class MultiCastService extends Service implements IMultiScreen {

    /**
     * Keyed by device id, so a repeated announcement replaces the entry and refreshes its time.
     * LinkedHashMap keeps each id in its first-arrival position, and the list follows that order.
     */
    private final Map<String, Entry> devices = new LinkedHashMap<>();
    private final ServiceBinder binder = new ServiceBinder();
    /**
     * Volatile because onDestroy writes it on the main thread while the listener thread reads it.
     */
    private volatile boolean running;
    private MulticastSocket socket;
    private WifiManager.MulticastLock lock;

    @Override
    public void onCreate() {
        super.onCreate();
        // Without the Wi-Fi service no multicast lock is taken, and listening goes ahead anyway.
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        if (wifi != null) {
            lock = wifi.createMulticastLock("multiscreen");
            lock.acquire();
        }
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                listen();
            }
        }, "multicast").start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        running = false;
        // Closing the socket makes a blocked receive throw, which ends listen. running is already
        // false, so nothing is printed.
        if (socket != null) {
            socket.close();
        }
        if (lock != null && lock.isHeld()) {
            lock.release();
        }
        super.onDestroy();
    }

    @Override
    public synchronized List<DeviceInfo> getDeviceInfoList() {
        long now = SystemClock.elapsedRealtime();
        List<DeviceInfo> list = new ArrayList<>();
        Iterator<Entry> iterator = devices.values().iterator();
        while (iterator.hasNext()) {
            Entry entry = iterator.next();
            // Expiry happens lazily, only here. With DEVICE_EXPIRE 5000 and lastSeen 10000, the
            // entry is kept at now 15000 and removed at 15001.
            if (now - entry.lastSeen > MultiCastServiceConfig.DEVICE_EXPIRE) {
                iterator.remove();
            } else {
                list.add(entry.device);
            }
        }
        return list;
    }

    private void listen() {
        try {
            socket = new MulticastSocket(MultiCastServiceConfig.PORT);
            // The time-out lets the loop re-check running at least every ANNOUNCE_INTERVAL, even
            // on a silent network.
            socket.setSoTimeout(MultiCastServiceConfig.ANNOUNCE_INTERVAL);
            socket.joinGroup(new InetSocketAddress(InetAddress.getByName(MultiCastServiceConfig.GROUP), 0),
                    MultiCastServiceConfig.networkInterface);
            // One buffer is reused for every datagram, and longer datagrams are cut at 2048 bytes.
            byte[] buffer = new byte[2048];
            while (running) {
                // A new packet each time restores the full buffer length; a reused packet would
                // keep the length of the last datagram.
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                // Only the received bytes are decoded, so leftovers of an earlier, longer datagram
                // in the buffer are ignored.
                DeviceInfo device = parse(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                if (device != null) {
                    synchronized (this) {
                        // elapsedRealtime is the clock getDeviceInfoList compares against, and
                        // wall-clock changes do not move it.
                        devices.put(device.getDeviceId(), new Entry(device, SystemClock.elapsedRealtime()));
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the thread for good; it is printed only when it did not come from
            // onDestroy.
            if (running) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A device from its announcement's name=value lines, or null without an id and an address.
     */
    private static DeviceInfo parse(String announcement) {
        Map<String, String> values = new LinkedHashMap<>();
        // Each line splits at its first '=', so "extra=a=b" gives "a=b". A line without '=' or
        // starting with it is skipped, trim drops a trailing '\r', and a repeated name keeps its
        // last value.
        for (String line : announcement.split("\n")) {
            int equal = line.indexOf('=');
            if (equal > 0) {
                values.put(line.substring(0, equal).trim(), line.substring(equal + 1).trim());
            }
        }
        // Only absence counts here: a present but empty id or ctrl still yields a device.
        if (values.get("id") == null || values.get("ctrl") == null) {
            return null;
        }
        DeviceInfo device = new DeviceInfo();
        device.setDeviceId(values.get("id"));
        device.setDeviceName(values.get("name"));
        device.setCtrlAddress(values.get("ctrl"));
        device.setDeviceType(values.get("type"));
        device.setVersion(values.get("version"));
        device.setUserId(values.get("user"));
        device.setMac(values.get("mac"));
        device.setExtra(values.get("extra"));
        return device;
    }

    private static final class Entry {
        final DeviceInfo device;
        final long lastSeen;

        Entry(DeviceInfo device, long lastSeen) {
            this.device = device;
            this.lastSeen = lastSeen;
        }
    }

    /**
     * Hands bound clients the service as an IMultiScreen.
     */
    public class ServiceBinder extends Binder {
        public IMultiScreen getService() {
            return MultiCastService.this;
        }
    }
}
