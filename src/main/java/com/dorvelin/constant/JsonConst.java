/*
 * Gathers the JSON key names used to read server responses, three parse state codes, and helpers
 * that read one field from a JSONObject. Each helper compares the stored text with NULL, a
 * sentinel made of the word null inside double quote marks. getInt turns a match into null, isNull
 * turns it into true and optNoNullString turns it into the caller's default. Several constants
 * share one key string, so a single field can be read under more than one name.
 */
package com.dorvelin.constant;

import com.dorvelin.common.CalcUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonConst {

	// return state
	public static final int PARSE_STATE_NO_DATA = 1;
	public static final int PARSE_STATE_SUCCEED = 0;
	public static final int PARSE_STATE_ERROR = -1;

	// JSONObject params
	public static final String MSG = "msg";
	public static final String AMOUNT = "amount";
	public static final String STATE = "state";
	public static final String INMONEY = "inmoney";
	public static final String SEX = "fsex";
	public static final String REASON = "reason";
	public static final String BIRTH_DAY = "birthday";
	public static final String STATION_RATE = "rate";
	public static final String STATION_COLLECT = "iscollect";
	public static final String PAYTIME = "payTime";
	public static final String ISFOLLOWED = "isfollowed";
	/**
	 * BANLACE_MONEY, MONEY and NO_PAY_MONEY all name the same "money" key; HEAD and IMAGE likewise
	 * share "img", and NEWS_TYPE and BILL_STATUS share "flag".
	 */
	public static final String BANLACE_MONEY = "money";
	public static final String URL = "url";
	public static final String FOLLOWS = "mfollows";
	public static final String LOCATION = "mlocation";
	public static final String HEAD = "img";
	public static final String FOLLOWED = "mfollowed";
	public static final String NICK_NAME = "nickName";
	public static final String MONEY = "money";
	public static final String MOTTO = "mmotto";
	public static final String FANS = "mfans";
	/***************************************************/
	public static final String NEWS_PICTURE = "ficon";
	public static final String NEWS_TYPE = "flag";
	public static final String NEWS_CONTENT = "fbrief";
	public static final String NEWS_TITLE = "newsTitle";
	public static final String NEWS_ID = "newsId";
	public static final String NEWS_URL = "furl";
	public static final String NEWS_DATE = "newsTime";

	public static final String STATION_STANDARD = "Standard";
	public static final String STATION_DEAL = "Deal";
	public static final String STATION_AC_FREE = "acNum";
	public static final String STATION_DC_FREE = "dcNum";
	public static final String STATION_SERVER_RATE = "ServerRate";
	public static final String STATION_PARK_RATE = "ParkRate";
	public static final String STATION_NAME = "csName";
	public static final String STATION_ADDR = "csAddr";
	public static final String STATION_TEL = "tel";
	public static final String STATION_CONTACTS = "contacts";
	public static final String STATION_DETAIL = "Detail";
	public static final String STATION_ID = "stationId";
	public static final String STATION_X = "orientX";
	public static final String STATION_Y = "orientY";
	public static final String NO_PAY_MONEY = "money";
	public static final String GUN_ID = "gunId";
	public static final String GUN_CHARGE_AMOUNT = "poleAmount";
	public static final String GUN_CHARGE_MONEY = "poleMoney";
	public static final String GUN_CHARGE_SOC = "Soc";
	public static final String GUN_CHARGE_STATE = "status";
	public static final String GUN_CHARGE_TIME = "poleTime";
	public static final String STATION_POLE_NAME = "poleName";
	public static final String STATION_POLE_NUM = "poleNum";
	public static final String POLE_ID = "poleId";
	public static final String BILLTITLE = "billTitle";
	public static final String BILLTYPE = "billType";
	public static final String BILL_STATUS= "flag";
	
	/**
	 * The sentinel holds the quote characters themselves, six characters in all, so it matches
	 * only text that includes those quotes and not the bare word.
	 */
	private final static String NULL = "\"null\"";
	// 充值类型
	public final static String PAYTYPE = "payType";
	public final static String PHONE_NUM = "phoneNum";
	public final static String REMARK = "remark";
	public static final String INIT_STATION_ID = "csId";
	public final static String CONTACTS = "contacts";
	
	
	// 帖子
	public final static String IMAGE = "img";
	public final static String DSCOUNT = "dsCount";
	public final static String FORUM_AUTHOR = "mAuthor";
	public final static String FORUM_COMMENT_NUM = "mCommentNum";
	public final static String FORUM_CONTENT = "mContent";
	public final static String FORUM_HEAD = "mHead";
	public final static String FORUM_PICTURES = "mPictures";
	public final static String FORUM_PUBLISH_DATE = "mPublishDate";
	public final static String FORUM_ID = "mid";
	
	
	//send 
	public final static String ROW = "rows";
	public final static String EXPRESSTYPE = "expressType";
	public final static String CONTACTSNUM = "contactsNum";
	public final static String ADDR = "addr";
	public final static String ADDRID = "addrId";
	
	// 冒泡
	public static final String MAOPAO_ID = "mMaopaoId";
	public static final String MAOPAO_MID = "mId";
	public static final String MAOPAO_CONTENT = "mContent";
	public static final String MAOPAO_OWNER_ID = "mOwnerId";
	public static final String MAOPAO_HEAD = "mHead";
	public static final String MAOPAO_PUBLISH_TIME = "mPublishTime";
	public static final String MAOPAO_NICK_NAME = "mNickName";

	/**
	 * double型判断
	 * 
	 * @param json
	 * @param jobj
	 * @return
	 * @throws JSONException
	 */
	public static Double getDouble(String json, JSONObject jobj) throws JSONException {
		// A missing key gives null. Otherwise the value is read as text, so a JSON number 2.5
		// becomes "2.5" and parses back to 2.5 before CalcUtil.twoDecimal is applied. Text that is
		// not a number throws NumberFormatException, which is not a JSONException and is not
		// caught here.
		Double result = null;
		if (jobj.has(json)) {
			String value = jobj.getString(json);
			if(!value.equals(NULL))
				result = Double.parseDouble(value);
			result = CalcUtil.twoDecimal(result);
		}
		return result;
	}

	/**
	 * null判断
	 * 
	 * @param json
	 * @param jobj
	 * @return
	 * @throws JSONException
	 */
	public static Integer getInt(String json, JSONObject jobj) throws JSONException {
		// A missing key or sentinel text gives null. The value goes through getString and
		// Integer.parseInt, so a JSON 12 gives 12, while text such as "12.5" throws
		// NumberFormatException out of this method.
		Integer result = null;
		if (jobj.has(json)) {
			String value = jobj.getString(json);
			if(!value.equals(NULL))
				result = Integer.parseInt(value);
		}
		return result;
	}

	/**
	 * optString with "" as the fallback means a missing key reads as empty text and yields false;
	 * true comes only from text equal to the sentinel.
	 */
	public static boolean isNull(String json, JSONObject jobj) {
		boolean result = false;
		String optStr = jobj.optString(json, "");
		if (optStr.equals(NULL)) {
			result = true;
		}
		return result;
	}

	/**
	 * Example: with def "0", a missing key gives "0", sentinel text gives "0", and "abc" gives
	 * "abc".
	 */
	public static String optNoNullString(JSONObject jobj, String json, String def) {
		String opt = jobj.optString(json, def);
		return NULL.equals(opt)?def:opt;
	}
	/**
	 * Same lookup, with empty text as the fallback.
	 */
	public static String optNoNullString(JSONObject jobj, String json) {
		return optNoNullString(jobj, json, "");
	}
}
