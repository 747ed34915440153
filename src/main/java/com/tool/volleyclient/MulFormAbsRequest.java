/*
 * A Volley POST request whose body is the multipart form data of a VolleyMulParam, and whose
 * content type carries the same param's boundary. Subclasses implement Request's
 * parseNetworkResponse, and each parsed result goes to the listener.
 */
package com.tool.volleyclient;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;

/**
 * 使用表单(multipart/form-data)方式提交数据,子类负责解析返回
 */
public abstract class MulFormAbsRequest<T> extends Request<T>
{
	private final Response.Listener<T> mListener;
	private final VolleyMulParam mParam;
	private byte[] mBody;

	public MulFormAbsRequest(String url, VolleyMulParam param, Response.Listener<T> listener, Response.ErrorListener errorListener)
	{
		super(Method.POST, url, errorListener);
		mListener = listener;
		mParam = param;
	}

	@Override
	public String getBodyContentType()
	{
		// Servers split the body on this boundary, so it must be the one the param writes into
		// param2Byte's output.
		return "multipart/form-data; boundary=" + mParam.getBoundary();
	}

	@Override
	public synchronized byte[] getBody() throws AuthFailureError
	{
		// The param writes into one shared buffer, so the body is built only once.
		if (mBody == null)
		{
			mBody = mParam.param2Byte();
		}
		return mBody;
	}

	@Override
	protected void deliverResponse(T response)
	{
		// Volley calls this on its delivery thread once parsing has succeeded.
		mListener.onResponse(response);
	}
}
