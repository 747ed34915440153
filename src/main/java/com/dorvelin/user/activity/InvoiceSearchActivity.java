/*
 * Lets a logged-in user query their consumption over a date range and apply for an invoice
 * covering it. The default range runs from three months ago to now, and the user can narrow it
 * with date pickers. The query button sends the range to the server, and invoiceHelper's callback
 * stores the result and shows its amount and order count. The submit button checks that there are
 * orders, a contact address and an invoice title, then uploads the application through
 * resultEntityHelper. The address can be replaced by a picker activity result, a local broadcast
 * or an EventBus event, and each path refreshes the address views through resetAdress.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvelin.app.AppConfig;
import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.timetag.FmDatepick;
import com.dorvelin.chgstation.timetag.TimeTag;
import com.dorvelin.chgstation.ui.activity.MainActivity;
import com.dorvelin.entity.ContactEntity;
import com.dorvelin.entity.InvoiceEntity;
import com.dorvelin.entity.ResultEntity;
import com.dorvelin.http.MyUrl;
import com.dorvelin.user.dialog.PayTypeDialog;
import com.tool.ui.BaseActivity;
import com.tool.util.StringUtils;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyTag;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * 发票查询
 */
public class InvoiceSearchActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.starttime) TextView starttime;
    @BindView(R.id.endtime) TextView endtime;
    @BindView(R.id.total_money) TextView totalMoney;
    @BindView(R.id.order_count) TextView orderCount;
    @BindView(R.id.myself_head_radio) RadioButton myselfHeadRadio;
    @BindView(R.id.company_radio) RadioButton companyRadio;
    @BindView(R.id.invoice_head_group) RadioGroup invoiceHeadGroup;
    @BindView(R.id.pay_type) TextView payType;
    @BindView(R.id.sure) TextView sure;

    /**
     * Result of the last successful query; upInvoiceData reads its money as the amount to invoice.
     */
    private InvoiceEntity invoiceData;
    private TimeTag starttool;
    private TimeTag endtool;
    private ResultEntity.ResultEntityHelper resultEntityHelper;
    private InvoiceEntity.InvoiceHelper invoiceHelper;

    /**
     * Range strings captured at query time; the detail view and the upload both use them.
     */
    private String start;
    private String end;

    private Resources resources;
    @BindView(R.id.company_edt) EditText companyEdt;
    @BindView(R.id.connectN) TextView connectN;
    @BindView(R.id.connectP) TextView connectP;
    @BindView(R.id.contaddr) TextView contaddr;
    private ContactEntity contactEntity;

    public final static int REQUEST_ADDRESS_CODE = 1;
    private AddrReceiver addreceiver;
    public final static String ACTION_CONT = "action_cont";
    /**
     * Invoice title type: 0 for the personal-head radio, 1 otherwise; uploaded as billType.
     */
    private int titletype;
    private String title;
    /**
     * Index into the payment choice list shown by the pay type dialog; uploaded as expressType, 0
     * by default.
     */
    private int sendtype;

    @Override protected int getLayoutId() {
        return R.layout.activity_apply_invoice;
    }

    @Override protected int getAppbarNaviIcon() {
        return super.getAppbarNaviIcon();
    }

    @Override protected String getAppbarSubTitle() {
        return "发票查询";
    }

    @Override protected void initViews() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Default start is three months before now. Calendar keeps the day of month, clamped to
        // the last day if the earlier month is shorter.
        calendar.add(Calendar.MONTH, -3);
        starttool = new TimeTag(calendar);
        endtool = TimeTag.NOW_TAG;
        resources = getResources();
        invoiceHelper = new InvoiceEntity.InvoiceHelper(
                new VolleyDataListener<InvoiceEntity>() {
                    @Override
                    public void onDataChanged(InvoiceEntity data, VolleyTag tag) {
                        dismissProgressDialog();
                        invoiceData = data;
                        // The stored range is built from the two labels as currently displayed.
                        invoiceData.setTimerange(starttime.getText() + "~" + endtime.getText());
                        setViewData();
                    }

                    @Override public void onErrorHappend(int error_code, String error_msg, VolleyTag tag) {
                        dismissProgressDialog();
                        T.showShort(InvoiceSearchActivity.this, VolleyClient.errorToStr(error_code, error_msg));
                    }
                });
        resultEntityHelper = new ResultEntity.ResultEntityHelper(new VolleyDataListener<ResultEntity>() {
            @Override public void onDataChanged(ResultEntity data, VolleyTag tag) {
                dismissProgressDialog();
                // On success, MainActivity is opened and this screen finishes, so a further submit
                // from here cannot happen.
                openActivity(MainActivity.class);
                T.showShort(InvoiceSearchActivity.this, "申请发票成功，请耐心等待！");
                InvoiceSearchActivity.this.finish();
            }

            @Override public void onErrorHappend(int error_code, String error_msg, VolleyTag tag) {
                dismissProgressDialog();
                T.showShort(InvoiceSearchActivity.this, VolleyClient.errorToStr(error_code, error_msg));
            }
        });
        // With no saved contact, a prompt goes into the name view and contactEntity stays null,
        // which checkData later rejects.
        contactEntity = AppConfig.getInstance().getContacts();
        if (contactEntity == null)
            connectN.setText("请点击进行地址编辑");
        else resetAdress(contactEntity);
    }

    /**
     * Fills the three address views. The phone number is masked with hidePhoneMiddleNum. Address
     * and detail are joined with no separator here, while the upload joins them with a comma.
     */
    public void resetAdress(ContactEntity data) {
        connectN.setText(resources.getString(R.string.connect_name, data.getContactName()));
        connectP.setText(StringUtils.hidePhoneMiddleNum(data.getContactNum()));
        contaddr.setText(resources.getString(R.string.connect_adss, data.getAddress()+data.getDeaddress()));
    }

    @Override protected void initDatas() {
        // Resets the payment choice to the first list entry, matching the dialog's first item.
        sendtype=0;
        starttime.setText(resources.getString(
                R.string.tvRecordStartDate, starttool));
        endtime.setText(resources.getString(R.string.tvRecordStopDate, endtool));
    }

    //**选择开始日期
    private void setStartTime() {
        TimeTag starttool = this.starttool;
        // The start picker is bounded from TimeTag.START_TAG up to the current end date, so the
        // start cannot pass the end.
        FmDatepick fm = FmDatepick.newInstance(
                starttool.getMillis(), TimeTag.START_TAG.getMillis(),
                endtool.getMillis());
        fm.setmDateSetListener(new FmDatepick.DateSetListener() {
            @Override
            public void onDateSet(int year, int month, int day) {
                // Writes the field rather than the local copy above, so later pickers and queries
                // see the new start.
                InvoiceSearchActivity.this.starttool = new TimeTag(year, month, day);
                starttime.setText(resources.getString(
                        R.string.tvRecordStartDate, InvoiceSearchActivity.this.starttool));
            }
        });
        fm.show(getSupportFragmentManager(), "startdatepick");
    }

    //**选择结束日期
    private void setStopTime() {
        // The end picker is bounded from the current start up to now.
        FmDatepick fm = FmDatepick.newInstance(
                endtool.getMillis(), starttool.getMillis(), TimeTag.NOW_TAG.getMillis());
        fm.setmDateSetListener(new FmDatepick.DateSetListener() {
            @Override
            public void onDateSet(int year, int month, int day) {
                InvoiceSearchActivity.this.endtool = new TimeTag(year, month, day);
                endtime.setText(resources.getString(
                        R.string.tvRecordStopDate, endtool));
            }
        });
        fm.show(getSupportFragmentManager(), "stopdatepick");
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without adding items leaves the options menu empty.
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    //***查询金额
    public void queryMoney() {
        // Snapshots the range at query time, so details and upload use the queried range even if
        // the pickers change afterwards.
        start = starttool.toString();
        end = endtool.toString();
        Map<String, String> querys = new HashMap<>();
        // The server receives the label texts as displayed, while start and end hold the TimeTag
        // strings.
        querys.put("beginTime",starttime.getText().toString());
        querys.put("endTime",endtime.getText().toString());
        querys.put("phoneNum", MyApp.getLoginUser().getUserId());
                VolleyClient.getInstance().getRequest(
                MyUrl.QUERY_INVOLICE, querys,
                invoiceHelper);
        // The progress dialog is dismissed in both the data and error callbacks of invoiceHelper.
        showProgressDialog(false);
    }

    /**
     * All clickable views share this handler, which dispatches on the view id.
     */
    @OnClick({R.id.starttime, R.id.endtime, R.id.sure,R.id.query_btn,R.id.order_info,R.id.pay_type_layout,R.id.address_info_layout})
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.starttime:
                setStartTime();
                break;
            case R.id.endtime:
                setStopTime();
                break;
            case R.id.query_btn:
                queryMoney();
                break;
            case R.id.order_info: //*查询消费明细
                // parseInt expects orderCount to hold an integer, as setViewData writes. Details
                // open only when the last query reported at least one order.
                if (Integer.parseInt(orderCount.getText().toString()) > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("beginTime", start);
                    bundle.putString("endTime", end);
                    openActivity(ConsumeDetActivity.class,bundle);
                }
                break;
            case R.id.pay_type_layout:
                final List<String> list = new ArrayList<>();
                list.add("余额支付");
                list.add("货到付款");
                PayTypeDialog dialog = PayTypeDialog.create(this, list, new PayTypeDialog.ClickListener() {
                    @Override
                    public void sure(WheelView wheelView) {
                        // The wheel position doubles as the list index and as the uploaded
                        // expressType. For example, picking the second entry gives 1.
                        sendtype = wheelView.getCurrentPosition();
                        payType.setText(list.get(sendtype));
                    }

                    @Override
                    public void cancel() {

                    }
                });
                dialog.show();
                break;
            case R.id.address_info_layout:
                Bundle bundle = new Bundle();
                bundle.putSerializable("address_check", contactEntity);
                // The picked address comes back through onActivityResult under
                // REQUEST_ADDRESS_CODE.
                openActivityForResult(AddressManageActivity.class, REQUEST_ADDRESS_CODE, bundle);
                break;
            case R.id.sure:  //*提交申请
                upInvoiceData();
                break;
        }
    }

    //**获取发票抬头类型
    public void getRadioData() {
        if (myselfHeadRadio.isChecked()) {
            titletype = 0;
        } else {
            titletype = 1;
        }
    }

    //******检测数据的合理性
    public boolean checkData() {
        // Checks in order: order count, contact, then title. The first failure shows a toast and
        // returns false; only when all three pass does it return true.
        boolean result = false;
        if (Integer.parseInt(orderCount.getText().toString()) == 0) {
            T.showShort(this, "没有可申请的消费记录!");
        } else if (contactEntity == null) {
            T.showShort(this, "地址不能为空，请选择地址!");
        } else {
            title = companyEdt.getText().toString();
            if (TextUtils.isEmpty(title)) {
                T.showShort(this, "发票抬头不能为空！");
            } else
                result = true;
        }
        return result;
    }


    //***申请发票数据上传
    public void upInvoiceData() {
        // titletype must be set before the upload map is built.
        getRadioData();
        if (checkData()) {
            Map<String, String> querys = new HashMap<>();
            querys.put("phoneNum",MyApp.getLoginUser().getUserId());
            querys.put("contactsNum",contactEntity.getContactNum());
            querys.put("contacts",contactEntity.getContactName());
            // Address and detail are joined with a comma for the server.
            querys.put("addr",contactEntity.getAddress() + "," + contactEntity.getDeaddress());
            // The amount comes from invoiceData, the result of the last query.
            querys.put("amount",String.valueOf(invoiceData.getMoney()));
            querys.put("billType",String.valueOf(titletype));
            querys.put("expressType",String.valueOf(sendtype));
            querys.put("billTitle",companyEdt.getText().toString());
            querys.put("remark"," ");
            // These are the values captured by the last queryMoney call.
            querys.put("beginTime",start);
            querys.put("endTime",end);
            VolleyClient.getInstance().getRequest(
                    MyUrl.UPDATA_INVOCE, querys,
                    resultEntityHelper);
            showProgressDialog(false);

        }
    }

    public void setViewData() {
        totalMoney.setText(String.valueOf(invoiceData.getMoney()));
        orderCount.setText(String.valueOf(invoiceData.getDealNum()));
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code is accepted as long as data is returned. Only REQUEST_ADDRESS_CODE is
        // handled.
        if (data != null) {
            Bundle bundle = data.getExtras();
            switch (requestCode) {
                case REQUEST_ADDRESS_CODE:
                    // Replaces the contact reference with the one returned by the address screen.
                    contactEntity = (ContactEntity) bundle.get("address_check");
                    resetAdress(contactEntity);
                    break;
            }
        }
    }

    @Override protected void registerBroadcast() {
        super.registerBroadcast();
        // The receiver created here is unregistered in onDestroy.
        addreceiver = new AddrReceiver();
        addreceiver.register();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        addreceiver.unRegister();
    }

    /**
     * Listens on the local broadcast bus for ACTION_CONT and applies the contact carried under
     * "address_check".
     */
    class AddrReceiver extends BroadcastReceiver {

        public void register() {
            IntentFilter filter = new IntentFilter(ACTION_CONT);
            LocalBroadcastManager.getInstance(InvoiceSearchActivity.this).registerReceiver(this, filter);
        }

        void unRegister() {
            LocalBroadcastManager.getInstance(InvoiceSearchActivity.this).unregisterReceiver(this);
        }

        @Override public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_CONT)) {
                ContactEntity data = (ContactEntity) intent.getSerializableExtra("address_check");
                if (data != null) {
                    // Creates an empty contact if none exists, then copies the received data into
                    // the held instance rather than replacing the reference.
                    if (contactEntity == null) {
                        contactEntity = new ContactEntity();
                    }
                    contactEntity.copyEntity(data);
                    resetAdress(data);
                }
            }
        }
    }

//**EventBus接收消息
    public static class InvoiceEvent{
        /**
         * Contact carried by an EventBus event to onEvent.
         */
        ContactEntity contactEntity;

        public InvoiceEvent(ContactEntity data){
            contactEntity=data;
        }

        public ContactEntity getContactEntity() {
            return contactEntity;
        }

        public void setContactEntity(ContactEntity data) {
            this.contactEntity = data;
        }
    }

    /**
     * EventBus handler: takes the event's contact reference directly and refreshes the address
     * views.
     */
    @Subscribe public void onEvent(InvoiceEvent data) {
        contactEntity=data.getContactEntity();
        resetAdress(contactEntity);
    }

}
