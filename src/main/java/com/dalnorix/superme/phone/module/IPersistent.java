/*
 * Key-value store contract that AccountManager writes user fields through.
 */
package com.dalnorix.superme.phone.module;

/**
 * Key-Value持久化接口
 */
public interface IPersistent {

	Object getValue(String key);

	boolean setValue(String key, Object value);

	boolean remove(String key);
}
