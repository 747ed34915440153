/*
 * Binds one CommentEntity to a comment row: author name, optional head image, formatted time, HTML
 * content and a delete button. The constructor wires three caller-supplied listeners once;
 * setComment then stores the entity and its owner as view tags so those shared listeners can tell
 * which comment or author was tapped.
 */
package com.dorvelin.maopao;

import android.text.Html.ImageGetter;
import android.text.Html.TagHandler;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvelin.app.AppToolUtil;
import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.dorvelin.common.CalcUtil;
import com.dorvelin.entity.Maopao.CommentEntity;

public class CommentItem {
	private TextView tvName;
	private TextView tvTime;
	private TextView tvContent;
	private View mLayout;
	private View tvDelete;
	private ImageView ivHead;
	private ImageGetter mGetter;
	private TagHandler mTagHandler;

	public CommentItem(View v, OnClickListener clickComment,
			OnClickListener clickOwner, OnClickListener clickDelete,
			ImageGetter gatter, TagHandler handler) {
		mGetter = gatter;
		mTagHandler = handler;
		mLayout = v;
		v.setOnClickListener(clickComment);
		// tvName, tvTime, tvDelete and tvContent are used without null checks, so the row layout
		// must contain all four; only ivHead may be absent.
		tvName = (TextView) v.findViewById(R.id.tvName);
		// tvName与ivHead使用同一个作者点击监听器
		tvName.setOnClickListener(clickOwner);
		tvTime = (TextView) v.findViewById(R.id.tvPublishTime);
		tvDelete = v.findViewById(R.id.tvDelete);
		tvDelete.setOnClickListener(clickDelete);
		mLayout.setOnClickListener(clickComment);
		tvContent = (TextView) v.findViewById(R.id.tvContent);
		tvContent.setMovementMethod(LinkMovementMethod.getInstance());
		View iv = v.findViewById(R.id.ivHead);
		if (iv != null) {
			ivHead = (ImageView) iv;
			ivHead.setOnClickListener(clickOwner);
		}
	}

	public void setComment(CommentEntity ce, HtmlConvert convert) {
		// 需要读出哪个用户，以及本条评论
		mLayout.setTag(R.id.tag_comment_or_maopao, ce);
		tvName.setText(ce.getmOwner().getUsrName());
		// tvName and ivHead carry the owner, the row carries the comment under
		// tag_comment_or_maopao, and tvDelete the comment, so clickOwner, clickComment and
		// clickDelete can read them back from the tapped view.
		tvName.setTag(ce.getmOwner());
		if (ivHead != null) {
			AppToolUtil.loadHeadImage(ivHead, ce.getmOwner().getmHead());
			ivHead.setTag(ce.getmOwner());
		}
		tvTime.setText(CalcUtil.formatDate(ce.getmPublishTime(),
				CalcUtil.MAOPAO_FORMAT));
		tvContent.setText(convert.convert(ce.getmContent(), mGetter,
				mTagHandler));
		// Delete is shown only when the logged-in user's id equals the comment owner's id. The
		// else branch matters because this item is rebound to other comments, and a button left
		// visible would keep a stale tag.
		if (MyApp.getLoginUser().getUserId().equals(ce.getmOwnerId())) {
			tvDelete.setVisibility(View.VISIBLE);
			tvDelete.setTag(ce);
		} else {
			tvDelete.setVisibility(View.GONE);
		}
	}

	// 设置可见性
	public void setVisiable(int visiable) {
		mLayout.setVisibility(visiable);
	}
}
