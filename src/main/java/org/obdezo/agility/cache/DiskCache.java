/*
 * Stores byte streams as files named by key in one directory; all public methods are synchronized
 * on the cache, so writes, reads and trims do not interleave. setCache copies a stream into its
 * file and then trims, deleting files from the oldest last-modified time onward until the
 * directory's total is at most maxSize. getCache reads a whole file into memory, so the stream it
 * returns holds no file open.
 */
package org.obdezo.agility.cache;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

/**
 * One file a key in dir. Past maxSize bytes the least recently written files are deleted.
 */
public class DiskCache {

    private final File dir;
    private final long maxSize;

    public DiskCache(File dir, int version, long maxSize) {
        this.dir = dir;
        this.maxSize = maxSize;
    }

    public synchronized void setCache(String key, InputStream in) {
        if (in == null) {
            return;
        }
        // The directory may not exist yet, or may have been removed since.
        dir.mkdirs();
        // The key is used as the file name as it is, so it must be a valid name; ImageLoader
        // passes an MD5 hex string.
        File file = new File(dir, key);
        // Both streams are closed here, so the caller's stream is consumed and closed even when
        // the copy fails.
        try (InputStream source = in; FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = source.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            // Drops the partly written file, so a later getCache does not return truncated bytes.
            file.delete();
            return;
        }
        trim();
    }

    /**
     * The cached bytes, or null when the key has none.
     */
    public synchronized InputStream getCache(String key) {
        File file = new File(dir, key);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new ByteArrayInputStream(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized void remove(String key) {
        new File(dir, key).delete();
    }

    /**
     * Empties the directory but keeps the directory itself.
     */
    public synchronized void delete() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private long size() {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        return size;
    }

    public void release() {
    }

    private void trim() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long size = size();
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        // Deletes from the oldest until the running total fits: with maxSize 100 and files of 60
        // (oldest) and 50, the 60 goes and the 50 stays. A single file larger than maxSize, even
        // the one just written, is deleted too.
        for (int i = 0; i < files.length && size > maxSize; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }
}
