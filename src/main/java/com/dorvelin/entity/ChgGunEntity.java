/*
 * Models one charging gun parsed from a JSON object and turns its gun id and pole type into
 * display text. The static helpers map a type code to a label through GUN_MAP_TYPE and a gun id
 * plus type to an A or B gun label, and toString joins the pole name with both.
 */
package com.dorvelin.entity;

import com.dorvelin.common.CalcUtil;
import com.dorvelin.constant.ChgStationConst;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChgGunEntity implements Serializable {
	public static final int ERROR_GUN_ID = -1;
	private int gunId;
	private String deal;
	private int status;
	private String poleName;
	private int poleId;
	private int poleType;
	private String standard;
	
	public String getDeal() {
		return deal;
	}

	public String getStandard() {
		return standard;
	}

	public int getPoleId() {
		return poleId;
	}

	public int getPoleType() {
		return poleType;
	}

	public int getGunId() {
		return gunId;
	}

	public int getStatus() {
		return status;
	}
	
	public ChgGunEntity(){}

	public ChgGunEntity(JSONObject jobj) throws JSONException {
		// poleId,poleName,status, gunId,deal,Standard
		poleId = jobj.getInt("poleId");
		poleName = jobj.getString("poleName");
		// Status falls back to 3 when "Stutas" is absent; poleId, poleName, gunId and chargeType
		// are required and throw JSONException when missing.
		status = jobj.optInt("Stutas", 3);
		gunId = jobj.getInt("gunId");
		standard = jobj.optString("Standard", "");
		deal = jobj.optString("Deal", "");
		poleType = jobj.getInt("chargeType");
	}
	
	public static String gunType2Str(int gunType) {
		return CalcUtil.getNoNullStr(ChgStationConst.GUN_MAP_TYPE.get(gunType));
	}
	
	// gunType: 1 单交流, 2 交直流, 3 单直流, 4 双直流, 5 双交流
	public static String gunPort2Str(int gunId, int gunType) {
		// Types 1 and 3 give "A枪" for any id. For types 2, 4 and 5 only two ids match: for
		// example, type 4 with gunId 2 gives "B枪", while gunId 1 gives empty text, as does any
		// unknown type.
		String str = "";
		switch (gunType) {
		case 1:
			str = "A枪";
			break;
		case 2:
			if(gunId == 3) str = "A枪";
			else if(gunId == 1) str = "B枪";
			break;
		case 3:
			str = "A枪";
			break;
		case 4:
			if(gunId == 3) str = "A枪";
			else if(gunId == 2) str = "B枪";
			break;
		case 5:
			if(gunId == 1) str = "A枪";
			else if(gunId == 0) str = "B枪";
			break;
		default:
			break;
		}
		return str;
	}
	
	public String gunName2Str() {
		return poleName.replace("桩", "");
	}
	@Override
	public String toString(){
		// Example: poleName "1号桩", poleType 4 and gunId 3 give "1号桩", then CRLF, then "双直流桩A枪".
		StringBuilder builder = new StringBuilder();
		builder.append(poleName).append("\r\n");
		builder.append(CalcUtil.getNoNullStr(gunType2Str(poleType)));
		builder.append(CalcUtil.getNoNullStr(gunPort2Str(gunId, poleType)));
		return builder.toString();
	}
}
