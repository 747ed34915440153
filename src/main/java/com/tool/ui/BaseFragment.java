/*
 * Fragment counterpart of BaseActivity with the same fixed setup order: onCreateView reads the
 * arguments, inflates getLayoutId, binds ButterKnife, then calls initViews and initDatas and
 * starts optional background loading. Background loading runs initDatasBackground on a worker
 * thread and returns to the UI thread through a Handler that calls onBackgroundInitFinish.
 * Progress dialog and appbar title calls forward to the host BaseActivity.
 */
package com.tool.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment 基类;
 * <p>
 * <p>1.1.initArgumentDatas</p>
 * <p>2.1.initViews</p>
 * <p>3.1.initDatas</p>
 * <p>4.1.initDatasBackground</p>
 * <p>4.2.onBackgroundInitFinish</p>
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The only message code the handler acts on; the worker thread sends it after
     * initDatasBackground returns.
     */
    private static final int MSG_INIT = 1;

    /**
     * Created in onCreateView and released in onDestroyView, so every new view gets a fresh
     * binding.
     */
    private Unbinder unbinder;

    /**
     * A Handler built with no arguments uses the looper of the thread that constructs the
     * fragment, so onBackgroundInitFinish runs there, which is the UI thread when the fragment is
     * created on it.
     */
    private Handler mBackgroundInitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages with any other code are ignored.
            if (msg.what == MSG_INIT) {
                onBackgroundInitFinish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the host does not call this fragment's options-menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /**
         * 1.1.获取传值
         */
        initArgumentDatas(getArguments());
        // With attachToRoot false, the container supplies only layout parameters, and the fragment
        // manager adds the returned view itself.
        View root = inflater.inflate(getLayoutId(), container, false);
        // Binding before initViews ensures that the views annotated for ButterKnife are already
        // set when subclasses use them.
        unbinder = ButterKnife.bind(this, root);
        /**
         * 2.1.初始化界面
         */
        initViews(root);
        /**
         * 3.1.初始化数据
         */
        initDatas();
        /**
         * 4.1.其它异步数据初始化
         */
        startInitBgDatas();
        return root;
    }

    @Override
    public void onDestroyView() {
        // After unbinding, the field is nulled so that the binding is released at most once.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    /**
     * The layout resource that onCreateView inflates; it must be a valid layout id.
     */
    protected abstract int getLayoutId();

    /**
     * 1.1.获取Fragment传值,data可能为null
     */
    protected void initArgumentDatas(Bundle data) {
    }

    /**
     * 2.1.界面初始化
     */
    protected void initViews(View view) {
    }

    /**
     * 3.1.初始化数据
     */
    protected void initDatas() {
    }

    /**
     * 是否需要初始化异步数据
     */
    protected boolean needBackgroundInit() {
        // With the default false no worker thread starts, and neither initDatasBackground nor
        // onBackgroundInitFinish is called.
        return false;
    }

    /**
     * 4.1.后台初始化数据
     */
    protected void initDatasBackground() {
    }

    /**
     * 4.2.如果启用后台初始化数据,则会回调此方法;
     */
    protected void onBackgroundInitFinish() {
    }

    /**
     * Each onCreateView with background init enabled starts a new thread, so a recreated view
     * loads again; if initDatasBackground throws, no MSG_INIT is sent and onBackgroundInitFinish
     * never runs.
     */
    private void startInitBgDatas() {
        if (needBackgroundInit()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    initDatasBackground();
                    mBackgroundInitHandler.sendEmptyMessage(MSG_INIT);
                }
            }).start();
        }
    }

    /**
     * 返回键处理
     *
     * @return true 已处理
     */
    public boolean onBackPressed() {
        // The default false leaves back handling to the caller; subclasses return true to consume
        // the press.
        return false;
    }

    protected final <T extends View> T getViewByid(View parent, int id) {
        // T is inferred from the assignment target, so a wrong type surfaces as a
        // ClassCastException where the result is assigned.
        return (T) parent.findViewById(id);
    }

    public void openActivityForResult(Class<?> pClass, int pRequestCode, Bundle pBundle) {
        Intent intent = new Intent(getActivity(), pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        // Calling the fragment's own startActivityForResult delivers the result to this fragment's
        // onActivityResult.
        startActivityForResult(intent, pRequestCode);
    }

    public void openActivityForResult(Class<?> pClass, int pRequestCode) {
        openActivityForResult(pClass, pRequestCode, null);
    }

    public void openActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(getActivity(), pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

    public void openActivity(Class<?> pClass) {
        openActivity(pClass, null);
    }

    private BaseActivity getBaseActivity() {
        // Null when the fragment is detached or its host is not a BaseActivity; the forwarding
        // methods below then do nothing.
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
    }

    public final void showProgressDialog(boolean cancelable) {
        BaseActivity act = getBaseActivity();
        if (act != null) {
            act.showProgressDialog(cancelable);
        }
    }

    public final void showProgressDialog() {
        // The dialog is cancelable by default.
        showProgressDialog(true);
    }

    public final void dismissProgressDialog() {
        BaseActivity act = getBaseActivity();
        if (act != null) {
            act.dismissProgressDialog();
        }
    }

    protected void setAppbarTitle(String title) {
        BaseActivity act = getBaseActivity();
        if (act != null) {
            act.setAppbarTitle(title);
        }
    }
}
