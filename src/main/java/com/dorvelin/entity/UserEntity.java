/*
 * Represents a user profile parsed from JSON, with value equality, display helpers for name and
 * sex, and a field-by-field copy. UserListHelper turns a state-0 response's "rows" into a
 * ListUserEntity. UserLoginAndInfoHelper parses only the first row and passes it to
 * AppConfig.saveUser when MyApp.isMe accepts it. Both helpers report a non-zero state as a custom
 * error, with the message read from "reason" and "msg" respectively.
 */
package com.dorvelin.entity;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.dorvelin.app.AppConfig;
import com.dorvelin.app.MyApp;
import com.dorvelin.constant.JsonConst;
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

public class UserEntity implements Serializable {

	private static final long serialVersionUID = 4558788435730710405L;

	private String userId;

	private String mNickName;

	private String mHead;

	private String mLocation;

	private long mBirthDay;

	private String mMotto;

	/**
	 * Boolean flag from "mfollowed"; separate from the int isFollowed below and the only one of
	 * the two used in equals and hashCode.
	 */
	private boolean mFollowed;
	
	private int mSex = 1; //性别

	private int mFans = 0; //粉丝数
	
	private int mFollows = 0; //关注数
	
	public static final int SEX_MAN = 1;

	public static final int SEX_WOMAN = 2;

	/**
	 * Indexed by mSex - 1: SEX_MAN (1) maps to index 0 and SEX_WOMAN (2) to index 1.
	 */
	public static final String SEX_ARRAYS[] = { "男", "女" };
	
	private int isFollowed = 0; //被关注

	private String virtualCardId ; //电子卡号
	
	public UserEntity() {
	}

	public UserEntity(JSONObject jobj) throws JSONException {
		
		// userId is set only when "phoneNum" is present; otherwise it stays null.
		if(jobj.has("phoneNum"))
		this.userId  = jobj.getString("phoneNum");
		this.mNickName = JsonConst.optNoNullString(jobj, "nickName", null);
		this.mHead = JsonConst.optNoNullString(jobj, "img", null);
		this.mLocation = JsonConst.optNoNullString(jobj, "mlocation", null);
		// A missing birthday is stored as -1, and a missing sex as 1 (SEX_MAN).
		this.mBirthDay = jobj.optLong("birthday", -1);
		this.mMotto = JsonConst.optNoNullString(jobj, "mmotto", null);
		this.mSex = jobj.optInt("fsex", 1);
		this.mFans = jobj.optInt("mfans", 0);
		this.mFollows = jobj.optInt("mfollows", 0);
		this.mFollowed = jobj.optBoolean("mfollowed", false);
		this.isFollowed = jobj.optInt("isfollowed", 0);
		// optString with a null fallback leaves the card id null when the key is absent.
		this.virtualCardId = jobj.optString("virtualCardId" , null);
	}
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
		
	public String getmNickName() {
		return mNickName;
	}

	public void setmNickName(String mNickName) {
		this.mNickName = mNickName;
	}

	public long getmBirthDay() {
		return mBirthDay;
	}

	public void setmBirthDay(long mBirthDay) {
		this.mBirthDay = mBirthDay;
	}

	public String getmHead() {
		return mHead;
	}

	public void setmHead(String mHead) {
		this.mHead = mHead;
	}

	public int getmSex() {
		return mSex;
	}

	public void setmSex(int mSex) {
		this.mSex = mSex;
	}
	

	public String getmMotto() {
		return mMotto;
	}

	public void setmMotto(String mMotto) {
		this.mMotto = mMotto;
	}

	public String getmLocation() {
		return mLocation;
	}

	public void setmLocation(String mLocation) {
		this.mLocation = mLocation;
	}

	public int getmFollows() {
		return mFollows;
	}

	public void setmFollows(int mFollows) {
		this.mFollows = mFollows;
	}

	public int getmFans() {
		return mFans;
	}

	public void setmFans(int mFans) {
		this.mFans = mFans;
	}

	public boolean ismFollowed() {
		return mFollowed;
	}

	public void setmFollowed(boolean mFollowed) {
		this.mFollowed = mFollowed;
	}
	
	public int getIsFollowed() {
		return isFollowed;
	}

	public void setIsFollowed(int isFollowed) {
		this.isFollowed = isFollowed;
	}

	public String getVirtualCardId() {
		return virtualCardId;
	}

	public void setVirtualCardId(String virtualCardId) {
		this.virtualCardId = virtualCardId;
	}

	@Override
	public int hashCode() {
		// Hashes the same fields that equals compares and leaves out isFollowed, so equal users
		// always get equal hashes.
		int result = userId != null ? userId.hashCode() : 0;
		result = 31 * result + (mNickName != null ? mNickName.hashCode() : 0);

		// The long birthday is added to the running int and the sum is cast back to int, so its
		// high bits are truncated into the hash.
		result = (int) (31 * result + mBirthDay);
		
		result = 31 * result + (mHead != null ? mHead.hashCode() : 0);

		result = 31 * result + mSex;

		result = 31 * result + (mMotto != null ? mMotto.hashCode() : 0);

		result = 31 * result + (mLocation != null ? mLocation.hashCode() : 0);
		
		result = 31 * result + mFans;

		result = 31 * result + mFollows;

		result = 31 * result + (mFollowed ? 1 : 0);
		result = 31 * result + (virtualCardId != null ? virtualCardId.hashCode() : 0);
		
		return result;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;

		// The instanceof check already rejects null; the explicit null test adds nothing beyond
		// readability.
		if (o == null || !(o instanceof UserEntity))
			return false;

		UserEntity user = (UserEntity) o;

		// Each nullable string matches when both sides are null or when they are equal by value.
		if (!(userId != null ? userId.equals(user.userId)
				: user.userId == null))
			return false;

		if (!(mNickName != null ? mNickName.equals(user.mNickName)
				: user.mNickName == null))
			return false;

		if (user.mBirthDay != mBirthDay)
			return false;

		if (!(mHead != null ? mHead.equals(user.mHead) : user.mHead == null))
			return false;

		if (user.mSex != mSex)
			return false;

		if (!(mMotto != null ? mMotto.equals(user.mMotto) : user.mMotto == null))
			return false;

		if (!(mLocation != null ? mLocation.equals(user.mLocation) : user.mLocation == null))
			return false;
		
		if(user.mFans != mFans)
			return false;
		
		if(user.mFollows != mFollows)
			return false;
		
		if (!(virtualCardId != null ? virtualCardId.equals(user.virtualCardId) : user.virtualCardId == null))
			return false;
		
		if( user.mFollowed != mFollowed)
			return false;
		
		return true;

	}

	/**
	 * 获取用户昵称，昵称为空时返回部分隐藏的用户号
	 */
	public String getUserName() {
		// Delegates so the same masking rule is shared with callers that hold only an id and a
		// nickname.
		return gainUserName(this.userId, this.mNickName);
	}
	
	public static String gainUserName(String userId, String nickName){
		String gainNickName = nickName;
		// Empty or null nickname: an 11-character id is masked as its first four chars, "****",
		// and its last three (indices 8 to 10), so "12345678901" becomes "1234****901"; ids of any
		// other length are returned as-is.
		if(TextUtils.isEmpty(nickName)){
			if(userId.length() == 11)
				gainNickName = userId.substring(0, 4) + "****" + userId.substring(8, 11);
			else
				gainNickName = userId;
		}
		
		return gainNickName;
	}

	/**
	 * 性别转字符串显示
	 */
	public String sex2Str(){
		// Assumes mSex is 1 or 2; any other value falls outside SEX_ARRAYS and throws.
		return SEX_ARRAYS[mSex-1];
	}

	public static UserEntity copy(UserEntity user) {
		// Copies every field, including isFollowed, into a new object; strings are shared, which
		// is harmless because they are immutable.
		UserEntity newUser = new UserEntity();
		newUser.virtualCardId = user.virtualCardId;
		newUser.isFollowed = user.isFollowed;
		newUser.mFollowed = user.mFollowed;
		newUser.mFollows = user.mFollows;
		newUser.mFans = user.mFans;
		newUser.mLocation = user.mLocation;
		newUser.mBirthDay = user.mBirthDay;
		newUser.mHead = user.mHead;
		newUser.userId = user.userId;
		newUser.mMotto = user.mMotto;
		newUser.mSex = user.mSex;
		newUser.mNickName = user.mNickName;
		return newUser;
	}

	/* 用户列表 */
	public static class ListUserEntity extends CacheListEntity<UserEntity> {

	}

	/**
	 * Parses every row into a UserEntity; a single bad row makes the whole response a parse error.
	 */
	public static class UserListHelper extends
			VolleyJsonHelper<ListUserEntity> {

		public UserListHelper(VolleyDataListener<ListUserEntity> listener) {
			super(listener);
		}

		@Override
		protected void disposeResponse(JSONObject response) {
			try {
				int state = response.getInt("state");

				if (state == 0) {

					ListUserEntity listEntity = new ListUserEntity();
					List<UserEntity> entitys = new ArrayList<UserEntity>();

					JSONArray jarray = response.getJSONArray("rows");

					for (int i = 0; i < jarray.length(); i++) {

						// 解析一个UserEntity对象
						UserEntity entity = new UserEntity(
								jarray.getJSONObject(i));

						entitys.add(entity);

					}

					// The list is attached only after all rows parse, so the listener never sees a
					// partial list.
					listEntity.setLists(entitys);
					notifyDataChanged(listEntity);
				} else {
					// 返回错误信息
					String msg = response.getString("reason");
					// On failure this helper reads the message from "reason", not from "msg".
					notifyErrorHappened(VolleyClient.ERROR_CODE_CUSTOM, msg);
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

	/* 用户基本信息获取 */
	public static class UserLoginAndInfoHelper extends VolleyJsonHelper<UserEntity> {

		public UserLoginAndInfoHelper(VolleyDataListener<UserEntity> listener) {
			super(listener);

		}

		@Override
		protected void disposeResponse(JSONObject response) {
			try {
				int state = response.getInt("state");

				if (state == 0) {

					// Only the first row is parsed; any extra rows are ignored.
					JSONObject JsonUser = response.getJSONArray("rows").getJSONObject(0);

					UserEntity entity = new UserEntity(JsonUser);

					// Persisted through AppConfig only when MyApp.isMe accepts the entity; the
					// listener is notified either way.
					if(MyApp.isMe(entity)){
						AppConfig.getInstance().saveUser(entity);
					}

					notifyDataChanged(entity);
				} else {
					// 返回错误信息
					String msg = response.getString("msg");
					// Unlike UserListHelper, this helper takes the error text from "msg", and a
					// missing "msg" key throws and becomes a parse error instead.
					notifyErrorHappened(VolleyClient.ERROR_CODE_CUSTOM, msg);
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
