package com.tool.volleyclient;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.dorvelin.app.MyApp;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * 使用Volley上传数据到服务器伪代码：<br/>
 * //定义消息类型，定义回调的消息中标示地址。<br/>
 * private VolleyTag mTag = new VolleyTag(":getUserInfo");<br/>
 * 
 * //定义要传输的参数以Map<String,String>封装<br/>
 * Map<String, String> param = new HashMap<>();<br/>
 * param.put(ConstantUser.KEY_APIKEY, "your_api_key");<br/>
 * param.put(ConstantUser.KEY_TOKEN, SharePreUtil.getUserToken());<br/>
 * param.put(ConstantUser.KEY_USERNAME, SharePreUtil.getUserName());<br/>
 * <br/>
 * //定义一个VolleyJsonHelper对象来获得回调<br/>
 * VolleyHelper<UserBean, JSONObject> helper = new VolleyJsonHelper<UserBean>(this) {...}<br/>
 * <br/>
 * //发送网络请求。<br/>
 * VolleyClient client = VolleyClient.getInstance();<br/>
 * //client含有很多请求方式重载，根据不同需求调用，此方法参数含义以此为：请求的url,请求url携带的参数参见Map形式,用来返回信息的tag标识,helper接收回调数据<br/>
 * client.getRequest(ConstUrl.ROOT + ConstUrl.USER_INFO,param, mTag, helper);<br/>
 */
public class VolleyClient
{
	/**
	 * 错误码<br/>
	 * 解析错误<br/>
	 */
	public static final int ERROR_CODE_PARSE = 1;
	/**
	 * 错误码<br/>
	 * 网络错误
	 */
	public static final int ERROR_CODE_VOLLEY = 2;
	/**
	 * 错误码<br/>
	 * 数据错误<br/>
	 * 请求下来的字段中含有就jsonObject中含有错误字段<br/>
	 * 例如error=1
	 */
	public static final int ERROR_CODE_NODATA = 3;
	/**
	 * 自定义错误
	 */
	public static final int ERROR_CODE_CUSTOM = 4;
	/**
	 * 通信字符编码
	 */
	public static final String PROTOCOL_CHARSET = "utf-8";
	/**
	 * 默认超时间为5s
	 */
	public static final int DEF_TIME_OUT = 5000;
	/**
	 * 默认重试次数
	 */
	public static final int DEF_RETRIES = 1;

	/**
	 * Form uploads carry file data, so their default timeout is 15 s instead of 5 s.
	 */
	public static final int POST_FORM_TIMEOUT = 15000;

	/**
	 * A single shared instance, created by whichever getInstance call runs first.
	 */
	private static VolleyClient sInstance;

	private Context mContext;
	private RequestQueue mQueue;

	/**
	 * 获取共享一个实例（已经默认以MyApp的Context作为参数）
	 * 
	 * @return 共享的VolleyClient实例
	 */
	public static synchronized VolleyClient getInstance()
	{
		if (sInstance == null)
		{
			// Uses the application context, so the queue does not hold an activity.
			sInstance = new VolleyClient(MyApp.getContext());
		}
		return sInstance;
	}

	/**
	 * 获取共享一个实例
	 * 
	 * @param context 上下文对象
	 * @return 共享的VolleyClient实例
	 */
	public static synchronized VolleyClient getInstance(Context context)
	{
		if (sInstance == null)
		{
			// The context is used only on the first call and ignored once the instance exists.
			sInstance = new VolleyClient(context);
		}
		return sInstance;
	}

	private VolleyClient(Context context)
	{
		mContext = context;
		// The queue sends requests through OkHttp by way of OkHttpStack.
		mQueue = Volley.newRequestQueue(mContext, new OkHttpStack());
	}

	/**
	 * @param param
	 * @return "?name=demo&pwd=123456"
	 */
	public static String paramToGet(Map<String, String> param)
	{
		// Stays null only when encoding fails, and callers then append the text "null" to the URL.
		String url = null;
		try
		{
			String value = "";
			// Starts from an empty URI, so the result is only the query part, such as "?a=1&b=2",
			// or "" when nothing is added.
			Uri.Builder builder = Uri.parse("").buildUpon();
			if (param != null && param.size() > 0)
			{
				Iterator<String> iterator = param.keySet().iterator();
				String key = "";
				while (iterator.hasNext())
				{
					key = iterator.next().toString();
					value = param.get(key);
					// Keys with a null or empty value are left out completely.
					if (!TextUtils.isEmpty(value))
					{
						// The value is encoded here and then encoded again by
						// appendQueryParameter, so "a b" becomes "a%2Bb" rather than "a+b".
						value = URLEncoder.encode(param.get(key), PROTOCOL_CHARSET);
						builder.appendQueryParameter(key, value);
					}
				}
			}
			url = builder.toString();
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * @param param
	 * @return "name=demo&pwd=123456"
	 */
	public static String paramToPost(Map<String, String> param)
	{
		String post = paramToGet(param);
		if (!TextUtils.isEmpty(post))
		{
			// Removes every "?", not only the first, but a literal "?" in a value is already
			// escaped as "%3F".
			post = post.replace("?", "");
		}
		return post;
	}

	/**
	 * 将错误码转错误信息,错误码4时直接返回传入的msg<br/>
	 * {@link #ERROR_CODE_PARSE}解析错误<br/>
	 * {@link #ERROR_CODE_VOLLEY}网络错误<br/>
	 * {@link #ERROR_CODE_NODATA}无数据错误<br/>
	 * {@link #ERROR_CODE_CUSTOM}自定义错误<br/>
	 * 
	 * @param code 错误码
	 * @param msg {@link #ERROR_CODE_CUSTOM}时需要自定义错误信息
	 * @return 错误信息
	 */
	public static String errorToStr(int code, String msg)
	{
		// For an unknown code or ERROR_CODE_CUSTOM the caller's msg is returned unchanged.
		String str = msg;
		switch (code)
		{
		case ERROR_CODE_PARSE:
			str = "数据解析错误";
			break;
		case ERROR_CODE_VOLLEY:
			str = "网络异常";
			break;
		case ERROR_CODE_NODATA:
			str = "没有数据";
			break;
		case ERROR_CODE_CUSTOM:
			break;
		}
		return str;
	}

	/**
	 * 发送Http的GET请求
	 * 
	 * @param url 请求的url
	 * @param params 请求url携带的参数，如果没有参数传入NULL，参数的添加具体参见
	 *            {@link #paramToGet(Map)} <b>无需手动转码参数</b>
	 * @param tag 数据返回标识
	 * @param helper 回调接口类，一般是用({@link VolleyJsonHelper})
	 *            的实现类来接收，自己可以实现更专业的解析接收
	 * @param cache 是否缓存网络数据
	 * @param timeout 网络请求超时时间(毫秒)
	 * @param retry 重试次数
	 * @return Request返回的对象
	 */
	public <T, E> Request<E> getRequest(String url, Map<String, String> params, VolleyTag tag, VolleyHelper<T, E> helper, boolean cache, int timeout, int retry)
	{
		// The helper creates the request and so chooses its type; the helper is also its listener.
		Request<E> request = helper.getRequest(url, params);
		// The tag is held on the helper, so reusing one helper for two requests at once lets the
		// second tag overwrite the first.
		helper.setmTag(tag);
		// DefaultRetryPolicy grows the timeout by the backoff multiplier on every retry.
		RetryPolicy policy = new DefaultRetryPolicy(timeout, retry, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		request.setRetryPolicy(policy);
		request.setShouldCache(cache);
		// The queue tag is URL plus query string, so cancelRequest(url, params) has to be given
		// the same parameters to match.
		String key = url + paramToGet(params);
		request.setTag(key);
		mQueue.add(request);
		return request;
	}

	/**
	 * 发送Http的GET请求
	 * 
	 * @param url 请求的url
	 * @param params 请求url携带的参数，如果没有参数传入NULL，参数的添加具体参见
	 *            {@link #paramToGet(Map)} <b>无需手动转码参数</b>
	 * @param helper 回调接口类，一般是用({@link VolleyJsonHelper})
	 *            的实现类来接收，自己可以实现更专业的解析接收
	 * @param cache 是否缓存网络数据
	 * @param timeout 网络请求超时时间(毫秒)
	 * @return Request返回的对象
	 */
	public <T, E> Request<E> getRequest(String url, Map<String, String> params, VolleyHelper<T, E> helper, boolean cache, int timeout)
	{
		// Passes a null VolleyTag, so the listener gets null as its tag.
		return getRequest(url, params, null, helper, cache, timeout, DEF_RETRIES);
	}

	/**
	 * 发送Http的GET请求，超时时间为5s
	 * 
	 * @param url 请求的url
	 * @param params 请求url携带的参数，如果没有参数传入NULL，参数的添加具体参见
	 *            {@link #paramToGet(Map)} <b>无需手动转码参数</b>
	 * @param helper 回调接口类，一般是用({@link VolleyJsonHelper})
	 *            的实现类来接收，自己可以实现更专业的解析接收
	 * @param cache 是否缓存网络数据
	 * @return Request返回的对象
	 */
	public <T, E> Request<E> getRequest(String url, Map<String, String> params, VolleyHelper<T, E> helper, boolean cache)
	{
		return getRequest(url, params, helper, cache, DEF_TIME_OUT);
	}

	/**
	 * 发送Http的GET请求，缓存网络数据，超时时间为5s
	 * 
	 * @param url 请求的url
	 * @param params 请求url携带的参数，如果没有参数传入NULL，参数的添加具体参见
	 *            {@link #paramToGet(Map)} <b>无需手动转码参数</b>
	 * @param helper 回调接口类，一般是用({@link VolleyJsonHelper})
	 *            的实现类来接收，自己可以实现更专业的解析接收
	 * @return Request返回的对象
	 */
	public <T, E> Request<E> getRequest(String url, Map<String, String> params, VolleyHelper<T, E> helper)
	{
		return getRequest(url, params, helper, true);
	}

	/**
	 * 发送Http的GET请求，缓存网络数据，超时时间为5s
	 * 
	 * @param url 请求的url
	 * @param params 请求url携带的参数，如果没有参数传入NULL，参数的添加具体参见
	 *            {@link #paramToGet(Map)} <b>无需手动转码参数</b>
	 * @param tag 数据返回标识
	 * @param helper 回调接口类，一般是用({@link VolleyJsonHelper})
	 *            的实现类来接收，自己可以实现更专业的解析接收
	 * @return Request返回的对象
	 */
	public <T, E> Request<E> getRequest(String url, Map<String, String> params, VolleyTag tag, VolleyHelper<T, E> helper)
	{
		return getRequest(url, params, tag, helper, true, DEF_TIME_OUT, DEF_RETRIES);
	}

	public <T, E> Request<E> getRequest(String url, VolleyTag tag, VolleyHelper<T, E> helper)
	{
		return getRequest(url, null, tag, helper);
	}

	/**
	 * 发送不带参数的Http的GET请求，缓存网络数据，超时时间为5s
	 * 
	 * @param url 请求的url
	 * @param helper 回调接口类，一般是用({@link VolleyJsonHelper})
	 *            的实现类来接收，自己可以实现更专业的解析接收
	 * @return Request返回的对象
	 */
	public <T, E> Request<E> getRequest(String url, VolleyHelper<T, E> helper)
	{
		return getRequest(url, null, null, helper);
	}

	/**
	 * 用Volley发送POST请求
	 * 
	 * @param url 路径
	 * @param params Map形式的请求参数,如null表示不携带携带参数,手动转义不需要
	 * @param tag 数据返回标识
	 * @param volleyHelper 用于数据的返回
	 * @param timeout 连接超时时间(毫秒)
	 * @param retries 连接重试次数
	 * @return 请求对象
	 */
	public <T, E> Request<E> postRequest(String url, Map<String, String> params, VolleyTag tag, VolleyHelper<T, E> volleyHelper, int timeout, int retries)
	{
		Request<E> request = volleyHelper.postRequest(url, params);
		volleyHelper.setmTag(tag);
		RetryPolicy retry = new DefaultRetryPolicy(timeout, retries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		request.setRetryPolicy(retry);
		// POST responses are never cached.
		request.setShouldCache(false);
		// The POST tag has no "?", so cancelRequest(url, params), which builds the key with "?",
		// does not match POST requests that carry parameters.
		String key = url + paramToPost(params);
		request.setTag(key);
		mQueue.add(request);
		return request;
	}

	/**
	 * 用Volley发送POST请求
	 * 
	 * @param url 路径
	 * @param params Map形式的请求参数,如null表示不携带携带参数,手动转义不需要
	 * @param tag 数据返回标识
	 * @param volleyHelper 用于数据的返回
	 * @param timeout 连接超时时间(毫秒)
	 * @return 请求对象
	 */
	public <T, E> Request<E> postRequest(String url, Map<String, String> params, VolleyTag tag, VolleyHelper<T, E> volleyHelper, int timeout)
	{
		return postRequest(url, params, tag, volleyHelper, timeout, DEF_RETRIES);
	}

	/**
	 * 用Volley发送POST请求
	 * 
	 * @param url 路径
	 * @param params Map形式的请求参数,如null表示不携带携带参数,手动转义不需要
	 * @param tag 数据返回标识
	 * @param volleyHelper 用于数据的返回
	 * @return 请求对象
	 */
	public <T, E> Request<E> postRequest(String url, Map<String, String> params, VolleyTag tag, VolleyHelper<T, E> volleyHelper)
	{
		return postRequest(url, params, tag, volleyHelper, DEF_TIME_OUT);
	}

	/**
	 * 用Volley发送POST请求
	 * 
	 * @param url 路径
	 * @param params Map形式的请求参数,如null表示不携带携带参数,手动转义不需要
	 * @param volleyHelper 用于数据的返回
	 * @return 请求对象
	 */
	public <T, E> Request<E> postRequest(String url, Map<String, String> params, VolleyHelper<T, E> volleyHelper)
	{
		return postRequest(url, params, null, volleyHelper, DEF_TIME_OUT);
	}

	/**
	 * 以表单的提交方式发送POST请求
	 * 
	 * @param url 路径
	 * @param param 携带的提交参数对象,手动转义不需要
	 * @param volleyHelper 用于数据的返回
	 * @param timeout 连接超时(毫秒)
	 * @param retries 超时时重连次数
	 * @return 请求对象
	 */
	public <T, E> MulFormAbsRequest<E> postFormRequest(String url, VolleyMulParam param, VolleyHelper<T, E> volleyHelper, int timeout, int retries)
	{
		// Form requests are not given a VolleyTag, so the helper keeps whatever tag it already
		// holds.
		MulFormAbsRequest<E> request = volleyHelper.postFormRequest(url, param);
		RetryPolicy retry = new DefaultRetryPolicy(timeout, retries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		request.setRetryPolicy(retry);
		request.setShouldCache(false);
		// Tagged with the bare URL, so cancelRequest(url) cancels form uploads to that URL.
		String key = url;
		request.setTag(key);
		mQueue.add(request);
		return request;
	}

	/**
	 * 以表单的提交方式发送POST请求
	 * 
	 * @param url 路径
	 * @param param 携带的提交参数对象,手动转义不需要
	 * @param volleyHelper 用于数据的返回
	 * @param timeout 连接超时(毫秒)
	 * @return 请求对象
	 */
	public <T, E> MulFormAbsRequest<E> postFormRequest(String url, VolleyMulParam param, VolleyHelper<T, E> volleyHelper, int timeout)
	{
		return postFormRequest(url, param, volleyHelper, timeout, DEF_RETRIES);
	}

	/**
	 * 以表单的提交方式发送POST请求
	 * 
	 * @param url 路径
	 * @param param 携带的提交参数对象,手动转义不需要
	 * @param volleyHelper 用于数据的返回
	 * @return 请求对象
	 */
	public <T, E> MulFormAbsRequest<E> postFormRequest(String url, VolleyMulParam param, VolleyHelper<T, E> volleyHelper)
	{
		return postFormRequest(url, param, volleyHelper, POST_FORM_TIMEOUT, DEF_RETRIES);
	}

	/**
	 * 取消请求<br/>
	 * 1、此种取消只取消当前的请求对象，并没有阻止之前添加过的请求<br/>
	 * 2、使用了{@link #cancelRequest(String, Map)}的tag标识，则{@link #cancelRequest(String)}无法使用
	 * 
	 * @param request
	 */
	public void cancelRequest(Request<?> request)
	{
		request.cancel();
	}

	/**
	 * 取消活动中的全部请求<br/>
	 * 1、取消指定实体(String,Map,RequestFilter)的全部请求对象<br/>
	 * 2、使用了{@link #cancelRequest(String, Map)}的tag标识，则{@link #cancelRequest(String)}无法使用
	 * 
	 * @param tag
	 */
	public void cancelAllRequest(Object tag)
	{
		// Cancels every queued request whose tag equals the given object.
		mQueue.cancelAll(tag);
	}

	/**
	 * 取消活动中的全部请求<br/>
	 * 1、取消指定实体(String,Map,RequestFilter)的全部请求对象<br/>
	 * 2、使用了{@link #cancelRequest(String, Map)}的tag标识，则{@link #cancelRequest(String)}无法使用
	 * 
	 * @param filter
	 */
	public void cancelAllRequest(RequestQueue.RequestFilter filter)
	{
		mQueue.cancelAll(filter);
	}

	/**
	 * 取消请求<br/>
	 * 1、取消指定url请求<br/>
	 * 2、使用了{@link #cancelRequest(String, Map)}的tag标识，则{@link #cancelRequest(String)}无法使用
	 * 
	 * @param url
	 * @param params {@link #getRequest(String, Map, VolleyHelper)}请求的时候携带的参数（必须是同一参数)
	 */
	public void cancelRequest(String url, Map<String, String> params)
	{
		String key = url + paramToGet(params);
		mQueue.cancelAll(key);
	}

	/**
	 * 取消请求<br/>
	 * 1、取消指定url请求<br/>
	 * 2、使用了{@link #cancelRequest(String, Map)}的tag标识，则{@link #cancelRequest(String)}无法使用
	 * 
	 * @param url
	 */
	public void cancelRequest(String url)
	{
		cancelRequest(url, null);
	}

	/**
	 * HurlStack that opens its connections through OkHttp instead of the platform
	 * HttpURLConnection.
	 */
	public class OkHttpStack extends HurlStack
	{
		private final OkUrlFactory okUrlFactory;

		public OkHttpStack()
		{
			this(new OkUrlFactory(new OkHttpClient()));
		}

		public OkHttpStack(OkUrlFactory okUrlFactory)
		{
			if ( null == okUrlFactory )
			{
				// Fails at construction instead of on the first request.
				throw new NullPointerException("Client must not be null.");
			}
			this.okUrlFactory = okUrlFactory;
		}

		@Override
		protected HttpURLConnection createConnection(URL url) throws IOException
		{
			return okUrlFactory.open(url);
		}
	}
}
