/*
 * Lists the users who liked a post as one comma-separated line in a TextView, each name a
 * clickable span. Tapping a name cancels any user-info request still pending from this area and
 * sends a new one to MyUrl.USER_INFO through VolleyClient. The response goes to a
 * UserLoginAndInfoHelper wrapping a UserInfoDataListener.
 */
package com.dorvelin.maopao;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.dorvelin.chgstation.R;
import com.dorvelin.entity.Maopao.OwnerEntity;
import com.dorvelin.entity.UserEntity.UserLoginAndInfoHelper;
import com.dorvelin.http.MyUrl;
import com.dorvelin.http.MyUrl.UrlParam;
import com.dorvelin.maopao.MaopaoUtil.UserInfoDataListener;
import com.tool.volleyclient.VolleyClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LikeUserArea {
	private static final String DIVIDE = ",";
	private TextView tvLikes;
	private Request<?> mUserRequest;
	private UserLoginAndInfoHelper mHelper;

	public LikeUserArea(Context c, TextView tvLikes) {
		this.tvLikes = tvLikes;
		tvLikes.setMovementMethod(LinkMovementMethod.getInstance());
		UserInfoDataListener listener = new UserInfoDataListener();
		listener.setContext(c);
		mHelper = new UserLoginAndInfoHelper(listener);
	}

	public void setDatas(List<OwnerEntity> likes) {
		// A null or empty list hides the line.
		if (likes == null || likes.size() == 0) {
			tvLikes.setVisibility(View.GONE);
		} else {
			tvLikes.setVisibility(View.VISIBLE);
			StringBuilder sb = new StringBuilder();
			for (OwnerEntity owner : likes) {
				sb.append(owner.getUsrName()).append(DIVIDE);
			}
			sb.deleteCharAt(sb.length() - 1); // 删除末尾的逗号

			SpannableString dest = new SpannableString(sb.toString());
			int start = 0;
			int end = 0;
			for (OwnerEntity owner : likes) {
				// Each span covers a name plus its following comma, clamped to the text end
				// because the last name has none. For names "ab" and "c" the text is "ab,c"
				// (length 4): the first span is 0..3, covering "ab,"; the second computes 5, is
				// clamped to 4, and covers "c".
				end = start + owner.getUsrName().length() + DIVIDE.length();
				if (end > dest.length()) {
					end = dest.length();
				}
				dest.setSpan(new LikeClickSpan(owner), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				start = end;
			}

			tvLikes.setText(dest);
		}
	}

	private class LikeClickSpan extends ClickableSpan {
		private OwnerEntity mOwner;

		public LikeClickSpan(OwnerEntity owner) {
			mOwner = owner;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Names are drawn in the app's main colour with no underline.
			ds.setColor(tvLikes.getResources().getColor(R.color.main_color));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			// Only one lookup is kept in flight: a previous request is cancelled before the new
			// one replaces it in mUserRequest.
			if (mUserRequest != null) {
				mUserRequest.cancel();
			}

			Map<String, String> querys = new HashMap<String, String>();
			querys.put(UrlParam.PHONE_NUM, mOwner.getmUserId());
        //在这里发送一个请求userInfo
			mUserRequest = VolleyClient.getInstance().getRequest(
					MyUrl.USER_INFO, querys, mHelper);
		}
	}
}
