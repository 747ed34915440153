/*
 * Holds app-wide constants: intent extra keys, broadcast action names, fixed numbers, gun-port and
 * pole-type labels, and tab title lists. The two SparseArray maps are each filled once, in an
 * instance initializer of an anonymous subclass, when the class loads. GUN_MAP_ID_PORT takes its
 * keys from the gun id arrays, so the map and the arrays must change together. ChgGunEntity reads
 * GUN_MAP_TYPE to turn a pole type code into a label.
 */
package com.dorvelin.constant;

import android.util.SparseArray;

import java.util.Arrays;
import java.util.List;

public class ChgStationConst {

	// intent extra
	public static final String EXTRA_FM_ID = "set_fm_id";
	public static final String EXTRA_STATION_ID = "station_id";
	public static final String EXTRA_STATION_COMMENT = "extra_station_comment";
	public static final String EXTRA_TITLE = "extra_title";
	public static final String EXTRA_STATION = "extra_station";
	public static final String EXTRA_GUN_ENTITY = "gun_entity";
	public static final String EXTRA_URL = "extra_url";
	public static final String EXTRA_PAY_RESULT = "pay_result";
	public static final String EXTRA_PAY_PRICE = "pay_price";
	public static final String EXTRA_PAY_NAME = "pay_name";
	public static final String EXTRA_PAY_TRADENO = "tradeno";
	public static final String EXTRA_NO_PAY = "no_pay";
	public static final double CASH_DEPOSIT = 50.0;
	
	public static final String EXTRA_USER_ENTITY = "user_entity";
	//user action
	public static final String ACTION_USER_EDIT = "com.dorvelin.chgstation.mainactivity.useredit";
	// login action
	public static final String ACTION_LOGIN_CHANGE = "com.dorvelin.chgstation.mainactivity.loginchange";
	// fragment setfragment
	public static final String ACTION_MAIN_SETFM = "com.dorvelin.chgstation.mainactivity.setfm";

	public static final String ACTION_SHOW_STATION = "com.dorvelin.action_show_station";
	
	public static final String ACTION_PAY_RESULT = "com.dorvelin.chgstation.pay.result";
	
	
	// entity_extra
	public static final String EXTRA_CHARGE_ENTITY = "charge_entity";
	public static final String EXTRA_CHARGE_TYPE = "charge_type";
	
	//top banner max num
	public static final int BANNER_MAX_NUM = 4;
	
	public static final double BAIDU_SEEK_RADIUS = 50000.0;
	
	//gunId array
	public static final int[] GUN_PORTB_IDS = new int[]{0, 2};
	public static final int[] GUN_PORTA_IDS = new int[]{1, 3};
	//gun name, gunid - portname
	public static final SparseArray<String> GUN_MAP_ID_PORT = new SparseArray<String>(){
		{
			// Keys come from the arrays, so editing GUN_PORTB_IDS or GUN_PORTA_IDS changes this
			// map too; an id that is never put, such as 4, makes get return null.
			put(GUN_PORTB_IDS[0], "B口"); put(GUN_PORTA_IDS[0], "A口");
			put(GUN_PORTB_IDS[1], "B口"); put(GUN_PORTA_IDS[1], "A口");		
		}
	};
		
	//gun type, 1, 2 ... 5
	public static final SparseArray<String> GUN_MAP_TYPE = new SparseArray<String>(){
		
		{
			// Pole type codes 1 to 5 map to labels; get returns null for any other code, and
			// gunType2Str passes that result through CalcUtil.getNoNullStr.
			put(1, "单交流桩");
			put(2, "交直流桩");
			put(3, "单直流桩");
			put(4, "双直流桩");
			put(5, "双交流桩");
		}
	};
	
	/**
	 * Arrays.asList gives fixed-size lists, so add or remove on any of these throws
	 * UnsupportedOperationException.
	 */
	public static final List<String> RECORD_TYPES = Arrays.asList(new String[]{"当天", "最近七天", "日期", "时间段"});
	public static final List<String> STATION_TITLE = Arrays.asList(new String[]{"距  离", "电  价", "空  闲"});
	public static final List<String> MAOPAO_TITLE = Arrays.asList(new String[]{"最新冒泡", "热门冒泡", "我的冒泡"});
	public static final List<String> STATION_INFO_TITLE = Arrays.asList("详情", "评论");
}
