/*
 * Handles a form-data POST whose XML reply is handed over as a pull parser rather than a built
 * tree. The reply bytes stay in memory, and a new XmlPullParser from the factory reads them in the
 * charset of the Content-Type header, or "utf-8" by default.
 */
package com.tool.volleyclient;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * XmlPullParser(XML当成流来解析)<br/>
 * 使用表单方式提交数据
 * 
 */
public class MulFormXmlRequest extends MulFormAbsRequest<XmlPullParser>
{

	public MulFormXmlRequest(String url, VolleyMulParam params, Response.Listener<XmlPullParser> listener, Response.ErrorListener errorListener)
	{
		super(url, params, listener, errorListener);
	}

	@Override
	protected Response<XmlPullParser> parseNetworkResponse(NetworkResponse response)
	{
		try
		{
			InputStream in = new ByteArrayInputStream(response.data);

			/*
			 * 工厂方式来获取实例
			 */
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();

			/*
			 * 设置并开始读取xml文档流
			 */
			parser.setInput(in, HttpHeaderParser.parseCharset(response.headers, "utf-8"));

			// Only the parser's input is set here, so the listener receives it before any event
			// has been read. The listener then walks the document itself from START_DOCUMENT.
			return Response.success(parser, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e)
		{
			// Failures in creating the parser or setting its input become a ParseError for the
			// error listener.
			return Response.error(new ParseError(e));
		}
	}

}
