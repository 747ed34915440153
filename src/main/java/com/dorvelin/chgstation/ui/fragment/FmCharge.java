/*
 * Fragment screen that starts a charging session from an id typed or scanned in the form pole_gun.
 * Both buttons act only when LoginUtil reports a login. The scan button opens a capture activity,
 * and its result text is written into the input field. The charge button splits the field on
 * underscore and sends qrcode, gunId and the user id as a GET request. The helper created in
 * initDatas delivers the response to onDataChanged. On success it opens the gun screen; otherwise
 * it passes the reason to onErrorHappend, which closes the progress dialog and shows a message.
 */
package com.dorvelin.chgstation.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvelin.app.AppToolUtil;
import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.activity.MainActivity;
import com.dorvelin.common.BroadCastUtil;
import com.dorvelin.common.LoginUtil;
import com.dorvelin.entity.ChgPayEntity;
import com.dorvelin.entity.UserEntity;
import com.dorvelin.http.MyUrl;
import com.dorvelin.station.activity.ChgGunActivity;
import com.tool.ui.BaseFragment;
import com.tool.ui.Header;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyTag;
import com.zbar.lib.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

public class FmCharge extends BaseFragment implements VolleyDataListener<ChgPayEntity> {
    public static final int SCAN_CODE = 1;
    /**
     * Request timeout in milliseconds passed to getRequest: 20 * 1000 = 20000.
     */
    private static final int MAX_TIME_OUT = 20 * 1000;
    @BindView(R.id.header)
    Header header;
    @BindView(R.id.edtChargeId)
    TextInputLayout edtId;
    @BindView(R.id.btnChargeScan)
    Button btnScan;
    @BindView(R.id.btnCharge)
    Button btnChg;
    private UserEntity mUser;
    /**
     * Created in initDatas with this fragment as its listener; startChargeOpear hands it to the
     * request, so responses come back to onDataChanged and onErrorHappend.
     */
    private ChgPayEntity.ChgPayHelper mHelper;

    @Override
    protected void initViews(View view) {
        header.setCenterText("充电", R.color.white, null);
        AppToolUtil.applyBtnRipple(btnChg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginUtil.isLogin(getActivity()))
                    startCharge();
            }
        });
        AppToolUtil.applyBtnRipple(btnScan, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginUtil.isLogin(getActivity()))
                    openActivityForResult(CaptureActivity.class, SCAN_CODE);
            }
        });
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        mUser = MyApp.getLoginUser();
        mHelper = new ChgPayEntity.ChgPayHelper(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. A cancelled scan, or any other result code, leaves the field
        // as it was and is not forwarded to super.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SCAN_CODE:
                    // The capture activity returns the decoded text under the "result" extra.
                    // Turning the error off removes a message left by an earlier bad entry.
                    Bundle bundle = data.getExtras();
                    String res = bundle.getString("result");
                    edtId.getEditText().setText(res);
                    edtId.setErrorEnabled(false);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    private void startCharge() {
        String qrAndGun = edtId.getEditText().getText().toString().trim();
        // Example: "A123_2" gives ["A123","2"] and is accepted. "A123", "A_B_C" and an empty field
        // give one, three and one parts, and all are rejected below.
        String[] ress = qrAndGun.split("_");
        // The error state is reset before validation, so a message from an earlier bad attempt
        // disappears once the input is valid.
        edtId.setErrorEnabled(false);
        if (ress.length != 2) {
            edtId.setError("充电桩编号输入错误");
            T.showShort(getActivity(), "充电桩编号输入错误");
        } else {
            String qrcode = ress[0];
            String gunId = ress[1];
            startChargeOpear(qrcode, gunId);
        }
    }

    private void startChargeOpear(String poleId, String gunId) {
        // The user is read again here instead of relying on the value from initDatas, so a login
        // made after the fragment was created is picked up.
        mUser = MyApp.getLoginUser();
        Map<String, String> querys = new HashMap<>();
        querys.put("qrcode", poleId);
        querys.put("gunId", gunId);
        querys.put("phoneNum", mUser.getUserId());
        VolleyClient.getInstance(MyApp.getContext())
                .getRequest(MyUrl.START_CHARGEPOLE, querys, mHelper, false, MAX_TIME_OUT);
        // The dialog is shown after the request is queued. It is dismissed on success in
        // onDataChanged, or in onErrorHappend.
        showProgressDialog(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_charge;
    }

    @Override
    public void onDataChanged(ChgPayEntity t, VolleyTag tag) {
        // Success is judged by the ending of the server's reason text, not by a code. Any other
        // reason is shown through onErrorHappend as a custom error.
        if (t.getReason().endsWith("启动充电成功!")) {
            dismissProgressDialog();
            Bundle args = new Bundle();
            args.putSerializable("charge_entity", t);
            // The charge entity goes straight to the gun screen, and a broadcast then switches the
            // main screen to the map tab.
            ChgGunActivity.startAction(getActivity(),t,null,true);
            BroadCastUtil.setMainTab(getActivity(), MainActivity.FM_MAP);
        } else {
            onErrorHappend(VolleyClient.ERROR_CODE_CUSTOM, t.getReason(), null);
        }
    }

    @Override
    public void onErrorHappend(int code, String msg, VolleyTag tag) {
        dismissProgressDialog();
        T.showLong(getActivity(), VolleyClient.errorToStr(code, msg));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The annotated view fields stay null until this bind call returns on the inflated root
        // view.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }
}
