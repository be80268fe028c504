/*
 * A blocking HTTP POST that returns the whole response body as bytes; it runs on the calling
 * thread.
 */
package com.dalnorix.library.player.exo.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final class HttpUtil {

    /**
     * POSTs body (none when null) with the given request properties, and answers the response's
     * bytes.
     */
    public static byte[] post(String url, byte[] body, Map<String, String> requestProperties) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            // Output is enabled only with a body, so a null body sends a POST with no content.
            connection.setDoOutput(body != null);
            if (requestProperties != null) {
                for (Map.Entry<String, String> property : requestProperties.entrySet()) {
                    connection.setRequestProperty(property.getKey(), property.getValue());
                }
            }
            if (body != null) {
                // The body is written before getInputStream, which sends the request and waits for
                // the answer.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            // For an error status HttpURLConnection throws from getInputStream, so such answers
            // surface as IOException and not as bytes.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int length;
                // Reads in 4096-byte chunks until end of stream, collecting everything in memory.
                while ((length = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, length);
                }
                return bytes.toByteArray();
            }
        } finally {
            // Runs on success and on every failure, releasing the connection either way.
            connection.disconnect();
        }
    }
}
