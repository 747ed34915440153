/*
 * Lets the user apply for an invoice covering a consumption record passed in through the starting
 * Intent, using a contact address and an invoice title entered on screen. The contact can come
 * from AppConfig when the screen opens, from AddressManageActivity through onActivityResult, or
 * from a local ACTION_CONT broadcast, and each route updates the shared contactEntity field and
 * the address views. Pressing the submit button reads the radio buttons, validates the input and
 * sends a GET request. The VolleyDataListener callbacks then close the progress dialog and either
 * return to MainActivity or show the error.
 */
package com.dorvelin.user.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorvelin.app.AppConfig;
import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.ui.activity.MainActivity;
import com.dorvelin.entity.ContactEntity;
import com.dorvelin.entity.InvoiceEntity;
import com.dorvelin.entity.ResultEntity;
import com.dorvelin.http.MyUrl;
import com.tool.ui.BaseActivity;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyTag;

import java.util.HashMap;
import java.util.Map;

/**
 * 申请发票界面
 *
 */

public class InvoiceApplyActivity extends BaseActivity implements View.OnClickListener, VolleyDataListener<ResultEntity> {
    //发送联系人地址数据的广播
    public static final String ACTION_CONT = "action_cont";
    //参数1
    public static final String INVOICEDATA = "invoice_data";

    private TextView connectN, connectP, address;//联系人姓名，联系电话，收货地址
    private TextView tmoney, tnum, time, totalM;//具体显示的费用
    private EditText titleP, mess;
    private Button updata;
    private RadioButton radioSend, radiotype;
    private LinearLayout linearLayout;

    private Resources resources;
    private ContactEntity contactEntity;
    private InvoiceEntity invoiceData;
    /**
     * Built in initDatas with this activity as the listener, so request results arrive in
     * onDataChanged or onErrorHappend.
     */
    private ResultEntity.ResultEntityHelper resultEntityHelper;

    /***
     * 申请发票数据
     */
    private String title;
    private String message;
    private int sendtype;//邮寄方式 0平邮  1 快递
    private int titletype;//发票抬头 0个人 1单位

    private AddrReceiver addreceiver;
    private ResultEntity.ResultEntityHelper mHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_up_invoice;
    }

    @Override
    protected void initViews() {
        connectN = (TextView) findViewById(R.id.connectN);
        connectP = (TextView) findViewById(R.id.connectP);
        address = (TextView) findViewById(R.id.address);
        tmoney = (TextView) findViewById(R.id.tmoney);
        tnum = (TextView) findViewById(R.id.tnum);
        time = (TextView) findViewById(R.id.time);
        totalM = (TextView) findViewById(R.id.totalM);
        titleP = (EditText) findViewById(R.id.titleP);
        mess = (EditText) findViewById(R.id.mess);
        updata = (Button) findViewById(R.id.updata);
        radioSend = (RadioButton) findViewById(R.id.send);
        radiotype = (RadioButton) findViewById(R.id.men);
        linearLayout = (LinearLayout) findViewById(R.id.conlinear);

        resources = getResources();

        updata.setOnClickListener(this);
        linearLayout.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {
        // With no stored contact the name view shows an edit prompt, and the other address views
        // stay unchanged until an address is picked.
        contactEntity = AppConfig.getInstance().getContacts();
        if (contactEntity == null) {
            connectN.setText("请点击进行地址编辑");
        } else {
            resetAdress(contactEntity);
        }
        // The consumption summary is filled only when initIntent has already set invoiceData;
        // otherwise these views keep their layout text.
        if (invoiceData != null) {
            tmoney.setText(resources.getString(R.string.consume_money, String.valueOf(invoiceData.getMoney())));
            tnum.setText(resources.getString(R.string.consume_num, String.valueOf(invoiceData.getDealNum())));
            time.setText(resources.getString(R.string.consume_time, invoiceData.getTimerange()));
            // The total shows the bare amount, not the formatted consume_money string used above
            // it.
            totalM.setText(String.valueOf(invoiceData.getMoney()));
        }

        resultEntityHelper = new ResultEntity.ResultEntityHelper(this);
    }

    @Override
    protected void initIntent(Intent intent) {
        invoiceData = (InvoiceEntity) intent.getSerializableExtra(INVOICEDATA);
    }

    @Override
    protected String getAppbarTitle() {
        return "发票申请";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.updata:
                upInvoiceData();
                break;
            case R.id.conlinear:
                Bundle bundle = new Bundle();
                // Passes the current contact, which may be null, under the same "address_check"
                // key that onActivityResult reads back for the SELECT_ADDRESS request code.
                bundle.putSerializable("address_check", contactEntity);
                openActivityForResult(AddressManageActivity.class, AddressManageActivity.SELECT_ADDRESS, bundle);
                break;
        }
    }

    public void upInvoiceData() {
        // Runs before validation so sendtype and titletype reflect the radio buttons at the moment
        // of submission.
        getRadioData();
        if (checkData()) {
            Map<String, String> querys = new HashMap<>();
            querys.put("phoneNum", MyApp.getLoginUser().getUserId());
            querys.put("contactsNum", contactEntity.getContactNum());
            querys.put("contacts", contactEntity.getContactName());
            // The address sent to the server joins the two parts with a comma, while resetAdress
            // shows them joined with no separator.
            querys.put("addr", contactEntity.getAddress() + "," + contactEntity.getDeaddress());
            querys.put("amount", String.valueOf(invoiceData.getMoney()));
            querys.put("billType", String.valueOf(titletype));
            querys.put("expressType", String.valueOf(sendtype));
            querys.put("billTitle", titleP.getText().toString());
            querys.put("remark", mess.getText().toString());
            String timerange = invoiceData.getTimerange();
            // For a range like "a~b", beginTime is "a" and endTime is "b"; with no "~" the whole
            // string becomes beginTime and endTime is sent empty.
            String time[] = timerange.split("~");
            querys.put("beginTime", time[0]);
            querys.put("endTime", time.length > 1 ? time[1] : "");
            VolleyClient.getInstance().getRequest(MyUrl.UPDATA_INVOCE, querys, resultEntityHelper);
            // The dialog is dismissed by whichever callback the helper invokes.
            showProgressDialog(false);
        }
    }

    //读取单选按钮的选择状态
    public void getRadioData() {
        // Maps the checked state onto the codes in the field comments: a checked send button gives
        // 0, anything else 1; the men button does the same for titletype.
        if (radioSend.isChecked()) {
            sendtype = 0;
        } else {
            sendtype = 1;
        }
        if (radiotype.isChecked()) {
            titletype = 0;
        } else {
            titletype = 1;
        }
    }

    /**
     * Checks the address first, then the title, and returns false with a toast at the first
     * failure; only an empty title fails, so a title of spaces passes. It also stores the title
     * text in the title field.
     */
    public boolean checkData() {
        if (contactEntity == null) {
            T.showShort(InvoiceApplyActivity.this, "地址不能为空，请选择地址");
            return false;
        } else {
            title = titleP.getText().toString();
            if (TextUtils.isEmpty(title)) {
                T.showShort(InvoiceApplyActivity.this, "发票抬头不能为空！");
                return false;
            }
            return true;
        }
    }

    @Override
    public void onDataChanged(ResultEntity resultEntity, VolleyTag volleyTag) {
        // The result entity is not inspected, so any delivered response is treated as a successful
        // application.
        dismissProgressDialog();
        openActivity(MainActivity.class);
        T.showShort(InvoiceApplyActivity.this, "申请发票成功，请耐心等待！");
        finish();
    }

    @Override
    public void onErrorHappend(int errorno, String msg, VolleyTag volleyTag) {
        dismissProgressDialog();
        // Turns the error code and message into readable text; the user stays on this screen and
        // can resubmit.
        T.showShort(InvoiceApplyActivity.this, VolleyClient.errorToStr(errorno, msg));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed address selection leaves the current contact unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case AddressManageActivity.SELECT_ADDRESS:
                    // Replaces the field with the returned object, whereas the broadcast path
                    // copies into the existing instance.
                    contactEntity = (ContactEntity) data.getSerializableExtra("address_check");
                    //填充地址联系人相关信息

                    resetAdress(contactEntity);
                    break;
                default:
                    break;
            }
        }
    }

    public void resetAdress(ContactEntity contactEntity) {
        // Formats name and address through string resources; the phone number is shown as is.
        connectN.setText(resources.getString(R.string.connect_name, contactEntity.getContactName()));
        connectP.setText(contactEntity.getContactNum());
        address.setText(resources.getString(R.string.connect_adss, contactEntity.getAddress() + contactEntity.getDeaddress()));
    }

    @Override
    protected void registerBroadcast() {
        super.registerBroadcast();
        // The receiver exists only once this hook has run, and onDestroy relies on that when it
        // unregisters.
        addreceiver = new AddrReceiver();
        addreceiver.register();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown so the receiver cannot call into views of a
        // destroyed activity.
        addreceiver.unRegister();
        super.onDestroy();
    }

    class AddrReceiver extends BroadcastReceiver {
        /**
         * 注册广播接收器
         */
        public void register() {
            IntentFilter intentfilter = new IntentFilter(ACTION_CONT);
            LocalBroadcastManager.getInstance(InvoiceApplyActivity.this).registerReceiver(this, intentfilter);
        }

        void unRegister() {
            LocalBroadcastManager.getInstance(InvoiceApplyActivity.this).unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again even though the filter only matches ACTION_CONT.
            if (intent.getAction().equals(ACTION_CONT)) {
                ContactEntity tcon = (ContactEntity) intent.getSerializableExtra("address_check");
                if (tcon != null) {
                    // Creates an empty contact when none exists yet, so copyEntity always has a
                    // target.
                    if (contactEntity == null) {
                        contactEntity = new ContactEntity();
                    }
                    // Copies into the existing object rather than replacing the reference.
                    contactEntity.copyEntity(tcon);
                    // Displays from the received entity, which holds the same values just copied
                    // into contactEntity.
                    resetAdress(tcon);
                }
            }

        }

    }
}
