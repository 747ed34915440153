/*
 * Holds the outcome of a stop-charge request: a reason text and a pay flag. StopChargeHelper reads
 * "state" and the first element of "rows". It delivers the entity as data whether or not the state
 * is 0, so callers must inspect the fields themselves.
 */
package com.dorvelin.entity;

import com.android.volley.VolleyError;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyJsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StopchargeEntity {
	
	private String reason;
	/**
	 * Set only when the state is 0; otherwise it keeps its default of 0.
	 */
	private int payFlag;

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public int getPayFlag() {
		return payFlag;
	}

	public void setPayFlag(int flag) {
		this.payFlag = flag;
	}

	public static class StopChargeHelper extends VolleyJsonHelper<StopchargeEntity> {

		public StopChargeHelper(VolleyDataListener<StopchargeEntity> listener) {
			super(listener);

		}

		@Override
		protected void disposeResponse(JSONObject response) {
			try {
				StopchargeEntity stop = new StopchargeEntity();

				int state = response.getInt("state");

				// "rows" must hold at least one object even on failure, because the reason is
				// always read from its first element.
				JSONArray jArray = response.getJSONArray("rows");
				
				if (state == 0) {
					stop.setReason(((JSONObject)jArray.get(0)).getString("reason"));
					stop.setPayFlag(((JSONObject)jArray.get(0)).getInt("flag"));
				} else {
					stop.setReason(((JSONObject)jArray.get(0)).getString("reason"));
				}
				notifyDataChanged(stop);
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
