/*
 * Holds stations in a map keyed by station id and provides two response helpers.
 * StationListInitHelper builds a new map from full station rows. StationListGetHelper merges
 * dynamic data into the map held by MyApp.getChgStations(), so it only changes stations that map
 * already contains. Both helpers report a non-zero state or empty rows as ERROR_CODE_NODATA, JSON
 * errors with the exception message, and network errors with the VolleyError message.
 */
package com.dorvelin.entity;

import com.android.volley.VolleyError;
import com.dorvelin.app.MyApp;
import com.tool.ui.CacheMapEntity;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyJsonHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用Map来存储充电站的数据：
 * 快速查找：通过id快速找到对应实体
 */
public class ChgStationMapEntity extends CacheMapEntity<Integer, ChgStationEntity> {
	private static final long serialVersionUID = -6383773620462872779L;

	public static class StationListInitHelper extends VolleyJsonHelper<ChgStationMapEntity> {
		public StationListInitHelper(VolleyDataListener<ChgStationMapEntity> listener) { 
			super(listener);
		}

		@Override
		protected void disposeResponse(JSONObject response) {
			try {
				ChgStationMapEntity mapEntity = new ChgStationMapEntity();
				Map<Integer, ChgStationEntity> stations = new HashMap<Integer, ChgStationEntity>();
				int state = response.getInt("state");
				JSONArray jarray;
				if (state != 0) {
					notifyErrorHappened(VolleyClient.ERROR_CODE_NODATA, "没有数据"); 
				} else {
					jarray = (JSONArray) response.get("rows");
					// The return stops the code from going on to deliver an empty map through
					// notifyDataChanged after this no-data error.
					if(jarray.length()==0) {
						notifyErrorHappened(VolleyClient.ERROR_CODE_NODATA, "没有数据");
						return;
					}
					for (int i = 0; i < jarray.length(); i++) {
						JSONObject obj = jarray.getJSONObject(i);
						ChgStationEntity station = new ChgStationEntity(obj);
						// Rows with the same id replace earlier ones. For example, two rows
						// without csId both get key -1, and only the later one is kept.
						stations.put(station.getmId(), station);
						mapEntity.setMaps(stations);
					}
					notifyDataChanged(mapEntity);
				}
			} catch (JSONException e) {
				notifyErrorHappened(VolleyClient.ERROR_CODE_PARSE, e.getMessage());
			}
		}
		
		@Override
		protected void disposeError(VolleyError error) {
			notifyErrorHappened(VolleyClient.ERROR_CODE_VOLLEY, error.getMessage());
		}
		
	};
	
	public static class StationListGetHelper extends VolleyJsonHelper<ChgStationMapEntity> {
		public StationListGetHelper(VolleyDataListener<ChgStationMapEntity> listener) { 
			super(listener);
		}

		@Override
		protected void disposeResponse(JSONObject response) {
			try {
				// Updates go to the entities reached through MyApp.getChgStations(), and that same
				// object is what listeners receive below.
				Map<Integer, ChgStationEntity> stations = MyApp.getChgStations().getMaps();
				int state = response.getInt("state");
				JSONArray jarray;
				if (state != 0) {
					notifyErrorHappened(VolleyClient.ERROR_CODE_NODATA, "没有数据"); 
				} else {
					jarray = (JSONArray) response.get("rows");
					if(jarray.length()==0) {
						notifyErrorHappened(VolleyClient.ERROR_CODE_NODATA, "没有数据");
						return;
					}
					JSONArray jArray = (JSONArray) response.get("rows");
					for(int i=0;i<jArray.length();i++){
						JSONObject obj = jArray.getJSONObject(i);
						// stationId is required. A row without it ends the loop with a parse
						// error, and rows before it have already been updated.
						int id = obj.getInt("stationId");
						ChgStationEntity station = stations.get(id);
						// Ids that are not in the map are skipped. put stores the same object back
						// under its id.
						if(station != null) {
							station.setDynamicData(obj);
							stations.put(id, station);
						}
					}
					notifyDataChanged(MyApp.getChgStations());
				}
			} catch (JSONException e) {
				notifyErrorHappened(VolleyClient.ERROR_CODE_PARSE, e.getMessage());
			}
		}
		
		@Override
		protected void disposeError(VolleyError error) {
			notifyErrorHappened(VolleyClient.ERROR_CODE_VOLLEY, error.getMessage());
		}
		
	};

}
