/*
 * Reads a whole stream into memory and decodes it as UTF-8 text.
 */
package org.obdezo.agility.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class IOUtils {

    /**
     * Reads the stream to its end as UTF-8 text.
     */
    public static String stream2String(InputStream is) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int length;
        // Copies 8 KB chunks until read returns -1; the stream is not closed here, so the caller
        // keeps ownership.
        while ((length = is.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        return out.toString("UTF-8");
    }
}
