package com.tool.volleyclient;

/**
 * 接收请求结果的回调接口
 * 
 * @param <T>
 */
public interface VolleyDataListener<T> {

	/**
	 * 数据改变时被调用<br/>
	 * 
	 * @param data 依赖自行实现的{@link VolleyHelper#disposeResponse(Object)}抛出的类型
	 * @param tag 数据返回标识
	 */
	public void onDataChanged(final T data, VolleyTag tag);

	/**
	 * 失败时被调用<br/>
	 * 建议处理：<br/>
	 * {@link VolleyClient#ERROR_CODE_PARSE}解析错误<br/>
	 * {@link VolleyClient#ERROR_CODE_VOLLEY}网络错误<br/>
	 * {@link VolleyClient#ERROR_CODE_NODATA}无数据错误<br/>
	 * 源为VolleyClient中定义 <br/>
	 * 
	 * @param errorCode 错误码
	 * @param errorMsg 自定义错误信息,某些时候不能用错误码将一类错误区分
	 * @param tag 出现错误未更新的数据标识
	 */
	public void onErrorHappend(int errorCode, String errorMsg, VolleyTag tag);

}
