/*
 * Reads a status code and a message from a response, using keys the caller chooses. The helper
 * delivers the ResultEntity only for code 0 and reports every other code as a custom error. JSON
 * problems are reported as parse errors and network failures as Volley errors.
 */
package com.dorvelin.entity;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyJsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultEntity {
	private int mResult;
	private String mMsg;
	public int getResult() {
		return mResult;
	}
	public String getMsg() {
		return mMsg;
	}
	public void setResult(int result) {
		this.mResult = result;
	}
	public void setMsg(String msg) {
		this.mMsg = msg;
	}
	
	/**
	 * An empty tag skips its read, leaving the result 0 or the message null.
	 */
	public ResultEntity(JSONObject jobj, String resTag, String msgTag) throws JSONException {
		if(!TextUtils.isEmpty(resTag)){
			// getInt also accepts a numeric string such as "0", but throws for a non-numeric
			// value.
			mResult = jobj.getInt(resTag);
		}
		if(!TextUtils.isEmpty(msgTag)){
			mMsg = jobj.getString(msgTag);
		}
	}
	
	/**
	 * Reads the code from "reason" and the message from "msg", a different pair from the helpers'
	 * default of "state" and "reason".
	 */
	public ResultEntity(JSONObject jobj) throws JSONException {
		this(jobj, "reason", "msg");
	}
	
	public static class ResultEntityHelper extends VolleyJsonHelper<ResultEntity> {
		/**
		 * Key names passed to the constructor; by its rule an empty key skips that read.
		 */
		private final String RESULT;
		private final String MSG;
		
		/**
		 * Uses "state" and "reason", the same pair the list helpers read.
		 */
		public ResultEntityHelper(VolleyDataListener<ResultEntity> listener) {
			this("state", "reason", listener);
		}
		
		public ResultEntityHelper(String result, String msg, VolleyDataListener<ResultEntity> listener) {
			super(listener);
			RESULT = result;
			MSG = msg;
		}

		@Override
		protected void disposeResponse(JSONObject response) {
			try {
				ResultEntity result = new ResultEntity(response, RESULT, MSG);
				// Only 0 counts as success; any other value reports code 4.
				if(result.mResult == -1) {
					notifyErrorHappened(VolleyClient.ERROR_CODE_CUSTOM, result.getMsg());
				}else if(result.mResult == 1){
					notifyErrorHappened(VolleyClient.ERROR_CODE_CUSTOM, result.getMsg());
				}else if (result.mResult == 0) {
					notifyDataChanged(result);
				}else {
					notifyErrorHappened(VolleyClient.ERROR_CODE_CUSTOM, result.getMsg());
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
