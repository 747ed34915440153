/*
 * Cached list of news items, filled by a Volley helper. On state 0 each row becomes a NewsEntity
 * and the list is delivered. A nonzero state is reported as "no data", and JSON problems as parse
 * errors.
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

public class NewsListEntity extends CacheListEntity<NewsEntity> {
	public NewsListEntity() {
		
	}

	private static final long serialVersionUID = -4882658862576590841L;
	public static class NewsListHelper extends VolleyJsonHelper<NewsListEntity> {
		
		public NewsListHelper(VolleyDataListener<NewsListEntity> listener) {
			super(listener);
		}

		@Override
		protected void disposeResponse(JSONObject response) {
			// The list is built up front but delivered only after the try block finishes. Each
			// failure path returns early, so each response leads to exactly one notify call.
			NewsListEntity listEntity = new NewsListEntity();
	    	List<NewsEntity> entitys = new ArrayList<NewsEntity>();
			try {
				int state = response.getInt("state");
				if(state == 0) {
					JSONArray jArray = response.getJSONArray("rows");
			    	for(int i=0; i < jArray.length(); i++) {
						JSONObject jObj = (JSONObject) jArray.get(i);
						NewsEntity news = new NewsEntity(jObj);
						entitys.add(news);
					}
				} else {
					// Every nonzero state maps to ERROR_CODE_NODATA with a fixed message; the
					// server's "reason" is not read.
					notifyErrorHappened(VolleyClient.ERROR_CODE_NODATA, "没有数据");
					return;
				}
			} catch (JSONException e) {
				notifyErrorHappened(VolleyClient.ERROR_CODE_PARSE, e.getMessage());
				return;
			}

			// Reached only when state is 0, so an empty "rows" array delivers an empty list rather
			// than an error.
			listEntity.setLists(entitys);
			notifyDataChanged(listEntity);
		}

		@Override
		protected void disposeError(VolleyError error) {
			notifyErrorHappened(VolleyClient.ERROR_CODE_VOLLEY, error.getMessage());
		}
		
	}
}
