/*
 * Base for post text views: finds tvContent, makes its links tappable, and keeps the ImageGetter
 * and TagHandler that setText hands to an HtmlConvert. ContentArea extends it to add pictures.
 */
package com.dorvelin.maopao;

import android.text.Html.ImageGetter;
import android.text.Html.TagHandler;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dorvelin.chgstation.R;

public class ContentTextArea {
	protected TextView tvContent;
	protected ImageGetter mImageGetter;
	protected TagHandler mHandler;
       //初始化文本内容控件
	public ContentTextArea(View v, OnClickListener clickContent,
			ImageGetter imageGetter, TagHandler handler) {
		tvContent = getViewById(v, R.id.tvContent);
		tvContent.setOnClickListener(clickContent);
		tvContent.setMovementMethod(LinkMovementMethod.getInstance());
		mImageGetter = imageGetter;
		mHandler = handler;
	}

	public void setText(String s, HtmlConvert convert) {
		// Null or empty text hides the view; otherwise the text is shown as converted HTML, or as
		// plain text when no converter is given.
		if (TextUtils.isEmpty(s)) {
			tvContent.setVisibility(View.GONE);
		} else {
			tvContent.setVisibility(View.VISIBLE);
			if (convert != null) {
				// 由于显示的是内容,因此是可以显示链接的
				Spanned spanned = convert.convert(s, mImageGetter, mHandler);
				tvContent.setText(spanned);
			} else {
				tvContent.setText(s);
			}
		}
	}

	public void setText(String s) {
		// 不需要转换时直接显示文本
		setText(s, null);
	}
       //查找控件并转换为所需类型
	@SuppressWarnings("unchecked")
	protected <T extends View> T getViewById(View v, int id) {
		// Returns null when v has no view with this id; the unchecked cast means a wrong view type
		// throws ClassCastException where the result is assigned, not here.
		View rstView = v.findViewById(id);
		if (rstView == null) {
			rstView = null;
		}
		return (T) rstView;
	}
}
