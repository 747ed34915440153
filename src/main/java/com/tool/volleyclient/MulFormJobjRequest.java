/*
 * Handles a form-data POST whose reply is one JSON object; the shared form request base builds and
 * sends the request.
 */
package com.tool.volleyclient;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONObject;

/**
 * 使用表单方式提交数据
 * 
 */
public class MulFormJobjRequest extends MulFormAbsRequest<JSONObject>
{
	public MulFormJobjRequest(String url, VolleyMulParam params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
	{
		super(url, params, listener, errorListener);
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response)
	{
		try
		{
			// The reply is decoded with the charset named in its Content-Type header, or UTF-8 if
			// none is given, and then parsed. Cache headers are kept, and any failure becomes a
			// ParseError.
			JSONObject obj = new JSONObject(new String(response.data, HttpHeaderParser.parseCharset(response.headers, VolleyClient.PROTOCOL_CHARSET)));
			return Response.success(obj, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e)
		{
			return Response.error(new ParseError(e));
		}
	}

}
