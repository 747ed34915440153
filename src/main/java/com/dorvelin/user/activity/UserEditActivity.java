/*
 * Edits the user's profile on a working copy of MyApp's login user: each row opens a picker whose
 * result is written into mUser and shown on that row. The done menu item spins, then postUser
 * sends mUser as a multipart form; onDataChanged saves it through MyApp, broadcasts it and
 * finishes, while onErrorHappend only shows the error. Back press compares mUser with mRawUser and
 * asks before leaving with differences.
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
import android.widget.Toast;

import com.dorvelin.app.AppToolUtil;
import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.dorvelin.chgstation.timetag.FmDatepick;
import com.dorvelin.chgstation.timetag.TimeTag;
import com.dorvelin.common.AnimUtil;
import com.dorvelin.common.BroadCastUtil;
import com.dorvelin.entity.ResultEntity;
import com.dorvelin.entity.UserEntity;
import com.dorvelin.http.MyUrl;
import com.dorvelin.user.fragment.FmProvincePick;
import com.squareup.picasso.Picasso;
import com.tool.photopick.OnClickPhotoPagerListener;
import com.tool.photopick.PhotoInfoExtra;
import com.tool.photopick.PhotoPickActivity;
import com.tool.photopick.PhotoPickConst;
import com.tool.ui.BaseActivity;
import com.tool.ui.LvItemView;
import com.tool.util.T;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyMulParam;
import com.tool.volleyclient.VolleyTag;

import java.util.List;

public class UserEditActivity extends BaseActivity implements View.OnClickListener, VolleyDataListener<ResultEntity> {

	private LvItemView mHead, mName, mSex, mBirthday, mLoc, mMotto;

	/**
	 * Created in initDatas with the reply's state and msg keys and this activity as listener, then
	 * handed to the request in postUser.
	 */
	private ResultEntity.ResultEntityHelper mHelper;
	private static final int SELECT_HEAD = 1;
	public static final int SELECT_NICK_NAME = 2;
	public static final int SELECT_MOTTO = 3;
	/**
	 * Opens the photo pager from the head image itself, separate from the row click;
	 * onActivityResult updates its uri after a new head is picked.
	 */
	private OnClickPhotoPagerListener mClickPhotoListener;
	/** 原始user,用以做对比 */
	private UserEntity mRawUser;

	/**
	 * Working copy that every picker writes into and postUser uploads; mRawUser is the baseline it
	 * is compared with in onBackPressed.
	 */
	private UserEntity mUser;

	@Override
	protected void initViews() {
		mHead = (LvItemView) getViewByid(R.id.itemHead);
		mName = (LvItemView) getViewByid(R.id.itemName);
		mSex = (LvItemView) getViewByid(R.id.itemSex);
		mBirthday = (LvItemView) getViewByid(R.id.itemBirthday);
		mLoc = (LvItemView) getViewByid(R.id.itemLoc);
		mMotto = (LvItemView) getViewByid(R.id.itemMotto);

		mUser = UserEntity.copy(MyApp.getLoginUser());
		mRawUser = UserEntity.copy(mUser);
		// With no copy of a login user there is nothing to edit, so the login screen opens and
		// this activity finishes before any listener is set.
		if (mUser == null) {
			openActivity(UserLoginActivity.class);
			finish();
		} else {
			mClickPhotoListener = new OnClickPhotoPagerListener(this, mUser.getmHead());
			// The head image and the head row get different listeners: the image goes to
			// mClickPhotoListener, the row to onClick, which starts a one-photo pick.
			mHead.getIvRight().setOnClickListener(mClickPhotoListener);
			mHead.setOnClickListener(this);

			mName.setOnClickListener(this);
			mSex.setOnClickListener(this);
			mBirthday.setOnClickListener(this);
			mLoc.setOnClickListener(this);
			mMotto.setOnClickListener(this);

			setUserToUi(mUser);
		}
	}

	@Override
	protected void initDatas() {
		super.initDatas();
		mHelper = new ResultEntity.ResultEntityHelper("state", "msg", this);
	}

	/**
	 * Fills every row from user; a null user leaves the rows untouched, empty text fields show 未知
	 * (unknown) and an empty head shows the default avatar.
	 */
	private void setUserToUi(UserEntity user) {
		if (user != null) {
			String head = user.getmHead();

			if (!TextUtils.isEmpty(head)) {
				AppToolUtil.loadHeadImage(mHead.getIvRight(), head);
			} else {
				mHead.getIvRight().setImageResource(R.drawable.avatar_default);
			}

			String nick = user.getmNickName();
			nick = TextUtils.isEmpty(nick) ? "未知" : nick;
			mName.setRightText(nick);

			mSex.setRightText(user.sex2Str());
			long birthday = user.getmBirthDay();
			// A birthday of 0 marks it unset; selectBirthday also treats 0 as unset and postUser
			// sends only values above 0.
			if (birthday == 0) {
				mBirthday.setRightText("未知");
			} else {
				TimeTag tag = new TimeTag(birthday);
				mBirthday.setRightText(tag.toString());
			}

			String loc = user.getmLocation();
			loc = TextUtils.isEmpty(loc) ? "未知" : loc;
			mLoc.setRightText(loc);

			String motto = user.getmMotto();
			motto = TextUtils.isEmpty(motto) ? "未知" : motto;
			mMotto.setRightText(motto);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_edit;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.itemHead:
				Bundle bundle = new Bundle();
				// 选择图片
				bundle.putInt(PhotoPickConst.EXTRA_MAX_PICKS, 1);
				openActivityForResult(PhotoPickActivity.class, SELECT_HEAD, bundle);
				break;
			case R.id.itemName:
				// Nickname input is capped at 10 characters and the motto below at 20, through
				// UserSetInfoActivity's length filter.
				setUsrInfo("昵称", SELECT_NICK_NAME, 10);
				break;
			case R.id.itemSex:
				selectSex();
				break;
			case R.id.itemBirthday:
				selectBirthday();
				break;
			case R.id.itemLoc:
				selectLoc();
				break;
			case R.id.itemMotto:
				setUsrInfo("座右铭", SELECT_MOTTO, 20);
				break;
			default:
				break;
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
			case R.id.menu_done:
				// The post is started from the animation's end callback, so the upload begins only
				// once the rotation has finished.
				AnimUtil.rotateMenuItem(item, 360, 1000, new AnimUtil.AnimListener() {
					@Override
					public void onAnimEnd(Animator animation) {
						postUser(mUser);
					}
				});
				result = true;
				break;

			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.user_edit, menu);
		return true;
	}

	/**
	 * Opens the text-entry screen with a title and maximum length; its text returns in
	 * onActivityResult under requstCode as UserSetInfoActivity.RESULT.
	 */
	private void setUsrInfo(String title, int requstCode, int length) {
		Bundle bundle = new Bundle();
		bundle.putString(UserSetInfoActivity.EXTRA_TITLE, title);
		bundle.putInt(UserSetInfoActivity.EXTRA_LENGTH, length);
		openActivityForResult(UserSetInfoActivity.class, requstCode, bundle);
	}

	private void selectSex() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择性别").setItems(UserEntity.SEX_ARRAYS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the 0-based index into SEX_ARRAYS while the stored sex is one higher:
				// choosing the second entry (which = 1) stores 2 and shows SEX_ARRAYS[1].
				mUser.setmSex(which + 1);
				mSex.setRightText(UserEntity.SEX_ARRAYS[which]);
			}
		});
		builder.create().show();
	}

	private void selectBirthday() {

		long time = mUser.getmBirthDay();
		long nTime = TimeTag.currentTag().getMillis();
		if (time == 0) {
			time = nTime;
		}
		FmDatepick fm = FmDatepick.newInstance(time, null, nTime);
		fm.setmDateSetListener(new FmDatepick.DateSetListener() {

			@Override
			public void onDateSet(int year, int month, int day) {
				TimeTag tag = new TimeTag(year, month, day);
				mUser.setmBirthDay(tag.getMillis());
				mBirthday.setRightText(tag.toString());
			}
		});
		fm.show(getSupportFragmentManager(), "birthdaypick");
	}

	private void selectLoc() {
		// The row stays disabled while the province picker is open so repeated taps cannot stack
		// pickers; both onDataSet and onCancel re-enable it.
		mLoc.setEnabled(false);
		FmProvincePick fm = FmProvincePick.newInstance(mUser.getmLocation());
		fm.setmDataSetListener(new FmProvincePick.DataSetListener() {
			@Override
			public void onDataSet(String result) {
				mLoc.setEnabled(true);
				mUser.setmLocation(result);
				mLoc.setRightText(result);
			}

			@Override
			public void onCancel() {
				mLoc.setEnabled(true);
			}
		});
		fm.show(getSupportFragmentManager(), "locpick");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are dropped without reaching the switch or super, leaving
		// mUser unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case SELECT_HEAD:
					@SuppressWarnings("unchecked")
					List<PhotoInfoExtra.PhotoInfo> infos = (List<PhotoInfoExtra.PhotoInfo>) data.getSerializableExtra(PhotoPickConst.EXTRA_PICKED_PHOTOS);
					// A null or empty list leaves the head unchanged; otherwise the image is
					// loaded as a square as wide as the image view, and the local path becomes
					// mUser's head.
					if (infos != null && infos.size() > 0) {
						PhotoInfoExtra.PhotoInfo info = infos.get(0);
						int width = mHead.getIvRight().getWidth();
						Picasso.with(this).load(info.getmPath()).resize(width, width).into(mHead.getIvRight());
						mUser.setmHead(info.getmPath());
						mClickPhotoListener.setUri(info.getmPath());
					}
					break;
				case SELECT_NICK_NAME:
					String nick = data.getStringExtra(UserSetInfoActivity.RESULT);
					// The raw result is stored even when empty; then the row shows 未知 and postUser
					// omits the field.
					mUser.setmNickName(nick);
					nick = TextUtils.isEmpty(nick) ? "未知" : nick;
					mName.setRightText(nick);
					break;
				case SELECT_MOTTO:
					String motto = data.getStringExtra(UserSetInfoActivity.RESULT);
					mUser.setmMotto(motto);
					motto = TextUtils.isEmpty(motto) ? "未知" : motto;
					mMotto.setRightText(motto);
					break;

				default:
					super.onActivityResult(requestCode, resultCode, data);
					break;
			}
		}
	}

	/**
	 * Sex is always sent, the other fields only when set; the progress dialog stays up until
	 * onDataChanged or onErrorHappend dismisses it. A null user sends nothing.
	 */
	private void postUser(UserEntity user) {
		if (user != null) {

			VolleyMulParam params = new VolleyMulParam();
			// userId
			params.add(new VolleyMulParam.MulStringParam("phoneNum", user.getUserId()));
			// 图片
			String head = user.getmHead();
			// The head is uploaded as a file only when non-empty, not containing http and not "0";
			// the part's file name is the last path segment, so /sdcard/DCIM/a.jpg gives a.jpg.
			if (!TextUtils.isEmpty(head) && !head.contains("http") && !"0".equals(head)) {
				head = PhotoInfoExtra.PhotoInfo.getLocalFile(head);
				String[] sps = head.split("/");
				String fileName = sps[sps.length - 1];
				params.add(new VolleyMulParam.MulFileParam("img", fileName, head, "image/*"));
			}
			// 昵称 可以为空
			String nick = user.getmNickName();
			if (!TextUtils.isEmpty(nick)) {
				params.add(new VolleyMulParam.MulStringParam("nickName", nick));
			}
			// 性别
			int sex = user.getmSex();
			params.add(new VolleyMulParam.MulStringParam("fsex", String.valueOf(sex)));

			long birthday = user.getmBirthDay();
			if (birthday > 0) {
				params.add(new VolleyMulParam.MulStringParam("birthday", String.valueOf(birthday)));
			}

			// 城市
			String loc = user.getmLocation();
			if (!TextUtils.isEmpty(loc)) {
				params.add(new VolleyMulParam.MulStringParam("mlocation", loc));
			}
			String motto = user.getmMotto();
			if (!TextUtils.isEmpty(motto)) {
				params.add(new VolleyMulParam.MulStringParam("mmotto", motto));
			}
			VolleyClient.getInstance().postFormRequest(
					MyUrl.USER_EDIT, params, mHelper, 15000, 1);
			showProgressDialog(false);
		}
	}

	@Override
	protected String getAppbarTitle() {
		return "个人信息";
	}

	private AlertDialog mExitDialog;

	@Override
	public void onBackPressed() {
		// Uses UserEntity.equals; with no change, back behaves normally. Otherwise 仍然退出 (quit
		// anyway) finishes and discards edits, while 提交申请 posts mUser and leaves closing to
		// onDataChanged.
		if (!mRawUser.equals(mUser)) {
			if (mExitDialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("您的用户数据尚未提交,仍然要退出吗?").setTitle("退出")
						.setNegativeButton("仍然退出", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).setPositiveButton("提交申请", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								postUser(mUser);
							}
						});

				mExitDialog = builder.create();
			}
			mExitDialog.show();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onDataChanged(ResultEntity tEntity, VolleyTag volleyTag) {
		dismissProgressDialog();
		MyApp.saveUser(mUser);
		Toast.makeText(this, "保存个人信息成功!", Toast.LENGTH_SHORT).show();
		setResult(RESULT_OK, null);
		BroadCastUtil.sendUserEdit(this, mUser);
		finish();
	}

	@Override
	public void onErrorHappend(int state, String msg, VolleyTag volleyTag) {
		dismissProgressDialog();
		T.showShort(this, VolleyClient.errorToStr(state, msg));
	}
}
