/*
 * Models station comments and their replies parsed from JSON, plus a Volley helper that turns a
 * comment-list response into a CommentListEntity. CommentListHelper.disposeResponse checks the
 * result code, then CommentListEntity walks "rows", each row becomes a CommentEntity, and each
 * comment's "Detail" array becomes its ReplyEntity list. Every required key is read with a
 * throwing getter, so one bad row or reply aborts the whole parse. The listener then gets a parse
 * error instead of a partial list.
 */
package com.dorvelin.entity;

import com.android.volley.VolleyError;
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

public class StationComment {

    /**
     * Fields shared by comments and replies; Serializable so parsed comments can be passed or
     * stored as a whole object graph.
     */
    public static abstract class BaseComment implements Serializable {

        protected int mStationId;

        protected String mId;

        protected String mAuthor;
        
        protected String mHead;

        protected String mPublishTime;

        protected String mContent;

        public String getmId() {
            return mId;
        }

		public String getmAuthor() {
			return mAuthor;
		}

		public int getmStationId() {
			return mStationId;
		}

		public String getmPublishTime() {
			return mPublishTime;
		}

		public String getmContent() {
			return mContent;
		}

		public String getmHead() {
			return mHead;
		}

		public void setmId(String mId) {
			this.mId = mId;
		}

		public void setmAuthor(String mAuthor) {
			this.mAuthor = mAuthor;
		}

		public void setmStationId(int mStationId) {
			this.mStationId = mStationId;
		}

		public void setmPublishTime(String mPublishTime) {
			this.mPublishTime = mPublishTime;
		}

		public void setmContent(String mContent) {
			this.mContent = mContent;
		}

		public void setmHead(String mHead) {
			this.mHead = mHead;
		}
    }

    public static class ReplyEntity extends BaseComment {
    	private String mCommentId;

		public ReplyEntity() {
		}
    	
		/**
		 * Builds a reply from one element of a comment's "Detail" array; any missing key throws
		 * JSONException. mId and mHead are not read here and stay null, and "comment_id" goes into
		 * mCommentId to link the reply to its parent comment.
		 */
		public ReplyEntity(JSONObject jobj) throws JSONException {
			this.mCommentId = jobj.getString("comment_id");
			this.mStationId = jobj.getInt("stationId");
			this.mAuthor = jobj.getString("reply_Name");
			this.mContent = jobj.getString("reply_Text");
			this.mPublishTime = jobj.getString("reply_Time");
		}

		public String getmCommentId() {
			return mCommentId;
		}

		public void setmCommentId(String mCommentId) {
			this.mCommentId = mCommentId;
		}
    }
    

    public static class CommentEntity extends BaseComment {

        private double mStatNum;

        private List<ReplyEntity> mReplyList;

        /**
         * Starts with an empty reply list so a comment built by hand never has a null list.
         */
        public CommentEntity() {
			mReplyList = new ArrayList<StationComment.ReplyEntity>();
		}
        
		public CommentEntity(JSONObject jobj) throws JSONException {
			this.mStationId = jobj.getInt("stationId");
			this.mId = jobj.getString("comment_id");
			this.mContent = jobj.getString("comment_Text");
			this.mPublishTime = jobj.getString("comment_Time");
			// Optional rating: if "startNum" is absent or not numeric, the rating falls back to 5.
			this.mStatNum = jobj.optDouble("startNum", 5);
			this.mAuthor = jobj.getString("comment_Name");
			
			// "Detail" is required even when a comment has no replies; an empty array gives an
			// empty list, but a missing key fails the whole comment.
			JSONArray jArray = jobj.getJSONArray("Detail");
			mReplyList = new ArrayList<StationComment.ReplyEntity>();
			for(int i = 0; i < jArray.length(); i++){
				ReplyEntity reply = new ReplyEntity(jArray.getJSONObject(i));
				
				mReplyList.add(reply);
			}
		}

		public double getmStatNum() {
            return mStatNum;
        }

        public List<ReplyEntity> getmReplyList() {
            return mReplyList;
        }

		public void setmStatNum(double mStatNum) {
			this.mStatNum = mStatNum;
		}
    }

    public static class CommentListEntity extends CacheListEntity<CommentEntity> {

		public CommentListEntity(JSONObject jobj) throws JSONException {
			// Replaces the inherited mLists with a fresh list, so the entity holds only the rows
			// from this response.
			mLists = new ArrayList<StationComment.CommentEntity>();
			JSONArray jarray = jobj.getJSONArray("rows");
			for(int i = 0; i < jarray.length(); i++){
				CommentEntity comment = new CommentEntity(jarray.getJSONObject(i));
				mLists.add(comment);
			}
		}
    }

	public static class CommentListHelper extends VolleyJsonHelper<CommentListEntity> {

		public CommentListHelper(VolleyDataListener<CommentListEntity> listener) {
			super(listener);
		}

		@Override
		protected void disposeResponse(JSONObject response) {
			// A result of 0 means success and the list is parsed; any other result is passed to
			// the listener as a custom error carrying the server's "msg" text.
			try {
				// 获得返回代码
				ResultEntity result = new ResultEntity(response, "state", "msg");

				// 操作成功
				if (result.getResult() == 0) {

					CommentListEntity listEntity = new CommentListEntity(response);

					notifyDataChanged(listEntity);
					
				} else {
					// 返回错误信息
					notifyErrorHappened(VolleyClient.ERROR_CODE_CUSTOM, result.getMsg());
				}

			} catch (JSONException e) {
				// Catches JSONException from both the result-code read and the nested comment and
				// reply parsing, so any malformed field becomes one parse error.
				notifyErrorHappened(VolleyClient.ERROR_CODE_PARSE, e.getMessage());
			}
		}

		@Override
		protected void disposeError(VolleyError error) {
			// Network or HTTP failures reported by Volley arrive here and are forwarded with the
			// Volley error code.
			notifyErrorHappened(VolleyClient.ERROR_CODE_VOLLEY, error.getMessage());
		}
	}
}
