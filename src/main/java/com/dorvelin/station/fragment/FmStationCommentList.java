/*
 * Lists the comments for one charging station, each row with its author, time, rating,
 * emoji-rendered HTML text and nested replies, and lets the user add a comment or reply to one.
 * Tapping a row stores that comment's id on the emoji input area's edit text and opens the area.
 * Sending from the area reads that id back, builds a ReplyEntity and posts it, carrying the reply
 * in the request tag. On success the response handler puts the reply at the head of the matching
 * comment's reply list. New top-level comments come back from StationCommentAddActivity through
 * onActivityResult and are put at the head of the list.
 */
package com.dorvelin.station.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.fragment.FmAbsCacheList;
import com.dorvelin.common.CalcUtil;
import com.dorvelin.common.LoginUtil;
import com.dorvelin.entity.ResultEntity;
import com.dorvelin.entity.StationComment;
import com.dorvelin.entity.StationComment.CommentEntity;
import com.dorvelin.entity.StationComment.CommentListEntity;
import com.dorvelin.entity.StationComment.CommentListHelper;
import com.dorvelin.entity.StationComment.ReplyEntity;
import com.dorvelin.entity.UserEntity;
import com.dorvelin.http.MyUrl;
import com.dorvelin.maopao.MaopaoAnim;
import com.dorvelin.maopao.emoji.EmojiImageGetter;
import com.dorvelin.maopao.emoji.EnterEmojiArea;
import com.dorvelin.station.activity.StationCommentAddActivity;
import com.tool.commonlist.CommonListView;
import com.tool.commonlist.ViewHolder;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyHelper;
import com.tool.volleyclient.VolleyJsonHelper;
import com.tool.volleyclient.VolleyTag;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FmStationCommentList extends FmAbsCacheList<CommentEntity, CommentListEntity> {
	/**
	 * Request code used to launch StationCommentAddActivity and matched again in onActivityResult.
	 */
	public static final int REQUEST_ADD_COMMENT = 1;
	private int stationId;
	/**
	 * Floating add button, shown only while the list is scrolled to its first row.
	 */
	private View mMaopaoAdd;
	private EnterEmojiArea mEmojiArea;
	/**
	 * Send handler for the emoji area; holds the helper that parses the reply response.
	 */
	private AddReplyListener mAddReplyListener;

	/**
	 * The id is stored under "station_id", the same key initArgumentDatas reads back.
	 */
	public static FmStationCommentList newInstance(int stationId) {
		FmStationCommentList fm = new FmStationCommentList();
		Bundle budle = new Bundle();
		budle.putInt("station_id", stationId);
		fm.setArguments(budle);
		return fm;
	}

	@Override
	protected void initArgumentDatas(Bundle data) {
		super.initArgumentDatas(data);
		stationId = getArguments().getInt("station_id");
	}

	@Override
	protected void initViews(View view) {
		super.initViews(view);
		mMaopaoAdd = getViewByid(view, R.id.fbtnAdd);
		mMaopaoAdd.setOnClickListener(new OnClickListener() {

			@Override
            public void onClick(final View v) {
				MaopaoAnim.playAddAnim(v, new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// The login check and the launch run only after the add animation has
						// finished.
						if (LoginUtil.isLogin(v.getContext())) {
							Bundle bundle = new Bundle();
							bundle.putInt("station_id", stationId);
							openActivityForResult(StationCommentAddActivity.class, REQUEST_ADD_COMMENT, bundle);
						}
					}
				});
			}
		});

		// This listener is built before mEmojiArea exists and is passed into its constructor, so
		// it reaches the area through this getter, which reads the field at click time.
		mAddReplyListener = new AddReplyListener(new AddReplyHelper(), new EnterEmojiArea.EmojiAreaGet() {
			@Override
            public EnterEmojiArea getEmojiArea() {
				return mEmojiArea;
			}
		});

		mEmojiArea = new EnterEmojiArea(getFragmentManager(), view, mAddReplyListener, new EmojiImageGetter());
		// Starts hidden; CLICK_ITEM_LISTENER shows it once a comment is tapped.
		mEmojiArea.hide();
	}

	@Override
	protected void initDatas() {
		super.initDatas();
		initRequestData(getUrl());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fm_station_comment_list;
	}

	@Override
	protected int getListViewId() {
		return R.id.lvCommon;
	}

	@Override
	protected void setListAdapter(CommonListView<StationComment.CommentEntity> list) {
		list.setListAdapter(R.layout.item_station_comment, new CommonListView.CommonListViewListener<CommentEntity>() {
			@Override
			public void convert(ViewHolder holder, CommentEntity data) {
				View v = holder.getConvertView();
				// The comment is stored as a tag so the shared CLICK_ITEM_LISTENER can find which
				// comment was tapped.
				v.setOnClickListener(CLICK_ITEM_LISTENER);
				v.setTag(R.id.tag_station_data, data);
				holder.setText(R.id.tvAuthor, data.getmAuthor());
				holder.setText(R.id.tvPublishTime, CalcUtil.getFriendlyTime(data.getmPublishTime()));

				TextView tvContent = holder.getView(R.id.tvContent);
				tvContent.setText(Html.fromHtml(data.getmContent(), new EmojiImageGetter(), null));

				holder.setRatingBar(R.id.rbStatNum, (float) data.getmStatNum());
				List<ReplyEntity> replyList = data.getmReplyList();

				// Row views are recycled, so the old reply views are removed first; without this,
				// replies from earlier rows would pile up.
				holder.removeViewGroup(R.id.lytReply);
				if (replyList != null) {
					for (int i = 0; i < replyList.size(); i++) {
						holder.addViewGroup(R.id.lytReply, getReplyView(replyList.get(i)));
					}
				}
			}

			@Override
            public void refresh() {
				// Both refresh paths clear load-more first, so the request reloads the list from
				// the start.
				setLoadMore(false);
				requestData(getUrl());
			}
		});

		list.setPulldownListener(new CommonListView.CommonListPullDownListener() {
			@Override
			public void pulldownRefresh() {
				setLoadMore(false);
				requestData(getUrl(), true);
			}
		});

		list.setOnScrollListener(new CommonListView.ScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll closes the reply input, and the add button is visible only when row 0
				// is the first one on screen.
				mEmojiArea.hide();
				if (view.getFirstVisiblePosition() == 0) {

					mMaopaoAdd.setVisibility(View.VISIBLE);
				} else {
					mMaopaoAdd.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	protected long getWifiCacheTime() {
		// Cache lifetime passed to the base class, shorter than the general value that
		// getCacheTime returns.
		return 15;
	}

	@Override
	protected long getCacheTime() {
		return 60;
	}

	/**
	 * Builds one reply row, with "回复:" put before the content and the HTML rendered with emoji
	 * images.
	 */
	protected ViewGroup getReplyView(ReplyEntity reply) {
		LinearLayout lyt = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_reply, null);
		TextView tvAuthor = (TextView) lyt.findViewById(R.id.tvAuthor);
		TextView tvContent = (TextView) lyt.findViewById(R.id.tvContent);
		tvAuthor.setText(reply.getmAuthor());

		String strReply = "回复:" + reply.getmContent();
		tvContent.setText(Html.fromHtml(strReply, new EmojiImageGetter(), null));
		// Makes links inside the rendered reply HTML respond to taps.
		tvContent.setMovementMethod(new LinkMovementMethod());
		return lyt;
	}

	@Override
	protected String getUrl() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("stationId", String.valueOf(stationId));
		// Example: station 42 gives GET_STATION_COMMENT followed by the query built from
		// stationId=42.
		return MyUrl.GET_STATION_COMMENT + VolleyClient.paramToGet(param);
	}

	@Override
	protected VolleyHelper<CommentListEntity, ?> getVolleyHelper(VolleyDataListener<CommentListEntity> listener) {
		// The listener argument is not used; the helper is built with this fragment instead.
		return new CommentListHelper(this);
	}

	@Override
	protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
		CommentEntity item = getListView().getItem(position);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK are dropped here and never reach super.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_ADD_COMMENT:
				CommentEntity comment = (CommentEntity) data.getSerializableExtra("extra_station_comment");
				// The returned comment is put at the head of the list and the adapter refreshed,
				// so it shows without a new request.
				getListView().getListData().add(0, comment);
				getListView().notifyDataSetChanged();
				break;

			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}

		}
	}

	/**
	 * Parses the response to a reply post and shows progress and errors through the fragment's
	 * dialog.
	 */
	private class AddReplyHelper extends VolleyJsonHelper<String> {

		public AddReplyHelper() {
			super(null);
		}

		@Override
		protected void disposeResponse(JSONObject response) {
			try {
				// The dialog is closed first so it also goes away when parsing throws or the post
				// fails.
				dismissProgressDialog();
				ResultEntity result = new ResultEntity(response, "state", "reason");
				// A "state" of 0 means success; any other value shows the server's "reason" text.
				if (result.getResult() == 0) {
					// attach the posted reply to the comment it answers
					List<CommentEntity> commentList = getListView().getListData();
					for (CommentEntity comment : commentList) {
						// mTag.data is the ReplyEntity that AddReplyListener placed in the
						// VolleyTag it sent with the request.
						ReplyEntity reply = (ReplyEntity) mTag.data;
						// Only the first comment whose id matches gets the reply; the return ends
						// the loop so the input is cleared and the toast shown just once.
						if (comment.getmId().equals(reply.getmCommentId())) {
							comment.getmReplyList().add(0, reply);
							FmStationCommentList.this.getListView().notifyDataSetChanged();
							mEmojiArea.clearContent();
							mEmojiArea.hide();
							T.showShort(getActivity(), "评论成功");
							return;

						}

					}

				} else {
					T.showShort(getActivity(), result.getMsg());
				}

			} catch (JSONException e) {
				T.showShort(getActivity(), "评论失败");

			}
		}

		@Override
		protected void disposeError(VolleyError error) {
			dismissProgressDialog();
			T.showShort(getActivity(), "网络异常");
		}

		@Override
		public void showProgress(boolean cancel) {
			showProgressDialog(cancel);
		}

		@Override
		public void dismissProgress() {
			dismissProgressDialog();
		}
	}

	/**
	 * Row tap handler: the comment id saved as the edit text's tag is the only way
	 * AddReplyListener learns which comment is being answered.
	 */
	private View.OnClickListener CLICK_ITEM_LISTENER = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CommentEntity comment = (CommentEntity) v.getTag(R.id.tag_station_data);
			mEmojiArea.getEdtContent().setHint("回复" + comment.getmAuthor());
			mEmojiArea.getEdtContent().setTag(comment.getmId());
			// Clears text left over from an earlier reply before the area opens for this comment.
			mEmojiArea.clearContent();
			mEmojiArea.show();
		}
	};

	/**
	 * Send button handler: builds the reply from the input area and posts it through mHelper.
	 */
	private class AddReplyListener implements OnClickListener {

		private EnterEmojiArea.EmojiAreaGet mEmojiGet;

		private VolleyJsonHelper mHelper;

		public AddReplyListener(VolleyJsonHelper helper, EnterEmojiArea.EmojiAreaGet emojiGet) {
			this.mHelper = helper;
			this.mEmojiGet = emojiGet;
		}

		@Override
		public void onClick(View v) {
			// When the user is not logged in, nothing is built or sent.
			if (!LoginUtil.isLogin(v.getContext())) {
				return;
			}
			EditText edt = mEmojiGet.getEmojiArea().getEdtContent();
			// The tag was set by CLICK_ITEM_LISTENER when the comment row was tapped.
			String commentId = (String) edt.getTag();

			Map<String, String> params = new HashMap<String, String>();
			ReplyEntity reply = new ReplyEntity();
			UserEntity user = MyApp.getLoginUser();
			// reply id: user id plus current time in millis
			reply.setmId(user.getUserId() + "_" + Calendar.getInstance().getTimeInMillis());
			reply.setmStationId(stationId);
			reply.setmCommentId(commentId);
			reply.setmAuthor(user.getUserName());
			reply.setmContent(edt.getText().toString());
			reply.setmPublishTime(CalcUtil.DATA_FORMAT.format(new Date()));

			params.put("reply_id", reply.getmId());
			params.put("stationId", String.valueOf(stationId));
			params.put("comment_id", commentId);
			params.put("reply_Name", reply.getmAuthor());
			params.put("reply_Text", reply.getmContent());
			params.put("reply_Time", reply.getmPublishTime());

			// The reply travels in the tag so disposeResponse can attach the same object to its
			// comment.
			VolleyTag tag = new VolleyTag("", reply);
			VolleyClient.getInstance().postRequest(MyUrl.SEND_STATION_REPLY, params, tag, mHelper);
			// Shown as not cancelable by the user; the helper closes it on response or error.
			mHelper.showProgress(false);
		}
	}

}
