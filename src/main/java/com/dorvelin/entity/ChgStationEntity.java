/*
 * Station record that can be built from three JSON row shapes, plus two Volley helpers that turn a
 * whole response into a ChgStationListEntity. The JSONObject constructor reads rows keyed by csId.
 * getCollectStation reads rows whose id sits in the first Detail element, and getSearchStation
 * reuses it and then sets the collected flag from iscollect. setDynamicData and clearDynamicData
 * change the free counts, rate and collected flag in place. Equality rests on mId alone, and the
 * search helper also fills each station's distance from the location stored in MyApp.
 */
package com.dorvelin.entity;

import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.dorvelin.app.MyApp;
import com.dorvelin.baidumap.MapCalcUtil;
import com.tool.ui.CacheListEntity;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyJsonHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChgStationEntity implements Serializable{
	private static final long serialVersionUID = -5219609985409575946L;
	/**
	 * These are the values of the iscollect key; any value other than COLLECT, including an absent
	 * key (read as NO_COLLECT), means not collected.
	 */
	public static final int COLLECT = 1;
	public static final int NO_COLLECT = 2;
	
	private int mId;
	private String mName;
	private String mAddr;
	private String mContacts;
	private String mTel;
	private double mX;
	private double mY;
	private double mRange; 		// 到当前位置的距离
	
	private int mPoleNum;
	private double mParkRate;
	private double mServerRate;
	
	/**
	 * Only getCollectStation and setDynamicData write mRate; the JSONObject constructor leaves it
	 * at 0.0.
	 */
	private double mRate;
	
	// 动态数据
	private int mDcFree;
	private int mAcFree;
	
	private boolean mCollected;
	
	public int getmId() {
		return mId;
	}

	public String getmName() {
		return mName;
	}

	public String getmAddr() {
		return mAddr;
	}

	public String getmContacts() {
		return mContacts;
	}

	public String getmTel() {
		return mTel;
	}

	public double getmX() {
		return mX;
	}

	public double getmY() {
		return mY;
	}
	
	public double getmRange() {
		return mRange;
	}

	public int getmPoleNum() {
		return mPoleNum;
	}

	public double getmParkRate() {
		return mParkRate;
	}

	public double getmServerRate() {
		return mServerRate;
	}

	public double getmRate() {
		return mRate;
	}

	public int getmDcFree() {
		return mDcFree;
	}
	
	public int getmAcFree() {
		return mAcFree;
	}

	/**
	 * mRange has no JSON source, so it stays 0.0 until a caller sets it here.
	 */
	public void setmRange(double mRange) {
		this.mRange = mRange;
	}

	public boolean ismCollected() {
		return mCollected;
	}

	public void setmCollected(boolean mCollected) {
		this.mCollected = mCollected;
	}

	/**
	 * Only getCollectStation uses this, and it then assigns the fields directly.
	 */
	private ChgStationEntity() {}
	
	/**
	 * csName, csAddr, orientX and orientY are required, and getString/getDouble throw
	 * JSONException when they are missing. Optional keys default to -1 for the id, "" for tel and
	 * contacts, and 0 for the counts and rates. Stations without csId all share id -1, so they are
	 * equal to each other and collide in any map keyed by id. Rate, free counts and collected flag
	 * keep their field defaults until setDynamicData runs.
	 */
	public ChgStationEntity(JSONObject jobj) throws JSONException {
		mName = jobj.getString("csName");
		mId = jobj.optInt("csId", -1);// 因为可能不存在csId
		mAddr = jobj.getString("csAddr");
		mTel = jobj.optString("tel");// 缺省为空
		mContacts = jobj.optString("contacts");// 缺省为空
		mX = jobj.getDouble("orientX");
		mY = jobj.getDouble("orientY");
		mPoleNum = jobj.optInt("poleNum", 0);// mPoleNum可以不存在
		mParkRate = jobj.optDouble("ParkRate", 0);
		mServerRate = jobj.optDouble("ServerRate", 0);	
	}
	
	// ChargeNum -> mPoleNum、rate -> mRate、Detail->stationId -> mId
	public static ChgStationEntity getCollectStation(JSONObject jobj) throws JSONException {
		ChgStationEntity station = new ChgStationEntity();
		station.mName = jobj.getString("csName");
		station.mAddr = jobj.getString("csAddr");
		station.mTel = jobj.optString("tel");// 缺省为空
		station.mContacts = jobj.optString("contacts");// 缺省为空
		station.mX = jobj.getDouble("orientX");
		station.mY = jobj.getDouble("orientY");
		station.mPoleNum = jobj.optInt("ChargeNum", 0);
		station.mRate = jobj.optDouble("rate", 0);
		// 给的是数组
		JSONArray jArr = jobj.getJSONArray("Detail");
		// 有些返回可能没有交流和直流的数据，所以要赋上默认值！！！
		JSONObject objDetail = jArr.getJSONObject(0);
		station.mId = objDetail.getInt("stationId");
		station.mDcFree = objDetail.optInt("dcNum", 0);
		station.mAcFree = objDetail.optInt("acNum", 0);
		station.mCollected = true;// 收藏表中的都是已收藏的
		return station;
	}
	
	public static ChgStationEntity getSearchStation(JSONObject jobj) throws JSONException {
		ChgStationEntity station = getCollectStation(jobj);
		// This overrides the true set by getCollectStation: iscollect 1 gives true, while 2 or a
		// missing key gives false.
		int collect = jobj.optInt("iscollect", ChgStationEntity.NO_COLLECT);
		station.mCollected = (collect == ChgStationEntity.COLLECT); 
		return station;
	}
	
	/**
	 * Every key is optional here, so a partial update does not keep old values: a missing dcNum,
	 * acNum or rate becomes 0 and a missing iscollect becomes not collected.
	 */
	public void setDynamicData(JSONObject jobj) {
		mDcFree = jobj.optInt("dcNum" ,0);
		mAcFree = jobj.optInt("acNum", 0);
		mRate = jobj.optDouble("rate", 0);
		int collect = jobj.optInt("iscollect", ChgStationEntity.NO_COLLECT);
		mCollected = (collect == ChgStationEntity.COLLECT);
	}
	
	/**
	 * Writing -1 keeps cleared values apart from the 0 that setDynamicData writes for absent keys.
	 */
	public void clearDynamicData() {
		mDcFree = -1;
		mAcFree = -1;
		mRate = -1.0;
		mCollected = false;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if(o != null && o instanceof ChgStationEntity) {
			ChgStationEntity model = (ChgStationEntity)o;
			if(model.mId == this.mId) {
				result = true;
			}
		}
		return result;
	}
	
	@Override
	public int hashCode() {
		return mId;
	}
	
	/**
	 * On state 0 each row goes through getSearchStation, and a non-zero state reports the server
	 * reason as ERROR_CODE_CUSTOM. A JSONException from any row, such as a missing Detail, drops
	 * the whole list and reports a parse error.
	 */
	public static class StationSearchHelper extends VolleyJsonHelper<ChgStationListEntity> {
		public StationSearchHelper(VolleyDataListener<ChgStationListEntity> listener) {
			super(listener);
		}

		@Override
		protected void disposeResponse(JSONObject response) {
			try {
				ResultEntity result = new ResultEntity(response,"state", "reason");
				if (result.getResult() == 0) {
					ChgStationListEntity listEntity = new ChgStationListEntity();
					List<ChgStationEntity> stationList = new ArrayList<ChgStationEntity>();
					JSONArray jArray = response.getJSONArray("rows");
					for( int i=0; i<jArray.length(); i++){
						JSONObject objStation=jArray.getJSONObject(i);
						ChgStationEntity station = ChgStationEntity.getSearchStation(objStation);
						stationList.add(station);
					}
					// 在这里计算距离
					MapCalcUtil.calcRadius(stationList, 
							(LatLng)MyApp.getApp().loadData(MyApp.KeyEnum.Loc_position, null));
					listEntity.setLists(stationList);
					notifyDataChanged(listEntity);
				} else {
					notifyErrorHappened(VolleyClient.ERROR_CODE_CUSTOM,
							result.getMsg());
				}
			} catch (JSONException e) {
				notifyErrorHappened(VolleyClient.ERROR_CODE_PARSE, "解析错误");
			}
		}

		@Override
		protected void disposeError(VolleyError error) {
			notifyErrorHappened(VolleyClient.ERROR_CODE_VOLLEY, "网络异常");
		}
	}
	
	/**
	 * This follows the same flow as the search helper, but uses getCollectStation, so every
	 * station is marked collected. No distance is calculated here, so mRange stays 0.0.
	 */
	public static class StationCollectHelper extends VolleyJsonHelper<ChgStationListEntity>{
		
		public StationCollectHelper(VolleyDataListener<ChgStationListEntity> mListener) {
			super(mListener);
		}

		@Override
		protected void disposeResponse(JSONObject response) {
			try{
				ResultEntity result = new ResultEntity(response, "state", "reason");
				if(result.getResult() == 0){
					ChgStationListEntity listEntity = new ChgStationListEntity();
					List<ChgStationEntity> stationList = new ArrayList<ChgStationEntity>();
					JSONArray jArray = response.getJSONArray("rows");
					for(int i=0;i<jArray.length();i++){
						JSONObject objStation=jArray.getJSONObject(i);
						ChgStationEntity station = ChgStationEntity.getCollectStation(objStation);
						stationList.add(station);
					}
					listEntity.setLists(stationList);
					notifyDataChanged(listEntity);
				}else{
					notifyErrorHappened(VolleyClient.ERROR_CODE_CUSTOM,
							result.getMsg());
				}
			}catch(JSONException e){
				notifyErrorHappened(VolleyClient.ERROR_CODE_PARSE, "解析错误");
			}
		}

		@Override
		protected void disposeError(VolleyError error) {
			notifyErrorHappened(VolleyClient.ERROR_CODE_VOLLEY, "网络异常");
		}
		
	}
	
	public static class ChgStationListEntity extends CacheListEntity<ChgStationEntity> {
	}
	
	
}
