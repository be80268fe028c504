// Stand-in for a set-top box on the LAN (a device, not rebuilt), for the app's multiscreen jobs.
// It announces itself to the multiscreen group on the default interface (this machine's own
// listeners hear it too) with a loopback control address, under an id and a MAC of its own made
// from its control port, and answers the control GETs of com.dalnorix.library.dlna.event as
// MultiCastServiceConfig describes them, keeping what it plays.
// Run: java -cp target/classes standin.SetTopBox [control port]
package standin;

import com.dalnorix.library.dlna.multicast.MultiCastServiceConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Calling start() serves every request path with status 200 and a body of "ok", except /state,
 * which returns the current playback fields as an XML root of escaped arg elements. It also starts
 * a daemon thread that resends the same datagram every ANNOUNCE_INTERVAL until stop() clears the
 * announcing flag. Request handling is synchronized, so the playback fields change only under the
 * box's lock. The play position is kept as a second count plus the time it was set; now() adds the
 * whole seconds elapsed while the state is "play" and caps the result at time_len when that is
 * positive. A time_len that is missing or unparseable becomes 3600.
 */
public final class SetTopBox {

    private final HttpServer server;
    private final String id;
    private final String mac;
    private volatile boolean announcing = true;
    private String videoId = "";
    private String type = "";
    private long timeLen;
    private long position;
    private long positionAt = System.currentTimeMillis();
    private String state = "stop";
    private String text = "";

    /** A box on port (0 for any free one), with the id "stb-" + port and a MAC ending in the port in hex. */
    public SetTopBox(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        int bound = server.getAddress().getPort();
        id = "stb-" + bound;
        mac = String.format("02:00:00:00:%02X:%02X", bound >> 8, bound & 0xFF);
    }

    public static void main(String[] args) throws Exception {
        SetTopBox box = new SetTopBox(args.length > 0 ? Integer.parseInt(args[0]) : MultiCastServiceConfig.CONTROL_PORT);
        box.start();
        System.out.println("set-top box " + box.id + " (MAC " + box.mac + ") at " + box.getControlAddress());
    }

    public String getControlAddress() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void start() {
        server.start();
        Thread announcer = new Thread(this::announce, "announce");
        announcer.setDaemon(true);
        announcer.start();
    }

    /** Stops answering and announcing, as a box that is switched off. */
    public void stop() {
        announcing = false;
        server.stop(0);
    }

    private void announce() {
        String message = "id=" + id + "\nname=Set-top box\ntype=stb\nctrl=" + getControlAddress() + "\nversion=1.0\nmac="
                + mac + "\n";
        byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
        try (MulticastSocket socket = new MulticastSocket()) {
            socket.setLoopbackMode(false);
            InetAddress group = InetAddress.getByName(MultiCastServiceConfig.GROUP);
            while (announcing) {
                socket.send(new DatagramPacket(bytes, bytes.length, group, MultiCastServiceConfig.PORT));
                Thread.sleep(MultiCastServiceConfig.ANNOUNCE_INTERVAL);
            }
        } catch (Exception e) {
            if (announcing) {
                e.printStackTrace();
            }
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
        String answer = "ok";
        switch (exchange.getRequestURI().getPath()) {
            case "/push":
                videoId = params.getOrDefault("video_id", "");
                type = params.getOrDefault("type", "");
                timeLen = number(params.get("time_len"), 3600);
                seek(number(params.get("init_play_pos"), 0));
                state = "play";
                break;
            case "/key":
                key(params.getOrDefault("name", ""));
                break;
            case "/progress":
                seek(number(params.get("sec"), 0));
                break;
            case "/text":
                text = params.getOrDefault("text", "");
                break;
            case "/state":
                answer = "<root>" + arg("state", state) + arg("type", type) + arg("video_id", videoId)
                        + arg("time_len", String.valueOf(timeLen)) + arg("now_pos", String.valueOf(now()))
                        + arg("text", text) + "</root>";
                break;
            default:
                break;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void key(String name) {
        switch (name) {
            case "VK_ENTER":
                position = now();
                positionAt = System.currentTimeMillis();
                state = "play".equals(state) ? "pause" : "play";
                break;
            case "VK_LEFT":
                seek(now() - 10);
                break;
            case "VK_RIGHT":
                seek(now() + 10);
                break;
            case "VK_RETURN":
                state = "stop";
                videoId = "";
                type = "";
                seek(0);
                break;
            default:
                break;
        }
    }

    private void seek(long sec) {
        position = Math.max(0, timeLen > 0 ? Math.min(sec, timeLen) : sec);
        positionAt = System.currentTimeMillis();
    }

    /** the position in seconds, moving on while playing */
    private long now() {
        long now = position;
        if ("play".equals(state)) {
            now += (System.currentTimeMillis() - positionAt) / 1000;
        }
        return timeLen > 0 ? Math.min(now, timeLen) : now;
    }

    private static String arg(String name, String value) {
        return "<arg name=\"" + name + "\" value=\"" + value.replace("&", "&amp;").replace("\"", "&quot;")
                .replace("<", "&lt;") + "\"/>";
    }

    private static long number(String value, long fallback) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return fallback;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equal = pair.indexOf('=');
                if (equal > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, equal), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equal + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }
}
