/*
 * Fetches the logged-in user's account balance over Volley and shows it in a TextView, in one of
 * two modes built by the factory methods. Pay mode also shows or hides a balance-payment view
 * against a threshold of 50. Recharge mode only sets the text. getBalance queues a GET request
 * with phoneNum and shows a progress dialog. disposeResponse and disposeError turn the reply into
 * notifyDataChanged or notifyErrorHappened for the BalanceListener, which is handed to the
 * superclass and also kept here. That listener holds the activity and views, updates them and
 * dismisses the dialog.
 */
package com.dorvelin.common;

import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.dorvelin.http.MyUrl;
import com.tool.ui.BaseActivity;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyJsonHelper;
import com.tool.volleyclient.VolleyTag;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额查询相关
 */
public class BalanceHelper extends VolleyJsonHelper<Double> {

    /**
     * The same object that was passed to super, kept with its concrete type so that
     * showProgressDialog can be called.
     */
    private BalanceListener mListener;

    /**
     * Pay mode: vwBalance becomes visible only when the fetched balance is above 50.
     */
    public static BalanceHelper createPayHelper(BaseActivity act, TextView tvBalance, View vwBalance, double pay) {
        BalanceListener listener = new BalanceListener(act);
        listener.setPay(tvBalance, vwBalance, pay);
        return new BalanceHelper(listener);
    }

    /**
     * Recharge mode leaves vwBalance null, so only the text changes and no low-balance toast
     * appears.
     */
    public static BalanceHelper createRechargeHelper(BaseActivity act, TextView tvBalance) {
        BalanceListener listener = new BalanceListener(act);
        listener.setRecharge(tvBalance);
        return new BalanceHelper(listener);
    }

    /**
     * The cast holds because only the two factories call this, each with a BalanceListener.
     */
    private BalanceHelper(VolleyDataListener<Double> listener) {
        super(listener);
        mListener = (BalanceListener) listener;
    }

    public void getBalance() {
        Map<String, String> param = new HashMap<String, String>();
        // Needs a logged-in user; a null getLoginUser() result would throw here.
        param.put("phoneNum", MyApp.getLoginUser().getUserId());
        VolleyClient.getInstance(MyApp.getContext()).getRequest(MyUrl.GET_BALANCE, param, this);
        // The dialog opens after the request is queued, and either listener callback dismisses it.
        mListener.showProgressDialog();
    }

    @Override
    protected void disposeResponse(JSONObject response) {
        try {
            int state = response.getInt("state");
            // A state of 0 means success, and the balance is read from the first rows element; for
            // example, {"state":0,"rows":[{"money":72.5}]} yields 72.5.
            if (state == 0) {
                double money = response.getJSONArray("rows").getJSONObject(0).getDouble("money");
                notifyDataChanged(money);
            } else {
                // A non-zero state and malformed JSON, including an empty rows array, both report
                // the same custom error.
                notifyErrorHappened(VolleyClient.ERROR_CODE_CUSTOM, "支付失败");
            }
        } catch (JSONException e) {
            notifyErrorHappened(VolleyClient.ERROR_CODE_CUSTOM, "支付失败");
        }
    }

    @Override
    protected void disposeError(VolleyError error) {
        // Network failures pass on Volley's own message with the Volley error code.
        notifyErrorHappened(VolleyClient.ERROR_CODE_VOLLEY, error.getMessage());
    }

    /**
     * 用于在支付或充值过程中查询余额
     */
    static class BalanceListener implements VolleyDataListener<Double> {

        private BaseActivity mActivity;
        private View vwBalance;
        private TextView tvBalance;

        /**
         * Amount to pay, stored by setPay.
         */
        private double mPay;

        public BalanceListener(BaseActivity act) {
            this.mActivity = act;
        }

        public void setPay(TextView tvBalance, View vwBalance, double pay) {
            this.vwBalance = vwBalance;
            this.tvBalance = tvBalance;
            this.mPay = pay;
        }

        public void setRecharge(TextView tvBalance) {
            this.tvBalance = tvBalance;
        }

        public void showProgressDialog() {
            mActivity.showProgressDialog();
        }

        @Override
        public void onDataChanged(Double t, VolleyTag tag) {
            // Ignores results that arrive after the activity has started finishing.
            if (mActivity.isFinishing()) return;

            mActivity.dismissProgressDialog();
            // R.string.tvBalance is a format string that takes the balance value.
            tvBalance.setText(mActivity.getResources().getString(R.string.tvBalance, t));

            // The comparison is strict: 50.0 hides the view and shows the toast, while 50.01 shows
            // the view.
            if(t - 50.0 > 0) {
                if(vwBalance != null)
                    vwBalance.setVisibility(View.VISIBLE);
            } else {
                // In recharge mode vwBalance is null, so a low balance only updates the text.
                if(vwBalance != null) {
                    vwBalance.setVisibility(View.GONE);
                    T.showShort(vwBalance.getContext(), "余额不足50元,无法使用余额支付");
                }
            }
        }

        @Override
        public void onErrorHappend(int errCode, String msg, VolleyTag tag) {
            if (mActivity.isFinishing()) return;
            // Puts an error text in place of the balance, then shows a toast built by errorToStr.
            tvBalance.setText(mActivity.getResources().getString(R.string.err_balance));
            mActivity.dismissProgressDialog();
            T.showShort(mActivity, VolleyClient.errorToStr(errCode, msg));
        }

    }
}
