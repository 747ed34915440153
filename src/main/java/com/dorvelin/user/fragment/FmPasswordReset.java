/*
 * Resets a forgotten password by phone number, reusing the FmAbsUserAuth form. It hides the
 * register button, relabels the submit button, sends requests to MyUrl.PASSWORD_RESET with flag
 * "3", and handles the parsed reply itself.
 */
package com.dorvelin.user.fragment;

import android.view.View;

import com.dorvelin.entity.ResultEntity;
import com.dorvelin.http.MyUrl;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyJsonHelper;
import com.tool.volleyclient.VolleyTag;

import java.util.HashMap;
import java.util.Map;

/**
 * @description：忘记密码，根据手机号来重置密码
 */
public class FmPasswordReset extends FmAbsUserAuth implements VolleyDataListener<ResultEntity>{

	@Override
	protected void initViews(View v) {
		super.initViews(v);
		btnReg.setVisibility(View.GONE);
		btnLogin.setText("重置");
	}

	@Override
	protected String getUrl() {
		return MyUrl.PASSWORD_RESET;
	}

	@Override
	protected Map<String, String> getParams(String userName, String password, String verifyCode) {
		Map<String, String> params = createParams(userName, password, verifyCode);
		// Adds flag 3 to the common fields built by createParams.
		params.put("flag", "3");
		return params;
	}

	@Override
	protected Map<String, String> getAuthParams(String userName) {
		Map<String, String> params = new HashMap<String, String>();
		// The user name field is sent as phoneNum, together with the same flag.
		params.put("phoneNum", userName);
        params.put("flag", "3");
		return params;
	}
	
	protected VolleyJsonHelper<?> getVolleyHelper(){
		// Replies are parsed by their "state" and "reason" keys, and the result is delivered to
		// this fragment's two callbacks.
		return new ResultEntity.ResultEntityHelper("state", "reason", this);
	}

	@Override
	public void onDataChanged(ResultEntity data, VolleyTag tag) {
		// The progress dialog is dismissed on both success and error.
		dismissProgressDialog();
		T.showShort(getActivity(), "重置密码成功");
		// On success the whole host activity closes.
		getActivity().finish();
	}

	@Override
	public void onErrorHappend(int errorCode, String reason, VolleyTag tag) {
		dismissProgressDialog();
		T.showShort(getActivity(), VolleyClient.errorToStr(errorCode, reason));
	}
	
}
