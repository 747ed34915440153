/*
 * Sends app-local broadcasts through LocalBroadcastManager for tab selection, station display,
 * login changes, user edits and pay results. Each method builds an Intent with a fixed action
 * string, restricts it to this package, adds its payload under a fixed extra key and sends it.
 * Receivers must register for the same action strings and read the same keys.
 */
package com.dorvelin.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.dorvelin.entity.ChgStationEntity;
import com.dorvelin.entity.UserEntity;

/**
 * 用于发送特定的广播
 */
public class BroadCastUtil {

    /**
     * Throws even if it is reached by reflection, so the class is only used through its static
     * methods.
     */
    private BroadCastUtil() {
        throw new UnsupportedOperationException("can not init");
    }

    /**
     * 发送广播，设置MainActivity的选中项
     *
     * @param ctx
     * @param mainTab
     */
    public static void setMainTab(Context ctx, int mainTab, Bundle args) {
        // args are merged after set_fm_id, so a set_fm_id key inside args replaces the tab value.
        Intent intent = new Intent("com.dorvelin.chgstation.mainactivity.setfm");
        intent.setPackage(ctx.getPackageName());
        intent.putExtra("set_fm_id", mainTab);
        if (args != null) {
            intent.putExtras(args);
        }
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }

    /**
     * 用于显示特定的充电点
     *
     * @param ctx
     * @param station 需要被展示的充电点
     */
    public static void showStation(Context ctx, ChgStationEntity station) {
        Intent intent = new Intent("com.dorvelin.action_show_station");
        intent.setPackage(ctx.getPackageName());
        // A null station still sends the broadcast, just without extra_station.
        if (station != null) {
            intent.putExtra("extra_station", station);
        }
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }

    /**
     * 发送广播，设置MainActivity的选中项
     *
     * @param ctx
     * @param mainTab
     */
    public static void setMainTab(Context ctx, int mainTab) {
        // Sends the same tab broadcast with no extra arguments.
        setMainTab(ctx, mainTab, null);
    }

    /**
     * 发送广播，登录状态改变
     *
     * @param context
     * @param user
     */
    public static void sendLoginChange(Context context, UserEntity user) {
        Intent intent = new Intent("com.dorvelin.chgstation.mainactivity.loginchange");
        intent.setPackage(context.getPackageName());
        // The bundle is always attached; a null user shows up only as a missing user_entity key.
        Bundle bundle = new Bundle();
        if (user != null) {
            bundle.putSerializable("user_entity", user);
        }
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 发送广播，用户信息被更改了
     *
     * @param context
     * @param user
     */
    public static void sendUserEdit(Context context, UserEntity user) {
        Intent intent = new Intent("com.dorvelin.chgstation.mainactivity.useredit");
        intent.setPackage(context.getPackageName());
        if (user != null) {
            // A null user sends the broadcast without user_entity.
            intent.putExtra("user_entity", user);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 发送广播，支付结果出来
     */
    public static void sendPayResult(Context context, int payResult) {
        Intent intent = new Intent("com.dorvelin.chgstation.pay.result");
        intent.setPackage(context.getPackageName());
        // Carries the caller's numeric code unchanged; WXPayEntryActivity sends 1 to 4.
        intent.putExtra("pay_result", payResult);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
