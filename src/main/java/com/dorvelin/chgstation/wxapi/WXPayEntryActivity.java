/*
 * Shows the outcome of a payment: either a WeChat pay response delivered through the SDK's IWXAPI
 * callbacks, or a ready-made result string passed in through startByAlipay. onCreate hands the
 * launching intent to the SDK and also shows any result string from the EXTRA_ALI_RESULT extra.
 * onNewIntent does one or the other, depending on whether that extra is present. onResp maps the
 * WeChat error code to a status text and a numeric code that it broadcasts through
 * BroadCastUtil.sendPayResult. The button only closes the screen.
 */
package com.dorvelin.chgstation.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvelin.chgstation.R;
import com.dorvelin.common.BroadCastUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果
 *
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    /**
     * Extra key for a result string that is already resolved; when it is present and non-empty, it
     * is shown directly in tvResult.
     */
    public static final String EXTRA_ALI_RESULT = "extra_ali_result";

    private IWXAPI api;

    private TextView tvResult;
    private Button btn;

    /**
     * Last result string read from EXTRA_ALI_RESULT; it is null or empty when the intent came
     * without it.
     */
    private String mAliRes;

    /**
     * Resolves the string resource in the caller's context before starting, so the extra carries
     * final text rather than a resource id.
     */
    public static void startByAlipay(Activity act, int strRes) {
        Intent intent = new Intent(act, WXPayEntryActivity.class);
        String res = act.getResources().getString(strRes);
        intent.putExtra(EXTRA_ALI_RESULT, res);
        act.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        tvResult = (TextView) findViewById(R.id.tvResult);
        btn = (Button) findViewById(R.id.btnVerify);

        // handleIntent lets the SDK parse the intent and call back onReq or onResp on this
        // activity.
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.handleIntent(getIntent(), this);

        // An absent or empty extra leaves tvResult as the layout or onResp left it.
        mAliRes = getIntent().getStringExtra(EXTRA_ALI_RESULT);
        if (!TextUtils.isEmpty(mAliRes)) {
            tvResult.setText(mAliRes);
        }

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXPayEntryActivity.this.finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent() calls see the newest one.
        setIntent(intent);
        mAliRes = intent.getStringExtra(EXTRA_ALI_RESULT);
        // A result string takes priority here, and only intents without one reach the SDK;
        // onCreate instead does both.
        if (!TextUtils.isEmpty(mAliRes)) {
            tvResult.setText(mAliRes);
        } else {
            api.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 5: pay by WeChat command
        if (resp.getType() == 5) {
            // Broadcast codes are 1 for success, 2 for a common error, 3 for any other code and 4
            // for a user cancel; receivers of pay_result depend on these values.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_COMM:
                    tvResult.setText(R.string.tvPayFail);
                    BroadCastUtil.sendPayResult(this, 2);
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    tvResult.setText(R.string.tvPaySuccess);
                    BroadCastUtil.sendPayResult(this, 1);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    tvResult.setText(R.string.tvPayCancel);
                    BroadCastUtil.sendPayResult(this, 4);
                    break;
                default:
                    // Any other code is shown raw: for example errCode -3 is displayed as 错误代码:-3
                    // and broadcast as 3.
                    tvResult.setText("错误代码:" + resp.errCode);
                    BroadCastUtil.sendPayResult(this, 3);
                    break;
            }
        } else {
            // Responses that are not pay responses close the screen without showing or
            // broadcasting anything.
            finish();
        }
    }
}
