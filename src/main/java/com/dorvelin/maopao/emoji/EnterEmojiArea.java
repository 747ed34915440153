/*
 * Wires an emoji input area found in a root view: an optional toggle checkbox shows or hides the
 * emoji panel, an optional send button gets the caller's listener, and the panel gets one icon per
 * emoji key. Tapping an icon inserts that key into the edit text as an img tag drawn through an
 * ImageSpan. When the layout has no lytEmojiArea, the panel itself is the view that show, hide and
 * isShow act on. getContent returns the raw text with emoji kept as img tags.
 */
package com.dorvelin.maopao.emoji;

import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvelin.chgstation.R;

/**
 * 表情输入区域<br/>
 * 评论栏(lytEmojiArea: 表情开关、输入框、发送按钮、表情面板)或仅表情面板(lytEmojiPanel),
 * 输入框可由 setEdtContent 替换. 表情以 &lt;img src="KEY"&gt; 写入输入内容
 */
public class EnterEmojiArea {

	private View mArea;
	private View mPanel;
	private CheckBox cbToggle;
	/**
	 * Target of emoji insertion and of getContent; setEdtContent replaces it.
	 */
	private EditText mEdt;
	private Html.ImageGetter mGetter;

	public EnterEmojiArea(FragmentManager fm, View root, OnClickListener onSend,
			Html.ImageGetter getter) {
		mGetter = getter;
		mPanel = root.findViewById(R.id.lytEmojiPanel);
		mArea = root.findViewById(R.id.lytEmojiArea);
		if (mArea == null) { // 只有表情面板
			mArea = mPanel;
		}
		mEdt = (EditText) root.findViewById(R.id.edtEmoji);
		View send = root.findViewById(R.id.btnEmojiSend);
		if (send != null) {
			send.setOnClickListener(onSend);
		}
		cbToggle = (CheckBox) root.findViewById(R.id.cbEmojiToggle);
		if (cbToggle != null) {
			cbToggle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPanel.setVisibility(cbToggle.isChecked() ? View.VISIBLE : View.GONE);
				}
			});
		}
		initPanel();
	}

	/** 表情面板: 每个表情一个图标, 点击插入输入框 */
	private void initPanel() {
		// The cast assumes lytEmojiPanel is a ViewGroup; with width 0 and weight 1, the eight
		// icons share the width of a horizontal LinearLayout equally.
		ViewGroup panel = (ViewGroup) mPanel;
		OnClickListener click = new OnClickListener() {
			@Override
			public void onClick(View v) {
				insertEmoji((String) v.getTag());
			}
		};
		for (String key : EmojiImageGetter.EMOJI_KEYS) {
			ImageView iv = new ImageView(panel.getContext());
			iv.setImageDrawable(mGetter.getDrawable(key));
			iv.setTag(key);
			iv.setOnClickListener(click);
			panel.addView(iv, new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	private void insertEmoji(String key) {
		// The span covers the whole tag, so the field shows the icon while the Editable keeps the
		// text; e.g. key emoji_3 stores the 19-character string <img src="emoji_3">.
		String img = "<img src=\"" + key + "\">";
		SpannableString s = new SpannableString(img);
		s.setSpan(new ImageSpan(mGetter.getDrawable(key), img), 0, img.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		Editable text = mEdt.getText();
		// Selection ends can be -1 when the field has no cursor, so both are clamped to 0; min and
		// max then order them, replacing any selected text, or inserting at the cursor when start
		// equals end.
		int start = Math.max(mEdt.getSelectionStart(), 0);
		int end = Math.max(mEdt.getSelectionEnd(), 0);
		text.replace(Math.min(start, end), Math.max(start, end), s);
	}

	public void show() {
		mArea.setVisibility(View.VISIBLE);
	}

	public void hide() {
		mArea.setVisibility(View.GONE);
		// Unchecking the toggle together with hiding the panel keeps both in step for the next
		// show.
		if (cbToggle != null) {
			cbToggle.setChecked(false);
			mPanel.setVisibility(View.GONE);
		}
	}

	public boolean isShow() {
		return mArea.getVisibility() == View.VISIBLE;
	}

	public void clearContent() {
		mEdt.setText("");
	}

	public EditText getEdtContent() {
		return mEdt;
	}

	/** 使用外部的输入框, 限制最大字数并监听输入 */
	public void setEdtContent(EditText edt, int maxLen, TextWatcher watcher) {
		mEdt = edt;
		mEdt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLen) });
		mEdt.addTextChangedListener(watcher);
	}

	/** 输入内容(HTML), 表情为 &lt;img src="KEY"&gt; */
	public String getContent() {
		return mEdt.getText().toString();
	}

	/** 表情区域在创建之后才赋值时, 通过该接口获取 */
	public interface EmojiAreaGet {
		EnterEmojiArea getEmojiArea();
	}
}
