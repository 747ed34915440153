/*
 * Turns an HTML string into a Spanned, using the given image getter and tag handler.
 */
package com.dorvelin.maopao;

import android.text.Html;
import android.text.Spanned;

/**
 * 将HTML文本转换为可显示的Spanned
 * 
 *
 */
public interface HtmlConvert {
	Spanned convert(String source, Html.ImageGetter gatter, Html.TagHandler handler);
}
