/*
 * Holds one charging bill parsed from a server row: pole, gun, station, money, status, time and
 * trade number, plus a reason text. The nested ChgPayHelper receives the JSON response. When state
 * is 0, it builds the entity from the first element of "rows"; otherwise it builds an empty entity
 * that holds only the reason. Either entity goes to the data callback, while JSON failures and
 * network errors go to the error callback.
 */
package com.dorvelin.entity;

import com.android.volley.VolleyError;
import com.dorvelin.constant.JsonConst;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyJsonHelper;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChgPayEntity implements Serializable{
	private static final long serialVersionUID = 211594191125687108L;
	//充电状态
	public static final int CHARGE_STATUS = 0;
	//支付已完成
	public static final int PAY_BILL_STATUS = 1;
	//未支付
	public static final int PRE_PAY_STATUS = 2;
	private String reason;
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	//桩 id
	public int getPoleId() {
		return poleId;
	}

	public int getChgStatus() {
		return chgStatus;
	}
	//站点id
	public int getStationId() {
		return stationId;
	}
	
	//交易id
	public String getTradeNo() {
		return tradeNo;
	} 
	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}
	private String poleAddr;
	private int gunId;
	private int poleType;
	private int poleId;
	//充值返回的钱的数量
	private double money;
	//表示订单的状态。0表示充电中，1表示支付结束，2表示未支付。
	private int chgStatus;
	private int stationId;
	public ChgPayEntity(){}
	public ChgPayEntity(JSONObject jobj) throws JSONException {
		// poleAddr is read as text from the "poleId" key, while poleId itself comes from "devId".
		poleAddr = jobj.getString("poleId");
		poleType = jobj.getInt("chargeType");
		poleId = jobj.getInt("devId");
		gunId = jobj.getInt("gunId");
		// A missing "money" gives 0.0 and a missing "flag" gives 0, the charging status;
		// stationId, stationName and poleName are required.
		money = jobj.optDouble(JsonConst.NO_PAY_MONEY, 0.0);
		stationId = jobj.getInt("stationId");
		chgStatus = jobj.optInt(JsonConst.BILL_STATUS, 0);
		stationName = jobj.getString(JsonConst.STATION_NAME);
		poleName = jobj.getString(JsonConst.STATION_POLE_NAME);
		time = jobj.optString("writeTime", "");
		tradeNo = jobj.optString("tradeNo", "");
	}
	public  double getMoney() {
		return money;
	}
	public String getPoleAddr() {
		return poleAddr;
	}
	public int getGunId() {
		return gunId;
	}
	public int getPoleType() {
		return poleType;
	}
	public String getStationName() {
		return stationName;
	}
	public String getPoleName() {
		return poleName;
	}
	public String getTime() {
		return time;
	}
	
	public void setMoney(double money) {
		this.money = money;
	}
	public void setChgStatus(int chgStatus) {
		this.chgStatus = chgStatus;
	}

	private String stationName; 
	private String poleName;
	private String time;
	//tradeNo
	private String tradeNo;

	public static class ChgPayHelper extends VolleyJsonHelper<ChgPayEntity>{

		public ChgPayHelper(VolleyDataListener<ChgPayEntity> listener) {
			super(listener);
		}

		@Override
		protected void disposeResponse(JSONObject response) {
			try {
				// 得到返回的 status.
				int state = response.getInt("state");
				ChgPayEntity billEntity = new ChgPayEntity();
				// On a nonzero state the listener still gets a data callback, with an entity whose
				// fields are all default except reason, so callers must tell the two outcomes
				// apart themselves.
				if(state != 0){
					//解析失败
					billEntity.setReason(response.optString("reason", ""));
					//返回entiy
					notifyDataChanged(billEntity);
				}else{
					// Only the first row is used; an empty or missing rows array throws
					// JSONException and ends as a parse error.
					JSONObject obj = response.getJSONArray("rows").getJSONObject(0);
					billEntity = new ChgPayEntity(obj);
					// reason is required here, unlike the optString read on the failure path, so
					// its absence turns a parsed row into a parse error.
					billEntity.setReason(response.getString("reason"));
					
					//返回entiy
					notifyDataChanged(billEntity);
				}
			} catch (JSONException e) {
				notifyErrorHappened(VolleyClient.ERROR_CODE_PARSE, e.getMessage());
			}
		}

		@Override
		protected void disposeError(VolleyError error) {
			notifyErrorHappened(VolleyClient.ERROR_CODE_VOLLEY, error.getMessage());
		}
		
	}
	
	
}
