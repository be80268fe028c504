package org.obdezo.agility.net.parser;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

/**
 * Parses JSON into the given class. Reading from a Reader makes Gson lenient, so unquoted names
 * such as {data:...} are accepted.
 */
public class GsonParser<T> {

    private final Class<T> clazz;
    private T result;

    public GsonParser(Class<T> clazz) {
        this.clazz = clazz;
    }

    public void parse(byte[] bytes) throws Exception {
        result = new Gson().fromJson(new InputStreamReader(new ByteArrayInputStream(bytes)), clazz);
    }

    public T getResult() {
        return result;
    }
}
