/*
 * Shows a single post from MaopaoEntity as a list header (owner, content, like users and action
 * buttons), with its comments in the list below, and handles actions on the post and its comments.
 * The post comes serialized in the fragment arguments. Its id builds the URL used for the first
 * load, refresh and pull-down. Like, delete-post, add-comment and delete-comment requests share
 * one MaopaoDetailOptHelper, which tells responses apart by their tag string. Each successful
 * change updates mMaopao and posts it on the default EventBus so the list screen can stay in sync.
 */
package com.dorvelin.maopao.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.text.Html.TagHandler;
import android.text.Spannable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.fragment.FmAbsCacheList;
import com.dorvelin.entity.Maopao.CommentEntity;
import com.dorvelin.entity.Maopao.CommentListEntity;
import com.dorvelin.entity.Maopao.CommentListHelper;
import com.dorvelin.entity.Maopao.MaopaoEntity;
import com.dorvelin.entity.ResultEntity;
import com.dorvelin.http.MyUrl;
import com.dorvelin.maopao.CommentItem;
import com.dorvelin.maopao.ContentArea;
import com.dorvelin.maopao.HtmlConvert;
import com.dorvelin.maopao.LikeUserArea;
import com.dorvelin.maopao.MaopaoUtil;
import com.dorvelin.maopao.MaopaoUtil.AddCommentListener;
import com.dorvelin.maopao.MaopaoUtil.ClickDeleteMaopaoListener;
import com.dorvelin.maopao.MaopaoUtil.ClickLikeListener;
import com.dorvelin.maopao.MaopaoUtil.ClickCommentDeleteListener;
import com.dorvelin.maopao.MaopaoUtil.PopCommentListener;
import com.dorvelin.maopao.OptMaopaoArea;
import com.dorvelin.maopao.OwnerArea;
import com.dorvelin.maopao.emoji.EmojiImageGetter;
import com.dorvelin.maopao.emoji.EnterEmojiArea;
import com.dorvelin.maopao.fragment.FmMaopaoList.MaopaoEventBusFlag;
import com.tool.commonlist.CommonListView;
import com.tool.commonlist.CommonListView.CommonListPullDownListener;
import com.tool.commonlist.CommonListView.CommonListViewListener;
import com.tool.commonlist.ViewHolder;
import com.tool.photopick.OnClickPhotoPagerListener;
import com.tool.util.ScreenUtil;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyHelper;
import com.tool.volleyclient.VolleyJsonHelper;
import com.tool.volleyclient.VolleyTag;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FmMaopaoDetail extends
		FmAbsCacheList<CommentEntity, CommentListEntity>
{
	/**
	 * Comment input area with emoji support. It starts hidden, and touching the list or pressing
	 * back hides it again.
	 */
	private EnterEmojiArea mEmojiArea;

	private OwnerArea mOwnerArea;
	private ContentArea mContentArea;
	private OptMaopaoArea mOptArea;
	private LikeUserArea mLikeArea;

	private View.OnClickListener mPopCommentListener;

	/**
	 * Shared post state. Like handling replaces it with the entity attached to the request,
	 * comment handling changes it in place, and sendResult sends it in every event.
	 */
	private MaopaoEntity mMaopao;

	/**
	 * One helper serves every action listener, so only mTag.tag tells which operation a response
	 * belongs to.
	 */
	private MaopaoDetailOptHelper mOptHelper;

	/**
	 * The argument key "extra_maopao" must match the key read in initArgumentDatas.
	 */
	public static FmMaopaoDetail newInstance(MaopaoEntity maopao)
	{
		FmMaopaoDetail fm = new FmMaopaoDetail();
		Bundle bundle = new Bundle();
		bundle.putSerializable("extra_maopao", maopao);
		fm.setArguments(bundle);
		return fm;
	}

	@Override
	protected void initArgumentDatas(Bundle data)
	{
		super.initArgumentDatas(data);
		mMaopao = (MaopaoEntity) data.getSerializable("extra_maopao");
	}

	@Override
	protected void initViews(View view)
	{
		super.initViews(view);

		mOptHelper = new MaopaoDetailOptHelper();
		// The emoji area is read through a getter because mEmojiArea is assigned only after this
		// listener is built.
		AddCommentListener commentListener = new AddCommentListener(mOptHelper,
				new EnterEmojiArea.EmojiAreaGet()
				{
					@Override
					public EnterEmojiArea getEmojiArea()
					{
						return mEmojiArea;
					}
				});
		mEmojiArea = new EnterEmojiArea(getFragmentManager(), view,
				commentListener, new EmojiImageGetter());
		mEmojiArea.hide();

		mOwnerArea = new OwnerArea(getListHeadView(),
				MaopaoUtil.getInstance().clickAuthorListener);

		mContentArea = new ContentArea(getListHeadView(), null,
				new OnClickPhotoPagerListener(getActivity()),
				new EmojiImageGetter(), null);

		// Images are square at 60% of screen width. The compound assignment truncates the double
		// back to int, so 1080 px gives 648 x 648.
		int ivWidth = ScreenUtil.getWidthPx(getActivity());
		ivWidth *= 0.6;
		mContentArea.setIvLayout(ivWidth, ivWidth);

		// 点赞人员区域
		TextView tvLikes = (TextView) getViewByid(view, R.id.tvLikes);
		mLikeArea = new LikeUserArea(tvLikes.getContext(), tvLikes);

		mPopCommentListener = new PopCommentListener(mEmojiArea);

		mOptArea = new OptMaopaoArea(getListHeadView(), null,
				new ClickDeleteMaopaoListener(mOptHelper), new ClickLikeListener(
						mOptHelper), mPopCommentListener);

		// Must run after all four areas are built, because setMaopaoData writes to each of them.
		setMaopaoData(mMaopao);
	}

	@Override
	protected void initDatas()
	{
		super.initDatas();

		// Requests the comments at once, from the same URL that refresh and pull-down use.
		initRequestData(getUrl(), true);
	}

	@Override
	protected int getListHeadId()
	{
		return R.layout.head_maopao_detail;
	}

	@Override
	protected void setListAdapter(CommonListView<CommentEntity> list)
	{
		list.setListAdapter(R.layout.item_comment_detail,
				new CommonListViewListener<CommentEntity>()
				{
					@Override
					public void convert(ViewHolder holder, CommentEntity data)
					{
						setCommentItem(holder.getConvertView(), data);
					}

					@Override
					public void refresh()
					{
						setLoadMore(false);
						requestData(getUrl());
					}
				});
		list.setPulldownListener(new CommonListPullDownListener()
		{
			@Override
			public void pulldownRefresh()
			{
				setLoadMore(false);
				requestData(getUrl(), true);
			}
		});
		list.getmLv().setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Returning false leaves scrolling and clicks to the list. The touch only closes
				// the input area.
				mEmojiArea.hide();
				return false;
			}
		});
	}

	private void setCommentItem(View layout, CommentEntity comment)
	{
		// The CommentItem is cached in the row's tag, so recycled rows keep their listeners and
		// the background is set only when the row is first created.
		Object obj = layout.getTag(R.id.tag_comment_detail_area);
		CommentItem item;
		if (obj == null)
		{
			item = new CommentItem(layout, mPopCommentListener,
					MaopaoUtil.getInstance().clickAuthorListener,
					new ClickCommentDeleteListener(mOptHelper),
					new EmojiImageGetter(), null);
			layout.setTag(R.id.tag_comment_detail_area, item);
			layout.setBackgroundResource(R.color.primary_bg);
		}
		else
		{
			item = (CommentItem) obj;
		}
		item.setComment(comment, new HtmlConvert()
		{
			@Override
			public Spannable convert(String content, ImageGetter getter,
					TagHandler tagHander)
			{
				// The supplied tagHander is ignored and null is passed instead, so only the image
				// getter affects the result.
				return (Spannable) Html.fromHtml(content, getter, null);
			}
		});
	}

	private void setMaopaoData(MaopaoEntity maopao)
	{
		mOwnerArea.setData(maopao);
		mOptArea.setData(maopao);
		mContentArea.setData(maopao);
		mLikeArea.setDatas(maopao.getmLikeUserList());
	}

	@Override
	protected String getUrl()
	{
		Map<String, String> params = new HashMap<String, String>();
		// For a post with id 42 this sends mId=42, formatted by VolleyClient.paramToGet and
		// appended to the detail endpoint.
		params.put("mId", String.valueOf(mMaopao.getmId()));
		return MyUrl.GET_MAOPAO_DETAIL
				+ VolleyClient.paramToGet(params);
	}

	@Override
	protected VolleyHelper<CommentListEntity, ?> getVolleyHelper(
			VolleyDataListener<CommentListEntity> listener)
	{
		// The passed listener is not used. The helper is given this fragment instead.
		return new CommentListHelper(this);
	}

	@Override
	public void onDataChanged(CommentListEntity t, VolleyTag tag)
	{
		super.onDataChanged(t, tag);

		// After a successful load, the post's own comment list is replaced and the list screen is
		// told it changed.
		mMaopao.setmCommentList(t.getLists());

		sendResult(MaopaoUtil.OPT_EDIT);
	}

	@Override
	public void onErrorHappend(int code, String msg, VolleyTag tag)
	{
		super.onErrorHappend(code, msg, tag);
		// If loading fails, the list falls back to the comments the post already carries.
		getListView().setListData(mMaopao.getmCommentList());
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.fm_maopao_detail;
	}

	@Override
	protected int getListViewId()
	{
		return R.id.lvCommon;
	}

	private class MaopaoDetailOptHelper extends VolleyJsonHelper<String>
	{

		public MaopaoDetailOptHelper()
		{
			super(null);
		}

		@Override
		protected void disposeResponse(JSONObject response)
		{
			// The dialog is closed before parsing, so it closes on every outcome, including a JSON
			// failure.
			dismissProgressDialog();
			try
			{
				ResultEntity result = new ResultEntity(response,
						"state", "reason");
				// Tags that match none of the branches below are ignored without a message.
				String tag = mTag.tag;
				if (tag
						.equals("tag_add_like"))
				{// 修改了mMaopao
					addOrDeleteLikeUser(result, true);
				}
				else if (tag
						.equals("tag_delete_like"))
				{// 修改了mMaopao
					addOrDeleteLikeUser(result, false);
				}
				else if (tag.equals("tag_delete_maopao"))
				{// 关闭返回至上一页
					deleteMaopao(result);
				}
				else if (tag.equals("tag_add_comment"))
				{
					addComment(response, result);
				}
				else if (tag
						.equals("tag_delete_comment"))
				{// 修改了mMaopao
					deleteComment(result);
				}
			}
			catch (JSONException e)
			{
				// A parse failure on a like request rolls back the checkbox just as a failed
				// result does.
				resetCbLike();
				T.showShort(getActivity(), e.getMessage());
			}
		}

		@Override
		protected void disposeError(VolleyError error)
		{
			dismissProgressDialog();
			T.showShort(getActivity(), "网络异常");
			resetCbLike();
		}

		@Override
		public void showProgress(boolean cancel)
		{
			showProgressDialog(cancel);
		}

		@Override
		public void dismissProgress()
		{
			dismissProgressDialog();
		}

		private void addOrDeleteLikeUser(ResultEntity result, boolean add)
		{
			// A result of 0 is treated as success. Any other value keeps the old state and shows
			// the server's message.
			if (result.getResult() == 0)
			{// 更新点赞人员列表
				// The post attached to the request replaces mMaopao before the count changes, and
				// then the whole header is redrawn.
				mMaopao = (MaopaoEntity) mTag.data;
				if (add)
				{
					mMaopao.plusOneLikeUser();
				}
				else
				{
					mMaopao.minusOneLikeUser();
				}

				setMaopaoData(mMaopao);
				sendResult(MaopaoUtil.OPT_EDIT);
			}
			else
			{
				resetCbLike();
				T.showShort(getActivity(), result.getMsg());
			}
		}

		private void deleteMaopao(ResultEntity result)
		{
			if (result.getResult() == 0)
			{// 关闭
				T.showShort(getActivity(), "删除冒泡成功");
				// The delete event is posted before finish, so subscribers learn of the deletion
				// as the screen closes.
				sendResult(MaopaoUtil.OPT_DELETE);
				getActivity().finish();
			}
			else
			{
				T.showShort(getActivity(), result.getMsg());
			}
		}

		private void addComment(JSONObject jobj, ResultEntity result)
				throws JSONException
		{
			if (result.getResult() == 0)
			{
				// The new comment is the first element of "rows". A missing array or element
				// throws JSONException, which disposeResponse catches.
				JSONObject objComment = jobj.getJSONArray("rows")
						.getJSONObject(0);
				CommentEntity comment = new CommentEntity(objComment);
				// Inserting at index 0 puts the new comment at the top of the list.
				getListView().getListData().add(0, comment);
				getListView().notifyDataSetChanged();

				// 清除已经写的评论!
				if (mEmojiArea != null)
				{
					mEmojiArea.clearContent();
					mEmojiArea.hide();
				}
				T.showShort(getActivity(), "提交评论成功");
				// 更新冒泡数据!
				mMaopao.addComment(comment);

				sendResult(MaopaoUtil.OPT_EDIT);
			}
			else
			{
				T.showShort(getActivity(), result.getMsg());
			}
		}

		private void deleteComment(ResultEntity result)
		{
			if (result.getResult() == 0)
			{
				CommentEntity comment = (CommentEntity) mTag.data;
				// Removal uses the same entity attached to the request, so the list and mMaopao
				// drop the same comment.
				getListView().getListData().remove(comment);
				getListView().notifyDataSetChanged();
				T.showShort(getActivity(), "删除评论成功");
				mMaopao.deleteComment(comment);

				// 更新冒泡列表
				sendResult(MaopaoUtil.OPT_EDIT);
			}
			else
			{
				T.showShort(getActivity(), result.getMsg());
			}
		}

		private void resetCbLike()
		{
			// 如果是点赞操作,要让该checkbox回滚
			if (mTag.tag.equals("tag_add_like")
					|| mTag.tag
							.equals("tag_delete_like"))
			{
				CheckBox cb = (CheckBox) mTag.extra;
				// For like tags, mTag.extra is cast to the CheckBox. Inverting its current state
				// undoes the toggle made when the request was sent.
				cb.setChecked(!cb.isChecked());
			}
		}
	}

	/**
	 * 将结果同步到冒泡列表
	 */
	public void sendResult(int opt)
	{
		// Subscribers receive the current post and an opt code, OPT_EDIT or OPT_DELETE.
		EventBus.getDefault().post(new MaopaoEventBusFlag(mMaopao, opt));
	}

	@Override
	public boolean onBackPressed()
	{
		// Back first closes an open input area and consumes the event, and only then leaves the
		// screen.
		if (mEmojiArea != null && mEmojiArea.isShow())
		{// 如果表情区域打开，关闭表情区域
			mEmojiArea.hide();
			return true;
		}
		return super.onBackPressed();
	}
}
