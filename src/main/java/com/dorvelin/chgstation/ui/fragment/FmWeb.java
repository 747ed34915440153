/*
 * Fragment that shows one web page whose URL is passed in through newInstance. The WebView client
 * shows the progress bar when a page starts and hides it when it finishes, while the chrome client
 * posts each progress step to a Handler that sets the bar's value. Links open inside the same
 * WebView, and the back key walks its history before the press is handed on.
 */
package com.dorvelin.chgstation.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvelin.chgstation.R;
import com.tool.progressbar.HorizontalProgressBar;
import com.tool.ui.BaseFragment;

public class FmWeb extends BaseFragment {

    private static final String EXTRA_URL = "extra_url";
    private static final int MSG_CODE_LOAD = 1;

    private WebView mWeb;
    private HorizontalProgressBar mPg;

    /**
     * initWeb reads the URL back from these arguments, so a fragment made without newInstance has
     * no arguments and cannot load a page.
     */
    public static FmWeb newInstance(String url) {
        FmWeb fm = new FmWeb();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_URL, url);
        fm.setArguments(bundle);
        return fm;
    }


    @Override
    protected void initViews(View view) {
        mWeb = (WebView) view.findViewById(R.id.web);
        mPg = (HorizontalProgressBar) view.findViewById(R.id.pgWeb);
        initWeb();
    }

    /**
     * A Handler built with no Looper is tied to the thread that creates the fragment, so progress
     * updates are applied there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CODE_LOAD:
                    // The progress value travels as a boxed Integer in obj and is unboxed here.
                    int progress = (int) msg.obj;
                    mPg.setProgress(progress);
                    break;

                default:
                    break;
            }
        }
    };

    private void initWeb() {
        WebSettings sets = mWeb.getSettings();
        sets.setSupportZoom(true);
        sets.setBuiltInZoomControls(true);// 设置显示缩放按钮
        sets.setDisplayZoomControls(false);
        sets.setUseWideViewPort(true); //设置此属性，可任意比例缩放
        sets.setLoadWithOverviewMode(true);
        // Pages are always fetched from the network and never served from the WebView cache.
        sets.setCacheMode(WebSettings.LOAD_NO_CACHE);
        sets.setJavaScriptEnabled(true);
        mWeb.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every followed link inside this
                // WebView rather than passing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mPg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mPg.setVisibility(View.GONE);
            }
        });
        mWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view,
                                          int newProgress) {
                // newProgress runs from 0 to 100 and is passed on as the message object.
                handler.obtainMessage(MSG_CODE_LOAD, newProgress)
                        .sendToTarget();
            }
        });
        // The arguments must hold the URL before initViews runs.
        String strUrl = getArguments().getString(EXTRA_URL);
        mWeb.loadUrl(strUrl);
    }


    @Override
    public boolean onBackPressed() {
        // Returns true when a page in the history was reopened; false leaves the back press
        // unconsumed so the host can close the screen.
        if (mWeb.canGoBack()) {
            mWeb.goBack();
            return true;
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_web;
    }
}
