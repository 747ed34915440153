/*
 * Edits one delivery contact (name, phone, region and street detail), or creates a new one when no
 * ContactEntity arrives in the intent extras. contactEntity holds the original and editEntity a
 * working copy; the pickers and the detail field write into the copy. Saving checks editEntity and
 * then sends an update or an add request, while deleting sends a delete request. All three replies
 * come back through resultEntityHelper to onDataChanged, which reopens AddressManageActivity and
 * finishes. Leaving with unsaved changes first asks whether to quit or submit.
 */
package com.dorvelin.user.activity;

import android.animation.Animator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dorvelin.app.AppConfig;
import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.dorvelin.common.AnimUtil;
import com.dorvelin.entity.ContactEntity;
import com.dorvelin.entity.ResultEntity;
import com.dorvelin.http.MyUrl;
import com.dorvelin.user.fragment.FmProvincePick;
import com.tool.ui.BaseActivity;
import com.tool.ui.LvItemView;
import com.tool.util.StringUtils;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyTag;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改地址信息界面
 */
public class AddressEditActivity extends BaseActivity implements
        View.OnClickListener, VolleyDataListener<ResultEntity> {

    /**
     * Request codes for UserSetInfoActivity; onActivityResult uses them to know which field the
     * result fills.
     */
    public final static int SELECT_NAME = 1;
    public final static int SELECT_PHONE = 2;

    private LvItemView mName;
    private LvItemView mPhone;
    private LvItemView mAdss;
    private EditText mDetilAdss;

    /**
     * Original address from the caller, null when adding; when it is set, saving updates instead
     * of adding and delete becomes possible.
     */
    private ContactEntity contactEntity;
    /**
     * Working copy that receives edits; onBackPressed compares it with contactEntity to detect
     * changes.
     */
    private ContactEntity editEntity;

    /**
     * Routes request replies to this activity's onDataChanged and onErrorHappend.
     */
    private ResultEntity.ResultEntityHelper resultEntityHelper;

    private AlertDialog mExitDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_edit;
    }

    @Override
    protected void initViews() {
        mName = (LvItemView) findViewById(R.id.contName);
        mPhone = (LvItemView) findViewById(R.id.contPhone);
        mAdss = (LvItemView) findViewById(R.id.contaddr);
        mDetilAdss = (EditText) findViewById(R.id.addmin);

        mName.setOnClickListener(this);
        mPhone.setOnClickListener(this);
        mAdss.setOnClickListener(this);
        // Created here because initDatas copies into it, so initViews must run before initDatas.
        editEntity = new ContactEntity();

        resultEntityHelper = new ResultEntity.ResultEntityHelper(this);
    }

    @Override
    protected void initIntent(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            // The key is shared with AddressManageActivity, which receives the edited entity back
            // under the same key.
            contactEntity = (ContactEntity) bundle
                    .getSerializable(AddressManageActivity.ADDRESS);
        }
    }

    @Override
    protected void initDatas() {
        // No address was passed: the labels show the 未知 placeholder, and upApply refuses to submit
        // until the user fills each field.
        if (contactEntity == null) {
            mName.setRightText("未知");
            mPhone.setRightText("未知");
            mAdss.setRightText("未知");
            mDetilAdss.setText("");
        } else {
            // Edits go into the copy, leaving contactEntity untouched for the unsaved-change check
            // on back.
            editEntity.copyEntity(contactEntity);
            mName.setRightText(contactEntity.getContactName());
            // The label shows the phone masked by hidePhoneMiddleNum; the full number stays in the
            // entity.
            mPhone.setRightText(StringUtils.hidePhoneMiddleNum(contactEntity
                    .getContactNum()));
            mAdss.setRightText(contactEntity.getAddress());
            mDetilAdss.setText(contactEntity.getDeaddress());
        }
    }

    @Override
    protected String getAppbarTitle() {
        return "地址编辑";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.contact_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;
        switch (item.getItemId()) {
            case R.id.menu_dele:// 删除联系人
                // The delete request starts only when the 360 degree, 1000 ms rotation ends, not
                // at the tap itself.
                AnimUtil.rotateMenuItem(item, 360, 1000,
                        new AnimUtil.AnimListener() {
                            @Override
                            public void onAnimEnd(Animator animation) {
                                deleContact();
                            }
                        });
                break;
            case R.id.menu_done:// 保存联系人
                AnimUtil.rotateMenuItem(item, 360, 1000,
                        new AnimUtil.AnimListener() {
                            @Override
                            public void onAnimEnd(Animator animation) {
                                // The free-text detail is read only at save time, unlike the other
                                // fields, which are stored as soon as they are picked.
                                editEntity.setDeaddress(mDetilAdss.getText()
                                        .toString());
                                upApply();
                            }
                        });
                break;
            default:
                res = super.onOptionsItemSelected(item);
                break;
        }
        return res;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contName:
                setUsrName("联系人姓名", SELECT_NAME, 10);
                break;
            case R.id.contPhone:
                setPhone("联系人电话", SELECT_PHONE, 11);
                break;
            case R.id.contaddr:
                selectLoc();
                break;
            default:
                break;
        }
    }

    private void selectLoc() {
        // Disabled while the picker is open so a second tap cannot open another one; onDataSet and
        // onCancel both enable it again.
        mAdss.setEnabled(false);
        // The picker starts from the current region of the working copy.
        FmProvincePick fm = FmProvincePick.newInstance(editEntity.getAddress());
        fm.setmDataSetListener(new FmProvincePick.DataSetListener() {
            @Override
            public void onDataSet(String address) {
                mAdss.setEnabled(true);
                editEntity.setAddress(address);
                mAdss.setRightText(address);
            }

            @Override
            public void onCancel() {
                mAdss.setEnabled(true);
            }
        });
        fm.show(getSupportFragmentManager(), "locpick");
    }

    /**
     * Opens the text input screen with a title and a maximum length (10 for the name); its result
     * comes back to onActivityResult under the request code.
     */
    private void setUsrName(String title, int request, int maxLength) {
        Bundle b = new Bundle();
        b.putString("extra_title", title);
        b.putInt("extra_length", maxLength);
        openActivityForResult(UserSetInfoActivity.class, request, b);
    }

    private void setPhone(String title, int request, int maxLength) {
        Bundle b = new Bundle();
        b.putString("extra_title", title);
        b.putInt("extra_length", maxLength);
        // This extra makes the input screen take a phone number, with a maximum length of 11.
        b.putString("extra_inputtype", "phone");
        openActivityForResult(UserSetInfoActivity.class, request, b);
    }

    // 删除联系人
    public void deleContact() {
        // When adding a new address there is nothing to delete.
        if (contactEntity != null) {
            deleAddress();
        }
    }

    // 申请提交
    public boolean upApply() {
        // Returns true only when all four fields pass checkString and a request has been sent;
        // otherwise a toast asks for corrections and nothing is sent.
        boolean res = false;
        if (editEntity != null) {
            if (!checkString(editEntity.getDeaddress()) &&
                    !checkString(editEntity.getContactName())
                    && !checkString(editEntity.getContactNum())
                    && !checkString(editEntity.getAddress())
                    ) {
                res = true;
                // An existing address is updated by its addrId; a new one is added.
                if (contactEntity != null) {
                    changeAddress();
                } else {
                    upAddress();
                }
            } else {
                Toast.makeText(this, "信息编辑有误，请更改", Toast.LENGTH_LONG).show();
            }
        }
        return res;
    }

    // 非空判断
    public boolean checkString(String str) {
        // Treats the 未知 placeholder as empty, as well as null and "".
        return str == null || str.equals("") || str.equals("未知");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored completely and never reach super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_NAME:
                    String strName = data
                            .getStringExtra("result");
                    // The raw result is stored even when empty, so an emptied name makes upApply
                    // refuse to submit; only the label falls back to 未知.
                    editEntity.setContactName(strName);
                    if (TextUtils.isEmpty(strName)) {
                        strName = "未知";
                    }
                    mName.setRightText(strName);
                    break;
                case SELECT_PHONE:
                    String strPhone = data
                            .getStringExtra("result");
                    editEntity.setContactNum(strPhone);
                    if (TextUtils.isEmpty(strPhone)) {
                        strPhone = "未知";
                        mPhone.setRightText(strPhone);
                    } else {
                        mPhone.setRightText(StringUtils
                                .hidePhoneMiddleNum(strPhone));
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    public void upAddress() {
        String strUrl = MyUrl.ADD_ADDR;
        Map<String, String> query = new HashMap<String, String>();
        query.put("phoneNum", MyApp.getLoginUser().getUserId());
        query.put("contactsNum", editEntity.getContactNum());
        query.put("contacts", editEntity.getContactName());
        // The server takes a single addr string with region and detail joined by a comma: region
        // "A B" and detail "Room 3" give "A B,Room 3".
        query.put("addr", editEntity.getAddress() + ","
                + editEntity.getDeaddress());

        // The URL is also the request tag, so onDataChanged can tell which of the three requests
        // replied.
        VolleyTag tag = new VolleyTag(strUrl, null);
        VolleyClient.getInstance().getRequest(strUrl, query, tag,
                resultEntityHelper);
        // The dialog is dismissed in both onDataChanged and onErrorHappend.
        showProgressDialog(false);
    }

    public void deleAddress() {
        String strUrl = MyUrl.DELECT_ADDR;
        Map<String, String> query = new HashMap<String, String>();
        query.put("phoneNum", MyApp.getLoginUser().getUserId());
        // Deleting needs only the user and the address id.
        query.put("addrId", String.valueOf(contactEntity.getAddrId()));

        VolleyTag tag = new VolleyTag(strUrl, null);
        VolleyClient.getInstance().getRequest(strUrl, query, tag,
                resultEntityHelper);
        showProgressDialog(false);
    }

    public void changeAddress() {
        String strUrl = MyUrl.UPDATA_ADDR;
        Map<String, String> query = new HashMap<String, String>();
        query.put("phoneNum", MyApp.getLoginUser().getUserId());
        query.put("addrId", String.valueOf(contactEntity.getAddrId()));
        query.put("contactsNum", editEntity.getContactNum());
        query.put("contacts", editEntity.getContactName());
        query.put("addr", editEntity.getAddress() + ","
                + editEntity.getDeaddress());

        VolleyTag tag = new VolleyTag(strUrl, null);
        VolleyClient.getInstance().getRequest(strUrl, query, tag,
                resultEntityHelper);
        showProgressDialog(false);
    }

    @Override
    public void onDataChanged(ResultEntity resultEntity, VolleyTag tag) {
        dismissProgressDialog();

        Bundle bundle = new Bundle();
        // After an add or an update, the edited entity is passed back to the address list under
        // ADDRESS.
        if (tag.tag.equals(MyUrl.ADD_ADDR)
                || tag.tag.equals(MyUrl.UPDATA_ADDR)) {
            bundle.putSerializable(AddressManageActivity.ADDRESS, editEntity);
        } else {
            // 删除联系人
            final ContactEntity addressSelect = AppConfig.getInstance()
                    .getContacts();
            // After a delete: if the removed address is the contact stored in AppConfig, that
            // stored contact is cleared too, and the list reopens with an empty bundle.
            if (addressSelect != null
                    && addressSelect.getAddrId() == contactEntity.getAddrId()) {
                AppConfig.getInstance().deleteContact();
            }
        }

        // The list is reopened and this screen closed for all three request kinds.
        openActivity(AddressManageActivity.class, bundle);
        finish();
    }

    @Override
    public void onErrorHappend(int errorNo, String strMsg, VolleyTag tag) {
        dismissProgressDialog();
        // Turns the error number and message into text for a short toast; the screen stays open so
        // the user can try again.
        T.showShort(this, VolleyClient.errorToStr(errorNo, strMsg));
    }

    @Override
    public void onBackPressed() {
        // Only an existing, unchanged address leaves at once; a new address always asks first,
        // even if nothing was typed.
        if (contactEntity != null && contactEntity.equals(editEntity)) {
            super.onBackPressed();
        } else {
            // The dialog is built once and reused on later back presses.
            if (mExitDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("您的用户数据尚未提交,仍然要退出吗?").setTitle("退出")
                        .setNegativeButton("仍然退出", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                finish();
                            }
                        })
                        .setPositiveButton("提交申请", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                editEntity.setDeaddress(mDetilAdss.getText()
                                        .toString());
                                // If the fields fail the check, the toast shows and the screen
                                // stays open.
                                upApply();
                            }
                        });
                mExitDialog = builder.create();
            }
            mExitDialog.show();
        }
    }

}
