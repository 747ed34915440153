/*
 * Turns a charge record list response into a ChgRecordListEntity of ChgRecordEntity items.
 * RecordListHelper checks state, then walks the "rows" array and builds one record per element
 * from its amount, money and start and end date strings. It stores the list with setLists and
 * hands it to the listener. A nonzero state or an empty array is reported as a no-data error, bad
 * JSON as a parse error and network failures as a Volley error, so a data callback always carries
 * at least one record.
 */
package com.dorvelin.entity;

import com.android.volley.VolleyError;
import com.dorvelin.chgstation.timetag.TimeTag;
import com.tool.ui.CacheListEntity;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyJsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChgRecordListEntity extends CacheListEntity<ChgRecordEntity>{
	private static final long serialVersionUID = -3722674527728392519L;
	/**
	 * Amount and money come from the "dl" and "remain" keys.
	 */
	private static final String RECORD_AMOUNT = "dl";
	private static final String RECORD_MONEY = "remain";
	private static final String RECORD_START_DATE = "dealStartDate";
	private static final String RECORD_END_DATE = "dealEndDate";
	
	public static class RecordListHelper extends VolleyJsonHelper<ChgRecordListEntity>{

		public RecordListHelper(VolleyDataListener<ChgRecordListEntity> listener) {
			super(listener);
		}

		@Override
		protected void disposeResponse(JSONObject response) {
			try {
				// 得到返回的 status.
				int state = response.getInt("state");
				if(state != 0){
					//解析失败
					notifyErrorHappened(VolleyClient.ERROR_CODE_NODATA, "没有数据");
				}else{
					JSONArray jArray = (JSONArray) response.get("rows");
					if(jArray.length()==0){
						// 没有数据
						notifyErrorHappened(VolleyClient.ERROR_CODE_NODATA, "没有数据");
						return;
					}
					ChgRecordListEntity listEntity = new ChgRecordListEntity();
					List<ChgRecordEntity> entitys = new ArrayList<ChgRecordEntity>();
					for (int i = 0; i<jArray.length(); i++) {
						JSONObject obj = jArray.getJSONObject(i);
						// A missing or non-numeric amount or money becomes 0.0 through optDouble,
						// but a missing date key throws and aborts the whole list as a parse
						// error.
						double amount = obj.optDouble(RECORD_AMOUNT, 0.0);
						double money =obj.optDouble(RECORD_MONEY, 0.0);
						String startTag = obj.getString(RECORD_START_DATE);
						String endTag = obj.getString(RECORD_END_DATE);
						// Date text is handed to TimeTag.parseTag unchanged.
						ChgRecordEntity entity = new ChgRecordEntity(amount, money, TimeTag.parseTag(startTag), TimeTag.parseTag(endTag));
						entitys.add(entity);
					}
					listEntity.setLists(entitys);
					//返回entiy
					notifyDataChanged(listEntity);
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
