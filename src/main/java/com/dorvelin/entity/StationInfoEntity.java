/*
 * Parses a station's detail response into its list of charging guns, its collected flag, and AC
 * and DC gun counts. Only the first element of "rows" is read; its "Detail" array becomes the
 * inherited mLists. Each gun is then counted by pole type. StationInfoHelper builds the entity
 * only when the result code is 0, and otherwise reports a custom, parse or Volley error.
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

public class StationInfoEntity extends CacheListEntity<ChgGunEntity> {

	private static final long serialVersionUID = 4132458096528489738L;
	private boolean mColleted;
	private int mAcNum;
	private int mDcNum;
	/**
	 * Not read from JSON; it stays 0 until setStationId is called.
	 */
	private int stationId;
	public boolean ismColleted() {
		return mColleted;
	}
	public void setmColleted(boolean mColleted) {
		this.mColleted = mColleted;
	}
	public int getAcNum() {
		return mAcNum;
	}
	public int getDcNum() {
		return mDcNum;
	}

	public int getStationId() {
		return stationId;
	}
	public void setStationId(int stationId) {
		this.stationId = stationId;
	}
	public StationInfoEntity(JSONObject jobj) throws JSONException {
		JSONArray rowArray = jobj.getJSONArray("rows");
		// Only the first row is used; an empty "rows" array throws and ends as a parse error.
		JSONObject jsonObject = rowArray.getJSONObject(0);
  		// If "iscollect" is absent it defaults to NO_COLLECT, so the station counts as collected
  		// only when the value equals COLLECT.
  		int collect = jsonObject.optInt("iscollect", ChgStationEntity.NO_COLLECT); //是否收藏，1：是
		this.mColleted = (collect == ChgStationEntity.COLLECT ? true : false);
        JSONArray jArray = jsonObject.getJSONArray("Detail");
		List<ChgGunEntity> gunList = new ArrayList<ChgGunEntity>();
		for(int i = 0; i < jArray.length(); i++){
			ChgGunEntity gun = new ChgGunEntity(jArray.getJSONObject(i));

			gunList.add(gun);
		}

		this.mLists = gunList;
		// Counters are reset before the loop so each parse counts only this response's guns.
		this.mAcNum = 0;
		this.mDcNum = 0;
		// 按桩类型统计交流枪和直流枪数量
		for(ChgGunEntity gun : gunList){
			int gunType = gun.getPoleType();
			switch(gunType){
			case 1:
				mAcNum++;
				break;
			case 2:{
				if(gun.getGunId() == 1){ //双枪交流
					mAcNum++;
				}else{
					mDcNum++;
				}
				break;
			}
			case 3:
			case 4:
				mDcNum++;
				break;
			case 5:
				mAcNum++;
				break;
			default:
				break;
			}
		}

	}

	public static class StationInfoHelper extends VolleyJsonHelper<StationInfoEntity> {

		public StationInfoHelper(VolleyDataListener<StationInfoEntity> listener) {
			super(listener);
		}

		@Override
		protected void disposeResponse(JSONObject response) {
			try {
				// 获得返回代码
				ResultEntity result = new ResultEntity(response, "state", "msg");


				// 操作成功
				if (result.getResult() == 0) {

					StationInfoEntity entity = new StationInfoEntity(response);

					notifyDataChanged(entity);
					
				} else {
					// 返回错误信息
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
