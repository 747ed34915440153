/*
 * Login screen built on FmAbsUserAuth. It supplies the login URL, request parameters marked with
 * flag "1", and a helper that parses a UserEntity and reports back through onDataChanged or
 * onErrorHappend. The inherited register button is repurposed to open the registration screen. On
 * success it stores the user under the id carried in the request tag, broadcasts the login change
 * and closes the activity. onStart also closes it when a user is already logged in.
 */
package com.dorvelin.user.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dorvelin.app.AppToolUtil;
import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.dorvelin.common.BroadCastUtil;
import com.dorvelin.entity.UserEntity;
import com.dorvelin.http.MyUrl;
import com.dorvelin.user.activity.PasswordResetActivity;
import com.dorvelin.user.activity.UserRegActivity;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyJsonHelper;
import com.tool.volleyclient.VolleyTag;

import java.util.HashMap;
import java.util.Map;

public class FmUserLogin extends FmAbsUserAuth implements VolleyDataListener<UserEntity> {
    /**
     * Read from the arguments in initDatas. When true, the success broadcast carries null instead
     * of the user.
     */
    private boolean mLoginOut;

    public static FmUserLogin newInstance(boolean loginOut) {
        FmUserLogin fm = new FmUserLogin();
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_login_out", loginOut);
        fm.setArguments(bundle);
        return fm;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Login needs no second password field.
        edtPasswordVerify.setVisibility(View.GONE);
        btnReg.setText("注册");
        // Here the register button only opens the registration screen; it does not submit this
        // form.
        AppToolUtil.applyRipple(btnReg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(UserRegActivity.class);
            }
        });

    }

    @Override
    protected void initDatas() {
        super.initDatas();
        Bundle data = getArguments();
        mLoginOut = data.getBoolean("extra_login_out", false);
    }

    @Override
    public void onStart() {
        super.onStart();
        UserEntity user = MyApp.getLoginUser();
        if (user != null)// 已登录则关闭登录页面
            getActivity().finish();
    }


    @Override
    protected String getUrl() {
        return MyUrl.USER_LOGIN;
    }

    @Override
    protected Map<String, String> getParams(String phoneNum, String password, String auth) {
        Map<String, String> params = createParams(phoneNum, password, auth);
        // Flag "1" marks a login request; the registration fragment sends "2" to its own URL.
        params.put("flag", "1");
        return params;
    }

    @Override
    protected Map<String, String> getAuthParams(String phoneNum) {
        Map<String, String> params = new HashMap<>();
        params.put("phoneNum", phoneNum);
        params.put("flag", "1");
        return params;
    }

    @Override
    protected VolleyJsonHelper<?> getVolleyHelper() {
        // The helper reports to this fragment, so onDataChanged and onErrorHappend receive the
        // reply.
        return new UserEntity.UserLoginAndInfoHelper(this);
    }

    @Override
    public void onDataChanged(UserEntity userEntity, VolleyTag tag) {
        dismissProgressDialog();
        // The user id is taken from the request tag's data, not from the parsed response.
        userEntity.setUserId((String) tag.data);
        MyApp.saveUser(userEntity);
        // 发送广播 通知登录状态
        if (mLoginOut) {
            BroadCastUtil.sendLoginChange(getActivity(), null);
        } else {
            BroadCastUtil.sendLoginChange(getActivity(), userEntity);
        }
        getActivity().finish();
    }

    @Override
    public void onErrorHappend(int code, String msg, VolleyTag tag) {
        dismissProgressDialog();
        T.showShort(getActivity(), VolleyClient.errorToStr(code, msg));
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.user_login, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // Password reset opens its own screen; other items fall through to the base class.
            case R.id.menu_reset_password:
                openActivity(PasswordResetActivity.class);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;

    }

}
