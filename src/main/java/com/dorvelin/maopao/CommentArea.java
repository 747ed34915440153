/*
 * Fills a fixed block of five comment rows under a post from a MaopaoEntity, reusing the same
 * CommentItem objects on every setData call. Rows past the available comments are hidden, and a
 * "more" label shows the post's total comment count whenever not every comment fits or has been
 * loaded.
 */
package com.dorvelin.maopao;

import android.text.Html;
import android.text.Html.ImageGetter;
import android.text.Html.TagHandler;
import android.text.Spannable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dorvelin.app.AppToolUtil;
import com.dorvelin.chgstation.R;
import com.dorvelin.entity.Maopao.CommentEntity;
import com.dorvelin.entity.Maopao.MaopaoEntity;

import java.util.List;

public class CommentArea {
	/**
	 * View ids of the five comment rows; their count fixes MAX_COMMENTS and the size of mComments.
	 */
	private static final int[] COMMENT_RES = new int[] { R.id.comment1,
			R.id.comment2, R.id.comment3, R.id.comment4, R.id.comment5 };
	private CommentItem[] mComments = new CommentItem[COMMENT_RES.length];
	private static final int MAX_COMMENTS = COMMENT_RES.length;
	private TextView tvCommentMore;

	public CommentArea(View v, OnClickListener clickComment,
			OnClickListener clickOwner, OnClickListener clickDelete,
			ImageGetter gatter, TagHandler handler) {
		tvCommentMore = (TextView) AppToolUtil.getViewById(v,
				R.id.tvCommentMore);
		for (int i = 0; i < MAX_COMMENTS; ++i) {
			mComments[i] = new CommentItem(v.findViewById(COMMENT_RES[i]),
					clickComment, clickOwner, clickDelete, gatter, handler);
		}
	}

	public void setData(MaopaoEntity mp) {
		if (mp != null) {
			List<CommentEntity> comments = mp.getmCommentList();
			// Caps the visible rows at five; a list holding three comments fills rows one to
			// three, and the next loop hides rows four and five.
			int size = Math.min(comments.size(), MAX_COMMENTS);
			int i = 0;
			for (; i < size; ++i) {
				mComments[i].setVisiable(View.VISIBLE);
				mComments[i].setComment(comments.get(i), new HtmlConvert() {
					@Override
					public Spannable convert(String source, ImageGetter gatter,
							TagHandler handler) {
						return (Spannable) Html.fromHtml(source, gatter,
								handler);
					}
				});
			}

			for (; i < MAX_COMMENTS; ++i) {
				mComments[i].setVisiable(View.GONE);
			}
			// 评论个数
			int tvAmountNum = mp.getmComments();
			if (tvCommentMore != null) {
				// The label stays hidden only when the total count fits in five rows and the
				// loaded list already holds that many: a total of 3 with 3 loaded hides it, while
				// a total of 4 with 3 loaded shows it with 4.
				if (tvAmountNum <= MAX_COMMENTS
						&& tvAmountNum <= comments.size()) {
					tvCommentMore.setVisibility(View.GONE);
				} else {
					tvCommentMore.setVisibility(View.VISIBLE);
					tvCommentMore.setText(tvCommentMore
							.getResources()
							.getString(R.string.tvCommentMore,tvAmountNum));
				}
			}
		}
	}
}
