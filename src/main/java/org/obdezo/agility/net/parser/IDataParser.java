/*
 * Parsers read a body stream in parse, then hand back getResult.
 */
package org.obdezo.agility.net.parser;

import java.io.InputStream;

public interface IDataParser<T> {

    void parse(InputStream is) throws Exception;

    T getResult();
}
