/*
 * Resolves emoji keys used as img sources in HTML text to drawables. The key's index in EMOJI_KEYS
 * picks the resource at the same index in EMOJI_RES, and the drawable is sized to the emoji_size
 * dimension; unknown keys return null.
 */
package com.dorvelin.maopao.emoji;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;

/**
 * 表情图片获取器: 将 &lt;img src="KEY"&gt; 中的KEY转换为表情图片
 */
public class EmojiImageGetter implements Html.ImageGetter {

	/** 所有表情的KEY, 与 EMOJI_RES 一一对应 */
	public static final String[] EMOJI_KEYS = new String[] { "emoji_1", "emoji_2",
			"emoji_3", "emoji_4", "emoji_5", "emoji_6", "emoji_7", "emoji_8" };
	/**
	 * Must keep the same length and order as EMOJI_KEYS; a shorter array would throw in
	 * getDrawable for the trailing keys.
	 */
	private static final int[] EMOJI_RES = new int[] { R.drawable.emoji_1,
			R.drawable.emoji_2, R.drawable.emoji_3, R.drawable.emoji_4,
			R.drawable.emoji_5, R.drawable.emoji_6, R.drawable.emoji_7,
			R.drawable.emoji_8 };

	@Override
	public Drawable getDrawable(String source) {
		for (int i = 0; i < EMOJI_KEYS.length; ++i) {
			if (EMOJI_KEYS[i].equals(source)) {
				Resources res = MyApp.getContext().getResources();
				Drawable d = res.getDrawable(EMOJI_RES[i]);
				int size = res.getDimensionPixelSize(R.dimen.emoji_size);
				d.setBounds(0, 0, size, size);
				return d;
			}
		}
		return null;
	}
}
