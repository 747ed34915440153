/*
 * Main screen: four tab fragments swap inside the container through a FragmentTabManager, and
 * every tab change updates the selected state of the bottom-bar TextViews. Tapping a tab goes
 * through onClick. The charge tab also requests the user's unpaid bill, and the reply may move the
 * user to another tab or screen. Local broadcasts handled by FmSetReceiver switch tabs from
 * elsewhere in the app. initViews sets vwNet and the tab manager, which registerBroadcast,
 * onSaveInstanceState, onBackPressed and onDestroy all use, so initViews must run before them.
 */
package com.dorvelin.chgstation.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvelin.app.AppConfig;
import com.dorvelin.app.MyApp;
import com.dorvelin.baidumap.fragment.FmBaiduMap;
import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.fragment.FmCharge;
import com.dorvelin.chgstation.view.NetInfoView;
import com.dorvelin.common.LoginUtil;
import com.dorvelin.entity.ChgPayEntity;
import com.dorvelin.entity.UserEntity;
import com.dorvelin.http.MyUrl;
import com.dorvelin.maopao.fragment.FmMaopao;
import com.dorvelin.pay.activity.NoPayBillActivity;
import com.dorvelin.station.activity.ChgGunActivity;
import com.dorvelin.user.activity.UserLoginActivity;
import com.dorvelin.user.fragment.FmMe;
import com.tool.ui.BaseActivity;
import com.tool.ui.BaseFragment;
import com.tool.ui.DoubleClickExitHelper;
import com.tool.update.UpdateManager;
import com.tool.util.FragmentTabManager;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyTag;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity implements VolleyDataListener<ChgPayEntity> {
    /**
     * Holds the same view as vwMainNetInfo, fetched again by id in initViews; it is registered and
     * unregistered with the screen's lifecycle.
     */
    private NetInfoView vwNet;
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.vwMainNetInfo)
    NetInfoView vwMainNetInfo;
    /*当前显示的是第几个fm*/
    private int mCurFmId;
    /**
     * Values of the "set_fm_id" extra read by FmSetReceiver; FM_FEEDBACK, FM_NEWS, FM_ME and
     * FM_SETTING all lead to the me tab.
     */
    public static final int FM_NONE = 8;

    public static final int FM_MAP = 1;

    public static final int FM_CHG = 2;

    public static final int FM_FEEDBACK = 7;

    public static final int FM_NEWS = 3;

    public static final int FM_STATION_LIST = 4;

    public static final int FM_ME = 5;

    public static final int FM_SETTING = 6;

    private FragmentManager mFmManager;
    private FragmentTabManager mTabManager;

    private FmSetReceiver mFmSetReceiver;
    /**
     * Tab tags are the FragmentTabManager keys, the value saved under "tab", and what onTabChanged
     * compares to pick the selected TextView.
     */
    public static final String TAB_NEAR = "tab_near";
    public static final String TAB_CHAGER = "tab_chager";
    public static final String TAB_MAOPAO = "tab_maopao";
    public static final String TAB_ME = "tab_me";
    @BindView(R.id.tab_near)
    TextView tabNear;
    @BindView(R.id.tab_chager)
    TextView tabChager;
    @BindView(R.id.tab_maopao)
    TextView tabMaopao;
    @BindView(R.id.tab_me)
    TextView tabMe;
    private DoubleClickExitHelper mExitHelper;
    private ChgPayEntity.ChgPayHelper mHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Tab fragments are placed into R.id.container and are registered under the TAB_ tags in
        // bottom-bar order.
        mTabManager = new FragmentTabManager(this, getSupportFragmentManager(), R.id.container);
        mTabManager.addTab(TAB_NEAR, FmBaiduMap.class, null)
                .addTab(TAB_CHAGER, FmCharge.class, null)
                .addTab(TAB_MAOPAO, FmMaopao.class, null)
                .addTab(TAB_ME, FmMe.class, null);
        mTabManager.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                MainActivity.this.onTabChanged(s);
            }
        });
        // A fresh start opens the map tab. On recreation the tag saved by onSaveInstanceState is
        // passed straight to onTabChanged to reselect the bottom bar, then the manager restores
        // that tab.
        if (mSavedInstanceState == null) {
            mTabManager.changeTab(TAB_NEAR);
        } else {
            String tabTag = mSavedInstanceState.getString("tab");
            onTabChanged(tabTag);
            mTabManager.restoreState(tabTag);
        }

        vwNet = (NetInfoView) findViewById(R.id.vwMainNetInfo);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current fragment's tag is what initViews reads back under "tab", so a current tab
        // must exist at save time.
        outState.putString("tab", mTabManager.getCurrentFragment().getTag());
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        mHelper = new ChgPayEntity.ChgPayHelper(this);
        AppConfig config = AppConfig.getInstance();
        // The flag is cleared before checking, so later MainActivity instances skip the update
        // check until the flag is set true again.
        if (config.isCheckUpdate()) {
            config.setCheckUpdate(false);
            UpdateManager util = new UpdateManager(this);
            util.checkUpdate();
        }
        mExitHelper = new DoubleClickExitHelper(this);
    }

    @Override
    protected void registerBroadcast() {
        super.registerBroadcast();
        // Both registrations are undone in onDestroy, before super.onDestroy runs.
        vwNet.register(this);
        mFmSetReceiver = new FmSetReceiver();
        mFmSetReceiver.register();
    }

    @Override
    protected void onDestroy() {
        vwNet.unRegister();
        mFmSetReceiver.unRegister();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The current tab handles Back first; otherwise Back only leaves when the exit helper
        // reports a confirmed exit, for example a second press.
        if (mTabManager.getCurrentFragment() instanceof BaseFragment
                && ((BaseFragment) mTabManager.getCurrentFragment()).onBackPressed()) {
            return;
        }
        if (mExitHelper.exit()) {
            super.onBackPressed();
        }
    }

    /**
     * Without a logged-in user this only opens the login screen. Otherwise it requests unpaid
     * bills with the user id as phoneNum and the virtual card id. Both are concatenated with "",
     * so a null id is sent as "null". The progress dialog is dismissed in onDataChanged or
     * onErrorHappend.
     */
    private void getBill() {
        UserEntity user = MyApp.getLoginUser();
        if (user == null) {
            openActivity(UserLoginActivity.class);
        } else {
            Map<String, String> querys = new HashMap<>();
            querys.put("phoneNum", user.getUserId() + "");
            querys.put("virtualCardId", user.getVirtualCardId()+ "");
            VolleyClient.getInstance(MyApp.getContext()).
                    getRequest(MyUrl.GET_NO_PAY, querys, mHelper);
            showProgressDialog();
        }
    }

    /**
     * A reason ending in the "card has no unpaid information" message means no bill, so the charge
     * tab stays. Otherwise the map tab is shown: an active charge opens the charging-gun screen,
     * and any other status shows a toast and opens the unpaid-bill screen.
     */
    @Override
    public void onDataChanged(ChgPayEntity t, VolleyTag tag) {
        dismissProgressDialog();
        if (t.getReason().endsWith("此卡无未支付信息!")) {
            mTabManager.changeTab(TAB_CHAGER);
        } else {
            mTabManager.changeTab(TAB_NEAR);
            if (t.getChgStatus() == ChgPayEntity.CHARGE_STATUS)
                ChgGunActivity.startAction(this, t, null, true);
            else {
                T.showLong(this, "有未支付的账单，请先支付账单");
                NoPayBillActivity.startActivity(this, t);
            }
        }

    }

    @Override
    public void onErrorHappend(int code, String errStr, VolleyTag tag) {
        dismissProgressDialog();
        T.showShort(this, VolleyClient.errorToStr(code, errStr));
    }

    @Override
    protected String getAppbarTitle() {
        return "地图";
    }

    /**
     * The charge tab is shown at once, while getBill's reply may later switch back to the map. The
     * maopao tab opens only when LoginUtil reports a login; otherwise the current tab stays.
     */
    @OnClick({R.id.tab_near, R.id.tab_chager, R.id.tab_maopao, R.id.tab_me})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_near:
                mTabManager.changeTab(TAB_NEAR);
                break;
            case R.id.tab_chager:
                getBill();
                mTabManager.changeTab(TAB_CHAGER);
                break;
            case R.id.tab_maopao:
                if (LoginUtil.isLogin(this)) {
                    mTabManager.changeTab(TAB_MAOPAO);
                }

                break;
            case R.id.tab_me:
                mTabManager.changeTab(TAB_ME);
                break;
            default:
                break;
        }
    }

    /**
     * A tag matching none of the TAB_ constants leaves every tab TextView unselected.
     */
    private void onTabChanged(String tag) {
        tabNear.setSelected(tag.equals(TAB_NEAR));
        tabChager.setSelected(tag.equals(TAB_CHAGER));
        tabMaopao.setSelected(tag.equals(TAB_MAOPAO));
        tabMe.setSelected(tag.equals(TAB_ME));
    }

    /**
     * Listens only on the app's LocalBroadcastManager. It is registered in registerBroadcast and
     * unregistered in onDestroy, and it routes four actions to tab changes.
     */
    class FmSetReceiver extends BroadcastReceiver {
        static final String ACTION_FM_SET = "com.dorvelin.chgstation.mainactivity.setfm";
        static final String ACTION_LOGIN_CHANGE = "com.dorvelin.chgstation.mainactivity.loginchange";
        static final String ACTION_USER_EDIT = "com.dorvelin.chgstation.mainactivity.useredit";
        static final String ACTION_SHOW_STATION = "com.dorvelin.action_show_station";
        void register() {
            IntentFilter action = new IntentFilter(ACTION_FM_SET);
            action.addAction(ACTION_LOGIN_CHANGE);
            action.addAction(ACTION_USER_EDIT);
            action.addAction(ACTION_SHOW_STATION);
            LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(this, action);
        }

        void unRegister() {
            LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_FM_SET)) {
                // FM_MAP and FM_STATION_LIST show the map, the list opening over it; FM_NONE
                // changes nothing. A missing extra defaults to 3, which goes to the me tab like
                // every other id.
                int setFmId = intent.getIntExtra("set_fm_id", 3);
                if (setFmId == FM_CHG) {
                    mTabManager.changeTab(TAB_CHAGER);
                } else if (setFmId == FM_MAP || setFmId == FM_STATION_LIST) {
                    mTabManager.changeTab(TAB_NEAR);
                    if (setFmId == FM_STATION_LIST) {
                        openActivity(StationListActivity.class);
                    }
                } else if (setFmId != FM_NONE) {
                    mTabManager.changeTab(TAB_ME);
                }
            } else if (action.equals(ACTION_LOGIN_CHANGE)) {
                // A missing bundle or user entity counts as logged out and returns to the map. A
                // user switches to the me tab and posts an FmMe.EventBusLoginData event on the
                // default EventBus.
                Bundle localBundle = intent.getExtras();
                UserEntity user = null;
                if (localBundle != null)
                    user = (UserEntity) localBundle.getSerializable("user_entity");
                if (user == null) {
                    mTabManager.changeTab(TAB_NEAR);
                } else {
                    mTabManager.changeTab(TAB_ME);
                    EventBus.getDefault().post(new FmMe.EventBusLoginData());
                }
            } else if (action.equals(ACTION_USER_EDIT)) {
                UserEntity user = (UserEntity) intent.getSerializableExtra("user_entity");
                // A profile edit posts the same event as a login but changes no tab.
                EventBus.getDefault().post(new FmMe.EventBusLoginData());
            }
            else if (action.equals(ACTION_SHOW_STATION)) {
                // The cast relies on changeTab making the map fragment current right away; the
                // intent's extras go to showStation unchanged.
                mTabManager.changeTab(TAB_NEAR);
                ((FmBaiduMap) mTabManager.getCurrentFragment()).showStation(intent.getExtras());
            }
        }
    }

}
