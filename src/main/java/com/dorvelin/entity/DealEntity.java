/*
 * Holds one payment record read from a JSON object: amount, payment type and payment time, each
 * taken as a string under its JsonConst key.
 */
package com.dorvelin.entity;

import com.dorvelin.constant.JsonConst;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One deposit slip (a paid deal) parsed from a server row.
 */
public class DealEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String amount;
	private String payType;
	private String payTime;

	/**
	 * getString throws JSONException if any of the three keys is missing, so a partial row fails
	 * the whole construction.
	 */
	public DealEntity(JSONObject jobj) throws JSONException {
		amount = jobj.getString(JsonConst.AMOUNT);
		payType = jobj.getString(JsonConst.PAYTYPE);
		payTime = jobj.getString(JsonConst.PAYTIME);
	}

	public String getAmount() {
		return amount;
	}

	public String getPayType() {
		return payType;
	}

	public String getPayTime() {
		return payTime;
	}
}
