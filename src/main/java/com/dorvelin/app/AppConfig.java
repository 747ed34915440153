/*
 * Keeps the app's settings and the logged-in user and contact objects in one private
 * SharedPreferences file, reached through a single instance built when the class loads. Flags are
 * stored as booleans. User and contact objects go through SerializableUtil as Base64 strings and
 * are read back the same way, so the saved classes must still deserialize. Every accessor is
 * synchronized on the shared instance, and every write uses commit, so the value is on disk before
 * the call returns.
 */
package com.dorvelin.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvelin.entity.ContactEntity;
import com.dorvelin.entity.UserEntity;

import java.io.IOException;

public class AppConfig {
    private SharedPreferences pres;
    /**
     * Built when the class first loads by calling MyApp.getContext(), so nothing may touch this
     * class before MyApp.onCreate has set its static instance.
     */
    private static AppConfig sUtil = new AppConfig(MyApp.getContext());
    public static final String FILE_NAME = "ChgStation";
    public static final String KEY_CHECK_UPDATE = "check_update";// 检查更新
    public static final String KEY_FIRST_START = "first_start";// 第一次启动APP
    public static final String KEY_USER_OBJ = "user_obj";// 登录用户对象

    private AppConfig(Context context) {
        pres = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AppConfig getInstance() {
        return sUtil;
    }

    /**
     * 是否自动检查更新
     */
    public synchronized boolean isCheckUpdate() {
        return pres.getBoolean(KEY_CHECK_UPDATE, false);
    }

    public synchronized void setCheckUpdate(boolean update) {
        pres.edit().putBoolean(KEY_CHECK_UPDATE, update).commit();
    }

    /**
     * 默认返回是第一次
     */
    public synchronized boolean isFirstStart() {
        return pres.getBoolean(KEY_FIRST_START, true);
    }

    public synchronized void setFirstStart(boolean isFirst) {
        pres.edit().putBoolean(KEY_FIRST_START, isFirst).commit();
    }

    /**
     * 保存用户信息
     */
    public synchronized boolean saveUser(UserEntity user) {
        // The result becomes true only after serialization succeeds. An IOException, such as one
        // for an object that is not serializable, leaves the stored value alone and returns false.
        // A null user is stored as an empty string and still returns true.
        boolean result = false;
        try {
            String userStr = SerializableUtil.obj2Str(user);
            pres.edit().putString(KEY_USER_OBJ, userStr).commit();
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取用户信息
     */
    public synchronized UserEntity getUser() {
        String userStr = pres.getString(KEY_USER_OBJ, "");
        UserEntity user = null;
        try {
            // A missing key, the empty string left by deleteUser, or any failure to decode or cast
            // all give null.
            user = (UserEntity) SerializableUtil.str2Obj(userStr);
        } catch (Exception e) {
        }
        return user;
    }

    public synchronized void deleteUser() {
        pres.edit().putString(KEY_USER_OBJ, "").commit();
    }

    /**
     * 获取联系把列表
     */
    public synchronized ContactEntity getContacts() {
        // The "contact_key" literal appears here and in saveContact and deleteContact, so all
        // three must change together.
        String contactStr = pres.getString("contact_key", "");
        ContactEntity contactList = null;
        try {
            contactList = (ContactEntity) SerializableUtil.str2Obj(contactStr);
        } catch (Exception e) {
        }
        return contactList;
    }

    /**
     * 保存联系把列表
     */
    public synchronized boolean saveContact(ContactEntity contactList) {
        boolean result = false;
        try {
            String userStr = SerializableUtil.obj2Str(contactList);
            pres.edit().putString("contact_key", userStr).commit();
            result = true;
        } catch (IOException e) {
        }
        return result;
    }

    public synchronized void deleteContact() {
        pres.edit().putString("contact_key", "").commit();
    }
}
