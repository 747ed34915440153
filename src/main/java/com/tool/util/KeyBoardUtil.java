/*
 * Static helpers that show or hide the soft keyboard for a given view through the system
 * InputMethodManager; opening requests focus first, and closing only needs the view's window
 * token.
 */
package com.tool.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * <p>Function:软键盘相关工具</p>
 */
public class KeyBoardUtil {

	/**
	 * <p>Function:打开软键盘</p>
	 * <p>Function:显示软键盘时，view必须获取焦点</p>
	 * <p>Function:只显示一次，之后一直会显示</p>
	 */
	public static void openKeybord(View view, Context mContext){
		view.requestFocus();//get Focus
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		//切换软键盘的显示状态
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 
				InputMethodManager.HIDE_IMPLICIT_ONLY);
		
	}
	
	/**
	 * <p>Function:关闭软键盘</p>
	 * <p>Function:由于view并没有失去焦点，调用系统关闭键盘后，将无法再次自动弹出</p>
	 * <p>Function:将无法使用openKeybord(View view)方法自动显示软键盘</p>
	 */
	public static void closeKeybord(View view, Context mContext) {
		InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// Flag 0 hides the keyboard however it was shown; the view must be attached to a window
		// for its token to be usable.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

}
