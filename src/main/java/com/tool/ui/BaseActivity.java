/*
 * Gives screens a fixed setup order: onCreate inflates getLayoutId, binds ButterKnife, registers
 * with EventBus, configures the toolbar when the appbar id resolves to a Toolbar, then calls
 * initIntent, initViews and initDatas, creates the progress dialog, calls registerBroadcast and
 * starts optional background loading. Subclasses override the empty hooks and appbar getters
 * rather than onCreate. Background loading runs initDatasBackground on a worker thread and returns
 * to the UI thread through a Handler that calls onBackgroundInitFinish. onDestroy undoes the
 * registrations made in onCreate.
 */
package com.tool.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorvelin.chgstation.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Activity 基类;
 * <p>
 * <p>
 * <p>2.1.initIntent</p>
 * <p>3.1.initViews</p>
 * <p>4.1.initDatas</p>
 * <p>5.1.1.registerBroadcast</p>
 * <p>5.2.1.initDatasBackground</p>
 * <p>5.2.2.onBackgroundInitFinish</p>
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Toolbar mAppbar;
    /**
     * Bundle passed to onCreate, kept so later hooks can read restored state; null on a fresh
     * start.
     */
    public Bundle mSavedInstanceState;

    protected LayoutInflater mInflater;

    Unbinder unbinder;

    private TextView mAppbarTitle;

    private static final int MSG_INIT = 1;

    private BaseProgressDialog mPgDialog;

    private boolean mDestroyed;

    /**
     * 后台初始化完成后,在UI线程回调onBackgroundInitFinish
     */
    private Handler mBackgroundInitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only MSG_INIT from startInitBgDatas triggers the callback, and not once the activity
            // is destroyed; other codes are ignored.
            if (msg.what == MSG_INIT && !mDestroyed) {
                onBackgroundInitFinish();
            }
        }
    };

    /**
     * 初始化TopBar
     *
     * @param toolbar
     */
    protected void initAppBar(@NonNull Toolbar toolbar) {
        // A custom view replaces all title, subtitle and icon settings; the two branches are
        // exclusive.
        if (needCustomAppbar()) {
            int layoutId = getAppbarCustomView();
            View temp = getLayoutInflater().inflate(layoutId, null);
            if (temp != null) {
                toolbar.addView(temp);
            }
        } else {
            String title = getAppbarTitle();
            // A null title leaves the toolbar title unchanged; the default empty subtitle is still
            // set.
            if (title != null) {
                toolbar.setTitle(getAppbarTitle());
            }
            String subTitle = getAppbarSubTitle();
            if (subTitle != null) {
                toolbar.setSubtitle(getAppbarSubTitle());
            }
            int navi = getAppbarNaviIcon();
            // -1 means no navigation icon, which is the default.
            if (navi != -1) {
                toolbar.setNavigationIcon(navi);
            }
        }
    }

    /**
     * Writes to the custom title view if one is held, else to the toolbar; a null title changes
     * nothing.
     */
    protected void setAppbarTitle(String title) {
        if (title != null) {
            if (mAppbarTitle != null) {
                mAppbarTitle.setText(title);
            } else {
                mAppbar.setTitle(title);
            }
        }
    }

    /**
     * Acts only when the toolbar's second child is a TextView: alpha goes 0 to 1 and horizontal
     * scale 0.8 to 1, after a 300 ms delay over 600 ms.
     */
    private void animateAppbar() {
        View v = mAppbar.getChildAt(1);
        if (v != null) {
            if (v instanceof TextView) {
                final TextView tv = (TextView) v;
                tv.setAlpha(0.0f);
                tv.setScaleX(0.8f);
                tv.animate().alpha(1).scaleX(1).setStartDelay(300).setDuration(600);
            }
        }
    }

    private void popAnim(View v, int delay, int during) {
        if (v != null) {
            v.setAlpha(0);
            v.setScaleX(0);
            v.setScaleY(0);
            v.animate().alpha(1)
                    .scaleX(1).scaleY(1)
                    .setStartDelay(delay).setDuration(during)
                    .setInterpolator(AnimationUtils.loadInterpolator(this, android.R.interpolator.overshoot));
        }
    }

    protected abstract int getLayoutId();

    /**
     * If this id is missing or not a Toolbar, onCreate skips all appbar setup.
     */
    protected int getAppbarId() {
        return R.id.toolbar;
    }

    /**
     * 是否使用自定义Appbar
     *
     * @return
     */
    protected boolean needCustomAppbar() {
        return false;
    }

    /**
     * 标题
     *
     * @return
     */
    protected String getAppbarTitle() {
        return getResources().getString(R.string.app_name);
    }

    /**
     * 副标题
     *
     * @return
     */
    protected String getAppbarSubTitle() {
        return "";
    }

    /**
     * 返回按钮
     *
     * @return
     */
    protected int getAppbarNaviIcon() {
        return -1;
    }

    /**
     * 是否需要初始化异步数据
     *
     * @return
     */
    protected boolean needBackgroundInit() {
        return false;
    }

    /**
     * 获取自定义TopBarView
     *
     * @return
     */
    protected int getAppbarCustomView() {
        return -1;
    }

    /**
     * The unchecked cast lets callers assign to any View subtype; a wrong type fails with
     * ClassCastException at the assignment.
     */
    protected final <T extends View> T getViewByid(int id) {
        return (T) findViewById(id);
    }

    protected BaseProgressDialog createProgressDialog() {
        return new BaseProgressDialog(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        AppManager.getInstance().addActivity(this);
        mInflater = LayoutInflater.from(this);
        // Runs before the layout is inflated, where window features that must precede
        // setContentView can be requested.
        onBeforeSetContentView();
        setContentView(getLayoutId());
        // Binding must follow setContentView so the annotated views exist.
        unbinder = ButterKnife.bind(this);
        // Paired with unregister in onDestroy; while registered, events on the default bus reach
        // this activity's @Subscribe methods.
        EventBus.getDefault().register(this);
        View temp = getViewByid(getAppbarId());
        if (temp != null && temp instanceof Toolbar) {
            mAppbar = (Toolbar) temp;
            initAppBar(mAppbar);
            animateAppbar();
            // Once set as the support action bar, the up button arrives in onOptionsItemSelected
            // as android.R.id.home.
            setSupportActionBar(mAppbar);
        }
        /**
         * 2.1.获取Intent
         */
        initIntent(getIntent());
        /**
         * 3.1.初始化界面
         */
        initViews();
        // The dialog is created only after initDatas, so showProgressDialog calls from initViews
        // or initDatas show nothing.
        initDatas();
        mPgDialog = createProgressDialog();
        /**
         * 5.1.1.注册广播
         */
        registerBroadcast();
        /**
         * 5.2.1.其它异步数据初始化
         */
        startInitBgDatas();
    }

    /**
     * 在setContentView前被调用
     */
    protected void onBeforeSetContentView() {
    }

    @Override
    protected void onDestroy() {
        // Reverses each onCreate registration before super.onDestroy.
        AppManager.getInstance().removeActivity(this);
        mDestroyed = true;
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 5.1.1.广播注册
     */
    protected void registerBroadcast() {
    }

    /**
     * 2.1.1.获取界面跳转传值
     */
    protected void initIntent(Intent intent) {
    }

    /**
     * 3.1.1.界面初始化
     */
    protected void initViews() {

    }

    /**
     * 4.1.初始化全界面数据
     */
    protected void initDatas() {

    }

    /**
     * 5.2.1.后台初始化数据
     */
    protected void initDatasBackground() {
    }

    /**
     * 5.2.2.如果启用后台初始化数据,则会回调此方法;
     */
    protected void onBackgroundInitFinish() {
    }

    protected final void startInitBgDatas() {
        if (needBackgroundInit()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs off the UI thread, so it must not touch views; view work belongs in
                    // onBackgroundInitFinish.
                    initDatasBackground();
                    // The handler was created with the activity on the main thread, so this
                    // message is handled there.
                    mBackgroundInitHandler.sendEmptyMessage(MSG_INIT);
                }
            }).start();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is treated as Back; the item still goes to super, whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    protected final void showProgressDialog(int strid, boolean cancelable) {
        showProgressDialog(getResources().getString(strid), cancelable);
    }

    /**
     * 显示对话框
     *
     * @param strmsg
     */
    public final void showProgressDialog(String strmsg, boolean cancelable) {
        if (mPgDialog != null) {
            mPgDialog.setCancelable(cancelable);
            mPgDialog.setMessage(strmsg);
            mPgDialog.show();
        }
    }

    /**
     * 显示对话框
     */
    public final void showProgressDialog(boolean cancelable) {
        // An empty message makes BaseProgressDialog hide its text, leaving only the spinner.
        showProgressDialog("", cancelable);
    }

    public final void showProgressDialog() {
        showProgressDialog("", true);
    }

    public final void dismissProgressDialog() {
        if (mPgDialog != null) {
            mPgDialog.dismiss();
        }
    }

    /**
     * A null bundle adds no extras; the result comes back to onActivityResult with pRequestCode.
     */
    public void openActivityForResult(Class<?> pClass, int pRequestCode, Bundle pBundle) {
        Intent intent = new Intent(this, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }

        startActivityForResult(intent, pRequestCode);
    }

    public void openActivityForResult(Class<?> pClass, int pRequestCode) {
        openActivityForResult(pClass, pRequestCode, null);
    }

    public void openActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(this, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }

        startActivity(intent);
    }

    public void openActivity(Class<?> pClass) {
        openActivity(pClass, null);
    }


    /**
     * Implicit intent by action; startActivity throws ActivityNotFoundException if no activity
     * handles it.
     */
    public void openActivity(String action, Bundle pBundle) {
        Intent intent = new Intent(action);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

    public void openActivity(String action) {
        openActivity(action, null);
    }

    @Subscribe
    public void onEvent(TestEvent event) {

    }

    public static class TestEvent {
    }
}
