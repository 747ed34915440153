/*
 * Shows live readings for one charging gun and lets the user stop the charge. initDatas reads the
 * order passed as "charge_entity", builds the polling URL from its numeric pole and gun ids and
 * fills the fixed labels. initViews starts a background HandlerThread whose handler, every mPeriod
 * ms, runs a blocking GET in updateFromNet and posts a result code plus payload to mUiHandler on
 * the main thread, where updateData renders it and picks the next period. The stop button sends a
 * Volley request whose reply reaches onDataChanged, which reads the balance and opens the payment
 * screen.
 */
package com.dorvelin.station.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvelin.app.AppToolUtil;
import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.activity.MainActivity;
import com.dorvelin.common.BroadCastUtil;
import com.dorvelin.common.CalcUtil;
import com.dorvelin.entity.ChgGunEntity;
import com.dorvelin.entity.ChgPayEntity;
import com.dorvelin.entity.GunRealDataEntity;
import com.dorvelin.entity.StopchargeEntity;
import com.dorvelin.http.HttpUtil;
import com.dorvelin.http.MyUrl;
import com.dorvelin.pay.activity.PaySelectActivity;
import com.tool.ui.BaseFragment;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyTag;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @ClassName: FmChgGun
 * @Description: 充电枪页面
 */
public class FmChgGun extends BaseFragment implements
        VolleyDataListener<StopchargeEntity> {

    /**
     * 快速更新周期
     */
    public static int FAST_PERIOD = 5000;

    /**
     * 正常更新密度周期
     */
    public static int NORMAL_PERIOD = 15 * 1000;

    /**
     * 网络错误
     */
    public static final int MSG_CODE_NETWORK_ERR = 2;

    /**
     * 数据正常
     */
    public static final int MSG_CODE_OK = 1;

    /**
     * 解析服务器数据错误
     */
    public static final int MSG_CODE_PARSE_ERR = 3;

    /**
     * 超时时间
     */
    private static int MAX_TIME_OUT = 20 * 1000;

    /**
     * Port, type and number are set once in initDatas; the other labels are rewritten on every
     * poll result.
     */
    private TextView tvType, tvPort, tvNum, tvAmount, tvTime, tvMoney, tvSoc, tvSocHint, tvRate;

    private TextView tvStatus;

    private Button btnStop;

    /**
     * Order read from the arguments; its pole address and gun id feed the stop request, and
     * onDataChanged writes the balance and pay flag back into it before handing it to the payment
     * screen.
     */
    private ChgPayEntity chargeEntity;
    /**
     * 实时信息网址
     */
    private String strUrl;
    /**
     * 更新线程
     */
    private HandlerThread mUpdateThread;
    /**
     * Bound to mUpdateThread's looper, so its handleMessage runs off the main thread and must not
     * touch views; results go to the UI through mUiHandler.
     */
    private Handler mUpdateHandler;

    /**
     * Written on the main thread in updateData and read on the update thread when rescheduling;
     * starts at FAST_PERIOD (5000 ms).
     */
    private int mPeriod = FAST_PERIOD;

    /**
     * initDatas calls getSerializable on the arguments, so callers are expected to pass a bundle
     * holding "charge_entity"; a null bundle leaves the fragment with no arguments.
     */
    public static FmChgGun newInstance(Bundle bundle) {
        FmChgGun fm = new FmChgGun();
        if (bundle != null) {
            fm.setArguments(bundle);
        }
        return fm;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_gun_data;
    }

    @Override
    protected void initViews(View view) {
        tvType = (TextView) view.findViewById(R.id.tvGunType);
        tvPort = (TextView) view.findViewById(R.id.tvGunPort);
        tvNum = (TextView) view.findViewById(R.id.tvGunNum);
        tvAmount = (TextView) view.findViewById(R.id.tvGunAmount);
        tvTime = (TextView) view.findViewById(R.id.tvGunTime);
        tvMoney = (TextView) view.findViewById(R.id.tvGunMoney);
        tvSoc = (TextView) view.findViewById(R.id.tvGunSoc);
        tvSocHint = (TextView) getViewByid(view, R.id.tvSocHint);
        btnStop = (Button) view.findViewById(R.id.btnStopCharge);
        tvStatus = (TextView) view.findViewById(R.id.tvStatus);
        tvRate = (TextView) getViewByid(view, R.id.tvRate);

        // The stop request sends the pole address, not the numeric pole id used for polling, with
        // the logged-in user id as phoneNum and a 20 s timeout; the progress dialog stays up until
        // onDataChanged or onErrorHappend dismisses it.
        AppToolUtil.applyBtnRipple(
                btnStop,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> querys = new HashMap<String, String>();
                        querys.put("phoneNum", MyApp
                                .getLoginUser().getUserId());
                        querys.put("poleId",
                                chargeEntity.getPoleAddr());
                        querys.put("gunId",
                                String.valueOf(chargeEntity.getGunId()));
                        VolleyClient.getInstance(MyApp.getContext()).getRequest(
                                MyUrl.STOP_CHARGE, querys,
                                mHelper, false, MAX_TIME_OUT);
                        showProgressDialog(false);
                    }
                });

        initUpdateThread();
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // The helper delivers the stop-charge reply to this fragment's onDataChanged or
        // onErrorHappend; it must exist before the stop button can be pressed.
        mHelper = new StopchargeEntity.StopChargeHelper(this);

        chargeEntity = (ChgPayEntity) getArguments().getSerializable(
                "charge_entity");
        if (chargeEntity != null) {
            int poleId = chargeEntity.getPoleId();
            int gunId = chargeEntity.getGunId();
            int poleType = chargeEntity.getPoleType();

            // 整理参数并组装网址
            Map<String, String> querys = new HashMap<String, String>();
            querys.put("poleId", String.valueOf(poleId));
            querys.put("gunId", String.valueOf(gunId));
            strUrl = MyUrl.GET_CHARGE_GUN
                    + VolleyClient.paramToGet(querys);

            setAppbarTitle(chargeEntity.getStationName());

            tvPort.setText(ChgGunEntity.gunPort2Str(gunId, poleType));
            tvType.setText(ChgGunEntity.gunType2Str(poleType));
            // For pole id 3 the label reads "3号".
            tvNum.setText(chargeEntity.getPoleId() + "号");
        }
    }

    /**
     * 初始化更新数据线程
     */
    private void initUpdateThread() {
        mUpdateThread = new HandlerThread("gunDataThread");
        mUpdateThread.start();
        mUpdateHandler = new Handler(mUpdateThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // While hidden the network call is skipped but the loop still reschedules itself,
                // so polling resumes as soon as the fragment is shown again.
                if (!isHidden()) {
                    updateFromNet();
                }
                // Rescheduling after the blocking GET returns means the period counts from the end
                // of each request and two requests never overlap.
                mUpdateHandler.sendEmptyMessageDelayed(0, mPeriod);
            }
        };
        // The first poll waits one full period, 5 s at start, instead of firing at once.
        mUpdateHandler.sendEmptyMessageDelayed(0, mPeriod);
    }

    /**
     * Runs on the update thread. A null or empty body posts MSG_CODE_NETWORK_ERR; a JSON or
     * entity-construction exception posts MSG_CODE_PARSE_ERR with the exception; otherwise
     * MSG_CODE_OK carries the parsed GunRealDataEntity.
     */
    private void updateFromNet() {
        try {
            String res;
            res = HttpUtil.doGet(strUrl);
            if (TextUtils.isEmpty(res)) {
                mUiHandler.obtainMessage(MSG_CODE_NETWORK_ERR, null)
                        .sendToTarget();
                return;
            }
            GunRealDataEntity data = new GunRealDataEntity(new JSONObject(res));
            mUiHandler.obtainMessage(MSG_CODE_OK, data).sendToTarget();
        } catch (Exception e) {
            mUiHandler.obtainMessage(MSG_CODE_PARSE_ERR, e).sendToTarget();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so
     * updateData runs there and may update views.
     */
    private Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateData(msg.what, msg.obj);
        }
    };

    private void updateData(int msgCode, Object obj) {
        // Results that arrive while the fragment is not visible are dropped, leaving the labels
        // and mPeriod unchanged.
        if (!isVisible())
            return;

        Resources res = getResources();
        GunState gunState = null;
        switch (msgCode) {
            case MSG_CODE_OK:
                GunRealDataEntity data = (GunRealDataEntity) obj;
                // Status 0 (charging) slows polling to NORMAL_PERIOD, 15 s; any other status
                // switches back to FAST_PERIOD, 5 s. Network and parse errors leave the period as
                // it was.
                switch (data.getStatus()) {
                    case 0:
                        mPeriod = NORMAL_PERIOD;
                        gunState = new GunState(data.getStatus());

                        Double soc = data.getSoc();
                        // With no SOC value the hint label is hidden and the value cleared, rather
                        // than showing the no-data text.
                        if (soc == null) {
                            tvSocHint.setVisibility(View.GONE);
                            tvSoc.setText("");
                        } else {
                            tvSocHint.setVisibility(View.VISIBLE);
                            tvSoc.setText(getStr(res, R.string.tvGunSoc,
                                    data.getSoc()));
                        }
                        // Money, amount and rate go through the two-decimal formatter before being
                        // inserted into their resource strings.
                        tvMoney.setText(getStr(
                                res,
                                R.string.tvGunMoney,
                                CalcUtil.TWO_Decimal_FORMAT.format(data
                                        .getMoney())));
                        tvAmount.setText(getStr(
                                res,
                                R.string.tvGunAmount,
                                CalcUtil.TWO_Decimal_FORMAT.format(data
                                        .getAmount())));
                        tvTime.setText(getStr(res, R.string.tvGunTime,
                                data.getLastTime()));
                        tvRate.setText(getStr(
                                res,
                                R.string.tvGunRate,
                                CalcUtil.TWO_Decimal_FORMAT.format(data
                                        .getRate())));
                        break;
                    default:
                        setGundataNone();
                        gunState = new GunState(data.getStatus());
                        mPeriod = FAST_PERIOD;
                        break;
                }

                break;
            case MSG_CODE_NETWORK_ERR:
                setGundataNone();
                // Error states use the three-argument constructor, so draw stays 0 and tag is
                // empty.
                gunState = new GunState(Color.RED, "网络异常", "");
                break;
            case MSG_CODE_PARSE_ERR:
                setGundataNone();
                gunState = new GunState(Color.RED, "解析服务器数据错误", "");
                break;
        }
        // gunState stays null only for a message code outside the three handled here, in which
        // case the status line is left untouched.
        if (gunState != null) {
            tvStatus.setTextColor(gunState.color);
            tvStatus.setText(gunState.reason);
        }
    }

    /**
     * 设置没数据的信息为"暂无"
     */
    private void setGundataNone() {
        tvSoc.setText(R.string.tvNoData);
        tvMoney.setText(R.string.tvNoData);
        tvAmount.setText(R.string.tvNoData);
        tvTime.setText(R.string.tvNoData);
    }

    /**
     * A null argument yields the shared no-data string; otherwise d fills the single placeholder
     * of resId, e.g. tvGunSoc with 56.0.
     */
    private String getStr(Resources res, int resId, Object d) {
        return d == null ? res.getString(R.string.tvNoData) : res.getString(
                resId, d);
    }

    @Override
    public void onResume() {
        if (!isHidden()) {
            // The data-usage warning is shown on every resume while the fragment is not hidden.
            T.showLong(getActivity(), "查看充电枪实时信息会持续消耗流量,请不要长期停留在本页面");
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Quitting the looper drops the pending delayed message and ends the polling loop; a reply
        // still in flight is ignored by updateData because the fragment is no longer visible.
        mUpdateThread.quit();
        super.onDestroyView();
    }

    private StopchargeEntity.StopChargeHelper mHelper;

    @Override
    public void onDataChanged(StopchargeEntity t, VolleyTag tag) {
        dismissProgressDialog();
        try {
            // The server puts the balance in the reason field as text: "12.50" becomes 12.5 and is
            // stored as the order's money, while non-numeric text throws and is shown to the user
            // through onErrorHappend as a custom error.
            double balance = Double.parseDouble(t.getReason());
            chargeEntity.setMoney(balance);
            chargeEntity.setChgStatus(t.getPayFlag());
            //跳转到支付界面
            PaySelectActivity.startAction(getActivity(), "示例充电账单", chargeEntity);
            // The host activity is finished before the broadcast switches the main screen to the
            // map tab.
            getActivity().finish();
            BroadCastUtil.setMainTab(getActivity(), MainActivity.FM_MAP);
        } catch (Exception e) {
            //后台传回的为字符串,无法解析出所需的
            onErrorHappend(VolleyClient.ERROR_CODE_CUSTOM, t.getReason(), null);

        }
    }

    @Override
    public void onErrorHappend(int code, String info, VolleyTag tag) {
        dismissProgressDialog();
        T.showLong(getActivity(), VolleyClient.errorToStr(code, info));
    }

    /**
     * 枪状态
     *
     */
    public static class GunState {
        /**
         * Status text written to tvStatus.
         */
        public String reason;
        public int color;
        /**
         * 显示文字
         */
        public String tag;
        /**
         * Drawable resource id for the state; 0 when the three-argument constructor is used.
         */
        public int draw;

        public GunState() {
        }

        public GunState(int color, String desp, String tag) {
            this.color = color;
            this.reason = desp;
            this.tag = tag;
        }

        /**
         * Maps a gun status code: 0 charging (green), 1 idle (secondary text colour), 2 fault and
         * 3 disabled (both red), and 4 or any other value offline (gray500).
         */
        public GunState(int state) {
            Context c = MyApp.getContext();
            switch (state) {
                case 0:
                    reason = "正常充电中...";
                    color = Color.GREEN;
                    draw = R.drawable.gun_charging;
                    tag = "充电";
                    break;
                case 1:
                    reason = "充电枪待机中,请检查电枪是否插好";
                    color = c.getResources().getColor(R.color.secondary_text);
                    draw = R.drawable.gun_idle;
                    tag = "待机";
                    break;
                case 2:
                    reason = "充电枪发生故障";
                    color = Color.RED;
                    tag = "故障";
                    draw = R.drawable.gun_fault;
                    break;
                case 3:
                    reason = "充电枪已经被禁用";
                    color = Color.RED;
                    tag = "禁用";
                    draw = R.drawable.gun_fault;
                    break;
                case 4:
                    reason = "充电枪已经掉线,请检查";
                    color = c.getResources().getColor(R.color.gray500);
                    tag = "离线";
                    draw = R.drawable.gun_offline;
                    break;
                default:
                    reason = "充电枪已经掉线,请检查";
                    color = c.getResources().getColor(R.color.gray500);
                    tag = "离线";
                    draw = R.drawable.gun_offline;
                    break;
            }
        }
    }
}
