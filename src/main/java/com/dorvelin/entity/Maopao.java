/*
 * Models posts and their comments and like lists, built from server JSON, plus Volley helpers that
 * turn a list response into a cached list entity. Each list helper checks the response "state". On
 * 0 it parses every element of "rows" into an entity and hands the list to notifyDataChanged. A
 * nonzero state or any JSONException goes to notifyErrorHappened instead. MaopaoEntity parses its
 * nested comments and like users with CommentEntity and OwnerEntity. Its add, delete, plus and
 * minus methods change the lists and counters locally. Comments and like entries created on the
 * client take their owner from MyApp.getLoginUser().
 */
package com.dorvelin.entity;

import com.android.volley.VolleyError;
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

/**
 * 冒泡相关实体类
 */
public class Maopao {

	/**
	 * Separator between the picture entries packed into the single "mPictures" string.
	 */
	private static final String PICTURE_DIVID = ";";

	/**
	 * Private, so Maopao serves only as a holder for the nested types.
	 */
	private Maopao() {}

	/**
	 * Fields shared by posts and comments; there are no setters, so the subclass constructors are
	 * what fill them.
	 */
	public static abstract class BaseMaopao implements Serializable {
		protected String mOwnerId; 
		protected String mContent; 
		protected long mPublishTime;
		protected int mId;
		
		public String getmOwnerId() {
			return mOwnerId;
		}
		public String getmContent() {
			return mContent;
		}
		public long getmPublishTime() {
			return mPublishTime;
		}
		public int getmId() {
			return mId;
		}
	}
	
	/**
	 * A user as shown beside a comment or in a like list. Identity is the user id alone, so
	 * List.remove can find an entry using a freshly built instance for the same user.
	 */
	public static class OwnerEntity implements Serializable {
		private String mUserId;
		private String mName;
		private String mHead;

		public OwnerEntity(UserEntity user) {
			mUserId = user.getUserId();
			mName = user.getUserName();
			mHead = user.getmHead();
		}
		
		/**
		 * Reads flat owner fields from a comment or like object. "mOwnerId" and "mHead" must be
		 * present or getString throws, while the nickname goes through optNoNullString.
		 */
		public OwnerEntity(JSONObject jobj) throws JSONException {
			mUserId = jobj.getString("mOwnerId");
			mName = JsonConst.optNoNullString(jobj, "mNickName");
			mHead = jobj.getString("mHead");
		}
		public String getmUserId() {
			return mUserId;
		}
		/**
		 * Passes both the id and the stored nickname to UserEntity.gainUserName, which decides the
		 * shown name.
		 */
		public String getUsrName() {
			return UserEntity.gainUserName(mUserId, mName);
		}
		public String getmName() {
			return mName;
		}
		public String getmHead() {
			return mHead;
		}
		
		/**
		 * Kept consistent with equals, which compares only mUserId; a null user id throws here.
		 */
		@Override
		public int hashCode() {
			return mUserId.hashCode();
		}
		
		@Override
		public boolean equals(Object o) {
			boolean ret = false;
			if(o == this) {
				ret = true;
			} else if(null != o && o instanceof OwnerEntity) {
				OwnerEntity owner = (OwnerEntity)o;
				ret = mUserId.equals(owner.mUserId);
			}
			return ret;
		}
	}
	
	public static class CommentEntity extends BaseMaopao {
		private OwnerEntity mOwner;
		private int mMaopaoId;
		
		public int getmMaopaoId() {
			return mMaopaoId;
		}
		public OwnerEntity getmOwner() {
			return mOwner;
		}
		
		/**
		 * The same JSON object also builds the OwnerEntity, so the owner keys sit beside the
		 * comment keys. A missing publish time becomes 0, while "mMaopaoId", "mId" and "mOwnerId"
		 * are required.
		 */
		public CommentEntity(JSONObject jobj) throws JSONException {
			mMaopaoId = jobj.getInt("mMaopaoId");
			mContent = JsonConst.optNoNullString(jobj, "mContent");
			mId = jobj.getInt("mId");
			mOwnerId = jobj.getString("mOwnerId");
			mPublishTime = jobj.optLong("mPublishTime", 0);
			mOwner = new OwnerEntity(jobj);
		}
		
		/**
		 * Builds a comment by the logged-in user on the given post; mId is set to 0 and mContent
		 * is left null by this constructor.
		 */
		public CommentEntity(final MaopaoEntity maopao) {
			mMaopaoId = maopao.mId;
			mOwnerId = MyApp.getLoginUser().getUserId();
			mOwner = new OwnerEntity(MyApp.getLoginUser());
			mId = 0;
		}
		
		/**
		 * Comments match by mId alone. Two comments from the post-based constructor both have mId
		 * 0 and are therefore equal, so deleteComment removes the first such entry in the list.
		 */
		@Override
		public boolean equals(Object o) {
			boolean retBoolean = true;
			if ( o == this ) {
		        retBoolean = true;
		    } else if ( o == null ) {
		        retBoolean = false;
		    } else if ( o instanceof CommentEntity) {
		    	CommentEntity comment = (CommentEntity)o;
		    	retBoolean = comment.mId == mId;
		    } else {
		    	retBoolean = false;
		    }
		    return retBoolean;
		}
		
		@Override
		public int hashCode() {
			return mId;
		}
	}	
	
	public static class CommentListEntity extends CacheListEntity<CommentEntity> {
		
	}
	public static class CommentListHelper extends VolleyJsonHelper<CommentListEntity> {
		
		public CommentListHelper(VolleyDataListener<CommentListEntity> listener) {
			super(listener);
		}

		@Override
		protected void disposeResponse(JSONObject response) {
			try {
				// Reads the code from "state" and the message from "reason"; both must exist even
				// on success, or the JSONException is reported as a parse error.
				ResultEntity result = new ResultEntity(response, "state", "reason");
				if(result.getResult() == 0) {
					CommentListEntity listEntity = new CommentListEntity();
					List<CommentEntity> commentList = new ArrayList<CommentEntity>();
					JSONArray jArray = response.getJSONArray("rows");
					
					// One element that fails to parse aborts the whole list, and no partial list
					// is delivered.
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jObject = jArray.getJSONObject(i);
						CommentEntity comment = new CommentEntity(jObject);
						commentList.add(comment);
					}
					listEntity.setLists(commentList);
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
	
	public static class MaopaoEntity extends BaseMaopao {
		private UserEntity mOwner; 
		private List<OwnerEntity> mLikeUserList;
		private List<CommentEntity> mCommentList;
		
		public List<CommentEntity> getmCommentList() {
			return mCommentList;
		}
		public void setmCommentList(List<CommentEntity> mCommentList) {
			this.mCommentList = mCommentList;
		}
		private List<String> mPictures;
		private int mLikes;
		private int mComments;
		private boolean mLiked;
		private String mDevice;
		
		public UserEntity getmOwner() {
			return mOwner;
		}
		public int getmComments() {
			return mComments;
		}
		
		/**
		 * Puts the newest comment at the front and raises mComments with it, so the shown total
		 * follows without a reload.
		 */
		public void addComment(CommentEntity comment) {
			mCommentList.add(0, comment);
			mComments++;
		}
		/**
		 * Removal uses CommentEntity.equals, so it matches by comment id; mComments is decremented
		 * in either case.
		 */
		public void deleteComment(CommentEntity comment) {
			mCommentList.remove(comment);
			mComments--;
		}
		
		/**
		 * Each call adds one entry at the front and one to mLikes; it does not check for an
		 * existing entry of the same user.
		 */
		public void plusOneLikeUser() {
			mLikeUserList.add(0, new OwnerEntity(MyApp.getLoginUser()));
			mLikes++;
			mLiked = true;
		}
		
		/**
		 * A new OwnerEntity for the login user equals any entry with the same user id, so this
		 * removes the entry added by plusOneLikeUser or parsed from "likes".
		 */
		public void minusOneLikeUser() {
			mLikeUserList.remove(new OwnerEntity(MyApp.getLoginUser()));
			mLikes--;
			mLiked = false;
		}	
		public List<OwnerEntity> getmLikeUserList() {
			return mLikeUserList;
		}
		
		public int getmLikes() {
			return mLikes;
		}
		public boolean ismLiked() {
			return mLiked;
		}
		public String getmDevice() {
			return mDevice;
		}
		public List<String> getmPictures() {
			return mPictures;
		}
		
		/**
		 * "mId" is required; counts default to 0. mLiked is true only for the value 1, so a
		 * missing key or any other number means not liked. A missing or null device falls back to
		 * a fixed label.
		 */
		public MaopaoEntity(JSONObject jobj) throws JSONException {
			mId = jobj.getInt("mId");
			mContent = JsonConst.optNoNullString(jobj, "mContent");
			mPublishTime = jobj.optLong("mPublishTime", 0);
			mComments = jobj.optInt("mComments", 0);
			mLikes = jobj.optInt("mLikes", 0);
			int liked = jobj.optInt("mLiked", 0);
			mLiked = liked == 1;
			mDevice = JsonConst.optNoNullString(jobj, "mDevice", "未知设备");
			
			mPictures = new ArrayList<String>();
			String pic = JsonConst.optNoNullString(jobj, "mPictures");
			// Example: "p1;p2" contains the separator and yields ["p1","p2"]. "p1;" yields ["p1"]
			// because String.split drops trailing empty strings. "p1" without the "http:" prefix,
			// or an empty string, leaves the list empty.
			if (pic.startsWith("http:") || pic.contains(PICTURE_DIVID)) {
				// 只有当真的有picture的时候才装
				String[] pics = pic.split(PICTURE_DIVID);
				for (String p : pics) {
					mPictures.add(p);
				}
			}
			
			// The owner arrives as an array and only its first element is used. An empty or
			// missing array throws JSONException and fails this post. mOwnerId is taken from the
			// parsed user.
			JSONArray jarr = jobj.getJSONArray("mOwner");
			JSONObject ownobj = (JSONObject)jarr.get(0);
			mOwner = new UserEntity(ownobj);
			mOwnerId = mOwner.getUserId();
			
			// "likes" and "comments" are optional: a missing key leaves an empty list, never null,
			// so the add methods can always insert.
			mLikeUserList = new ArrayList<OwnerEntity>();
			JSONArray larr = null;
			if(jobj.has("likes")) {
				larr = jobj.getJSONArray("likes");
				for(int i = 0; i < larr.length(); i++) {
					OwnerEntity owner = new OwnerEntity(larr.getJSONObject(i));
					mLikeUserList.add(owner);
				}
			}
			mCommentList = new ArrayList<CommentEntity>();
			JSONArray carr = null;
			if(jobj.has("comments")) {
				carr = jobj.getJSONArray("comments");
				for(int i = 0; i < carr.length(); i++) {
					CommentEntity owner = new CommentEntity(carr.getJSONObject(i));
					mCommentList.add(owner);
				}
			}
		}
		
		/**
		 * Matches another MaopaoEntity by mId; anything else falls back to Object identity, since
		 * BaseMaopao does not override equals.
		 */
		@Override
		public boolean equals(Object o) {
			boolean retBoolean = true;
			if(o instanceof MaopaoEntity) {
				retBoolean = mId == ((MaopaoEntity)o).mId;
			} else {
				retBoolean = super.equals(o);
			}
			return retBoolean;
		}
		
		@Override
		public int hashCode() {
			return mId;
		}
	}

	public static class MaopaoListEntity extends CacheListEntity<MaopaoEntity> {
		
	}
	public static class MaopaoListHelper extends VolleyJsonHelper<MaopaoListEntity> {
		
		public MaopaoListHelper(VolleyDataListener<MaopaoListEntity> listener) {
			super(listener);
		}

		@Override
		protected void disposeResponse(JSONObject response) {
			try {
				// Unlike the comment helper, "reason" is read only when state is nonzero, so a
				// successful response need not carry it; a missing "reason" on failure becomes a
				// parse error.
				int state = response.getInt("state");
				if(state == 0) {
					MaopaoListEntity listEntity = new MaopaoListEntity();
					List<MaopaoEntity> maopaos = new ArrayList<MaopaoEntity>();
					JSONArray jarray = response.getJSONArray("rows");
					
					for (int i = 0; i < jarray.length(); i++) {
						JSONObject jObject = jarray.getJSONObject(i);
						MaopaoEntity maopao = new MaopaoEntity(jObject);
						maopaos.add(maopao);
					}
					listEntity.setLists(maopaos);
					notifyDataChanged(listEntity);
				} else {
					String msg = response.getString("reason");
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
