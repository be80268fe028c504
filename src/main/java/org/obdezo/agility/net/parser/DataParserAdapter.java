package org.obdezo.agility.net.parser;

/**
 * Base for parsers that read the whole body themselves.
 */
public abstract class DataParserAdapter<T> implements IDataParser<T> {
}
