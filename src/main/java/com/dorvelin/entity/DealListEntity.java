/*
 * List of DealEntity rows, with a helper that builds it from a response's rows array and reports
 * failures through the listener.
 */
package com.dorvelin.entity;

import com.android.volley.VolleyError;
import com.tool.ui.CacheListEntity;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyJsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealListEntity extends CacheListEntity<DealEntity> {
	public static class DealEntityHelper extends VolleyJsonHelper<DealListEntity> {


		public DealEntityHelper(VolleyDataListener<DealListEntity> listener) { 
			super(listener);
		}

		/**
		 * Each row goes through the DealEntity constructor, and a JSONException from any row
		 * discards the list and reports the exception message. A missing reason key on a non-zero
		 * state is also reported as a parse error.
		 */
		@Override
		protected void disposeResponse(JSONObject response) {
			DealListEntity dealListEntity=new DealListEntity();
			List<DealEntity> dealEntityList = new ArrayList<DealEntity>();
			try {
				int state=response.getInt("state");
				// A non-zero state reports the server's reason as an error.
				if(state==0){
					JSONArray objectlist=response.getJSONArray("rows");
					int i=0;
					for(;i<objectlist.length();i++){
						JSONObject object=(JSONObject)objectlist.get(i);
						DealEntity dealEntity=new DealEntity(object);
						dealEntityList.add(dealEntity);
						
					}
					
					dealListEntity.setLists(dealEntityList);
					notifyDataChanged(dealListEntity);
				} else
					notifyErrorHappened(VolleyClient.ERROR_CODE_CUSTOM, response.getString("reason"));
			} catch (JSONException e) {
				notifyErrorHappened(VolleyClient.ERROR_CODE_PARSE, e.getMessage());
			}
		}
		
		@Override
		protected void disposeError(VolleyError error) {
			// Network failures get a fixed message rather than the VolleyError's own text.
			notifyErrorHappened(VolleyClient.ERROR_CODE_VOLLEY, "网络异常");
		}
		
	};

}
