/*
 * Cached list of money records, filled by a Volley helper. On state 0 every element of "rows"
 * becomes a MoneyRecordEntity and the list goes to notifyDataChanged. A nonzero state reports the
 * server's "reason" as a custom error. JSON problems are reported as parse errors and network
 * failures as Volley errors.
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

public class MoneyRecordListEntity extends CacheListEntity<MoneyRecordEntity> {
	private static final long serialVersionUID = -5846062710825003504L;
	public static class MoneyRecordListHelper extends VolleyJsonHelper<MoneyRecordListEntity>{

		public MoneyRecordListHelper(
				VolleyDataListener<MoneyRecordListEntity> listener) {
			super(listener);
		}

		@Override
		protected void disposeResponse(JSONObject response) {
			try {
				// ResultEntity requires both "state" and "reason" even on success; if either is
				// missing, the JSONException is reported as a parse error.
				ResultEntity result = new ResultEntity(response, "state", "reason");
				if(result.getResult() == 0) {
					JSONArray jArray = response.getJSONArray("rows");
					MoneyRecordListEntity listEntity = new MoneyRecordListEntity();
					List<MoneyRecordEntity> moneys = new ArrayList<MoneyRecordEntity>();
					// Any record that fails to parse, for example one without "rechargetime",
					// aborts the whole list.
					for(int i = 0; i < jArray.length(); i++) {
						JSONObject jObject = jArray.getJSONObject(i);
						MoneyRecordEntity entity = new MoneyRecordEntity(jObject);
						moneys.add(entity);
					}
					listEntity.setLists(moneys);
					notifyDataChanged(listEntity);
				} else {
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
	
	private static final String JSON_USER = "phoneNum";
	private static final String JSON_AFTER_MONEY = "afterMoney";
	private static final String JSON_MONEY = "money";
	private static final String JSON_TIME = "rechargetime";


}
