/*
 * Replaces the stock progress dialog look with a custom layout: a message line that hides when
 * empty and a CircularView spinner started and stopped with the dialog's visibility.
 */
package com.tool.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvelin.chgstation.R;
import com.tool.commonlist.CircularView;

public class BaseProgressDialog extends ProgressDialog {

    private TextView tvMsg;
    private CircularView pgBar;
    private RelativeLayout rl;
    private CharSequence mMsg;

    public BaseProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pgdialog_base);
        rl = (RelativeLayout) findViewById(R.id.rlPgdialog);
        pgBar = (CircularView) findViewById(R.id.pgBar);
        tvMsg = (TextView) findViewById(R.id.tvMsg);
        setMsg(mMsg);
    }

    /**
     * 设置提示文本
     */
    @Override
    public void setMessage(CharSequence pMessage) {
        setMsg(pMessage);
    }

    public void setMsg(CharSequence message) {
        // Kept for onCreate, which shows it once the views are found.
        mMsg = message;
        if (tvMsg != null) {
            if (message == null || TextUtils.isEmpty(message)) {
                tvMsg.setVisibility(View.GONE);
            } else {
                tvMsg.setText(message);
                tvMsg.setVisibility(View.VISIBLE);
                rl.setBackgroundColor(Color.WHITE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Started here and stopped in onStop so the spinner runs only while the dialog is on
        // screen.
        pgBar.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        pgBar.stop();
    }
}
