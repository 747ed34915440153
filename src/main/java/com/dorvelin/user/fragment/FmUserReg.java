/*
 * Registration screen built on FmAbsUserAuth. It sends requests marked with flag "2" to the
 * registration URL. It hides the login button and makes the register button submit the form
 * through the inherited loginAndReg. On success it saves a new user holding only the id from the
 * request tag, broadcasts the login change and finishes the activity.
 */
package com.dorvelin.user.fragment;

import android.content.res.Resources;
import android.view.View;

import com.dorvelin.app.AppToolUtil;
import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.dorvelin.common.BroadCastUtil;
import com.dorvelin.entity.ResultEntity;
import com.dorvelin.entity.UserEntity;
import com.dorvelin.http.MyUrl;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyJsonHelper;
import com.tool.volleyclient.VolleyTag;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册页面
 */
public class FmUserReg extends FmAbsUserAuth implements VolleyDataListener<ResultEntity> {

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Registration has a single action, so the inherited login button is hidden.
        btnLogin.setVisibility(View.GONE);
        Resources res = getResources();
        btnReg.setBackgroundColor(res.getColor(R.color.main_color));
        btnReg.setTextColor(res.getColor(R.color.white));
        // The register button submits the form here, instead of opening another screen as it does
        // on the login page.
        AppToolUtil.applyBtnRipple(btnReg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginAndReg();
            }
        });

    }

    @Override
    protected String getUrl() {
        return MyUrl.USER_REG;
    }

    @Override
    protected Map<String, String> getParams(String phoneNum, String password, String auth) {
        Map<String, String> params = createParams(phoneNum, password, auth);
        params.put("flag", "2");
        return params;
    }

    @Override
    protected Map<String, String> getAuthParams(String phoneNum) {
        Map<String, String> params = new HashMap<>();
        params.put("phoneNum", phoneNum);
        params.put("flag", "2");
        return params;
    }

    @Override
    protected VolleyJsonHelper<?> getVolleyHelper() {
        // The reply is read from its "state" and "msg" keys; success and errors come back to this
        // fragment.
        return new ResultEntity.ResultEntityHelper("state", "msg", this);
    }

    @Override
    public void onDataChanged(ResultEntity result, VolleyTag tag) {
        dismissProgressDialog();
        // No profile data arrives with the reply, so the saved user holds only the id carried in
        // the request tag.
        UserEntity user = new UserEntity();
        user.setUserId((String) tag.data);
        MyApp.saveUser(user);
        BroadCastUtil.sendLoginChange(getActivity(), user);
        getActivity().finish();
    }

    @Override
    public void onErrorHappend(int code, String msg, VolleyTag tag) {
        dismissProgressDialog();
        T.showShort(getActivity(), VolleyClient.errorToStr(code, msg));
    }


}
