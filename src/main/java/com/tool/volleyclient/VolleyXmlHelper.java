/*
 * Binds the helper to XML replies. GET and POST go through the XmlPullRequest factories, and form
 * posts use MulFormXmlRequest. This helper is both listener and error listener, so the unread
 * parser reaches disposeResponse and failures reach disposeError.
 */
package com.tool.volleyclient;

import com.android.volley.Request;

import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 用XmlPullParser来解析XML数据
 * @param <T>
 */
public  abstract class VolleyXmlHelper<T> extends VolleyHelper<T,XmlPullParser>
{

	public VolleyXmlHelper(VolleyDataListener<T> VolleyDataListener)
	{
		super(VolleyDataListener);
	}

	@Override
	protected Request<XmlPullParser> getRequest(String url, Map<String, String> params)
	{
		return XmlPullRequest.getInstance(url, params, this, this);
	}

	@Override
	protected Request<XmlPullParser> postRequest(String url, Map<String, String> param)
	{
		return XmlPullRequest.postInstance(url, param, this, this);
	}

	@Override
	protected MulFormAbsRequest<XmlPullParser> postFormRequest(String url, VolleyMulParam param)
	{
		return new MulFormXmlRequest(url, param, this, this);
	}

}
