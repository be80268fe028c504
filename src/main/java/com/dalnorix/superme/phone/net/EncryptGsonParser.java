/*
 * Parses a response body into the type given by its APIParams' generic argument, using a
 * GsonParser built in setApiParams. Until setApiParams gets a non-null value, parse does nothing
 * and getResult returns null.
 */
package com.dalnorix.superme.phone.net;

import java.io.InputStream;

import org.obdezo.agility.field.FieldUtils;
import org.obdezo.agility.net.parser.DataParserAdapter;
import org.obdezo.agility.net.parser.GsonParser;
import org.obdezo.agility.util.IOUtils;

public class EncryptGsonParser<T> extends DataParserAdapter<T>{
	protected APIParams apiParams;
	protected GsonParser<T> gson;

	protected void setApiParams(APIParams apiParams){
		this.apiParams = apiParams;
		gson = null;
		if(this.apiParams != null)
			gson = new GsonParser<T>(FieldUtils.getGenericClass(this.apiParams));
	}

	@Override
	public void parse(InputStream is) throws Exception {
		String content = IOUtils.stream2String(is);
		parse(content);
	}

	protected void parse(String content) throws Exception {
		// U+FEFF byte order marks are removed anywhere in the text, not only at its start.
		content = content.replace("\ufeff", ""); // remove un-visible char
		if(gson != null)
			gson.parse(content.getBytes());
	}

	@Override
	public T getResult() {
		return gson == null? null: gson.getResult();
	}
}
