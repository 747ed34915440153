/*
 * Holds one news item parsed from a JSON row, with a display type chosen from the server flag and
 * from whether a picture is present.
 */
package com.dorvelin.entity;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsEntity implements Serializable {
	
	private static final long serialVersionUID = 7056782395840344648L;
	
	public static final int NEWS_NORMAL = 0;
	public static final int NEWS_PICTURE = 1;
	public static final int NEWS_BANNER = 2;
	/**
	 * "newsTitle" and "furl" are required; the other strings default to "". An empty picture or a
	 * flag above 2 forces NEWS_NORMAL. For example, flag 1 with empty "ficon" gives 0, and flag 5
	 * with a picture gives 0. A negative flag passes the check unchanged.
	 */
	public NewsEntity(JSONObject jObj) throws JSONException {
		mTitle = jObj.getString("newsTitle");
		mPicture = jObj.optString("ficon", "");
		mDate = jObj.optString("newsTime", "");
		mUrl = jObj.getString("furl");
		mId = jObj.optString("newsId", "");
		mType = jObj.optInt("flag", NEWS_NORMAL);
		if(TextUtils.isEmpty(mPicture) || mType > NEWS_BANNER) {
			mType = NEWS_NORMAL;
		}
	}
	
	private String mTitle;
	private String mUrl;
	private String mDate;
	private String mPicture;
	private String mId;
	private int mType;
	
	public String getmTitle() {
		return mTitle;
	}
	public String getmUrl() {
		return mUrl;
	}
	public String getmPicture() {
		return mPicture;
	}
	public String getmDate() {
		return mDate;
	}
	public String getmId() {
		return mId;
	}
	public int getmType() {
		return mType;
	}
	/**
	 * Sets the type directly, without the picture and range rule the constructor applies.
	 */
	public void setmType(int mType) {
		this.mType = mType;
	}
}
