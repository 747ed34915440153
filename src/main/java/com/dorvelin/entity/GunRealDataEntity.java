/*
 * Reads one status snapshot from a response envelope: on state 0 it takes the first row, otherwise
 * it sets status 4 and leaves every other field null.
 */
package com.dorvelin.entity;

import com.dorvelin.constant.JsonConst;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GunRealDataEntity {
	// 状态(0-空闲,1-占用,2-故障,3-离线,4-其他)
	private int status;
	/**
	 * The values are boxed so they can stay null. amount stays null when poleAmount is absent, and
	 * every value stays null when state is non-zero.
	 */
	private Double amount;
	private Double money;
	private Double soc;
	private Integer lastTime;
	private Double rate;
	
	public GunRealDataEntity(JSONObject jobj) throws JSONException {
		int state = jobj.getInt("state");
		if(state == 0) {
			JSONArray rows =  jobj.getJSONArray("rows");
			// An empty rows array throws JSONException here, and it propagates to the caller.
			JSONObject jsonObject = rows.getJSONObject(0);
			// 状态(0-空闲,1-占用,2-故障,3-离线,4-其他)
			status = jsonObject.getInt("status");
			if(jsonObject.has("poleAmount"))
				amount = JsonConst.getDouble("poleAmount", jsonObject);
			money = JsonConst.getDouble("poleMoney", jsonObject);
			soc = JsonConst.getDouble("Soc", jsonObject);
			lastTime = JsonConst.getInt("poleTime", jsonObject);
			rate = JsonConst.getDouble("rate", jsonObject);
		} else {
			status = 4;
		}
	}

	public int getStatus() {
		return status;
	}

	public Double getAmount() {
		return amount;
	}

	public Double getMoney() {
		return money;
	}

	public Double getSoc() {
		return soc;
	}

	public Integer getLastTime() {
		return lastTime;
	}

	public Double getRate() {
		return rate;
	}

}
