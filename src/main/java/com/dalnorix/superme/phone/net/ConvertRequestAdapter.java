/*
 * Each successful response goes through convert, and the result of type M is passed to
 * onDeliverResult; subclasses supply both steps.
 */
package com.dalnorix.superme.phone.net;

import org.obdezo.agility.net.HttpClientAgent;

/**
 * 数据转换请求适配器
 *
 * 对请求返回的数据进行转换
 */
public abstract class ConvertRequestAdapter<T, M> extends HttpClientAgent.OnRequestAdapter<T>{

	@Override
	public void onDeliverSuccess(T response) {
		M dataObj = convert(response);
		onDeliverResult(dataObj);
	}

	public abstract M convert(T response);

	public abstract void onDeliverResult(M data);
}
