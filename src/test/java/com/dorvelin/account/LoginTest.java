package com.dorvelin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.widget.TextView;

import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.activity.MainActivity;
import com.dorvelin.user.activity.PasswordResetActivity;
import com.dorvelin.user.activity.UserLoginActivity;
import com.dorvelin.user.activity.UserRegActivity;

import org.junit.Test;

public class LoginTest extends AccountHarness {

    private static String error(Activity a, int id) {
        CharSequence e = ((TextInputLayout) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /** Asks for a code with the code button and types what the SMS gateway sent. */
    private static void code(Activity a, String phone) {
        type(a, R.id.edtUser, phone);
        String old = server.lastCode(phone);
        tap(a, R.id.btnAuth);
        waitFor("a new SMS code", () -> server.lastCode(phone) != null && !server.lastCode(phone).equals(old));
        type(a, R.id.edtAuth, server.lastCode(phone));
    }

    /** The main screen on the Me tab, and the login screen its head row opens. */
    private static Activity openLogin(MainActivity main) {
        // While logged out, tapping the head row opens the login screen, so launching the next
        // started intent gives the login activity.
        tap(main, R.id.user_info_layout);
        return launch(nextStarted());
    }

    private static String meName(MainActivity main) {
        return text(main, R.id.nick_text);
    }

    @Test
    public void registerLogsTheNewUserIn() {
        MainActivity main = meTab();
        Activity login = openLogin(main);
        assertEquals("未登录", meName(main));
        tap(login, R.id.btnReg);
        Activity reg = launch(nextStarted());
        assertEquals(UserRegActivity.class, reg.getClass());
        code(reg, "13911112222");
        TextView button = reg.findViewById(R.id.btnAuth);
        // One second into the countdown the code button is disabled and its text reads a seconds
        // value in the forties followed by 秒后重发.
        idle(1000);
        assertTrue(!button.isEnabled() && button.getText().toString().matches("4\\d秒后重发"));
        // After another 45 seconds the countdown has ended, and the button is enabled again with
        // its original text.
        idle(45_000);
        assertTrue(button.isEnabled() && button.getText().toString().equals("获取验证码"));
        type(reg, R.id.edtPassword, "abc123");
        type(reg, R.id.edtPasswordVerify, "abc123");
        tap(reg, R.id.btnReg);
        waitFor("the registration", reg::isFinishing);
        assertEquals("13911112222", MyApp.getLoginUser().getUserId());
        // The Me tab shows the new user's number masked in the middle instead of a nickname.
        assertEquals("1391****222", meName(main));
    }

    @Test
    public void registerRefusesBadEntries() {
        Activity reg = open(UserRegActivity.class);
        // Only ten digits, so the code button refuses it with a toast and sends no request.
        type(reg, R.id.edtUser, "1380013800");
        tap(reg, R.id.btnAuth);
        toast("请输入11位手机号码");
        // Register checks the fields in order and shows only the first failing one: phone, then
        // password, then confirmation, then code.
        tap(reg, R.id.btnReg);
        assertEquals("请输入11位手机号码", error(reg, R.id.edtUser));
        type(reg, R.id.edtUser, "13911112222");
        tap(reg, R.id.btnReg);
        assertEquals("密码不能为空", error(reg, R.id.edtPassword));
        type(reg, R.id.edtPassword, "abc123");
        type(reg, R.id.edtPasswordVerify, "abc124");
        tap(reg, R.id.btnReg);
        assertEquals("两次输入的密码不一致", error(reg, R.id.edtPasswordVerify));
        type(reg, R.id.edtPasswordVerify, "abc123");
        tap(reg, R.id.btnReg);
        assertEquals("验证码不能为空", error(reg, R.id.edtAuth));
        code(reg, "13911112222");
        // Appending a digit makes the code wrong, and the server's answer is shown as a toast.
        type(reg, R.id.edtAuth, server.lastCode("13911112222") + "1");
        tap(reg, R.id.btnReg);
        toast("验证码错误");
        // A number that is already registered is refused both when asking for a code and when
        // registering, and nobody ends up logged in.
        type(reg, R.id.edtUser, PHONE);
        tap(reg, R.id.btnAuth);
        toast("该手机号已注册");
        tap(reg, R.id.btnReg);
        toast("该手机号已注册");
        assertNull(MyApp.getLoginUser());
        assertTrue(!reg.isFinishing());
    }

    @Test
    public void loginShowsTheUserOnTheMeTab() {
        MainActivity main = meTab();
        Activity login = openLogin(main);
        assertEquals(UserLoginActivity.class, login.getClass());
        code(login, PHONE);
        // The code is correct but the password is wrong.
        type(login, R.id.edtPassword, "654321");
        tap(login, R.id.btnLogin);
        toast("密码错误");
        type(login, R.id.edtPassword, PASSWORD);
        // The password is right again but the code is wrong.
        type(login, R.id.edtAuth, server.lastCode(PHONE) + "1");
        tap(login, R.id.btnLogin);
        toast("验证码错误");
        assertNull(MyApp.getLoginUser());
        type(login, R.id.edtAuth, server.lastCode(PHONE));
        tap(login, R.id.btnLogin);
        waitFor("the login", login::isFinishing);
        assertEquals("车主小王", meName(main));
        assertEquals("粉丝 2", text(main, R.id.funs_text));
        assertEquals("关注 1", text(main, R.id.follow_text));
        assertTrue(main.findViewById(R.id.tab_me).isSelected());
        // Logging in also loads the user's head picture, which shows as a hit on the server.
        waitFor("the head picture", () -> server.hits("upload/head_" + PHONE + ".png") > 0);
    }

    @Test
    public void resetPasswordChangesTheLoginPassword() {
        Activity login = open(UserLoginActivity.class);
        // The reset screen is reached through the login screen's toolbar menu.
        menu(login, R.id.menu_reset_password);
        Activity reset = launch(nextStarted());
        assertEquals(PasswordResetActivity.class, reset.getClass());
        code(reset, PHONE);
        type(reset, R.id.edtPassword, "new888");
        type(reset, R.id.edtPasswordVerify, "new888");
        tap(reset, R.id.btnLogin);
        toast("重置密码成功");
        assertTrue(reset.isFinishing());
        // Asks for a fresh code on the login screen before logging in again.
        code(login, PHONE);
        type(login, R.id.edtPassword, PASSWORD);
        tap(login, R.id.btnLogin);
        // After the reset, the old password is refused.
        toast("密码错误");
        type(login, R.id.edtPassword, "new888");
        tap(login, R.id.btnLogin);
        waitFor("the login", login::isFinishing);
        assertEquals(PHONE, MyApp.getLoginUser().getUserId());
    }
}
