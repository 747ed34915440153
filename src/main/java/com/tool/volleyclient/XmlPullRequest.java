/*
 * Builds Volley requests whose response body is wrapped in an XmlPullParser rather than parsed
 * into objects. GET requests carry their parameters in the URL string, and POST requests keep the
 * map for Volley to send as the body through getParams. When the response arrives,
 * parseNetworkResponse prepares an unread parser, and deliverResponse hands it to the listener,
 * which must pull the XML events itself.
 */
package com.tool.volleyclient;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlPullRequest extends Request<XmlPullParser> {

    private final Response.Listener<XmlPullParser> mListener;
    private final Map<String, String> mParam;
    /**
     * The query string from VolleyClient.paramToGet is concatenated directly onto the URL. The
     * params map passed to the constructor is null, so a GET never sends body parameters.
     */
    public static XmlPullRequest getInstance(String url, Map<String, String> param, Response.Listener<XmlPullParser> listener, Response.ErrorListener errorListener) {
        return new XmlPullRequest(Method.GET, url+ VolleyClient.paramToGet(param), null, listener, errorListener);
    }

    public static XmlPullRequest getInstance(String url, Response.Listener<XmlPullParser> listener, Response.ErrorListener errorListener) {
        return XmlPullRequest.getInstance(url, null, listener, errorListener);
    }

    public static XmlPullRequest postInstance(String url, Map<String, String> param, Response.Listener<XmlPullParser> listener, Response.ErrorListener errorListener) {
        return new XmlPullRequest(Method.POST, url, param, listener, errorListener);
    }

    private XmlPullRequest(int method, String url, Map<String, String> params, Response.Listener<XmlPullParser> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
        mParam = params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley encodes this map as the body of a POST. For the GET factories it is null, so no
        // body is sent.
        return mParam;
    }

    /**
     * 将返回的XML数据交给XmlPullParser解析
     */
    @Override
    protected Response<XmlPullParser> parseNetworkResponse(NetworkResponse response) {
        try {
            InputStream is= new ByteArrayInputStream(response.data);
            XmlPullParserFactory factory=XmlPullParserFactory.newInstance();
            XmlPullParser pullpar=factory.newPullParser();
            // The body is read in the charset the response headers declare, else UTF-8.
            pullpar.setInput(is, HttpHeaderParser.parseCharset(response.headers, "utf-8"));

            // The parser has read nothing yet, so it sits before the first event.
            return Response.success(
                    pullpar,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // A failure in creating the factory or parser, or in setInput, becomes a ParseError
            // for the error listener.
            return Response.error(new ParseError(e));
        }
    }

    /**
     * 分发解析到的数据
     */
    @Override
    protected void deliverResponse(XmlPullParser response) {
        // With a null listener, a successful response is silently dropped.
        if(mListener!=null){
            mListener.onResponse(response);
        }
    }
}
