/*
 * Binds the helper to JSON replies. Each factory builds a JSON request and passes this helper as
 * both success and error listener. Replies therefore reach disposeResponse and failures reach
 * disposeError, and subclasses still implement both.
 */
package com.tool.volleyclient;

import com.android.volley.Request;

import java.util.Map;

import org.json.JSONObject;

/**
 * Volley 处理JsonObject的请求
 * 
 * @param <T>
 */
public abstract class VolleyJsonHelper<T> extends VolleyHelper<T, JSONObject> {

	public VolleyJsonHelper(VolleyDataListener<T> VolleyDataListener) {
		super(VolleyDataListener);
	}

	@Override
	protected Request<JSONObject> getRequest(String url, Map<String, String> params) {
		return JsonObjectRequest.getInstance(url, params, this, this);
	}

	@Override
	protected Request<JSONObject> postRequest(String url, Map<String, String> param) {
		return JsonObjectRequest.postInstance(url, param, this, this);
	}

	@Override
	protected MulFormAbsRequest<JSONObject> postFormRequest(String url, VolleyMulParam param)
	{
		return new MulFormJobjRequest(url, param, this, this);
	}

}
