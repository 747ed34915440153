/*
 * Helpers for login forms and the login gate. loginCheck and AuthCheck return one of the integer
 * check codes, and getLoginStr maps a code to a string resource by using it as an index into
 * RES_TO_MSG. isLogin opens UserLoginActivity when no user is given and reports whether one was
 * present.
 */
package com.dorvelin.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.dorvelin.entity.UserEntity;
import com.dorvelin.user.activity.UserLoginActivity;
import com.tool.util.NetUtil;

import java.util.regex.Pattern;

/**
 * 登录相关的辅助类
 */
public class LoginUtil {

    private LoginUtil() {
    }

    /**
     * Exactly 11 digits, since Pattern.matches must match the whole string.
     */
    public static final String PHONE_PATTERN = "[0-9]{11}";

    public static final int CHECK_SUCCEED = 0;
    public static final int PASSWORD_INVALID = CHECK_SUCCEED + 1;
    public static final int PHONE_NUM_INVALID = CHECK_SUCCEED + 2;
    public static final int NETWORK_INVALID = CHECK_SUCCEED + 3;
    public static final int AUTH_CODE_INVALID = CHECK_SUCCEED + 4;
    public static final int PASSWORD_VARIFY_INVALID = CHECK_SUCCEED + 5;

    /**
     * Each index equals a check code's value, so this order must follow the constants; index 0
     * (success) holds -1 because there is no message.
     */
    public static final int[] RES_TO_MSG = {-1, R.string.err_password_invalid, R.string.err_phone_invalid, R.string
            .toast_http_err, R.string.err_authcode_invalid, R.string.err_password_varify_invalid};

    /**
     * 判断当前是否登录，如果没有登录，则引导登录
     *
     * @param context
     * @return 是否登录
     */
    public static boolean isLogin(Context context) {
        return isLogin(context, MyApp.getLoginUser());
    }

    /**
     * Has a side effect: a null user starts the login screen from the given context and returns
     * false.
     */
    public static boolean isLogin(Context context, UserEntity user) {
        boolean isLogin = true;
        if (user == null) {
            Intent intent = new Intent(context, UserLoginActivity.class);
            context.startActivity(intent);
            isLogin = false;
        }
        return isLogin;
    }

    /**
     * Checks run in a fixed order and the first failure is returned: phone, password,
     * confirmation, auth code, then network. For example, phone "123" with an empty password
     * returns PHONE_NUM_INVALID.
     */
    public static int loginCheck(String phoneNum, String password, String pwVarify, String authCode) {
        boolean phoneNumValid = !TextUtils.isEmpty(phoneNum) && Pattern.matches(LoginUtil.PHONE_PATTERN, phoneNum);
        if (!phoneNumValid) {
            return LoginUtil.PHONE_NUM_INVALID;
        }

        boolean passwordInvalid = TextUtils.isEmpty(password);
        if (passwordInvalid) {
            return LoginUtil.PASSWORD_INVALID;
        }

        // A null pwVarify skips the confirmation check; an empty one always mismatches, because an
        // empty password was already rejected above.
        if (pwVarify != null) {
            if (!password.equals(pwVarify))
                return LoginUtil.PASSWORD_VARIFY_INVALID;
        }

        boolean authCodeInvalid = TextUtils.isEmpty(authCode);
        if (authCodeInvalid) return LoginUtil.AUTH_CODE_INVALID;

        boolean isConnected = NetUtil.isConnected(MyApp.getContext());
        if (!isConnected) {
            return LoginUtil.NETWORK_INVALID;
        }

        return LoginUtil.CHECK_SUCCEED;
    }

    public static int AuthCheck(String phoneNum) {
        boolean phoneNumValid = !TextUtils.isEmpty(phoneNum) && Pattern.matches(LoginUtil.PHONE_PATTERN, phoneNum);
        if (!phoneNumValid) {
            return LoginUtil.PHONE_NUM_INVALID;
        }

        return CHECK_SUCCEED;
    }

    public static int getLoginStr(int checkCode) {
        // Codes past the end of the table fall back to RES_TO_MSG[0], which is -1.
        if (checkCode >= RES_TO_MSG.length) {
            return RES_TO_MSG[0];
        }
        return RES_TO_MSG[checkCode];
    }
}
