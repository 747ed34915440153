/*
 * Holds a deal count and a money total taken from the first row of a response by InvoiceHelper.
 * timerange is never read from JSON and is set only through its setter.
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

public class InvoiceEntity implements Serializable{
	private static final String INVOICEDATA = "invoice_data";
	private String timerange;
	private int dealNum;
	
	private Double money;
	
	public String getTimerange() {
		return timerange;
	}
	public void setTimerange(String timerange) {
		this.timerange = timerange;
	}
	public int getDealNum() {
		return dealNum;
	}
	public void setDealNum(int dealNum) {
		this.dealNum = dealNum;
	}

	public Double getMoney() {
		return money;
	}

	public void setMoney(Double money) {
		this.money = money;
	}

	public InvoiceEntity() {
		super();
	}
	/**
	 * Only money and dsCount are read, so timerange stays null.
	 */
	public InvoiceEntity(JSONObject obj) throws JSONException {
		super();
		money=JsonConst.getDouble("money", obj);
		dealNum= JsonConst.getInt("dsCount", obj);
	}
	
	public static class InvoiceHelper extends VolleyJsonHelper<InvoiceEntity>{

		public InvoiceHelper(VolleyDataListener<InvoiceEntity> listener) {
			super(listener);
		}

		@Override
		protected void disposeResponse(JSONObject response) {
			try {
				int state = response.getInt("state");	
				// A non-zero state reports the server's reason as an error. An empty rows array
				// throws and is reported as code 1.
				if(state == 0){
					// Only the first row is used, and any further rows are ignored.
					JSONObject jobj = response.getJSONArray("rows").getJSONObject(0);
					InvoiceEntity invoiceData = new InvoiceEntity(jobj);
					notifyDataChanged(invoiceData);
				} else
					notifyErrorHappened(VolleyClient.ERROR_CODE_CUSTOM, response.getString("reason"));
			} catch (JSONException e) {
				notifyErrorHappened(VolleyClient.ERROR_CODE_PARSE, e.getMessage());
			} 
		}

		@Override
		protected void disposeError(VolleyError error) {
			// Network failures pass the VolleyError's own message through to the listener.
			notifyErrorHappened(VolleyClient.ERROR_CODE_VOLLEY, error.getMessage());
		}
	}

}
