/*
 * Holds the label, attached object and optional extra that a request hands back with its
 * callbacks. The two-argument constructor leaves extra null.
 */
package com.tool.volleyclient;

/**
 * 方便对处理的数据进行标识 <br/>
 * 例如业务上的撤回命令，发送成功命令同时是第一个请求命令需要标识
 * 
 */
public class VolleyTag {

	/** 标识 */
	public String tag;
	/** 放入的数据 */
	public Object data;
	/** 不确定实体时可以放到这里，即处理是需要强制两样信息，放到这里 */
	public Object extra;

	public VolleyTag(String tag, Object data, Object extra) {
		this.tag = tag;
		this.data = data;
		this.extra = extra;
	}

	public VolleyTag(String tag, Object data) {
		this.tag = tag;
		this.data = data;
	}

	public VolleyTag() {
	}
}
