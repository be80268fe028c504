/*
 * Holds an object rebuilt through Java serialization, together with the byte length of its
 * serialized form. decodeFrom(T) round-trips the object through a byte array so the entity keeps
 * its own copy. decodeFrom(InputStream) rebuilds an object from bytes such as a disk cache entry.
 * getInputStream serializes the held object again for writing out. Exceptions are printed and
 * swallowed, leaving obj as it was.
 */
package org.obdezo.agility.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectEntity<T> implements Serializable {

    private T obj = null;
    /**
     * Byte count from the most recent serialization or read; 0 before any.
     */
    private int size;

    /**
     * Reports the byte length recorded by the latest decodeFrom or getInputStream call.
     */
    protected int sizeOf() {
        return size;
    }

    /**
     * Returns a new stream over freshly serialized bytes, or null when obj is null or
     * serialization throws; each successful call also refreshes size.
     */
    protected InputStream getInputStream() {
        InputStream inputStream = null;
        if (obj != null) {
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream;
            try {
                objectOutputStream = new ObjectOutputStream(byteOutputStream);
                objectOutputStream.writeObject(obj);
                byte[] bytes = byteOutputStream.toByteArray();
                size = bytes.length;
                objectOutputStream.flush();
                objectOutputStream.close();
                inputStream = new ByteArrayInputStream(bytes);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    byteOutputStream.flush();
                    byteOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return inputStream;
    }

    public void decodeFrom(InputStream inputStream) {
        if (inputStream != null) {
            ByteArrayOutputStream outputStream;
            ByteArrayInputStream byteInputStream;
            ObjectInputStream objectInputStream = null;
            try {
                outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int length;
                // Reads the whole stream in 1024-byte chunks until end of stream, so size is the
                // total length and not the length of one read.
                while ((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }
                byte[] bytes = outputStream.toByteArray();
                size = bytes.length;
                byteInputStream = new ByteArrayInputStream(bytes);
                objectInputStream = new ObjectInputStream(byteInputStream);
                // The cast is unchecked, so a stream holding another type only fails when a caller
                // uses the result as T.
                setObj((T) objectInputStream.readObject());
                outputStream.flush();
                outputStream.close();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (objectInputStream != null) {
                    try {
                        objectInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // The caller's stream is closed here even when deserialization fails, so it
                    // cannot be reused after this call.
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void decodeFrom(byte[] bytes) {

    }

    /**
     * Serializes and then immediately deserializes, so obj holds a copy and later changes to the
     * argument do not reach it; a null argument leaves the entity unchanged.
     */
    public void decodeFrom(T object) {
        if (object != null) {
            ObjectOutputStream objectOutputStream;
            ObjectInputStream objectInputStream = null;
            ByteArrayOutputStream ops = null;
            try {
                ops = new ByteArrayOutputStream();
                objectOutputStream = new ObjectOutputStream(ops);
                objectOutputStream.writeObject(object);
                byte[] bytes = ops.toByteArray();
                size = bytes.length;
                ByteArrayInputStream ips = new ByteArrayInputStream(bytes);
                objectInputStream = new ObjectInputStream(ips);
                setObj((T) objectInputStream.readObject());
                objectOutputStream.flush();
                objectOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (ops != null) {
                    try {
                        ops.flush();
                        ops.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (objectInputStream != null) {
                    try {
                        objectInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns the held reference itself, so changes made to it are seen by everything holding this
     * entity.
     */
    public T get() {
        return obj;
    }

    /**
     * Apart from its initializer, obj is assigned only here; final so subclasses cannot override
     * this setter.
     */
    protected final void setObj(T obj) {
        this.obj = obj;
    }

}
