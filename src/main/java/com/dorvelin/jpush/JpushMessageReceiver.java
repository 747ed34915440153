/*
 * Handles broadcasts carrying pushed messages: only when the action equals MESSAGE_RECEIVED_ACTION
 * does it read the message text and the extras object from the intent, and any other action passes
 * through untouched.
 */
package com.dorvelin.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

/**
 * 负责处理极光推送信息
 * 
 * 
 */
public class JpushMessageReceiver extends BroadcastReceiver {
	/**
	 * Senders must use this action and these extra keys for onReceive to read anything.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.dorvelin.chgstation.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String message = null;
		JSONObject jsonObj = null;

		if (MESSAGE_RECEIVED_ACTION.equals(action)) {
			message = intent.getStringExtra(KEY_MESSAGE);
			jsonObj = (JSONObject) intent
					.getSerializableExtra(KEY_EXTRAS);

			StringBuilder showMsg = new StringBuilder();
		}
	}
}
