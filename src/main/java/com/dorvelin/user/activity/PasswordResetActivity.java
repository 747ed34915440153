/*
 * Single-fragment screen titled "修改密码" that hosts FmPasswordReset for changing the password.
 */
package com.dorvelin.user.activity;

import android.support.v4.app.Fragment;

import com.dorvelin.user.fragment.FmPasswordReset;
import com.tool.ui.SingleFmActivity;

public class PasswordResetActivity extends SingleFmActivity {
    @Override
    protected String getAppbarTitle() {
        return "修改密码";
    }

    @Override public Fragment createFm() {
        return new FmPasswordReset();
    }
}
