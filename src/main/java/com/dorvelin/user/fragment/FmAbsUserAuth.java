/*
 * Base fragment for a phone-number form with a password, an optional password confirmation and a
 * verification code, used to register, bind or log in. Subclasses supply the code-request and
 * submit parameters, the submit URL and the helper that handles the submit result. This class does
 * the input checks, per-field errors, clear buttons and the code request. Requesting a code sends
 * a GET through AuthHelper and starts a Handler countdown that keeps the button disabled for 45
 * seconds. Submitting validates through LoginUtil, posts with the subclass helper and shows a
 * progress dialog.
 */
package com.dorvelin.user.fragment;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.dorvelin.app.AppToolUtil;
import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.dorvelin.common.LoginUtil;
import com.dorvelin.entity.ResultEntity;
import com.dorvelin.http.MyUrl;
import com.tool.ui.BaseFragment;
import com.tool.util.NetUtil;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyJsonHelper;
import com.tool.volleyclient.VolleyTag;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h3>用户注册绑定验证的基类</h3>
 */
public abstract class FmAbsUserAuth extends BaseFragment {
	private TextInputLayout edtUser;
	private TextInputLayout edtPassword;
	private Button btnAuth;
	private TextInputLayout edtAuth;
	protected Button btnReg;
	
	private Button btnUserClear;
	
	private Button btnPasswordClear;
	protected TextInputLayout edtPasswordVerify;
	private Button btnPasswordVerifyClear;
	protected Button btnLogin;
	private AuthHelper mAuthHelper;
	private VolleyJsonHelper<?> mHelper;
	
	/**
	 * 验证码请求超时时间
	 */
	private static final int AUTH_TIME_OUT=20000;
	
	/**
	 * 获取验证码按钮的倒计时秒数
	 */
	private static final int MAX_AUTH_TIME=45;
	
	/**
	 * Delay in milliseconds between countdown ticks, so the countdown advances once per second.
	 */
	private static final int AUTH_PERIOD=1000;
	
	private static final int MSG_CODE_TIMER=1;
	
	/**
	 * Ticks since the last start_auth_timer. The button shows MAX_AUTH_TIME minus this value.
	 */
	private int mCount=0;
	
	/**
	 * Each tick shows the remaining seconds in grey and posts itself again. For example, the first
	 * tick comes after one second and shows 44. The 45th tick restores the original label and
	 * colours and re-enables the button instead of posting again.
	 */
	private Handler mHandler=new  Handler(){
		public void handleMessage(Message msg) {
			Resources res=getResources();
			mCount++;
			btnAuth.setText(res.getString(R.string.btn_auth_time, (MAX_AUTH_TIME-mCount)));
			btnAuth.setBackgroundColor(res.getColor(R.color.secondary_text));
			btnAuth.setTextColor(res.getColor(R.color.primary_bg));
			if(mCount>=MAX_AUTH_TIME){
				btnAuth.setText(R.string.btn_reg_auth);
				btnAuth.setBackgroundColor(res.getColor(R.color.accent));
				btnAuth.setTextColor(res.getColor(R.color.secondary_text));
				btnAuth.setEnabled(true);
				//超时后可再点击
			}else{
				sendEmptyMessageDelayed(MSG_CODE_TIMER, AUTH_PERIOD);
			}
		};
	};
	@Override
	protected void initViews(View view) {
		edtUser=(TextInputLayout) getViewByid(view, R.id.edtUser);
		edtPassword=(TextInputLayout) getViewByid(view, R.id.edtPassword);
		edtAuth=(TextInputLayout) getViewByid(view, R.id.edtAuth);
		edtPasswordVerify=(TextInputLayout) getViewByid(view, R.id.edtPasswordVerify);
		btnAuth=(Button) getViewByid(view, R.id.btnAuth);
		btnReg=(Button) getViewByid(view, R.id.btnReg);
		
		btnUserClear=(Button) getViewByid(view, R.id.btnUserClear);
		btnPasswordClear=(Button) getViewByid(view, R.id.btnPasswordClear);
		btnPasswordVerifyClear=(Button) getViewByid(view, R.id.btnPasswordVerifyClear);
		btnLogin=(Button) getViewByid(view, R.id.btnLogin);
		
		AppToolUtil.applyBtnRipple(btnLogin,new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loginAndReg();
			}
		});
		AppToolUtil.applyBtnRipple(btnAuth, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getAuthCode();
			}
		});
		
		
		// Clear buttons and inputs point at each other through tags. A clear button's tag is its
		// input, and an input's tag is its clear button, which the text watcher shows or hides.
		btnUserClear.setTag(edtUser);
		btnUserClear.setOnClickListener(clickClearListener);
		
		btnPasswordClear.setTag(edtPassword);
		btnPasswordClear.setOnClickListener(clickClearListener);
		
		btnPasswordVerifyClear.setTag(edtPasswordVerify);
		btnPasswordVerifyClear.setOnClickListener(clickClearListener);
		
		edtPassword.setTag(btnPasswordClear);
		setTextChangeListener(edtPassword);
		edtUser.setTag(btnUserClear);
		setTextChangeListener(edtUser);
		edtPasswordVerify.setTag(btnPasswordVerifyClear);
		setTextChangeListener(edtPasswordVerify);
		
	}
	
	
	private OnClickListener clickClearListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Object o=v.getTag();
			if(o instanceof TextInputLayout){
				TextInputLayout input=(TextInputLayout) o;
				// Emptying the text fires the watcher, which then hides this clear button.
				input.getEditText().setText("");
			}
		}
	};
	
	
	private void setTextChangeListener(final TextInputLayout input){
		input.getEditText().addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button stays visible only while the field has text, and any edit also
				// clears the field's error state.
				Object o=input.getTag();
				if(o instanceof View){
					View v=(View) o;
					if(s.length()!=0){
						v.setVisibility(View.VISIBLE);
					}else{
						v.setVisibility(View.GONE);
					}
					input.setErrorEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	@Override
	protected void initDatas() {
		// AuthHelper gets no data listener, so its own overrides handle the reply. mAuthHelper
		// stays null until this runs.
		mAuthHelper=new AuthHelper(null);
	}


	

	/**
	 * 获取验证码
	 */
	private void getAuthCode(){
		String strUser=edtUser.getEditText().getText().toString().trim();
		
		// Only the phone number is checked here. An invalid number shows a toast and sends no
		// request.
		int res=LoginUtil.AuthCheck(strUser);
		if(res==LoginUtil.CHECK_SUCCEED){
			if(NetUtil.isConnected(getActivity())){
				VolleyClient.getInstance(MyApp.getContext()).getRequest(MyUrl.USER_AUTH, getAuthParams(strUser), mAuthHelper, false, AUTH_TIME_OUT);
			
				// The countdown starts right after sending, whatever the reply, so the button
				// stays disabled even when the request fails.
				start_auth_timer();
			}else{
				T.showShort(getActivity(), "请检查网络");
			}
		}else{
			T.showShort(getActivity(), R.string.err_phone_invalid);
		}
	}
	
	private void start_auth_timer(){
		// Resetting the count restarts the countdown from 45. The button stays disabled until the
		// handler re-enables it.
		mCount=0;
		mHandler.sendEmptyMessageDelayed(MSG_CODE_TIMER, AUTH_PERIOD);
		btnAuth.setEnabled(false);
	}
	protected abstract Map<String,String>  getAuthParams(String phoneNum);
	
	/**
	 * 登录/注册/绑定接口传递的参数
	 */
	protected abstract Map<String, String> getParams(String phoneNum,String password,String auth); 
	
	/**
	 * 登录/注册/绑定的接口
	 */
	protected abstract String getUrl();
	
	/**
	 * 获取处理登录结果的助手
	 */
	protected abstract VolleyJsonHelper<?> getVolleyHelper();

	/**
	 * 登录或注册
	 */
	protected void loginAndReg(){
		String strUser=edtUser.getEditText().getText().toString().trim();
		String strPassword=edtPassword.getEditText().getText().toString().trim();		
		String strAuth=edtAuth.getEditText().getText().toString().trim();
		
		String strPwVarify=null;
		// The confirmation is read only when its field is visible. A hidden field passes null to
		// loginCheck.
		if(edtPasswordVerify.getVisibility()==View.VISIBLE){
			strPwVarify=edtPasswordVerify.getEditText().getText().toString().trim();
		}
		
		
		int res=LoginUtil.loginCheck(strUser,strPassword, strPwVarify,strAuth);
		if(res==LoginUtil.CHECK_SUCCEED){
			VolleyTag tag=new VolleyTag();
			tag.data=strUser;
			// The subclass helper is created on the first submit and reused after that.
			if(mHelper==null){
				mHelper=getVolleyHelper();
			}
			VolleyClient.getInstance().postRequest(getUrl(), getParams(strUser, strPassword, strAuth), tag, mHelper);
			
			showProgressDialog(false);
		}else{
			// Errors on the other fields are cleared first so that only the failing field is
			// marked. Result codes that have no field go to a toast.
			edtPassword.setErrorEnabled(false);
			edtAuth.setErrorEnabled(false);
			edtUser.setErrorEnabled(false);
			
			String error=getResources().getString(LoginUtil.getLoginStr(res));
			if(res==LoginUtil.PHONE_NUM_INVALID){
				edtUser.setError(error);
			}else if(res==LoginUtil.PASSWORD_INVALID){
				edtPassword.setError(error);
			}else if(res==LoginUtil.PASSWORD_VARIFY_INVALID){
				edtPasswordVerify.setError(error);
			}else if(res==LoginUtil.AUTH_CODE_INVALID){
				edtAuth.setError(error);
			}else{
				T.showShort(getActivity(), error);
			}
		}
	}


	private class AuthHelper extends VolleyJsonHelper<ResultEntity>{

		public AuthHelper(VolleyDataListener<ResultEntity> listener) {
			super(listener);
		}

		@Override
		protected void disposeResponse(JSONObject response) {
			dismissProgressDialog();
			try {
				// getInt throws when state is missing, and that is only logged. Any non-zero state
				// shows the server's msg.
				int state=response.getInt("state");
				if(state!=0){
					T.showShort(getActivity(), response.optString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void disposeError(VolleyError error) {
			dismissProgressDialog();
			T.showShort(getActivity(), "网络异常");
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes pending ticks so that no tick touches the button after the view is gone.
		mHandler.removeMessages(MSG_CODE_TIMER);
	}

	/**
	 * Builds common submit parameters. The phone number goes into both phoneNum and channelId, the
	 * push registration ID into userId, and the code into check. If no registration ID is
	 * returned, JPush is initialised and asked once more, so the value can still be null.
	 */
	protected Map<String, String> createParams(String strUser, String strPassword, String strAuth) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phoneNum", strUser);
		map.put("password", strPassword);
		map.put("channelId", strUser);
		String registID=JPushInterface.getRegistrationID(getActivity());
		if(registID==null){
			JPushInterface.init(MyApp.getContext());
			registID=JPushInterface.getRegistrationID(getActivity());			
		}
		map.put("userId", registID);
		map.put("check", strAuth);
		return map;
	}


	@Override
	protected int getLayoutId() {
		return R.layout.fm_user_reg;
	}

}
