/*
 * Turns the response to a start request into a StartResultEntity. Whenever the JSON parses, the
 * helper delivers an entity with the reason set. Only on state 0 does it also fill the station,
 * gun and pole numbers from the first row. The state itself is not stored, so on failure the
 * caller sees only the reason and fields left at 0.
 */
package com.dorvelin.entity;

import com.android.volley.VolleyError;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyJsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartResultEntity {
	public int getPoleAddr() {
		return poleAddr;
	}
	public void setPoleAddr(int poleAddr) {
		this.poleAddr = poleAddr;
	}
	public int getPoleId() {
		return poleId;
	}
	public void setPoleId(int poleId) {
		this.poleId = poleId;
	}
	public int getGunId() {
		return gunId;
	}
	public void setGunId(int gunId) {
		this.gunId = gunId;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public int getStationId() {
		return stationId;
	}
	public void setStationId(int stationId) {
		this.stationId = stationId;
	}
	/**
	 * poleAddr is filled from the "poleId" key and poleId from "devId".
	 */
	private int poleAddr;
	private int poleId;
	private int gunId;
	private String reason;
	private int stationId;
	/**
	 * POLE_ID feeds poleAddr, not poleId; "devId" is written inline.
	 */
	private static final String POLE_ID = "poleId";
	private static final String GUN_ID = "gunId";
	private static final String STATION_ID = "stationId";
	private static final String REASON = "reason";
	
	public static class StartReasionHelper extends VolleyJsonHelper<StartResultEntity>{

		public StartReasionHelper(
				VolleyDataListener<StartResultEntity> listener) {
			super(listener);
		}

		@Override
		protected void disposeResponse(JSONObject response) {
			try {
				StartResultEntity resultentity = new StartResultEntity();
				int state = response.getInt("state");
				// "reason" is read before the state check, so it is required even on success;
				// without it the response becomes a parse error.
				resultentity.setReason(response.getString(REASON));
				if(state == 0) {
					// Only the first row is used; an empty array throws JSONException, which is
					// reported as a parse error.
					JSONArray jarray = (JSONArray) response.get("rows");
			    	JSONObject jobj = jarray.getJSONObject(0);
					resultentity.setPoleAddr(jobj.getInt(POLE_ID));
					resultentity.setGunId(jobj.getInt(GUN_ID));
					resultentity.setStationId(jobj.getInt(STATION_ID));
					resultentity.setPoleId(jobj.getInt("devId"));
				}
				// Reached for every state, so a nonzero state is delivered as data, not reported
				// as an error.
				notifyDataChanged(resultentity);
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
