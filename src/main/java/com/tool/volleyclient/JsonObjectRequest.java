/*
 * Builds Volley requests whose response body is parsed into one JSON object. The GET factory
 * appends the query string made by VolleyClient.paramToGet to the URL and keeps no body. The POST
 * factory turns the map into a url-encoded body with VolleyClient.paramToPost, and getBody sends
 * it as UTF-8 bytes. parseNetworkResponse turns the reply into a JSONObject or a ParseError. A
 * success reaches the stored listener through deliverResponse, and a failure reaches the error
 * listener given to Request.
 */
package com.tool.volleyclient;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONObject;

public class JsonObjectRequest extends Request<JSONObject> {
	/** Charset for request. */
	protected static final String PROTOCOL_CHARSET = VolleyClient.PROTOCOL_CHARSET;

	@Override
	public String getBodyContentType() {
		// The content type names the charset that Volley reports through getParamsEncoding, while
		// getBody encodes with PROTOCOL_CHARSET.
		return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
	}

	private Response.Listener<JSONObject> mListener;
	private String mRequestBody;// post参数信息

	public static JsonObjectRequest getInstance(String url, Map<String, String> param, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		return new JsonObjectRequest(Method.GET, url + VolleyClient.paramToGet(param), null, listener, errorListener);
	}

	public static JsonObjectRequest getInstance(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		return getInstance(url, null, listener, errorListener);
	}

	public static JsonObjectRequest postInstance(String url, Map<String, String> param, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		return new JsonObjectRequest(Method.POST, url, VolleyClient.paramToPost(param), listener, errorListener);
	}

	private JsonObjectRequest(int method, String url, String param, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
		mRequestBody = param;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// The reply is always decoded as UTF-8, whatever charset the response headers declare.
			String str = new String(response.data, PROTOCOL_CHARSET);
			JSONObject jObject = new JSONObject(str);
			return Response.success(jObject, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			// Any exception, including a malformed JSON text or an unsupported charset, is turned
			// into a ParseError, so the error listener receives it instead of a crash.
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		mListener.onResponse(response);
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		byte[] data = null;
		try {
			// Sends the form string built by paramToPost, such as "name=demo&pwd=123456", as UTF-8
			// bytes.
			data = mRequestBody.getBytes(PROTOCOL_CHARSET);
		} catch (UnsupportedEncodingException e) {
		}
		return data;
	}
}
