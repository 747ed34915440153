/*
 * Holds one balance change record parsed from server JSON: the user's phone number, the amount,
 * the balance afterwards and the time as a TimeTag.
 */
package com.dorvelin.entity;

import com.dorvelin.chgstation.timetag.TimeTag;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MoneyRecordEntity implements Serializable {
	private String mUser;
	private double mBalance;
	private double money;
	private TimeTag mTag;
	
	public String getUser() {
		return mUser;
	}
	public void setUser(String user) {
		this.mUser = user;
	}
	public double getBalance() {
		return mBalance;
	}
	public void setBalance(double balance) {
		this.mBalance = balance;
	}
	public double getMoney() {
		return money;
	}
	public void setMoney(double money) {
		this.money = money;
	}
	public TimeTag getTag() {
		return mTag;
	}
	public void setTag(TimeTag rechargeTime) {
		this.mTag = rechargeTime;
	}
	
	private static final long serialVersionUID = -6453229183827350416L;

	/**
	 * "phoneNum" and "rechargetime" are required. A missing "afterMoney" gives 0, while a missing
	 * "money" gives NaN, the default of optDouble without a fallback.
	 */
	public MoneyRecordEntity(JSONObject jobj) throws JSONException {
		mUser = jobj.getString("phoneNum");
		mBalance = jobj.optDouble("afterMoney", 0);
		money = jobj.optDouble("money");
		// Converting the time string into a tag is left to TimeTag.parseTag.
		mTag = TimeTag.parseTag(jobj.getString("rechargetime"));
	}
}
