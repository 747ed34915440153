package com.tool.volleyclient;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

/**
 * Volley 请求帮助类，统一处理请求串处理过程和错误处理过程（针对Listener,ErrorListener的处理）
 * 
 * @param <T>
 * @param <E>
 */
public abstract class VolleyHelper<T,E> implements Response.Listener<E>,Response.ErrorListener{
	
	/**
	 * 监听器
	 */
	protected VolleyDataListener<T> mVolleyDataListener;

	/**
	 * 数据标识，依据实际情况调用{@link #setmTag(VolleyTag)}时调用
	 */
	protected VolleyTag mTag;

	public VolleyHelper(VolleyDataListener<T> VolleyDataListener) {
		mVolleyDataListener = VolleyDataListener;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Every Volley error, network and parse alike, goes through disposeError.
		disposeError(error);
	}

	/**
	 * 对错误的处理
	 * @param error
	 * @see VolleyClient#ERROR_CODE_PARSE
	 * @see VolleyClient#ERROR_CODE_VOLLEY
	 */
	protected abstract void disposeError(VolleyError error);

	@Override
	public void onResponse(E response) {
		// Runs on the thread Volley uses for delivery, which by default is the main thread.
		disposeResponse(response);
	}
	/**
	 * 对返回值的处理,一般是在解析数据时候出错方式{@link #notifyErrorHappened(int, String)}在这里面发送
	 * @param response
	 */
	protected abstract void disposeResponse(E response);

	/**
	 * 显示加载提示框
	 * 
	 * @param iscancelable 是否在取消加载框后取消请求
	 */
	public void showProgress(boolean iscancelable) {
	}

	/**
	 * 关闭加载提示框
	 */
	public void dismissProgress() {
	}

	/**
	 * GET方式提交
	 * 
	 * @param url
	 * @param param
	 * @return
	 */
	protected abstract Request<E> getRequest(String url, Map<String, String> param);

	/**
	 * POST方式提交
	 * 
	 * @param url
	 * @param param
	 * @return
	 */
	protected abstract Request<E> postRequest(String url, Map<String, String> param);

	/**
	 * 以表单的方式提交
	 * 
	 * @param url
	 * @param param
	 * @return
	 */
	protected abstract MulFormAbsRequest<E> postFormRequest(String url, VolleyMulParam param);

	/**
	 * 下发数据，发送出去
	 * 
	 * @param data
	 */
	protected void notifyDataChanged(T data) {
		// With no listener the result is dropped without notice.
		if (mVolleyDataListener != null)
			mVolleyDataListener.onDataChanged(data, mTag);
	}

	/**
	 * 出现了错误，发送出去
	 * 
	 * @param errorCode
	 *            错误码
	 * @param errorMsg
	 *            可自定义一个错误信息
	 */
	protected void notifyErrorHappened(int errorCode, String errorMsg) {
		if (mVolleyDataListener != null)
			mVolleyDataListener.onErrorHappend(errorCode, errorMsg, mTag);
	}

	public VolleyTag getmTag() {
		return mTag;
	}

	/**
	 * Must be called before the request is delivered, because the notify methods read mTag when
	 * they run.
	 */
	public void setmTag(VolleyTag mTag) {
		this.mTag = mTag;
	}
}
