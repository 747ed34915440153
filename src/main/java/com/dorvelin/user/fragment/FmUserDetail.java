/*
 * Shows a user's profile and lets the viewer follow or unfollow that user, or, on their own
 * profile, open the purse, records, stations, invoices and the editor. newInstance packs the
 * UserEntity into the arguments. initViews reads it back, builds the follow helper and listener,
 * then calls setUserToui, which fills the views and uses MyApp.isMe to choose which rows and
 * controls to show. Follow requests finish in UserJsonHelper: on success it adjusts the shown fan
 * count and the saved login user's follow count, and on failure it flips the checkbox back. The
 * edit and station screens are started for a result, which onActivityResult handles.
 */
package com.dorvelin.user.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorvelin.app.AppConfig;
import com.dorvelin.app.AppToolUtil;
import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.timetag.TimeTag;
import com.dorvelin.chgstation.ui.activity.ChgRecordActivity;
import com.dorvelin.chgstation.ui.activity.MoneyRecordActivity;
import com.dorvelin.common.AnimUtil;
import com.dorvelin.entity.ResultEntity;
import com.dorvelin.entity.UserEntity;
import com.dorvelin.maopao.MaopaoUtil;
import com.dorvelin.pay.activity.BuyEnergyActivity;
import com.dorvelin.station.activity.StationCollectActivity;
import com.dorvelin.user.activity.InvoiceSearchActivity;
import com.dorvelin.user.activity.OwerMaopaoActivity;
import com.dorvelin.user.activity.UserAttentionActivity;
import com.dorvelin.user.activity.UserEditActivity;
import com.tool.photopick.OnClickPhotoPagerListener;
import com.tool.ui.BaseFragment;
import com.tool.ui.LvItemView;
import com.tool.util.T;
import com.tool.volleyclient.VolleyJsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class FmUserDetail extends BaseFragment implements View.OnClickListener {
    private TextView tvName;
    private ImageView ivHead;
    private TextView tvMotto;
    private TextView tvFans;
    private TextView tvFollows;
    private CheckBox cbFollowed;
    private LvItemView itemLoc;
    private LvItemView itemBirthDay;
    private LvItemView itemMao;
    /**
     * Opens the head image when tapped. It is created only when mUser is non-null, and
     * onActivityResult points it at the new head path after an edit.
     */
    private OnClickPhotoPagerListener mClickPhotoListener;
    // 用户实体
    private UserEntity mUser;
    // 关注请求的结果处理
    private UserJsonHelper helper;
    // 关注按钮的点击监听
    private View.OnClickListener attentionListener;
    // 资源
    private Resources res;

    /**
     * Rows that setUserToui makes visible only on the viewer's own profile.
     */
    private View itemPurse;
    private View itemChgRecord;
    private View itemMoneyRecord;
    private View itemStation;
    private View itemInvoice;

    /**
     * 编辑我的资料 启动forResult方式
     */
    public final static int REQUEST_EDIT = 0x01;
    // 站点修改
    public final static int REQUEST_MY_STATION = 0x02;

    /**
     * The "userEntity" key must match the one initViews reads back.
     */
    public static FmUserDetail newInstance(UserEntity user) {
        FmUserDetail fm = new FmUserDetail();
        Bundle bundle = new Bundle();
        bundle.putSerializable("userEntity", user);
        fm.setArguments(bundle);
        return fm;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_user_detail;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        tvName = (TextView) view.findViewById(R.id.tvName);
        ivHead = (ImageView) view.findViewById(R.id.ivHead);
        tvMotto = (TextView) view.findViewById(R.id.tvMotto);
        tvFans = (TextView) view.findViewById(R.id.tvFans);
        tvFollows = (TextView) view.findViewById(R.id.tvFollows);
        cbFollowed = (CheckBox) view.findViewById(R.id.cbFollowed);
        itemLoc = (LvItemView) view.findViewById(R.id.itemLoc);
        itemBirthDay = (LvItemView) getViewByid(view, R.id.itemBirthday);
        itemChgRecord = view.findViewById(R.id.itemChgRecord);
        itemMoneyRecord = view.findViewById(R.id.itemMomeyRecord);
        itemPurse = view.findViewById(R.id.itemPurse);
        itemStation = getViewByid(view, R.id.itemStation);
        itemInvoice = getViewByid(view, R.id.iteminvoice);
        itemMao = (LvItemView) view.findViewById(R.id.itemMao);

        Bundle data = getArguments();
        // mUser may be null here; setUserToui and the head-listener block below then skip their
        // work.
        mUser = (UserEntity) data.getSerializable("userEntity");
        helper = new UserJsonHelper();
        // The helper must exist before the listener that wraps it, and both must exist before
        // setUserToui attaches the listener to the checkbox.
        attentionListener = new MaopaoUtil.ClickAttentionListener(helper);
        setUserToui(mUser);
        // The fan and follow counts open their lists only on the viewer's own profile.
        if (MyApp.isMe(mUser)) {
            tvFans.setOnClickListener(this);
            tvFollows.setOnClickListener(this);
        }

        // Each row routes to onClick; whether a row is visible is decided in setUserToui.
        itemChgRecord.setOnClickListener(this);
        itemMoneyRecord.setOnClickListener(this);
        itemPurse.setOnClickListener(this);
        itemStation.setOnClickListener(this);
        itemMao.setOnClickListener(this);
        itemInvoice.setOnClickListener(this);
        if (mUser != null) {
            mClickPhotoListener = new OnClickPhotoPagerListener(getActivity(), mUser.getmHead());
            ivHead.setOnClickListener(mClickPhotoListener);
        }
    }

    /**
     * Called from initViews and again after a successful edit, so every branch sets or clears its
     * view rather than assuming defaults. A null user leaves the views untouched. It also assigns
     * res, which UserJsonHelper later uses to format the fan count.
     */
    private void setUserToui(UserEntity user) {
        if (user != null) {
            res = getResources();
            String path = user.getmHead();
            if (!TextUtils.isEmpty(path)) {
                AppToolUtil.loadHeadImage(ivHead, path);
            } else {
                ivHead.setImageResource(R.drawable.avatar_default);
            }
            tvName.setText(user.getUserName());

            String motto = user.getmMotto();
            if (TextUtils.isEmpty(motto)) {// 设置默认格言
                motto = "这个人很懒,什么都没有留下";
            }
            tvMotto.setText(motto);

            // The count is passed as the format argument of the string resource, e.g. 12 fans
            // fills the placeholder with 12.
            tvFans.setText(res.getString(R.string.tvFans, user.getmFans()));
            tvFollows.setText(res.getString(R.string.tvFollows, user.getmFollows()));

            // 设置关注复选框
            if (!MyApp.isMe(user)) {
                itemMao.setVisibility(View.VISIBLE);
                cbFollowed.setVisibility(View.VISIBLE);
                // The checkbox carries the user as its tag and shares the attention listener built
                // around helper.
                cbFollowed.setChecked(getIsFloowed(user.getIsFollowed()));
                cbFollowed.setTag(user);
                cbFollowed.setOnClickListener(attentionListener);
            } else {
                itemPurse.setVisibility(View.VISIBLE);
                itemMoneyRecord.setVisibility(View.VISIBLE);
                itemChgRecord.setVisibility(View.VISIBLE);
                itemStation.setVisibility(View.VISIBLE);
                itemInvoice.setVisibility(View.VISIBLE);
            }

            String loc = user.getmLocation();
            if (TextUtils.isEmpty(loc)) {// 设置位置
                loc = "未知";
            }
            itemLoc.setMiddleText(loc);

            long mills = user.getmBirthDay();
            // The stored birthday is in milliseconds and is turned into display text by TimeTag.
            itemBirthDay.setMiddleText(TimeTag.millisToStr(mills));

            int sex = user.getmSex();
            // -1 marks "no icon". A sex value that is neither SEX_MAN nor SEX_WOMAN keeps -1 and
            // clears any icon left from an earlier call.
            int sexRes = -1;
            if (sex == UserEntity.SEX_MAN) {
                sexRes = R.drawable.sex_male;
            } else if (sex == UserEntity.SEX_WOMAN) {
                sexRes = R.drawable.sex_female;
            }

            if (sexRes != -1) {
                Drawable drawable = ContextCompat.getDrawable(MyApp.getContext(), sexRes);
                // setCompoundDrawables draws within the drawable's bounds, so they are set to its
                // minimum size first; without this the icon would have zero size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvName.setCompoundDrawables(null, null, drawable, null);
            } else {
                tvName.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    /**
     * Only the values 1 and 2 count as followed and check the box; for example 0 leaves it
     * unchecked.
     */
    public boolean getIsFloowed(int type) {
        if (1 == type || 2 == type) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tvFans:
                Bundle b1 = new Bundle();
                b1.putSerializable("userentity", mUser);
                // attentiontype 0 opens the fans list; the follows case below passes 1 for the
                // same screen.
                b1.putInt("attentiontype", 0);
                openActivity(UserAttentionActivity.class, b1);
                break;
            case R.id.tvFollows:
                Bundle b2 = new Bundle();
                b2.putSerializable("userentity", mUser);
                b2.putInt("attentiontype", 1);
                openActivity(UserAttentionActivity.class, b2);
                break;
            case R.id.itemMao:
                Bundle data = new Bundle();
                data.putSerializable("extra_maopao_zhe", mUser);
                openActivity(OwerMaopaoActivity.class, data);
                break;
            case R.id.itemPurse:
                openActivity(BuyEnergyActivity.class);
                break;
            case R.id.itemChgRecord:// 打开充点记录
                openActivity(ChgRecordActivity.class);
                break;
            case R.id.itemMomeyRecord:// 打开流水记录
                openActivity(MoneyRecordActivity.class);
                break;
            case R.id.itemStation:
                // Started for a result; a RESULT_OK reply finishes the host activity in
                // onActivityResult.
                openActivityForResult(StationCollectActivity.class, REQUEST_MY_STATION);
                break;
            case R.id.iteminvoice:
                // 开票流水记录
                openActivity(InvoiceSearchActivity.class);
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The edit menu exists only on the viewer's own profile, so menu_edit can never be
        // selected for another user.
        if (MyApp.isMe(mUser)) {
            inflater.inflate(R.menu.user_detail, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_edit:
                // 启动编辑页面
                AnimUtil.rotateMenuItem(item, 180, new AnimUtil.AnimListener() {
                    @Override
                    public void onAnimEnd(Animator animation) {
                        openActivityForResult(UserEditActivity.class, REQUEST_EDIT);
                    }
                });
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_EDIT:
                    // The refreshed data is taken from MyApp.getLoginUser(), not from mUser.
                    UserEntity user = MyApp.getLoginUser();
                    // 刷新头像
                    mClickPhotoListener.setUri(user.getmHead());
                    setUserToui(user);
                    break;
                case REQUEST_MY_STATION:
                    getActivity().finish();
                    break;
            }
        }
    }


    /**
     * Handles the follow and unfollow replies. It is built with a null listener and chooses what
     * to do by the string in mTag.tag. Every reply, good or bad, first dismisses the progress
     * dialog.
     */
    class UserJsonHelper extends VolleyJsonHelper<String> {
        public UserJsonHelper() {
            super(null);
        }

        @Override
        protected void disposeResponse(JSONObject response) {
            dismissProgressDialog();
            try {
                // The outcome is read from the "state" and "reason" keys. A JSONException restores
                // the checkbox and shows the exception message.
                ResultEntity result = new ResultEntity(response, "state", "reason");
                String tag = mTag.tag;
                // Two separate checks; a tag matching neither does nothing beyond dismissing the
                // dialog.
                if (tag.equals("tag_delete_attection")) {
                    delectAttention(result);
                }

                if (tag.equals("tag_add_attection")) {
                    addAttention(result);
                }
            } catch (JSONException e) {
                resetCbAtt();
                T.showShort(getActivity(), e.getMessage());
            }
        }

        @Override
        protected void disposeError(VolleyError error) {
            dismissProgressDialog();
            resetCbAtt();
            T.showShort(getActivity(), error.getMessage());
        }

        /**
         * A result of 0 is success. For example, with 10 fans the label shows 11 and mUser is set
         * to 11; the login user's follow count rises by one and is persisted through AppConfig.
         * Any other result only restores the checkbox.
         */
        private void addAttention(ResultEntity result) {
            if (result.getResult() != 0) {// 失败
                resetCbAtt();
            } else {
                tvFans.setText(res.getString(R.string.tvFans, mUser.getmFans() + 1));
                mUser.setmFans(mUser.getmFans() + 1);
                UserEntity user = MyApp.getLoginUser();
                user.setmFollows(user.getmFollows() + 1);
                AppConfig.getInstance().saveUser(user);
            }
        }


        /**
         * Mirror of addAttention: on a 0 result, 10 fans becomes 9 and the login user's follow
         * count drops by one before being saved.
         */
        private void delectAttention(ResultEntity result) {
            if (result.getResult() != 0) {// 失败
                resetCbAtt(); // 设置勾选
            } else {
                tvFans.setText(res.getString(R.string.tvFans, mUser.getmFans() - 1));
                mUser.setmFans(mUser.getmFans() - 1);
                UserEntity user = MyApp.getLoginUser();
                user.setmFollows(user.getmFollows() - 1);
                AppConfig.getInstance().saveUser(user);
            }
        }

        /**
         * Acts only for the two follow tags, and treats mTag.extra as the checkbox. A CheckBox
         * toggles itself when clicked, so inverting it again puts it back in line with the
         * unchanged server state.
         */
        private void resetCbAtt() {
            if (mTag.tag.equals("tag_add_attection")
                    || mTag.tag.equals("tag_delete_attection")) {
                CheckBox cb = (CheckBox) mTag.extra;
                cb.setChecked(!cb.isChecked());
            }
        }
    }
}
